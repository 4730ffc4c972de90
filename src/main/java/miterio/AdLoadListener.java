package miterio;

/**
 * Callbacks of a NativeAdLoader, on the main thread.
 */
public interface AdLoadListener {

    void onAdLoaded(NativeAdLoader loader);

    void onError(NativeAdLoader loader, AdLoadError error);

    void onAdClicked(NativeAdLoader loader);
}
