package miterio;

/**
 * Base interface for mediation adapters.
 */
@Deprecated
public interface MediationAdapter<ADDITIONAL_PARAMETERS, SERVER_PARAMETERS extends BaseServerParameters> {
  /**
   * Cleans up the internal state of this adapter.
   */
  void destroy();

  /**
   * Returns the class used for the server parameters.
   */
  Class<SERVER_PARAMETERS> getServerParametersClass();

  /**
   * Returns the class used for the additional parameters.
   */
  Class<ADDITIONAL_PARAMETERS> getAdditionalParametersClass();

}
