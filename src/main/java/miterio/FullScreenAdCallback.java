package miterio;

/**
 * Result of FullScreenAdController.loadAd.
 */
public interface FullScreenAdCallback {

    void onLoaded(AdData adData);

    /**
     * @param code the failure code (FullScreenAdController passes 200)
     */
    void onFailed(int code);
}
