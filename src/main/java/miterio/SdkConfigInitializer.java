package miterio;

import android.content.Context;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the slot config that the ad platform hands over: for each slot id ("pid") of the
 * "renrelix" and "native" lists, the first Facebook placement id of its "fbids".
 */
public class SdkConfigInitializer {

    private static final SparseArray<String> placements = new SparseArray<String>();

    public static void init(Context context, String info) {
        try {
            JSONObject root = new JSONObject(info);
            synchronized (placements) {
                placements.clear();
                for (String list : new String[]{"renrelix", "native"}) {
                    JSONArray slots = root.optJSONArray(list);
                    for (int i = 0; slots != null && i < slots.length(); i++) {
                        JSONObject slot = slots.getJSONObject(i);
                        JSONArray fbIds = slot.optJSONArray("fbids");
                        if (fbIds != null && fbIds.length() > 0) {
                            placements.put(slot.optInt("pid"), fbIds.getString(0));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            SdkLogger.logWarning("adSDK", "slot config error " + e.getMessage());
        }
    }

    /** The Facebook placement id configured for the slot, or null. */
    public static String getPlacementId(int sid) {
        synchronized (placements) {
            return placements.get(sid);
        }
    }
}
