/*
 * Callbacks that follow one HTTP exchange, from connection events through the status line, headers
 * and body transfer to errors. Every method returns void; only onRedirect and
 * onServerAuthentication also get a boolean[] accept, an array the handler can write into to pass
 * a value back.
 */
package ZenvoZo;

/** Listens to an {@link HttpRequester}: status, headers, the body in chunks (direction 1), and transport events. */
public interface RequestHandler {
	String getDescription();

	void onHeader(String name, String value);

	void onStartTransfer(int direction);

	void onEndTransfer(int direction);

	void onTransfer(int direction, long bytes, int percent, byte[] chunk);

	void onRedirect(String location, boolean[] accept);

	void onSetCookie(String name, String value, String expires, String domain, String path, boolean secure);

	void onServerAuthentication(byte[] certificate, String subject, String issuer, String status, boolean[] accept);

	void onSecureStatus(String status);

	void onStatus(String version, int code, String text);

	void onLog(int level, String message, String type);

	void onError(int code, String description);

	void onConnected(int code, String description);

	void onDisconnected(int code, String description);

	void onConnectionStatus(String event, int code, String description);
}
