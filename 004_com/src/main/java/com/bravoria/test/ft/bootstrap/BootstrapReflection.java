package com.bravoria.test.ft.bootstrap;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Reflective calls into runtime classes whose types the caller can't name. */
public class BootstrapReflection {
	public BootstrapReflection() {}

	/** Calls a static method without arguments. */
	public static Object invokeStaticMethod(String method, Class cls) throws Exception {
		return invokeStaticMethod(method, cls, new Object[0], new Class[0]);
	}

	/** Calls a static method with the given arguments and parameter types. */
	public static Object invokeStaticMethod(String method, Class cls, Object[] args, Class[] argTypes) throws Exception {
		Method m = cls.getMethod(method, argTypes);
		return invoke(m, null, args);
	}

	/** Calls an instance method without arguments. */
	public static Object invokeMethod(String method, Object target) throws Exception {
		Method m = target.getClass().getMethod(method);
		return invoke(m, target, new Object[0]);
	}

	/** Whether the object's class is or extends the named class (or implements the named interface). */
	public static boolean isInstanceOf(Object object, String className) {
		if (object == null)
			return false;
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
			if (c.getName().equals(className))
				return true;
			for (Class<?> i : c.getInterfaces())
				if (i.getName().equals(className))
					return true;
		}
		return false;
	}

	private static Object invoke(Method m, Object target, Object[] args) throws Exception {
		try {
			return m.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof Exception)
				throw (Exception) cause;
			if (cause instanceof Error)
				throw (Error) cause;
			throw e;
		}
	}
}
