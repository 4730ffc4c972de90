package miterio;

import android.app.Activity;

/**
 * Interface to implement to handle an interstitial ad received from a custom event.
 */
@Deprecated
public interface CustomInterstitialAdapter extends Destroyable {
  /**
   * Requests an interstitial ad for the custom event.
   */
  void requestInterstitialAd(CustomInterstitialListener customInterstitialListener,
                             Activity activity, String label, String parameter,
                             AdRequestInfo mediationAdRequest, Object customEventExtra);

  /**
   * Shows the ad.
   */
  void showInterstitial();
}
