/*
 * Builds a dynamic proxy for one JDBC interface whose calls are dispatched by reflection to a
 * plain object. unwrap, isWrapperFor, equals and hashCode are answered by the proxy itself before
 * any lookup. Every other call is looked up on the target by name and exact parameter types. A
 * missing toString falls back to the target's own toString.
 */
package ZenvoZo;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * Presents an object as a JDBC interface: each call goes to the object's public method of the same name and
 * parameters; the interface's other methods throw SQLFeatureNotSupportedException. Errors of the engine
 * reach the caller as SQLException.
 */
final class JdbcProxy implements InvocationHandler {
	private final Object target;

	private JdbcProxy(Object target) {
		this.target = target;
	}

	@SuppressWarnings("unchecked")
	static <T> T wrap(Class<T> iface, Object target) {
		return (T) Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] { iface }, new JdbcProxy(target));
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String name = method.getName();
		if (name.equals("unwrap")) {
			// The proxy is checked before the target, so asking for the proxied interface itself
			// returns the proxy.
			if (((Class<?>) args[0]).isInstance(proxy)) return proxy;
			if (((Class<?>) args[0]).isInstance(target)) return target;
			throw new SQLException("Not a wrapper for " + args[0] + ".");
		}
		if (name.equals("isWrapperFor")) return ((Class<?>) args[0]).isInstance(proxy) || ((Class<?>) args[0]).isInstance(target);
		// equals and hashCode use the proxy's identity and never reach the target, so two proxies
		// over one target are unequal.
		if (name.equals("equals")) return proxy == args[0];
		if (name.equals("hashCode")) return System.identityHashCode(proxy);
		Method m;
		try {
			// getMethod sees only public methods and needs the interface's exact parameter types,
			// so a target method taking a subtype or a wider primitive does not match.
			m = target.getClass().getMethod(name, method.getParameterTypes());
		} catch (NoSuchMethodException e) {
			if (name.equals("toString")) return target.toString();
			throw new SQLFeatureNotSupportedException(method.getDeclaringClass().getSimpleName() + "." + name + " is not supported.");
		}
		try {
			// A public method declared in a non-public target class would throw
			// IllegalAccessException under reflection without this.
			m.setAccessible(true);
			return m.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			// SQLExceptions and Errors from the target pass through unchanged; any other exception
			// is wrapped with SQLState HY000, keeping the original as cause.
			if (t instanceof SQLException || t instanceof Error) throw t;
			throw new SQLException(t.getMessage(), "HY000", t);
		}
	}
}
