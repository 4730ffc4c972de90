/*
 * Turns a lookup response into a PhoneNumberInfo when status.code is 0, and returns null for any
 * other code; a missing status object or code throws JSONException. Fields come from the data
 * object with empty or zero defaults, except adFlag, which reflects the local canShowAd setting
 * rather than the server's answer.
 */
package miterio;

import com.renrelix.fsdk.callmonitor.model.PhoneNumberInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberParser {

    public PhoneNumberInfo parse(JSONObject jRoot) throws JSONException {
        JSONObject statusObj=jRoot.getJSONObject("status");
        int resultcode=statusObj.getInt("code");
        if (resultcode == 0) {
            PhoneNumberInfo phoneNumberInfo = new PhoneNumberInfo();
            JSONObject data = jRoot.optJSONObject("data");
            phoneNumberInfo.name = data.optString("title");
            phoneNumberInfo.tag = data.optString("tag");
            phoneNumberInfo.location = data.optString("loc");
            phoneNumberInfo.carrier = data.optString("carrier");
            phoneNumberInfo.tagType = data.optInt("type");
            phoneNumberInfo.formattedNumber = data.optString("e164");
            phoneNumberInfo.adFlag = SdkPreferences.getInstance().canShowAd() ? 1 : 0;
            phoneNumberInfo.adType = data.optString("ad_type");
            phoneNumberInfo.adPre = data.optInt("ad_pre");
            return phoneNumberInfo;
        } else {
            return null;
        }
    }

}
