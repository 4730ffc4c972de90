package miterio;

/**
 * Receives events from a {@link MediationBannerAdapter}.
 */
@Deprecated
public interface MediationBannerListener {
  /**
   * Receives both the adapter that raised the event and the event itself.
   */
  void onBannerEvent(MediationBannerAdapter<?, ?> eventSource, AdRequestOptions.Event event);
}
