package ZenvoZo;

/**
 * A DML statement run against the provider of its table: validated (the table exists; the subclass checks the
 * provider allows the operation), then the rows its WHERE selects are read through the engine and deleted by
 * key, one statement per row, or all at once from a temp table of their keys when the provider does bulk deletes.
 */
abstract class DataCommand {
	protected boolean checkSupport = true;
	protected YouTubeConnection connection;
	protected SqlQuery statement;
	protected NullPaddedList parameters;
	protected MetadataProvider provider;
	protected TableName targetTable;

	/** Runs the statement; the result holds the number of rows deleted. */
	public ResultData execute(YouTubeConnection connection, SqlQuery statement, NullPaddedList parameters) throws Exception {
		this.connection = connection;
		this.statement = statement;
		this.parameters = parameters;
		validate();
		// The query carries only the table; the rows to delete are chosen by the statement's WHERE
		// in executeDelete.
		DeleteQuery query = new DeleteQuery(null);
		query.setTable(targetTable);
		java.util.List<Object> values = new java.util.ArrayList<>();
		// Null descriptors keep their position as null values so parameter indexes stay aligned.
		for (ParamDescriptor p : parameters) values.add(p == null ? null : p.getValue());
		return new UpdateCountResult(executeDelete(new EvalContext(connection, values), query));
	}

	/** The statement names a table that a provider serves. */
	protected void validate() throws Exception {
		// hasTable must hold before getTargetTable is asked.
		if (!hasTable()) throw ErrorMessages.createException("DeleteStatement", "The statement names no table.");
		targetTable = getTargetTable();
		provider = connection.getProvider(targetTable);
		if (provider == null) throw ErrorMessages.createException("sql:table", "The table [{0}] does not exist.", targetTable.getTable());
	}

	/** Deletes the rows of the table the statement's WHERE selects; the number deleted. */
	protected int executeDelete(EvalContext scope, QueryBase query) throws Exception {
		TableName t = query.getTable();
		ColumnList<ColumnInfo> table = new ColumnList<>(), keys = new ColumnList<>();
		for (ColumnDefinition c : provider.getMetadataColumns(t.getCatalog(), t.getSchema(), t.getTable())) {
			ColumnInfo info = c instanceof ColumnInfo ? (ColumnInfo) c : ColumnInfo.of(c.getTableName(), c.getName(), c.getSqlType());
			table.add(info);
			if (info.isKey()) keys.add(info);
		}
		// With no key columns, every column serves as the key, so each row is matched on all its
		// values.
		if (keys.isEmpty()) keys.addAll(table);
		StringBuilder select = new StringBuilder("SELECT ");
		for (int i = 0; i < keys.size(); i++) select.append(i > 0 ? ", [" : "[").append(keys.get(i).getName()).append(']');
		QueryNode node = SqlQuery.parse(select.append(" FROM ").append(t.getQualifiedName()).toString()).getSelect();
		// The key select takes the statement's own WHERE and parameters, so it reads exactly the
		// rows to delete.
		node.setWhere(statement.getWhere());
		RowListResult rows = RowListResult.readAll(new QueryEngine((YouTubeConnection) scope.getConnection()).executeQuery(node, parameters, 0, null, null));
		// When nothing matches, no delete is sent to the provider.
		if (rows.getRows().isEmpty()) return 0;
		if (isBulkDelete()) return provider.executeUpdate(buildTempTableSql(table, keys.toArray(new ColumnDefinition[0])), null, rows);
		StringBuilder sql = new StringBuilder(buildDeleteSql(table));
		// E.g. " WHERE [Id] = ? AND [Name] = ?". Placeholders follow the select's key column
		// order, which the row values below share.
		for (int i = 0; i < keys.size(); i++) sql.append(i > 0 ? " AND [" : " WHERE [").append(keys.get(i).getName()).append("] = ?");
		int count = 0;
		for (Object[] row : rows.getRows()) {
			NullPaddedList values = new NullPaddedList();
			// Parameters are named "1", "2", ... by position in the row.
			for (int i = 0; i < row.length; i++) values.add(new ParamDescriptor(String.valueOf(i + 1), row[i]));
			count += provider.executeUpdate(sql.toString(), values, null);
		}
		return count;
	}

	protected abstract boolean hasTable();

	protected abstract TableName getTargetTable();

	/** The statement that deletes the rows whose keys a temp table holds. */
	protected abstract String buildTempTableSql(ColumnList<ColumnInfo> table, ColumnDefinition[] newColumns) throws Exception;

	/** The statement that deletes from the table, before its WHERE. */
	protected abstract String buildDeleteSql(ColumnList<ColumnInfo> table) throws Exception;

	protected abstract boolean isBulkDelete();
}
