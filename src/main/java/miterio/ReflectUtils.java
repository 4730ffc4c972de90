package miterio;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtils {
  /**
   * Finds only methods declared on the target's runtime class, not inherited ones. setAccessible
   * lets private methods run. Exceptions thrown by the method arrive wrapped in
   * InvocationTargetException.
   */
  public static Object invokeDeclaredMethod(Object target, String methodName, Class[] paramTypes,
      Object[] args)
      throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    Method method = target.getClass().getDeclaredMethod(methodName, paramTypes);
    method.setAccessible(true);
    return method.invoke(target, args);
  }
}
