/*
 * Handles the end of an incoming call using the info already held in lastPhoneInfo. isFitScene
 * accepts the scene only when that info has a number. handleCurrent picks a card category and
 * source tag from three facts: whether the server recognized the number by name or tag, whether
 * the call was missed, and how long it lasted. Cards are gated by the info's ad flag, or by the
 * local canShowAd setting when there is no info, together with a stored per-category switch.
 */
package miterio;

import android.text.TextUtils;

import com.renrelix.fsdk.callmonitor.model.PhoneNumberInfo;

public class StrangeIncomingEndHandler extends PhoneQueryHandler {

    @Override
    protected boolean isFitScene() {
    	SdkLogger.logDebug("adSDK", " isFitScene :: StrangeIncomingEndHandler ");
        // No lookup happens here; the scene depends on lastPhoneInfo already holding a number.
        return lastPhoneInfo != null && !TextUtils.isEmpty(lastPhoneInfo.number);
    }

    @Override
    protected void handleCurrent() {
        reportStrangeCall(lastPhoneInfo, missed, CallTimer.getInstance().getCallDuration());
    }

    private void reportStrangeCall(PhoneNumberInfo phoneNumberInfo, boolean missed, long callDuration) {
        // With no info at all, a category 11 card showing only the call's number appears when ads
        // are allowed locally or the category switch is on.
        if (phoneNumberInfo == null) {
            SdkLogger.logDebug("adSDK", "来电非联系人服务器未返回数据，出错");
            boolean canShow = SdkPreferences.getInstance().getBoolean(ContactHelper.getCategoryKey(11), false);
            if (SdkPreferences.getInstance().canShowAd() || canShow) {
                PhoneNumberInfo info = new PhoneNumberInfo();
                info.number = phoneNumber;
                CardDialogActivity.showCardWithFlag(info, SdkContext.getPid(), 11, "B", "num_oth_out", false, true);
            }
            return;
        }
        if (TextUtils.isEmpty(phoneNumberInfo.number)) {
            SdkLogger.logDebug("adSDK", "来电非联系人服务器返回数据，但数据不完整");
            boolean canShow = SdkPreferences.getInstance().getBoolean(ContactHelper.getCategoryKey(10), false);
            if (phoneNumberInfo.adFlag > 0 || canShow) {
                // The number is copied from the call before the card is shown, because the info
                // lacks one.
                phoneNumberInfo.number = phoneNumber;
                CardDialogActivity.showCardWithFlag(phoneNumberInfo, SdkContext.getPid(), 10, 
                		TextUtils.isEmpty(phoneNumberInfo.adType)? "B" : phoneNumberInfo.adType, "num_oth", false, true);
            }
            return;
        }
        if (missed) {
            // Recognized means a non-empty name or tag; a missed recognized number uses category 6
            // and num_sgr.
            if (!TextUtils.isEmpty(phoneNumberInfo.name) || !TextUtils.isEmpty(phoneNumberInfo.tag)) {
                boolean canShow = SdkPreferences.getInstance().getBoolean(ContactHelper.getCategoryKey(6), false);
                if (phoneNumberInfo.adFlag > 0 || canShow) {
                    SdkLogger.logInfo("adSDK", " TODO 来电未接已识别陌生电话");
                    CardDialogActivity.showCard(phoneNumberInfo, SdkContext.getPid(), 
                    		6, TextUtils.isEmpty(phoneNumberInfo.adType)? "B" : phoneNumberInfo.adType, "num_sgr", missed);
                }
            } else {
                SdkLogger.logDebug("adSDK", "来电未接未识别陌生电话");
                // The gate reads the category 10 switch, while the card itself is shown as
                // category 7 with num_ukr.
                boolean canShow = SdkPreferences.getInstance().getBoolean(ContactHelper.getCategoryKey(10), false);
                if (phoneNumberInfo.adFlag > 0 || canShow) {
                    SdkLogger.logInfo("SDK", " TODO 来电未接未识别陌生电话" + callDuration  +
                    		"  startTime " + CallTimer.getInstance().getStartTime());
                    CardDialogActivity.showCard(phoneNumberInfo, SdkContext.getPid(), 7, TextUtils.isEmpty(phoneNumberInfo.adType)? "B" : phoneNumberInfo.adType, "num_ukr", missed);
                }
            }
            return;
        }
        if (!TextUtils.isEmpty(phoneNumberInfo.name) || !TextUtils.isEmpty(phoneNumberInfo.tag)) {
            // The threshold is inclusive: exactly 30000 ms still counts as the short case,
            // num_sga, while 30001 ms gives num_sgas; both use category 3.
            if (callDuration <= 30 * 1000) {
                boolean canShow = SdkPreferences.getInstance().getBoolean(ContactHelper.getCategoryKey(3), false);
                if (phoneNumberInfo.adFlag > 0 || canShow) {
                    SdkLogger.logInfo("adSDK", " 来电已接已识别陌生电话 30s内");
                	CardDialogActivity.showCard(phoneNumberInfo, SdkContext.getPid(), 3, TextUtils.isEmpty(phoneNumberInfo.adType)? "B" :  phoneNumberInfo.adType, "num_sga", missed);
                }
            } else {
                boolean canShow = SdkPreferences.getInstance().getBoolean(ContactHelper.getCategoryKey(3), false);
                if (phoneNumberInfo.adFlag > 0 || canShow) {
                    SdkLogger.logInfo("adSDK", " 来电已接已识别陌生电话 30s以上");
                    CardDialogActivity.showCard(phoneNumberInfo, SdkContext.getPid(), 3, TextUtils.isEmpty(phoneNumberInfo.adType)? "B" : phoneNumberInfo.adType, "num_sgas", missed);
                }
            }
        } else {
            // Numbers stored as true in preferences get only a log entry and no card.
            if (SdkPreferences.getInstance().getBoolean(phoneNumberInfo.number, false)) {
                SdkLogger.logInfo("adSDK", " TODO 来电已接未识别陌生电话 已标记");
            } else {
                SdkLogger.logInfo("adSDK", " TODO 来电已接未识别陌生电话");
                boolean canShow = SdkPreferences.getInstance().getBoolean(ContactHelper.getCategoryKey(5), false);
                if (phoneNumberInfo.adFlag > 0 || canShow) {
                	CardDialogActivity.showCard(phoneNumberInfo, SdkContext.getPid(), 5, 
                			TextUtils.isEmpty(phoneNumberInfo.adType)? "B" : phoneNumberInfo.adType, "num_uka", missed);
                }
            }
        }
    }

}
