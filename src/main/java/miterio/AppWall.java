package miterio;

import android.view.View;
import android.view.ViewGroup;

/**
 * App ads shown in a container of the screen: load loads the unit's ad and draws it there.
 */
public class AppWall {
	private static final String TAG = "AppWall";

	private final AdUnit adUnit;
	private ViewGroup container;

	AppWall(AdUnit adUnit) {
		this.adUnit = adUnit;
	}

	public void attach(ViewGroup container) {
		this.container = container;
	}

	public void load() {
		adUnit.setListener(new AdUnitListener() {
			@Override
			public void onAdLoaded(AdUnit unit) {
				if (container != null) {
					unit.render(container);
					container.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onError(AdUnit unit, AdLoadResult result) {
				Logger.debug(TAG, "onError : " + result.getCode());
			}

			@Override
			public void onClick(AdUnit unit) {
				Logger.debug(TAG, "onClick");
			}
		});
		adUnit.load();
	}
}
