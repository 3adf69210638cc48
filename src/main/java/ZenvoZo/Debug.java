package ZenvoZo;

/** Console tracing of the engine, on when the system property ZenvoZo.debug is true. */
public final class Debug {
	public static boolean enabled = Boolean.getBoolean("ZenvoZo.debug");

	private Debug() {
	}
}
