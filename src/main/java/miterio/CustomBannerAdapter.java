package miterio;

import android.app.Activity;

/**
 * Interface to implement to handle a banner ad received from a custom event.
 */
@Deprecated
public interface CustomBannerAdapter extends Destroyable {
  /**
   * Requests a banner ad for the custom event.
   */
  void requestBannerAd(CustomBannerListener customBannerListener, Activity activity, String label,
                       String parameter, AdSize adSize, AdRequestInfo mediationAdRequest, Object customEventExtra);
 
}
