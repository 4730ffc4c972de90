package miterio;

/**
 * Standard ad sizes.
 */
@Deprecated
public final class AdSize {
  /**
   * An ad size that adjusts to the device (-1 x -2).
   */
  public static final AdSize SMART_BANNER = new AdSize(-1, -2, "mb");

  /**
   * Represents the standard banner ad size (320x50).
   */
  public static final AdSize BANNER = new AdSize(320, 50, "mb");

  /**
   * Represents the medium rectangle ad size (300x250).
   */
  public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250, "as");

  /**
   * Represents the full-size banner ad size (468x60).
   */
  public static final AdSize FULL_BANNER = new AdSize(468, 60, "as");

  /**
   * Represents the leaderboard ad size (728x90).
   */
  public static final AdSize LEADERBOARD = new AdSize(728, 90, "as");

  /**
   * Represents the skyscraper ad size (160x600).
   */
  public static final AdSize WIDE_SKYSCRAPER = new AdSize(160, 600, "as");


  /**
   * equals, hashCode and toString depend only on this, so sizes with equal dimensions are
   * interchangeable.
   */
  private final AdDimension dimension;

  private AdSize(int width, int height, String affinityOverride) {
    this(new AdDimension(width, height));
  }


  public AdSize(AdDimension dimension) {
    this.dimension = dimension;
  }

  public int getHeight() {
    return dimension.getHeight();
  }

  public int getWidth() {
    return dimension.getWidth();
  }

  /**
   * Any two AdSize objects built from equal AdDimension values compare equal, whether they are
   * constants or made through the public constructor.
   */
  @Override
  public boolean equals(Object other) {
    if (!(other instanceof AdSize)) {
      return false;
    }

    AdSize that = (AdSize) other;
    return dimension.equals(that.dimension);
  }

  @Override
  public int hashCode() {
    return dimension.hashCode();
  }

  @Override
  public String toString() {
    return dimension.toString();
  }
}
