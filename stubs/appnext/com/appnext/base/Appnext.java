/*
 * STAND-IN for the Appnext SDK, which is not served from any public repository. It is this
 * project's own plain code, holding only what the app's ad units call: it serves the ads of
 * ads.json (beside this file) per placement id, a few at a time in turn, delivers the answer on
 * the main thread, fails with "Connection Error" when the device is offline and "No Ads" for an
 * unknown placement, and opens an ad's link when it is clicked.
 */
package com.appnext.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Appnext {
	private static final String TAG = "Appnext";

	/** One ad as the service gives it. */
	public static final class Ad {
		private final String title;
		private final String description;
		private final String iconUrl;
		private final String callToAction;
		private final String url;

		Ad(JSONObject json) {
			title = json.optString("title");
			description = json.optString("description");
			iconUrl = json.optString("icon");
			callToAction = json.optString("cta");
			url = json.optString("url");
		}

		public String getTitle() {
			return title;
		}

		public String getDescription() {
			return description;
		}

		public String getIconUrl() {
			return iconUrl;
		}

		public String getCallToAction() {
			return callToAction;
		}
	}

	public interface AdsListener {
		void onAdsLoaded(List<Ad> ads);

		void onError(String error);
	}

	private static Context appContext;
	private static Map<String, List<Ad>> inventory;
	private static final Map<String, Integer> nextIndex = new HashMap<String, Integer>();
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private Appnext() {
	}

	public static synchronized void init(Context context) {
		appContext = context.getApplicationContext();
		if (inventory == null) {
			inventory = readInventory();
		}
	}

	/**
	 * Asks for up to count ads of placementId; the answer comes on the main thread.
	 */
	public static void loadAds(final String placementId, final int count, final AdsListener listener) {
		final List<Ad> ads = new ArrayList<Ad>();
		final String error;
		synchronized (Appnext.class) {
			if (appContext == null) {
				error = "Not initialized";
			} else if (!isOnline(appContext)) {
				error = "Connection Error";
			} else {
				List<Ad> all = inventory.get(placementId);
				if (all == null || all.isEmpty()) {
					error = "No Ads";
				} else {
					Integer start = nextIndex.get(placementId);
					int index = start == null ? 0 : start;
					for (int i = 0; i < Math.min(count, all.size()); i++) {
						ads.add(all.get(index));
						index = (index + 1) % all.size();
					}
					nextIndex.put(placementId, index);
					error = null;
				}
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (error != null) {
					Log.d(TAG, placementId + ": " + error);
					listener.onError(error);
				} else {
					listener.onAdsLoaded(ads);
				}
			}
		});
	}

	/**
	 * Opens the ad's link (its store page) from the context given to init.
	 */
	public static void click(Ad ad) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			appContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.d(TAG, "No app opens " + ad.url);
		}
	}

	@SuppressWarnings("deprecation")
	private static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private static Map<String, List<Ad>> readInventory() {
		Map<String, List<Ad>> result = new HashMap<String, List<Ad>>();
		try {
			InputStream in = Appnext.class.getResourceAsStream("ads.json");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			JSONObject json = new JSONObject(out.toString("UTF-8"));
			JSONArray names = json.names();
			for (int i = 0; names != null && i < names.length(); i++) {
				String placementId = names.getString(i);
				JSONArray items = json.getJSONArray(placementId);
				List<Ad> ads = new ArrayList<Ad>();
				for (int j = 0; j < items.length(); j++) {
					ads.add(new Ad(items.getJSONObject(j)));
				}
				result.put(placementId, ads);
			}
		} catch (IOException e) {
			throw new RuntimeException("Cannot read Appnext ads", e);
		} catch (JSONException e) {
			throw new RuntimeException("Bad Appnext ads: " + e.getMessage());
		}
		return result;
	}
}
