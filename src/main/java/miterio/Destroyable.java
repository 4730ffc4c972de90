package miterio;

/**
 * Interface for objects that have to clean up their state.
 */
@Deprecated
public interface Destroyable {
  /**
   * Cleans up this object's internal state.
   */
  void destroy();
}
