/*
 * Reads the ad-slot configuration response and stores the result through SdkPreferences. A header
 * status of 400 saves ads as disabled, and any status other than 200 stops parsing, while a
 * response with no header is let through. For each entry of response.datas.list whose sid equals
 * SdkContext.getPid(), the config string is parsed again as JSON, and its nested object supplies
 * the ad count and two feature flags, which are saved as enabled. The method returns the whole
 * root as text whenever the list exists, and null otherwise.
 */
package miterio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigParser {

    public String parseConfig(JSONObject jRoot) throws JSONException {

        if (jRoot == null)
            return null;
        // Fallback ad count, used here and as the optInt default when the nested object has no
        // adCount.
        int maxCount = 10;

        SdkPreferences preference = null;

        boolean enableStrict = false;
        boolean enable = false;

        String configStr = null;
        JSONObject jsonObject = null;
        JSONArray list = null;
        JSONObject slotJson = null;

        JSONObject datas = null;
        JSONObject jdata = null;
        JSONObject responseHeader = jRoot.optJSONObject("responseHeader");
        if (responseHeader != null) {
            int status = responseHeader.optInt("status");
            if (status == 400) {
                preference = SdkPreferences.getInstance();
                boolean saved = preference.saveAdConfig(false, 0, false, false);
                SdkLogger.logDebug("adSDK", "save :: " + saved + " 广告关闭");
            }
            // This comes after the 400 branch, so a 400 both saves the disabled state and returns
            // null.
            if (status != 200)
                return null;
        }
        SdkLogger.logDebug("adSDK", "responseHeader ok ");

        jsonObject = jRoot.optJSONObject("response");
        if (jsonObject != null) {
            datas = jsonObject.optJSONObject("datas");
            if (datas != null) {
                list = datas.optJSONArray("list");
                if (list != null) {
                    int loop = list.length();
                    for (int i = 0; i < loop; i++) {

                        slotJson = list.getJSONObject(i);
                        if (slotJson != null) {

                            SdkLogger.logDebug("adSDK", " json ITEM " + slotJson.toString());

                            if ((slotJson.optInt("sid") == SdkContext.getPid())) {
                                configStr = slotJson.optString("config", null);
                                // A matching slot without a config string aborts the whole parse
                                // with null, even if later entries remain.
                                if (configStr == null)
                                    return null;
                                JSONObject config = new JSONObject(configStr);

                                SdkLogger.logInfo("adSDK","server :: " + config);
                                if (config != null) {
                                    jdata = config.optJSONObject("Renrelix");
                                    SdkLogger.logDebug("adSDK", " renrelix OK");
                                    if (jdata != null) {
                                        maxCount = jdata.optInt("adCount", 10);
                                        enableStrict = jdata.optBoolean("funcCardT1");
                                        enable = jdata.optBoolean("funcCardT2");
                                        preference = SdkPreferences.getInstance();

                                        boolean saved = preference.saveAdConfig(true, maxCount, enableStrict,
                                                enable);
                                        SdkLogger.logDebug("adSDK", "save :: " + saved + " true  " + maxCount + " " + enableStrict
                                                + " " + enable + " ");
                                    }
                                }
                            }
                        }
                    }
                    // This is returned whether or not any entry matched the current pid, so a
                    // non-null result only means the list was present.
                    return jRoot.toString();
                }
            }
        }

        return null;
    }
}
