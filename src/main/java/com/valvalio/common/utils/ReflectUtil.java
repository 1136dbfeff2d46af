/*
 * Reflection helpers. instantiate builds an object from a class name through its no-argument
 * constructor. invoke looks up a public method by name and by whether the given arguments fit its
 * parameters, calls it, and rethrows whatever that method threw instead of the reflective wrapper.
 */
package com.valvalio.common.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtil {

	public static Object instantiate(String className) throws Exception {
		return Class.forName(className).getDeclaredConstructor().newInstance();
	}

	/**
	 * The public method of that name whose parameters take the given arguments.
	 */
	public static Method findMethod(Class clazz, String name, Object[] args) throws NoSuchMethodException {
		// getMethods also returns inherited public methods. When two overloads both fit, the first
		// one in its unspecified order is used.
		for (Method m : clazz.getMethods()) {
			if (m.getName().equals(name) && accepts(m.getParameterTypes(), args)) {
				return m;
			}
		}
		throw new NoSuchMethodException(clazz.getName() + "." + name);
	}

	private static boolean accepts(Class[] types, Object[] args) {
		if (types.length != args.length) {
			return false;
		}
		for (int i = 0; i < types.length; i++) {
			// A null argument fits any reference parameter but no primitive one. A primitive
			// parameter such as int never matches a boxed Integer, because isInstance on a
			// primitive class is always false.
			if (args[i] == null ? types[i].isPrimitive() : !types[i].isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Calls the method and rethrows its own exception unwrapped.
	 */
	public static Object invoke(Object obj, String name, Object[] args) throws Exception {
		Method m = findMethod(obj.getClass(), name, args);
		try {
			return m.invoke(obj, args);
		} catch (InvocationTargetException e) {
			// Errors are rethrown as they are, so that a thrown Error never reaches the cast to
			// Exception.
			if (e.getCause() instanceof Error) {
				throw (Error) e.getCause();
			}
			throw (Exception) e.getCause();
		}
	}
}
