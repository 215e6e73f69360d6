/*
 * Loads a class by name, creates it through its no-argument constructor and returns it as a
 * SolverContext. A missing class becomes an IllegalArgumentException. A reflection failure while
 * constructing becomes a RuntimeException with the cause attached. An instance of any other type
 * is rejected with a RuntimeException.
 */
package app.modules;

import java.lang.reflect.InvocationTargetException;

@Deprecated
public final class ModuleLoader {
  public static SolverContext instantiate(String className) {
    final Class<?> clazz;
    try {
      clazz = Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new IllegalArgumentException("Unable to find GlideModule implementation", e);
    }

    Object module;
    // rethrowInstantiationFailure always throws, so the returns below are never reached
    try {
      // Needs a no-argument constructor; the constructor is not made accessible, so one the caller
      // cannot reach raises IllegalAccessException.
      module = clazz.getDeclaredConstructor().newInstance();
    } catch (InstantiationException e) {
      rethrowInstantiationFailure(clazz, e);
      return null;
    } catch (IllegalAccessException e) {
      rethrowInstantiationFailure(clazz, e);
      return null;
    } catch (NoSuchMethodException e) {
      rethrowInstantiationFailure(clazz, e);
      return null;
    } catch (InvocationTargetException e) {
      rethrowInstantiationFailure(clazz, e);
      return null;
    }

    if (!(module instanceof SolverContext)) {
      throw new RuntimeException("Expected instanceof GlideModule, but found: " + module);
    }
    return (SolverContext) module;
  }

  /**
   * Keeps the original exception as the cause and names the class in the message.
   */
  public static void rethrowInstantiationFailure(Class<?> clazz, Exception e) {
    throw new RuntimeException("Unable to instantiate GlideModule implementation for " + clazz, e);
  }
}
