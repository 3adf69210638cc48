package ZenvoZo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** What a schema script's {@code rsb:info} says: title, description, columns ({@code attr}), inputs, outputs. */
public class ExecutableInfo {
	/** A column, input or output of a script, with the attributes of its element. */
	public static class Param implements ColumnDefinition {
		private final String kind, table;
		private final Map<String, String> attributes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

		Param(String kind, String table) {
			this.kind = kind;
			this.table = table;
		}

		/** "attr" (a column), "input" or "output". */
		public String getKind() {
			return kind;
		}

		@Override
		public String getName() {
			return attributes.get("name");
		}

		@Override
		public String getTableName() {
			return table;
		}

		@Override
		public String getAttribute(String name) {
			return attributes.get(name);
		}

		Map<String, String> getAttributes() {
			return attributes;
		}

		public boolean isRequired() {
			return "true".equalsIgnoreCase(attributes.get("required"));
		}

		/** The java.sql.Types type of the xs:type (VARCHAR when there is none). */
		@Override
		public int getSqlType() {
			String t = attributes.get("xs:type");
			switch (t == null ? "" : t.toLowerCase()) {
			case "datetime": return java.sql.Types.TIMESTAMP;
			case "date": return java.sql.Types.DATE;
			case "long": return java.sql.Types.BIGINT;
			case "int": case "integer": return java.sql.Types.INTEGER;
			case "double": return java.sql.Types.DOUBLE;
			case "boolean": case "bool": return java.sql.Types.BOOLEAN;
			default: return java.sql.Types.VARCHAR;
			}
		}

		/** The column as the engine describes a result column. */
		public ColumnInfo toColumnInfo() {
			int type = getSqlType(), size = StringUtils.parseInt(attributes.get("columnsize"), TypeMetadata.defaultSize(type));
			return new ColumnInfo(-1, "YouTube", "YouTube", table, table, getName(), getName(), type, 0, size, 0, 0,
					true, "true".equalsIgnoreCase(attributes.get("key")), false, true, true, false, false, null, this, null);
		}
	}

	private final Map<String, String> attributes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private final List<Param> columns = new ArrayList<>(), inputs = new ArrayList<>(), outputs = new ArrayList<>();
	private String directory = "", path = "";

	/** An attribute of rsb:info (title, description, other:ishidden …). */
	public String getAttribute(String name) {
		return attributes.get(name);
	}

	Map<String, String> getAttributes() {
		return attributes;
	}

	void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public String getTitle() {
		return attributes.get("title");
	}

	public List<Param> getColumns() {
		return columns;
	}

	public List<Param> getInputs() {
		return inputs;
	}

	public List<Param> getOutputs() {
		return outputs;
	}

	/** The columns, then the inputs a query may filter on (pseudo-columns), by name once. */
	public List<Param> getAllColumns() {
		List<Param> all = new ArrayList<>(columns);
		for (Param p : inputs)
			if (find(all, p.getName()) == null) all.add(p);
		return all;
	}

	static Param find(List<Param> list, String name) {
		for (Param p : list)
			if (p.getName() != null && p.getName().equalsIgnoreCase(name)) return p;
		return null;
	}

	public String getDirectory() {
		return directory;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
