package miterio;

/**
 * Server-supplied parameters for a custom event.
 */
public final class ServerParameters extends BaseServerParameters {
  /**
   * Server-supplied label.
   */
  @Param(key = "label", required = true)
  public String label;

  /**
   * Server-supplied class name.
   */
  @Param(key = "class_name", required = true)
  public String className;

  /**
   * Server-supplied parameter.
   */
  @Param(key = "parameter", required = false)
  public String parameter = null;
}
