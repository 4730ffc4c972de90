package miterio;

import com.renlefen.ads.mix.MixAdPlatform;

/**
 * Gives the app's ad platform: the "mix" platform, which hands each placement to the platform that
 * serves it.
 */
public class AdPlatformProvider {
	private static BaseAdPlatform instance;

	public static synchronized BaseAdPlatform getInstance() {
		if (instance == null) {
			instance = new MixAdPlatform();
		}
		return instance;
	}
}
