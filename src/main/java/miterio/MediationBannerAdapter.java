package miterio;

import android.app.Activity;
import android.view.View;

/**
 * Used to load ads from an ad network into a {@code View}.
 */
@Deprecated
public interface MediationBannerAdapter<ADDITIONAL_PARAMETERS extends AdditionalParameters, SERVER_PARAMETERS extends BaseServerParameters>
    extends MediationAdapter<ADDITIONAL_PARAMETERS, SERVER_PARAMETERS> {
  /**
   * Requests a banner ad.
   *
   * @param listener receives the adapter's events
   * @param activity activity the ad is requested for
   * @param serverParameters server-supplied parameters
   * @param adSize requested ad size
   * @param mediationAdRequest general ad request information
   * @param additionalParameters additional request parameters
   */
  void requestBannerAd(MediationBannerListener listener, Activity activity,
      SERVER_PARAMETERS serverParameters, AdSize adSize, AdRequestInfo mediationAdRequest,
      ADDITIONAL_PARAMETERS additionalParameters);

  /**
   * Returns the banner view.
   */
  View getBannerView();
}
