package miterio;

/**
 * Width and height of an ad, in dp. AdSize compares and prints through it.
 */
public final class AdDimension {
  private final int width;
  private final int height;

  public AdDimension(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof AdDimension)) {
      return false;
    }
    AdDimension that = (AdDimension) other;
    return width == that.width && height == that.height;
  }

  @Override
  public int hashCode() {
    return 31 * width + height;
  }

  @Override
  public String toString() {
    return width + "x" + height;
  }
}
