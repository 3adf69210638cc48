package ZenvoZo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The properties of a request (names without case): the connection's properties in lower case, "url",
 * "requesttype", "postdata", and indexed ones set as {@code name#} (one value appended each time); the rows its
 * parser reads go to the sink; what went over the wire is kept for the debug output.
 */
public class RequestContext {
	private final Map<String, String> properties = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private final Map<String, List<String>> indexed = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	TableSource sink;
	/** The table session a select runs in. */
	TableSession session;
	final StringBuilder requestHeaders = new StringBuilder(), responseHeaders = new StringBuilder(), responseBody = new StringBuilder();

	public RequestContext(Map<String, String> properties) {
		if (properties != null) this.properties.putAll(properties);
	}

	/** Sets a property; a name ending in '#' appends one value to the indexed property of that name. */
	public void set(String name, String value) {
		if (name.endsWith("#")) indexed.computeIfAbsent(name.substring(0, name.length() - 1), k -> new ArrayList<>()).add(value);
		else properties.put(name, value);
	}

	public String get(String name) {
		return properties.get(name);
	}

	public String getProperty(String name) {
		return properties.get(name);
	}

	public int getCount(String name) {
		List<String> values = indexed.get(name);
		return values == null ? 0 : values.size();
	}

	public String getIndexedProperty(String name, int i) {
		return indexed.get(name).get(i);
	}

	/** Where the request goes: its "url", with the settings (timeout) of this context. */
	public RequestContext getEndpoint() {
		return this;
	}

	/** Hands a row the parser read to the sink. */
	void handleRow(ConnectionParams row) throws ConnectionException {
		if (sink != null) sink.handleRow(row);
	}
}
