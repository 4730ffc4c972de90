/*
 * Handles the end of an incoming call whose number the lookup service tags as spam. isFitScene
 * queries the number synchronously, stores the result or a fallback in lastPhoneInfo, and returns
 * true only for spam tag types. handleCurrent then uses whether the call was missed and how long
 * it lasted to decide whether to show a card. The inherited phoneNumber, missed and lastPhoneInfo
 * fields carry state between the two calls.
 */
package miterio;

import android.text.TextUtils;

import com.renrelix.fsdk.callmonitor.model.PhoneNumberInfo;

import java.io.IOException;

import org.json.JSONException;

public class SpamIncomingEndHandler extends PhoneQueryHandler {

    @Override
    protected boolean isFitScene() {
        PhoneNumberInfo phoneNumberInfo = null;
        try {
            phoneNumberInfo = NumberQueryApi.queryNumber(phoneNumber);
        } catch (IOException e) {
            e.printStackTrace();
            SdkLogger.logDebug("adSDK", "来电服务器未返回数据，出错");
            // A network failure returns without replacing lastPhoneInfo, so it keeps whatever
            // value the handler held before.
            return false;
        } catch (JSONException e) {
            SdkLogger.logDebug("adSDK", "来电服务器返回数据，但数据不完整, 解析时出错");
            e.printStackTrace();
            // Fallback info with ad type B, the local ad permission and adPre 0, so lastPhoneInfo
            // is non-null but carries no number.
            lastPhoneInfo = new PhoneNumberInfo();
            lastPhoneInfo.adType = "B";
            lastPhoneInfo.adFlag = SdkPreferences.getInstance().canShowAd() ? 1 : 0;
            lastPhoneInfo.adPre = 0;
            return false;
        }

        if (phoneNumberInfo == null) {
            SdkLogger.logDebug("adSDK", "来电服务器返回code = 200,  但 未返回任何数据");
            lastPhoneInfo = new PhoneNumberInfo();
            lastPhoneInfo.adType = "B";
            lastPhoneInfo.adFlag = SdkPreferences.getInstance().canShowAd() ? 1 : 0;
            lastPhoneInfo.adPre = 0;
            return false;
        }

        lastPhoneInfo = phoneNumberInfo;
        if (TextUtils.isEmpty(lastPhoneInfo.formattedNumber)) {
            SdkLogger.logDebug("adSDK", "来电服务器返回数据，但数据不完整");
            // The parsed info stays in lastPhoneInfo, but its number field is not filled in.
            return false;
        }

        SdkLogger.logDebug("adSDK", " isFitScene :: SpamIncomingEndHandler ");

        lastPhoneInfo.number = phoneNumber;
        // type 15 marks a suspected spam call
        boolean isSpamCall = isSpamType(lastPhoneInfo.tagType) || lastPhoneInfo.tagType == 15;

        if (isSpamCall) {
            return true;
        }

        return false;
    }

    public boolean isSpamType(int type) {
        return type == 13 || type == 14;
    }

    @Override
    protected void handleCurrent() {
        // An answered type-15 call shows nothing; a missed type-15 call, or any call of type 13 or
        // 14, goes on to reportSpamCall.
        if (lastPhoneInfo.tagType == 15 && !missed) {
            SdkLogger.logDebug("adSDK", " 疑似骚扰已接，不弹框");
        } else {
            reportSpamCall(lastPhoneInfo, SdkPreferences.getInstance(), missed, CallTimer.getInstance().getCallDuration());
        }
    }

    private void reportSpamCall(PhoneNumberInfo spamPhoneInfo, SdkPreferences preferences, boolean missed, long callDuration) {
        if (missed) {
            SdkLogger.logInfo("adSDK", " TODO 显示来电未接为骚扰， 无卡片限制");

            // A card is shown when either the server info has the ad flag set or the stored switch
            // for category 1 is on.
            boolean canShow = SdkPreferences.getInstance().getBoolean(ContactHelper.getCategoryKey(1), false);
            if (spamPhoneInfo.adFlag > 0 || canShow) {
                CardDialogActivity.showCard(spamPhoneInfo, SdkContext.getPid(), 1, TextUtils.isEmpty(spamPhoneInfo.adType)? "B" : spamPhoneInfo.adType, "num_sr", missed);
            }
            return;
        }
        // For answered calls, a number stored as true in preferences skips the card; missed calls,
        // which returned above, ignore this check.
        if (!preferences.getBoolean(spamPhoneInfo.number, false)) {
            // Both branches use category 2. Under 60000 ms the source tag is num_sa, otherwise
            // num_sas; for example, 45000 gives num_sa, while exactly 60000 gives num_sas.
            if (callDuration < 60 * 1000) {
                boolean canShow = SdkPreferences.getInstance().getBoolean(ContactHelper.getCategoryKey(2), false);

                if (spamPhoneInfo.adFlag > 0 || canShow) {
                    SdkLogger.logInfo("adSDK", " TODO 来电已接为骚扰,小于1分钟 无卡片限制");
                    CardDialogActivity.showCard(spamPhoneInfo, SdkContext.getPid(), 2, TextUtils.isEmpty(spamPhoneInfo.adType)? "B" : spamPhoneInfo.adType, "num_sa", missed);
                }
            } else {

                boolean canShow = SdkPreferences.getInstance().getBoolean(ContactHelper.getCategoryKey(2), false);
                if (spamPhoneInfo.adFlag > 0 || canShow) {
                    SdkLogger.logInfo("adSDK", " TODO 来电已接为骚扰,大于1分钟, 无卡片限制");
                    CardDialogActivity.showCard(spamPhoneInfo, SdkContext.getPid(), 2, TextUtils.isEmpty(spamPhoneInfo.adType)? "B" : spamPhoneInfo.adType, "num_sas", missed);
                }
            }
        }
    }

}
