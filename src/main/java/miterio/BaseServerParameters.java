package miterio;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Base of the server parameters that a mediation adapter receives; each field is named by @Param.
 */
public abstract class BaseServerParameters {
  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.FIELD)
  public @interface Param {
    String key();

    boolean required() default true;
  }
}
