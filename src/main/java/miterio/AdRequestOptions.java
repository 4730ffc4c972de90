package miterio;

/**
 * Types that the mediation requests and listeners name.
 */
public final class AdRequestOptions {
  public enum Gender {
  }

  public enum Event {
  }
}
