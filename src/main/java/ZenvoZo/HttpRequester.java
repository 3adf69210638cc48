package ZenvoZo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the HTTP request of a {@link RequestSettings} and passes status, headers and body chunks to its
 * {@link RequestHandler}s. An HTTP error is refused with the message of the answer's body (an API or OAuth error).
 */
public class HttpRequester implements RequestListener {
	private final RequestSettings settings;
	private final List<RequestHandler> listeners = new ArrayList<>();
	private final TextDecoder body = new TextDecoder();

	public HttpRequester(RequestSettings settings) {
		this.settings = settings;
		settings.setListener(this);
	}

	public void addListener(RequestHandler listener) {
		listeners.add(listener);
	}

	public void setPostData(String data) {
		settings.setPostData(data);
	}

	public void send(String method) throws ConnectionException {
		try {
			settings.send(StringUtils.isNullOrEmpty(method) ? "GET" : method);
		} catch (ConnectionException e) {
			if (settings.getStatusCode() < 400) throw e;
			throw new ConnectionException(e.getSource(), e.getMessage() + errorText(settings.context.responseBody.toString()), e);
		} finally {
			for (RequestHandler h : listeners) h.onEndTransfer(1);
		}
	}

	/** ": " and the message of an error body ({"error": {"message": …}} or {"error_description": …}), or "". */
	static String errorText(String json) {
		try {
			JsonReader r = new JsonReader();
			r.load(json);
			r.parse();
			for (String path : new String[] { "$.error.message", "$.error_description", "$.error" }) {
				r.moveTo(path);
				if (r.getNodeType() == 2) return ": " + r.getText().substring(1, r.getText().length() - 1);
			}
		} catch (ConnectionException | RuntimeException e) {
			// not JSON
		}
		return "";
	}

	public void close() {
		listeners.clear();
	}

	@Override
	public void onStatus(int status, String reason) {
		settings.context.responseHeaders.append("HTTP ").append(status).append(' ').append(reason).append('\n');
		for (RequestHandler h : listeners) h.onStatus("HTTP/1.1", status, reason);
	}

	@Override
	public void onField(String name, String value) {
		settings.context.responseHeaders.append(name).append(": ").append(value).append('\n');
		for (RequestHandler h : listeners) h.onHeader(name, value);
	}

	@Override
	public void onData(int chain, byte[] content, int length, int msgId) {
		byte[] chunk = Arrays.copyOf(content, length);
		if (msgId == 0)
			for (RequestHandler h : listeners) h.onStartTransfer(chain);
		body.write(chunk);
		settings.context.responseBody.append(body.drain());
		for (RequestHandler h : listeners) h.onTransfer(chain, length, 0, chunk);
	}
}
