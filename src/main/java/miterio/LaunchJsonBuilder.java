package miterio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launch stat: when and under which tag the screen started, on which device.
 */
public class LaunchJsonBuilder {

    public static JSONObject buildLaunchJson(String time, String tag) {
        JSONObject json = new JSONObject();
        try {
            json.put("time", time);
            json.put("tag", tag);
            json.put("model", DeviceUtils.getModel());
            json.put("manufacturer", DeviceUtils.getManufacturer());
            json.put("sdk", DeviceUtils.getSdkVersion());
        } catch (JSONException e) {
            Logger.error("LaunchJsonBuilder", e.getMessage());
        }
        return json;
    }
}
