/*
 * Loads a class by name and reaches its declared methods, fields and constructors through
 * reflection. Access checks are turned off, so private members can be used as well. invokeMethod
 * and newInstance pick the first declared member whose parameter count and types fit the runtime
 * classes of the arguments, treating a primitive parameter as its wrapper. invokeStatic is
 * invokeMethod with a null target.
 */
package app.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.apache.commons.lang3.ClassUtils;

public class ReflectionUtils {
	public static Object invokeStatic(String className, String methodName,
			Object... args) throws ClassNotFoundException, NoSuchMethodException,
				InvocationTargetException, IllegalAccessException {
		return invokeMethod(className, null, methodName, args);
	}

	public static Object invokeMethod(String className, Object obj,
			String methodName, Object... args) throws ClassNotFoundException,
				NoSuchMethodException, InvocationTargetException, IllegalAccessException {
		Class clazz = Class.forName(className);
		// Only methods declared by this class are searched; inherited methods are never matched.
		Method[] allMethods = clazz.getDeclaredMethods();
		Method m = Arrays.stream(allMethods)
				.filter(x -> {
					if (x.getParameterCount() != args.length) return false;
					if (!x.getName().equals(methodName)) return false;
					for (int i = 0; i < args.length; i++) {
						Class pclass = x.getParameterTypes()[i];
						if (pclass.isPrimitive()) {
							pclass = ClassUtils.primitiveToWrapper(pclass);
						}
						// Example: an int parameter becomes Integer, and
						// Integer.class.isAssignableFrom(Integer.class) holds, so an int method
						// can be called with a boxed value. A null argument makes getClass throw
						// NullPointerException.
						if (!pclass.isAssignableFrom(args[i].getClass())) return false;
					}
					return true;
				})
				.findFirst().orElseThrow(() -> new NoSuchMethodException());
		
		m.setAccessible(true);
		// For a static method the target is ignored. An exception thrown by the method arrives
		// wrapped in InvocationTargetException.
		Object o = m.invoke(obj, args);
		return o;
	}

	public static Object getField(String className, Object obj, String fieldName)
			throws NoSuchFieldException, IllegalAccessException, ClassNotFoundException {
		Class clazz = Class.forName(className);
		// Superclass fields are not searched, and an unknown name throws NoSuchFieldException.
		Field f = clazz.getDeclaredField(fieldName);
		f.setAccessible(true);
		return f.get(obj);
	}

	public static void setField(String className, Object obj, String fieldName, Object value)
			throws NoSuchFieldException, IllegalAccessException, ClassNotFoundException {
		Class clazz = Class.forName(className);
		Field f = clazz.getDeclaredField(fieldName);
		f.setAccessible(true);
		f.set(obj, value);
	}

	public static Object newInstance(String className, Object... args)
			throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException,
			IllegalAccessException, InstantiationException {
		Class clazz = Class.forName(className);
		// Constructors are matched with the same rules as methods, including the
		// NullPointerException on a null argument.
		Constructor[] allConstructors = clazz.getDeclaredConstructors();
		Constructor c = Arrays.stream(allConstructors)
				.filter(x -> {
					if (x.getParameterCount() != args.length) return false;
					for (int i = 0; i < args.length; i++) {
						Class pclass = x.getParameterTypes()[i];
						if (pclass.isPrimitive()) {
							pclass = ClassUtils.primitiveToWrapper(pclass);
						}
						if (!pclass.isAssignableFrom(args[i].getClass())) return false;
					}
					return true;
				})
				.findFirst().orElseThrow(() -> new NoSuchMethodException());
				
		c.setAccessible(true);
		Object o = c.newInstance(args);
		return o;
	}
}
