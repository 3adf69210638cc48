package ZenvoZo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The run of a table's select: the query, its columns, the row being built (names without case, starting with the
 * query's input values), the rows emitted, and the page to continue from ({@code rows@next}).
 */
public class TableSession {
	/** Saves and restores the row being built. */
	public class State {
		public HashMap<String, String> copy() {
			return new HashMap<>(values);
		}

		/** Forgets the named value; null forgets them all. */
		public void restore(String name) {
			if (name == null) values.clear();
			else values.remove(name);
		}

		public void restore(Map<String, String> saved) {
			values.putAll(saved);
		}
	}

	final QueryNode query;
	final ParamContext columns;
	final DebugContext debug;
	final Map<String, String> properties;
	final List<ConnectionParams> rows = new ArrayList<>();
	private final Map<String, String> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private final String page;
	private ConnectionParams item;

	/**
	 * @param properties the request's properties (the connection's, lower case, and "baseurl")
	 * @param inputs     the values the query gives its columns
	 * @param page       the rows@next value of the last row of the run before, or null
	 */
	public TableSession(QueryNode query, ParamContext columns, DebugContext debug, Map<String, String> properties,
			Map<String, String> inputs, String page) {
		this.query = query;
		this.columns = columns;
		this.debug = debug;
		this.properties = properties;
		this.page = page;
		values.putAll(inputs);
	}

	public String get(String name) {
		return "rows@next".equalsIgnoreCase(name) ? page : values.get(name);
	}

	public void put(String name, String value) {
		values.put(name, value);
	}

	public State getState() {
		return new State();
	}

	/** Outputs the row being built, with the values of the row being handled over it. */
	public void emitRow() {
		ConnectionParams row = ParamsFactory.create();
		values.forEach(row::set);
		if (item != null)
			for (String name : item.names()) row.set(name, item.get(name));
		rows.add(row);
	}

	/** Runs an operation on the properties; each row it reads goes to the sink. */
	public void execute(ColumnProvider op, RequestContext properties, TableSource sink) throws ConnectionException {
		properties.sink = new TableSource() {
			@Override
			public void handleRow(ConnectionParams row) throws ConnectionException {
				item = row;
				sink.handleRow(row);
			}

			@Override
			public String getSourceName() {
				return sink.getSourceName();
			}
		};
		properties.requestHeaders.setLength(0);
		properties.responseHeaders.setLength(0);
		properties.responseBody.setLength(0);
		try {
			op.execute(properties);
			debug.onRequest(properties, null);
		} catch (ConnectionException e) {
			debug.onRequest(properties, e);
			throw e;
		} finally {
			item = null;
			properties.sink = null;
		}
	}
}
