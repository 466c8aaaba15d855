package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.MethodNotFoundException;
import com.bravoria.test.ft.RationalTestException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection helpers. The plain calls use public members only and answer null when the member is
 * not there; the "Ext" calls also reach non-public members of the class and its superclasses and
 * report a missing member with MethodNotFoundException. A Throwable thrown by the called code reaches
 * the caller as it was thrown (a checked one wrapped in RationalTestException).
 */
public class FtReflection {
  public static final Object[] NilArgs = new Object[0];
  public static final Class[] NilCls = new Class[0];

  public FtReflection() {}

  public static Class<?> loadClassExt(String className, ClassLoader loader) {
    try {
      return Class.forName(className, true, loader != null ? loader : TestContext.getClassLoader());
    } catch (ClassNotFoundException | LinkageError e) {
      try {
        return Class.forName(className, true, TestContext.getClassLoader());
      } catch (ClassNotFoundException | LinkageError e2) {
        return null;
      }
    }
  }

  public static boolean isPrimitive(Class<?> cls) {
    return cls.isPrimitive() || cls == String.class || cls == Boolean.class || cls == Character.class
        || Number.class.isAssignableFrom(cls) && cls.getName().startsWith("java.lang.");
  }

  public static Object invokeConstructor(Class<?> cls, Object[] args, Class[] types) {
    Constructor<?> c;
    try {
      c = cls.getConstructor(types(types));
    } catch (NoSuchMethodException e) {
      return null;
    }
    return construct(c, args);
  }

  public static Object invokeConstructorExt(Class<?> cls, Object[] args, Class[] types) {
    Constructor<?> c;
    try {
      c = cls.getDeclaredConstructor(types(types));
    } catch (NoSuchMethodException e) {
      throw new MethodNotFoundException(cls.getName() + ".<init>", e);
    }
    c.setAccessible(true);
    return construct(c, args);
  }

  public static Object invokeMethod(String name, Object target) {
    return invokeMethod(name, target, NilArgs, NilCls);
  }

  public static Object invokeMethod(String name, Object target, Object[] args, Class[] types) {
    Method m;
    try {
      m = target.getClass().getMethod(name, types(types));
    } catch (NoSuchMethodException e) {
      return null;
    }
    return call(m, target, args);
  }

  public static Object invokeMethodExt(String name, Object target, Object[] args, Class[] types) {
    return call(findExt(target.getClass(), name, types), target, args);
  }

  public static Object invokeStaticMethod(String name, Class<?> cls) {
    Method m;
    try {
      m = cls.getMethod(name);
    } catch (NoSuchMethodException e) {
      return null;
    }
    return call(m, null, NilArgs);
  }

  public static Object invokeStaticMethodExt(String name, Class<?> cls, Object[] args, Class[] types) {
    return call(findExt(cls, name, types), null, args);
  }

  private static Class<?>[] types(Class[] types) {
    return types == null ? NilCls : types;
  }

  private static Method findExt(Class<?> cls, String name, Class[] types) {
    for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
      try {
        Method m = c.getDeclaredMethod(name, types(types));
        m.setAccessible(true);
        return m;
      } catch (NoSuchMethodException e) {
        // look in the superclass
      }
    }
    throw new MethodNotFoundException(cls.getName() + "." + name);
  }

  private static Object construct(Constructor<?> c, Object[] args) {
    try {
      return c.newInstance(args == null ? NilArgs : args);
    } catch (InvocationTargetException e) {
      throw rethrow(e.getCause());
    } catch (ReflectiveOperationException e) {
      throw new RationalTestException(e.toString(), e);
    }
  }

  private static Object call(Method m, Object target, Object[] args) {
    try {
      return m.invoke(target, args == null ? NilArgs : args);
    } catch (InvocationTargetException e) {
      throw rethrow(e.getCause());
    } catch (IllegalAccessException e) {
      throw new RationalTestException(e.toString(), e);
    }
  }

  private static RuntimeException rethrow(Throwable t) {
    if (t instanceof RuntimeException)
      throw (RuntimeException) t;
    if (t instanceof Error)
      throw (Error) t;
    throw new RationalTestException(String.valueOf(t), t);
  }
}
