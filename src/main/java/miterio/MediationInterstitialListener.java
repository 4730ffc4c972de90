package miterio;

/**
 * Receives events from a {@link MediationInterstitialAdapter}.
 */
@Deprecated
public interface MediationInterstitialListener {
  /**
   * Receives both the adapter that raised the event and the event itself.
   */
  void onInterstitialEvent(MediationInterstitialAdapter<?, ?> eventSource, AdRequestOptions.Event event);
}
