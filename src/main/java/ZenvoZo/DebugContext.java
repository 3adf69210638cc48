package ZenvoZo;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The context a schema script runs in: the scripts it can find, its input item (the attributes rsb:set and the
 * caller's inputs give), the named items of rsb:call, the rows it pushes, the operations rsb:call and rsb:push run
 * ({@link #call}), and the debug output of the requests it makes.
 */
public class DebugContext {
	public DebugRequest request = new DebugRequest();
	protected final RsbSchema schema;
	protected final ConnectionParams item = ParamsFactory.create();
	protected final List<ConnectionParams> output = new ArrayList<>();
	private final Map<String, ConnectionParams> items = new HashMap<>();
	/** The method a nested rsb:script with a method attribute runs for. */
	protected String method = "GET";
	protected DebugHandler handler = new DebugDumpHandler();
	/** Where the debug output goes. */
	protected Writer log;
	/** The request run last. */
	protected RequestContext last;

	public DebugContext(RsbSchema schema) {
		this.schema = schema;
	}

	/** The script of the given file name (e.g. {@code Videos.rsd}), its name matched without case. */
	public ScriptExecutable findExecutable(String name) throws ConnectionException {
		String text = schema.getResource(name);
		if (text == null) throw new ConnectionException("script", "The script [" + name + "] does not exist.");
		return new RsbScript(name, text);
	}

	/** Runs an operation for rsb:call or rsb:push on the input item; its result rows. */
	protected List<ConnectionParams> call(String op, ConnectionParams input) throws ConnectionException {
		throw new ConnectionException("script", "The operation [" + op + "] does not exist.");
	}

	public ConnectionParams getItem() {
		return item;
	}

	public List<ConnectionParams> getOutput() {
		return output;
	}

	ConnectionParams getItem(String name) {
		return items.get(name);
	}

	void setItem(String name, ConnectionParams value) {
		items.put(name, value);
	}

	void push(ConnectionParams row) {
		if (row != null) output.add(row);
	}

	/** Records a request that ran and tells the handler (which writes it out in debug mode). */
	void onRequest(RequestContext context, ConnectionException error) {
		last = context;
		if (error != null) handler.onError(this, request, error);
		else handler.onResponse(this, request);
		handler.dumpState(this, request);
	}

	public DebugSnapshot captureState() {
		StringBuilder sb = new StringBuilder();
		if (last != null) sb.append(last.getProperty("requesttype")).append(' ').append(last.getProperty("url")).append('\n');
		for (String name : item.names())
			sb.append(name).append(" = ").append(item.get(name)).append('\n');
		return new DebugSnapshot("State", sb.toString());
	}

	public DebugSnapshot captureHeaders() {
		return new DebugSnapshot("Headers", last == null ? "" : last.requestHeaders + "\n" + last.responseHeaders);
	}

	public DebugSnapshot captureBody() {
		return new DebugSnapshot("Body", last == null ? "" : last.responseBody.toString());
	}

	public void write(DebugSnapshot snapshot) throws ConnectionException {
		if (log == null) return;
		try {
			log.write(snapshot.toString());
			log.flush();
		} catch (IOException e) {
			throw new ConnectionException("debug", "Could not write the debug output: " + e.getMessage(), e);
		}
	}
}
