package miterio;

import com.renlefen.ads.mix.MixAdPlatform;

/**
 * Gives the app's ad platform: the "mix" platform, which hands each placement to the platform that
 * serves it.
 */
public class ViewFactory {
	private static ResourceProvider instance;

	public static synchronized ResourceProvider getInstance() {
		if (instance == null) {
			instance = new MixAdPlatform();
		}
		return instance;
	}
}
