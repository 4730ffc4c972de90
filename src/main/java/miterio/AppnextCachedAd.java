package miterio;

import android.content.Context;
import android.view.View;

import com.appnext.base.Appnext;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad unit of the appnext platform: it asks Appnext for a few ads of the app's placement at a
 * time and shows them one after another.
 */
public class AppnextCachedAd extends AdUnit {
	private static final int CACHE_SIZE = 3;

	private final String placementId;

	/**
	 * adType only tells the app's placements apart; Appnext serves by the app's placement id.
	 */
	public AppnextCachedAd(Context context, String placementId, int adType) {
		this(context, placementId, adType, 0);
	}

	public AppnextCachedAd(Context context, String placementId, int adType, int layoutId) {
		super(context, layoutId);
		this.placementId = placementId;
	}

	@Override
	protected void fetch(final int id) {
		Appnext.loadAds(placementId, CACHE_SIZE, new Appnext.AdsListener() {
			@Override
			public void onAdsLoaded(List<Appnext.Ad> loaded) {
				List<AdData> ads = new ArrayList<AdData>();
				for (Appnext.Ad ad : loaded) {
					ads.add(new AppnextData(ad));
				}
				onFetched(id, ads);
			}

			@Override
			public void onError(String error) {
				onFetchFailed(id, "Connection Error".equals(error) ? AdLoadResult.NETWORK_ERROR : AdLoadResult.NO_FILL);
			}
		});
	}

	private class AppnextData extends AdData {
		AppnextData(Appnext.Ad ad) {
			super(ad, ad.getTitle(), ad.getDescription(), ad.getIconUrl(), ad.getCallToAction());
		}

		@Override
		protected void registerView(View view) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Appnext.click((Appnext.Ad) getRealData());
					onAdClicked();
				}
			});
		}
	}
}
