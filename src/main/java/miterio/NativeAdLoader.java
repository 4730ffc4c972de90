package miterio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads one native ad for a caller slot: a Facebook NativeAd for the placement id that
 * SdkConfigInitializer holds for the slot. Results reach the AdLoadListener on the main thread.
 * The ad of a fill is kept for its slot and used by the slot's next load, once.
 */
public class NativeAdLoader {

    /** Channel of a Facebook ad. */
    public static final int CHANNEL_FACEBOOK = 2;

    private final Context context;
    private final int sid;
    /** Ads wanted; a Facebook NativeAd carries one. */
    private final int count;
    private AdLoadListener listener;
    private NativeAd nativeAd;
    private static final Map<Integer, NativeAd> FILLED = new HashMap<>();
    private boolean fill;

    public NativeAdLoader(Context context, int sid, int count) {
        this.context = context.getApplicationContext();
        this.sid = sid;
        this.count = count;
    }

    public void setAdListener(AdLoadListener listener) {
        this.listener = listener;
    }

    /** Loads an ad that the slot's next load uses instead of loading again. */
    public void fill() {
        fill = true;
        load();
    }

    public void load() {
        // A fill job calls this off the main thread, where no ad can be made.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    load();
                }
            });
            return;
        }
        String placementId = SdkConfigInitializer.getPlacementId(sid);
        SdkLogger.logInfo("adSDK", "NativeAdLoader load sid " + sid + " placement " + placementId + " count " + count);
        if (TextUtils.isEmpty(placementId)) {
            if (listener != null) {
                listener.onError(this, new AdLoadError("no placement for sid " + sid));
            }
            return;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        final NativeAd filled = FILLED.remove(sid);
        nativeAd = filled != null ? filled : new NativeAd(context, placementId);
        final AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if (listener != null) {
                    listener.onError(NativeAdLoader.this,
                            new AdLoadError(adError.getErrorCode() + " " + adError.getErrorMessage()));
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (fill) {
                    FILLED.put(sid, (NativeAd) ad);
                }
                if (listener != null) {
                    listener.onAdLoaded(NativeAdLoader.this);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (listener != null) {
                    listener.onAdClicked(NativeAdLoader.this);
                }
            }
        };
        nativeAd.setAdListener(adListener);
        if (filled == null) {
            nativeAd.loadAd();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adListener.onAdLoaded(filled);
                }
            });
        }
    }

    /** Results of a load in progress are no longer delivered. */
    public void cancel() {
        listener = null;
    }

    public void destroy() {
        cancel();
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    public String getTitle() {
        return nativeAd != null ? nativeAd.getAdTitle() : null;
    }

    public String getDescription() {
        return nativeAd != null ? nativeAd.getAdBody() : null;
    }

    public String getIconUrl() {
        return nativeAd != null && nativeAd.getAdIcon() != null ? nativeAd.getAdIcon().getUrl() : null;
    }

    public String getImageUrl() {
        return nativeAd != null && nativeAd.getAdCoverImage() != null ? nativeAd.getAdCoverImage().getUrl() : null;
    }

    /** The loaded ad as AdData; its real data is the Facebook NativeAd. */
    public AdData getAdData() {
        if (nativeAd == null) {
            return null;
        }
        final NativeAd ad = nativeAd;
        return new AdData(ad, getTitle(), getDescription(), getIconUrl(), ad.getAdCallToAction()) {
            @Override
            protected void registerView(View view) {
                ad.registerViewForInteraction(view);
            }
        };
    }

    public NativeAdWrapper getNativeAdWrapper() {
        return nativeAd != null ? new NativeAdWrapper(nativeAd) : null;
    }

    public void registerViewForInteraction(View view) {
        if (nativeAd != null) {
            nativeAd.registerViewForInteraction(view);
        }
    }

    public int getChannelType() {
        return CHANNEL_FACEBOOK;
    }
}
