package miterio;

/**
 * Callbacks of an AdUnit, on the main thread.
 */
public interface AdUnitListener {
	void onAdLoaded(AdUnit adUnit);

	void onError(AdUnit adUnit, AdLoadResult result);

	void onClick(AdUnit adUnit);
}
