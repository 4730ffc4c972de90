package miterio;

import android.app.Activity;

/**
 * Used to load and show interstitial ads from an ad network.
 */
@Deprecated
public interface MediationInterstitialAdapter<ADDITIONAL_PARAMETERS extends AdditionalParameters, SERVER_PARAMETERS
    extends BaseServerParameters>
    extends MediationAdapter<ADDITIONAL_PARAMETERS, SERVER_PARAMETERS> {
  /**
   * Requests an interstitial ad.
   *
   * @param listener receives the adapter's events
   * @param activity activity the ad is requested for
   * @param serverParameters server-supplied parameters
   * @param mediationAdRequest general ad request information
   * @param additionalParameters additional request parameters
   */
  void requestInterstitialAd(MediationInterstitialListener listener, Activity activity,
      SERVER_PARAMETERS serverParameters, AdRequestInfo mediationAdRequest,
      ADDITIONAL_PARAMETERS additionalParameters);


  /**
   * Shows the ad.
   */
  void showInterstitial();
}
