// Stand-in IDE (IntelliJ IDEA) helper: implements an openapi interface with java.lang.reflect.Proxy.
// A setX(v) call stores v, getX()/isX() reads it back, named operations are answered by handlers,
// and every other method returns null, false or zero.
package standin.idea;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

final class Bean implements InvocationHandler {
	final Map<String, Object> values = new HashMap<>();
	private final Map<String, Function<Object[], Object>> operations = new HashMap<>();

	/** Answers every call of the named method (any overload) with the handler. */
	Bean on(String method, Function<Object[], Object> handler) {
		operations.put(method, handler);
		return this;
	}

	Bean with(String property, Object value) {
		values.put(property, value);
		return this;
	}

	<T> T as(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(Bean.class.getClassLoader(), new Class<?>[] {type}, this));
	}

	public Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		Object[] a = args == null ? new Object[0] : args;
		Function<Object[], Object> handler = operations.get(name);
		if (handler != null) {
			return handler.apply(a);
		}
		if (name.equals("equals") && a.length == 1) {
			return proxy == a[0];
		}
		if (name.equals("hashCode") && a.length == 0) {
			return System.identityHashCode(proxy);
		}
		if (name.equals("toString") && a.length == 0) {
			return method.getDeclaringClass().getSimpleName() + values;
		}
		if (name.startsWith("set") && a.length == 1) {
			values.put(property(name.substring(3)), a[0]);
			return null;
		}
		Object value = null;
		if (name.startsWith("get") && a.length == 0) {
			value = values.get(property(name.substring(3)));
		} else if (name.startsWith("is") && a.length == 0) {
			value = values.get(property(name.substring(2)));
		}
		Class<?> type = method.getReturnType();
		if (value == null && type.isPrimitive() && type != void.class) {
			return Array.get(Array.newInstance(type, 1), 0);
		}
		return value;
	}

	private static String property(String suffix) {
		return suffix.isEmpty() ? suffix : Character.toLowerCase(suffix.charAt(0)) + suffix.substring(1);
	}
}
