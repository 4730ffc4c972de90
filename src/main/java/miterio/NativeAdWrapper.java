package miterio;

/**
 * Holds the ad network's own ad object (a com.facebook.ads.NativeAd for channel 2).
 */
public class NativeAdWrapper {

    private final Object rawAd;

    public NativeAdWrapper(Object rawAd) {
        this.rawAd = rawAd;
    }

    public Object getRawAd() {
        return rawAd;
    }
}
