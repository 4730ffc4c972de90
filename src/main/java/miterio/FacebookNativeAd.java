package miterio;

import android.content.Context;

import java.util.Collections;

/**
 * An ad unit of the baidu platform: each load asks the caller SDK's NativeAdLoader for one
 * Facebook native ad of the unit's slot (sid), whose Facebook placement id the platform handed to
 * the SDK from the placement's extra.
 */
public class FacebookNativeAd extends AdUnit {
	private static final String TAG = "FacebookNativeAd";

	private final int sid;
	private NativeAdLoader loader;

	public FacebookNativeAd(Context context, int sid) {
		this(context, sid, 0);
	}

	public FacebookNativeAd(Context context, int sid, int layoutId) {
		super(context, layoutId);
		this.sid = sid;
	}

	@Override
	public void release() {
		super.release();
		if (loader != null) {
			loader.destroy();
			loader = null;
		}
	}

	@Override
	protected void fetch(final int id) {
		if (loader != null) {
			loader.destroy();
		}
		loader = new NativeAdLoader(context, sid, 1);
		loader.setAdListener(new AdLoadListener() {
			@Override
			public void onAdLoaded(NativeAdLoader loaded) {
				onFetched(id, Collections.singletonList(loaded.getAdData()));
			}

			@Override
			public void onError(NativeAdLoader failed, AdLoadError error) {
				// The loader tells no code apart, so every failure counts as no fill.
				Logger.debug(TAG, "sid " + sid + ": " + error.getErrorMessage());
				onFetchFailed(id, AdLoadResult.NO_FILL);
			}

			@Override
			public void onAdClicked(NativeAdLoader clicked) {
				FacebookNativeAd.this.onAdClicked();
			}
		});
		loader.load();
	}
}
