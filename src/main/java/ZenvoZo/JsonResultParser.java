package ZenvoZo;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Turns a JSON answer into rows: each element under the row path (e.g. {@code /json/items/}) is a row; a leaf is
 * named by the element map when its path is mapped, and always by its path below the row joined with "_"
 * ({@code snippet_title}); an aggregate path gives the JSON text of its subtree; mapped values outside the row path
 * ({@code /json/nextPageToken}) are copied into every row. The text may come in pieces; {@link #finish()} reads it.
 */
public class JsonResultParser {
	private final RequestContext context;
	private final StringBuilder text = new StringBuilder();
	private Map<String, String> aggregates = new HashMap<>(), elementMap = new HashMap<>();
	private String rowPath = "/json/";
	private boolean caseSensitive = true;
	private String format = "json", contentType;

	public JsonResultParser(RequestContext context) {
		this.context = context;
	}

	public void setValidating(boolean validating) {
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setStreaming(boolean streaming) {
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setAggregates(Hashtable aggregates) {
		this.aggregates = keys(aggregates);
	}

	public void setElementMap(Hashtable map, String rowPath, boolean keepUnmapped) {
		this.elementMap = keys(map);
		this.rowPath = rowPath.endsWith("/") ? rowPath : rowPath + "/";
	}

	@SuppressWarnings("unchecked")
	private Map<String, String> keys(Hashtable map) {
		Map<String, String> out = new HashMap<>();
		map.forEach((k, v) -> out.put(key((String) k), (String) v));
		return out;
	}

	private String key(String path) {
		return caseSensitive ? path : path.toLowerCase();
	}

	public void parse(String piece) {
		text.append(piece);
	}

	/** Reads the text received and hands each row to the context. */
	public void finish() throws ConnectionException {
		if (text.toString().trim().isEmpty()) return;
		if (!"json".equalsIgnoreCase(format) || contentType != null && !contentType.toLowerCase().contains("json"))
			throw ErrorMessages.createException("JsonResultParser", ErrorMessages.MSG_INVALID_JSON, contentType);
		JsonReader r = new JsonReader();
		r.load(text.toString());
		try {
			r.parse();
		} catch (ConnectionException e) {
			throw ErrorMessages.createException("JsonResultParser", ErrorMessages.MSG_EXPECTED_JSON_PARSE, e.getMessage());
		}
		ConnectionParams shared = ParamsFactory.create();
		for (Map.Entry<String, String> e : elementMap.entrySet()) {
			if (e.getKey().startsWith(key(rowPath)) || !e.getKey().startsWith("/json/")) continue;
			r.moveTo(find(r, e.getKey()));
			if (r.getNodeType() >= 2 && r.getNodeType() < 5) shared.set(e.getValue(), scalar(r));
		}
		String rows = find(r, rowPath);
		r.moveTo(rows);
		int count = r.getNodeType() == 1 ? r.getLength() : r.getNodeType() == 0 ? 1 : 0;
		boolean array = r.getNodeType() == 1;
		for (int i = 0; i < count; i++) {
			ConnectionParams row = ParamsFactory.create();
			for (String name : shared.names()) row.set(name, shared.get(name));
			read(r, array ? rows + "[" + i + "]" : rows, rowPath, "", row);
			context.handleRow(row);
		}
	}

	/** Reads the node at the JSON path (whose xpath is given) into the row. */
	private void read(JsonReader r, String path, String xpath, String name, ConnectionParams row) {
		r.moveTo(path);
		int type = r.getNodeType();
		String k = key(xpath.endsWith("/") ? xpath.substring(0, xpath.length() - 1) : xpath);
		String mapped = aggregates.containsKey(k) ? aggregates.get(k) : elementMap.get(k);
		if (type == 0 && !aggregates.containsKey(k)) {
			for (String member : r.getNames())
				read(r, path + "['" + member + "']", k + "/" + member, name.isEmpty() ? member : name + "_" + member, row);
			return;
		}
		String value = type == 5 ? null : type == 2 ? scalar(r) : r.getText();
		if (!name.isEmpty()) row.set(name, value);
		if (mapped != null) row.set(mapped, value);
	}

	private static String scalar(JsonReader r) {
		String t = r.getText();
		return r.getNodeType() == 2 ? t.substring(1, t.length() - 1) : t;
	}

	/** {@code /json/a/b} as the JSON path {@code $['a']['b']} of the document, names matched as the parser is set. */
	private String find(JsonReader r, String xpath) {
		String path = "$";
		for (String p : xpath.substring("/json".length()).split("/")) {
			if (p.isEmpty()) continue;
			r.moveTo(path);
			String name = p;
			for (String member : r.getNames())
				if (caseSensitive ? member.equals(p) : member.equalsIgnoreCase(p)) name = member;
			path += "['" + name + "']";
		}
		return path;
	}
}
