package ZenvoZo;

import java.util.List;

/**
 * A parsed statement: a SELECT ({@link #getSelect()}), an {@code EXEC name [p = v, …]} of a stored procedure,
 * or a {@code DELETE FROM table [WHERE …]} (its target, {@link #getTarget()}), with its {@code ?} markers.
 */
public class SqlQuery {
	private final String text;
	QueryNode select;
	TableStatement target;
	Expression where;
	String procedure;
	ColumnList<ParamDescriptor> procedureParams;
	final ColumnList<ValueNode> parameters = new ColumnList<>();
	private NullPaddedList bindings = new NullPaddedList();

	SqlQuery(String text) {
		this.text = text;
	}

	public static SqlQuery parse(String sql) throws ConnectionException {
		return SqlParser.parse(sql);
	}

	public String getText() {
		return text;
	}

	/** The SELECT, or null for another statement. */
	public QueryNode getSelect() {
		return select;
	}

	/** The FROM source of the SELECT (a table name of "" for a query with no table), or null. */
	public NamedTable getSource() {
		if (select == null) return null;
		QueryNode base = select;
		while (base instanceof JoinedQueryNode) base = ((JoinedQueryNode) base).getLeftChild();
		return base.getSource() != null ? base.getSource() : new NamedTable(new TableName(""), null);
	}

	/** The table a DELETE changes; null for a SELECT. */
	public TableStatement getTarget() {
		return target;
	}

	/** The WHERE of a DELETE. */
	public Expression getWhere() {
		return where;
	}

	/** The procedure an EXEC calls, or null. */
	public String getProcedure() {
		return procedure;
	}

	/** The named inputs of an EXEC, values evaluated. */
	public ColumnList<ParamDescriptor> getProcedureParams() {
		return procedureParams;
	}

	/** The number of {@code ?} markers. */
	public int getParameterCount() {
		return parameters.size();
	}

	/** Binds the values of the {@code ?} markers. */
	public void bind(NullPaddedList values) {
		bindings = values;
	}

	public NullPaddedList getBindings() {
		return bindings;
	}

	public List<ValueNode> getParameters() {
		return parameters;
	}
}
