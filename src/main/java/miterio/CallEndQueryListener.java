package miterio;

import android.text.TextUtils;

import com.renrelix.fsdk.callmonitor.model.CallMessage;
import com.renrelix.fsdk.callmonitor.model.PhoneNumberInfo;

import java.io.IOException;

import org.json.JSONException;

/**
 * Handles outgoing call endings. It queries the number and decides which card, if any, to show.
 */
public class CallEndQueryListener implements CallEndListener {
    private void queryPhoneInfo(CallMessage callMessage) {
        // With no network or no message, only a "nonet" behavior is reported and no card is shown.
        if (!ContactHelper.isNetworkAvailable() || callMessage == null) {
            ContactHelper.reportBehavior("nonet");
            return;
        }

        // 对所拨电话进行查询
        String cleanNumber = callMessage.rawPhoneNumber;
        PhoneNumberInfo phoneNumberInfo = null;
        try {
            phoneNumberInfo = NumberQueryApi
                    .queryNumber(cleanNumber);
        } catch (IOException e) {
            e.printStackTrace();
            SdkLogger.logDebug("adSDK", "去电服务器未返回数据，出错");
            // The query failed. A number-only card is shown if ads are allowed or the category 11
            // preference is on, and nothing below runs.
            boolean isShowStrangerOutgoing = SdkPreferences
                    .getInstance().getBoolean(
                            ContactHelper.getCategoryKey(11),
                            false);

            if (SdkPreferences.getInstance().canShowAd() ||
                    isShowStrangerOutgoing) {
                PhoneNumberInfo phoneInfo = new PhoneNumberInfo();
                phoneInfo.number = cleanNumber;
                if (CallMessage.isContact()) {
                    phoneInfo.name =
                            CallMessage.getContactName() == null ? cleanNumber
                                    : CallMessage.getContactName();
                }
                CardDialogActivity.showCardWithFlag(phoneInfo,
                        SdkContext.getPid(),
                        11,
                        "B",
                        "num_oth_out",
                        false,
                        true);
            }
            return;
        } catch (JSONException e) {
            e.printStackTrace();
            // An unparsable reply is replaced by style B, an ad flag from canShowAd and status 0,
            // then goes through the same checks as a server reply.
            phoneNumberInfo = new PhoneNumberInfo();
            phoneNumberInfo.adType = "B";
            boolean canShowAd = SdkPreferences
                    .getInstance().canShowAd();
            phoneNumberInfo.adFlag = canShowAd ? 1 : 0;
            phoneNumberInfo.adPre = 0;
        }

        if (phoneNumberInfo == null) {
            SdkLogger.logDebug("adSDK", "去电服务器返回code = 200,  但 未返回任何数据");
            phoneNumberInfo = new PhoneNumberInfo();
            phoneNumberInfo.adType = "B";
            boolean canShowAd = SdkPreferences
                    .getInstance().canShowAd();
            phoneNumberInfo.adFlag = canShowAd ? 1 : 0;
            phoneNumberInfo.adPre = 0;
        }
        // An empty formattedNumber marks the reply as incomplete. The card then gets a fresh info
        // holding only the number and contact name.
        if (TextUtils.isEmpty(phoneNumberInfo.formattedNumber)) {
            SdkLogger.logDebug("adSDK", "去电服务器返回数据，但数据不完整:" + phoneNumberInfo);
            boolean showNumberOnServerError = SdkPreferences
                    .getInstance().getBoolean(
                            ContactHelper.getCategoryKey(10),
                            false);
            if (phoneNumberInfo.adFlag > 0
                    || showNumberOnServerError) {
                PhoneNumberInfo phoneInfo = new PhoneNumberInfo();
                phoneInfo.number = cleanNumber;
                if (CallMessage.isContact()) {
                    phoneInfo.name =
                            CallMessage.getContactName() == null
                                    ? cleanNumber
                                    : CallMessage.getContactName();
                }
                CardDialogActivity.showCardWithFlag(phoneInfo,
                        SdkContext.getPid(),
                        10,
                        TextUtils.isEmpty(phoneInfo.adType) ? "B" : phoneInfo.adType,
                        "num_oth",
                        false,
                        true);
            }
        } else {
            // Server data is kept, but the number is replaced with the dialed raw number.
            phoneNumberInfo.number = cleanNumber;
            if (CallMessage.isContact()) {
                SdkLogger.logDebug("adSDK", "去电为联系人");
                boolean showSavedNumberOutgoing = SdkPreferences
                        .getInstance()
                        .getBoolean(ContactHelper.getCategoryKey(8), false);
                // A card shows if the server allows ads or the matching category preference is on.
                // The category passed to showCard matches the preference key read.
                if (phoneNumberInfo.adFlag > 0
                        || showSavedNumberOutgoing) {
                    phoneNumberInfo.name = CallMessage.getContactName() == null
                            ? cleanNumber
                            : CallMessage.getContactName();
                    CardDialogActivity.showCard(phoneNumberInfo,
                            SdkContext.getPid(),
                            8,
                            TextUtils.isEmpty(phoneNumberInfo.adType) ? "B" : phoneNumberInfo.adType,
                            "num_oc",
                            true);
                }
            } else {
                // 查询服务器成功，弹出去电广告卡片
                SdkLogger.logDebug("adSDK", "去电为陌生人");
                boolean showStrangerOutgoing = SdkPreferences.getInstance()
                        .getBoolean(ContactHelper.getCategoryKey(9),
                                false);
                if (phoneNumberInfo.adFlag > 0 || showStrangerOutgoing) {
                    CardDialogActivity.showCard(phoneNumberInfo,
                            SdkContext.getPid(),
                            9,
                            TextUtils.isEmpty(phoneNumberInfo.adType) ? "B"
                                    : phoneNumberInfo.adType,
                            "num_os",
                            true);
                }

            }
        }
    }

    @Override
    public void onOutgoingOffHookEndMore60s(CallMessage callMessage) {
        ContactHelper.waitForNetwork();
        queryPhoneInfo(callMessage);
    }

    @Override
    public void onOutgoingMissEnd(CallMessage callMessage) {
        ContactHelper.waitForNetwork();
        queryPhoneInfo(callMessage);
    }

    @Override
    public void onOutgoingOffHookEndLess60s(CallMessage callMessage) {
        ContactHelper.waitForNetwork();
        // Rechecks the duration. The timer is reset only after the dispatcher returns, so this is
        // still the finished call's duration.
        if (CallTimer.getInstance().getCallDuration() > 0) {
            queryPhoneInfo(callMessage);
        }
    }
}
