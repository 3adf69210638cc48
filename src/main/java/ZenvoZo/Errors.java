/*
 * Maps a numeric error code to a ConnectionException carrying the code as text, with fixed
 * messages for 240 and 201.
 */
package ZenvoZo;

/** The coded errors of the operations. */
public final class Errors {
	private Errors() {
	}

	public static ConnectionException create(int code) {
		switch (code) {
		case 240: return new ConnectionException("240", "The operation has no connection.");
		case 201: return new ConnectionException("201", "The connection is closed.");
		default: return new ConnectionException(String.valueOf(code), "Error " + code + ".");
		}
	}
}
