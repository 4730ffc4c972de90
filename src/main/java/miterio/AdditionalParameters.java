package miterio;

/**
 * Marker interface for extra information to be passed to the mediation adapter.
 */
@Deprecated
public interface AdditionalParameters {
}
