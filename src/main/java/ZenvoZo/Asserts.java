package ZenvoZo;

/** Internal checks of the engine. */
public final class Asserts {
	private Asserts() {
	}

	public static void check(boolean condition, String message) {
		if (!condition) throw new IllegalStateException(message);
	}
}
