/*
 * Loads the placement list once from a bundled raw JSON resource, on the first getInstance call,
 * and keeps it for the rest of the process; every later call shares the same list. A read or parse
 * failure throws a RuntimeException out of getInstance instead of leaving an empty list.
 */
package miterio;

import android.content.Context;

import com.xxoxx.play.flashlight.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The ad placements shipped with the app in res/raw/ad_placements.json, read once.
 */
public class AdConfigLoader {
	private static AdConfigLoader instance;

	private final List<Placement> placements;

	private AdConfigLoader(Context context) {
		placements = read(context);
	}

	public static synchronized AdConfigLoader getInstance(Context context) {
		if (instance == null) {
			// Only the application context is kept, so the singleton holds on to no activity.
			instance = new AdConfigLoader(context.getApplicationContext());
		}
		return instance;
	}

	public List<Placement> getPlacements() {
		return placements;
	}

	private static List<Placement> read(Context context) {
		List<Placement> list = new ArrayList<Placement>();
		try {
			InputStream in = context.getResources().openRawResource(R.raw.ad_placements);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[4096];
				int n;
				// read returns -1 at the end of the stream; the > 0 test also stops on 0, which a
				// blocking read returns only for an empty buffer.
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			JSONArray array = new JSONArray(out.toString("UTF-8"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				Placement placement = new Placement();
				// name and platform are required, and a missing one throws a JSONException; sid
				// and interval default to 0 and extra to null.
				placement.name = item.getString("name");
				placement.platform = item.getString("platform");
				placement.sid = item.optInt("sid");
				placement.extra = item.optString("extra", null);
				placement.interval = item.optInt("interval");
				list.add(placement);
			}
		} catch (IOException e) {
			throw new RuntimeException("Cannot read ad placements", e);
		} catch (JSONException e) {
			throw new RuntimeException("Bad ad placements: " + e.getMessage());
		}
		return list;
	}
}
