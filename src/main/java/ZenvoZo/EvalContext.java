package ZenvoZo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** What an expression is evaluated against: the connection, the bound parameters, the current row and group. */
public class EvalContext {
	/** Rows with their columns; each column knows the alias of the table it comes from. */
	public static class Relation {
		public final List<String> aliases = new ArrayList<>();
		public final List<ColumnInfo> columns = new ArrayList<>();
		public final List<Object[]> rows = new ArrayList<>();

		public void addColumn(String alias, ColumnInfo column) {
			aliases.add(alias);
			columns.add(column);
		}

		/** The index of a column, -1 if there is none; an ambiguous unqualified name is refused. */
		public int find(String alias, String name) throws ConnectionException {
			int found = -1;
			for (int i = 0; i < columns.size(); i++) {
				// Names compare ignoring case. A null alias matches a column of any table.
				if (columns.get(i).getName().equalsIgnoreCase(name) && (alias == null || alias.equalsIgnoreCase(aliases.get(i)))) {
					// Only a second match is an error, so the same name under two aliases is fine
					// once qualified.
					if (found >= 0) throw new ConnectionException("sql:bind", "Ambiguous column name: " + name + ".");
					found = i;
				}
			}
			return found;
		}
	}

	private final Object connection;
	private final List<Object> parameters;
	Relation relation;
	Object[] row;
	List<Object[]> group;
	Map<String, Object> outputs;
	/** The query whose single table may be handed to its provider whole (WHERE, ORDER BY, LIMIT pushed down). */
	QueryNode top;
	/** The engine evaluating, for subqueries. */
	QueryEngine engine;
	/** Only the result's columns are wanted: no table is read. */
	boolean schemaOnly;

	public EvalContext(Object connection, List<Object> parameters) {
		this.connection = connection;
		this.parameters = parameters;
	}

	/** The connection the statement runs on. */
	public Object getConnection() {
		return connection;
	}

	public List<Object> getParameters() {
		return parameters;
	}

	public Object getParameter(int index) throws ConnectionException {
		// When only the schema is described, no values are bound, and every parameter reads as
		// null.
		if (schemaOnly) return null;
		// index is 0-based. The message reports it 1-based.
		if (parameters == null || index >= parameters.size())
			throw new ConnectionException("sql:param", "No value was given for parameter " + (index + 1) + ".");
		return parameters.get(index);
	}

	public Object getColumnValue(ColumnRef ref) throws ConnectionException {
		int i = relation == null ? -1 : relation.find(ref.getTableAlias(), ref.getColumnName());
		// A column that exists reads as null when there is no current row.
		if (i >= 0) return row == null ? null : row[i];
		// An unqualified name that no column matches falls back to the outputs, matched ignoring
		// case.
		if (ref.getTableAlias() == null && outputs != null) {
			for (Map.Entry<String, Object> e : outputs.entrySet())
				if (e.getKey().equalsIgnoreCase(ref.getColumnName())) return e.getValue();
		}
		// Reached when neither a column nor an output matches.
		throw new ConnectionException("sql:bind", "Unrecognized column: " + ref.toSql() + ".");
	}
}
