package miterio;

import android.text.TextUtils;

import com.renrelix.fsdk.callmonitor.model.CallMessage;
import com.renrelix.fsdk.callmonitor.model.PhoneNumberInfo;

import java.io.IOException;

import org.json.JSONException;

/**
 * Head of the chain. It handles the call when the caller is a saved contact and otherwise passes
 * it on.
 */
public class ContactQueryHandler extends PhoneQueryHandler {

    private void queryContactAndShow(String phoneNumber, boolean missed, final
    SdkPreferences sp) {
        PhoneNumberInfo phoneNumberInfo = null;
        try {
            // Failure handling mirrors CallEndQueryListener, but the fallback cards here pass
            // false as the last flag.
            phoneNumberInfo = NumberQueryApi.queryNumber(phoneNumber);
        } catch (IOException e) {
            e.printStackTrace();
            SdkLogger.logDebug("adSDK", "去电联系人服务器未返回数据，出错");
            // The query failed. A number-only card is shown when ads are allowed or category 11 is
            // on, and handling stops.
            boolean isShowStrangerOutgoing = SdkPreferences
                    .getInstance()
                    .getBoolean(ContactHelper.getCategoryKey(11), false);
            if (SdkPreferences.getInstance().canShowAd() || isShowStrangerOutgoing) {
                PhoneNumberInfo phoneInfo = new PhoneNumberInfo();
                phoneInfo.number = phoneNumber;
                if (CallMessage.isContact()) {
                    phoneInfo.name =
                            CallMessage.getContactName() == null ? phoneNumber
                                    : CallMessage
                                    .getContactName();
                }
                CardDialogActivity.showCardWithFlag(phoneInfo,
                        SdkContext.getPid(),
                        11,
                        "B",
                        "num_oth_out",
                        false,
                        false);
            }
            return;
        } catch (JSONException e) {
            e.printStackTrace();
            // An unparsable reply becomes style B, with the ad flag from canShowAd and status 0.
            phoneNumberInfo = new PhoneNumberInfo();
            phoneNumberInfo.adType = "B";
            boolean canShowAd = SdkPreferences
                    .getInstance().canShowAd();
            phoneNumberInfo.adFlag = canShowAd ? 1 : 0;
            phoneNumberInfo.adPre = 0;
        }

        if (phoneNumberInfo == null) {
            SdkLogger.logDebug("adSDK", "联系人来电服务器返回code = 200,  但 未返回任何数据");
            phoneNumberInfo = new PhoneNumberInfo();
            phoneNumberInfo.adType = "B";
            boolean canShowAd = SdkPreferences
                    .getInstance().canShowAd();
            phoneNumberInfo.adFlag = canShowAd ? 1 : 0;
            phoneNumberInfo.adPre = 0;
        }
        // An empty formattedNumber means incomplete data. A fresh info with just the number and
        // name is shown under category 10.
        if (TextUtils.isEmpty(phoneNumberInfo.formattedNumber)) {
            SdkLogger.logDebug("adSDK", "去电联系人服务器返回数据，但数据不完整");
            boolean showNumberOnServerError = SdkPreferences
                    .getInstance().getBoolean(
                            ContactHelper.getCategoryKey(10),
                            false);
            if (phoneNumberInfo.adFlag > 0
                    || showNumberOnServerError) {
                PhoneNumberInfo phoneInfo = new PhoneNumberInfo();
                phoneInfo.number = phoneNumber;
                if (CallMessage.isContact()) {
                    phoneInfo.name = CallMessage.getContactName() == null ? phoneNumber
                            : CallMessage.getContactName();
                }
                CardDialogActivity.showCardWithFlag(phoneInfo,
                        SdkContext.getPid(),
                        10,
                        TextUtils.isEmpty(phoneInfo.adType) ? "B" : phoneInfo.adType,
                        "num_oth",
                        false,
                        false);
            }
        } else {
            // The contact name falls back to the number, so the card never carries a null name.
            phoneNumberInfo.name =
                    CallMessage.getContactName() == null ? phoneNumber : CallMessage
                            .getContactName();
            phoneNumberInfo.number = phoneNumber;
            // Missed calls use category 7 with the last flag true. Answered calls use category 4
            // with false.
            if (missed) {
                boolean showSavedNumberMissed = SdkPreferences
                        .getInstance()
                        .getBoolean(ContactHelper.getCategoryKey(7),
                                false);
                if (phoneNumberInfo.adFlag > 0 || showSavedNumberMissed) {
                    SdkLogger.logInfo("adSDK", " TODO 显示来电未接为联系人逻辑");

                    CardDialogActivity.showCard(phoneNumberInfo, SdkContext.getPid(),
                            7,
                            TextUtils.isEmpty(phoneNumberInfo.adType) ? "B" : phoneNumberInfo.adType,
                            "num_cr",
                            true);
                }
            } else {
                boolean showSavedNumberIncoming = SdkPreferences
                        .getInstance()
                        .getBoolean(ContactHelper.getCategoryKey(4),
                                false);
                if (phoneNumberInfo.adFlag > 0 || showSavedNumberIncoming) {
                    SdkLogger.logInfo("adSDK", " TODO 显示来电已接为联系人逻辑");
                    CardDialogActivity.showCard(phoneNumberInfo, SdkContext.getPid(),
                            4,
                            TextUtils.isEmpty(phoneNumberInfo.adType) ? "B" : phoneNumberInfo.adType,
                            "num_ca",
                            false);
                }
            }
        }
    }

    @Override
    protected boolean isFitScene() {
        SdkLogger.logDebug("adSDK", " isFitScene :: ContactIncomingEndHandler ");

        // Reads the contact flag that CallStateHandler set when the call started ringing or
        // dialing.
        return CallMessage.isContact();
    }

    @Override
    protected void handleCurrent() {
        SdkPreferences sp = SdkPreferences.getInstance();
        queryContactAndShow(phoneNumber, missed, sp);
    }
}
