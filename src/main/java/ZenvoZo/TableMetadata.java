package ZenvoZo;

import java.util.Hashtable;
import java.util.List;

/**
 * Binds query columns against a given schema.
 */
class TableMetadata implements SchemaBinder {
	protected ParamContext schema;
	private String tableName;
	private List<ConnectionParams> columns;


	/**
	 * Create a new metadata table
	 *
	 * @param connection connection used for schema
	 * @param tableName  table name used when the parent rows name none
	 * @param columns    columns returned by getColumns()
	 * @param parent     rows the schema is built from
	 */
	public TableMetadata(FunctionContext connection, String tableName, List<ConnectionParams> columns,
						 List<ConnectionParams> parent) throws ConnectionException {
		// With a null parent no schema is built, and the table name stays null whatever tableName
		// holds.
		this.columns = columns;
		String realTableName = null;

		if (parent != null) {
			// first table name found in the parent rows
			for (int i = 0; i < parent.size() && realTableName == null; i++) {
				realTableName = parent.get(i).get("TableName");
			}

			if (StringUtils.isEmpty(realTableName)) {
				realTableName = tableName;
			}

			SchemaHelper helper = new SchemaHelper(connection, null);
			ColumnDefinition[] schema = helper.resolveColumns(realTableName, parent, false);

			// Resolved columns are matched to parent rows by index, so parent needs at least as
			// many rows as the schema has columns.
			ColumnDefinition[] schemaTemp = new ColumnDefinition[schema.length];
			for (int j = 0; j < schema.length; j++) {
				ColumnDefinition columnDefinition = schema[j];
				// prefer the base column name of the parent row
				String baseColumnName = parent.get(j).get("BaseColumnName");
				if (baseColumnName == null) {
					baseColumnName = columnDefinition.getName();
				}

				schemaTemp[j] = ColumnInfo.fromDefinition(j, columnDefinition.getTableName(), columnDefinition.getBaseTableName(), baseColumnName,
									 columnDefinition.getName(), columnDefinition);
			}

			this.schema = new ParamContext(schemaTemp);
		}

		this.tableName = realTableName;
	}

	/**
	 * Create a new metadata table
	 *
	 * @param tableName table name used when the schema names none
	 * @param columns   columns returned by getColumns()
	 * @param schema    schema to bind against
	 */
	public TableMetadata(String tableName, List<ConnectionParams> columns, ParamContext schema)
			throws ConnectionException {
		this.columns = columns;
		String realTableName = null;

		// The table name of the first schema column wins over the given one.
		if (schema.getCount() > 0) {
			realTableName = schema.getTableName(0);
		}

		if (StringUtils.isEmpty(realTableName)) {
			realTableName = tableName;
		}

		this.schema = schema;
		this.tableName = realTableName;
	}

	public ParamContext getSchema() {
		return schema;
	}

	/**
	 * Keyed by the lower-cased table name. With no table name the map is empty.
	 */
	public Hashtable<String, ParamContext> getTableMap() {
		Hashtable<String, ParamContext> tables = new Hashtable<String, ParamContext>();

		if (!StringUtils.isEmpty(tableName)) {
			tables.put(tableName.toLowerCase(), getSchema());
		}

		return tables;
	}

	public List<ConnectionParams> getColumns() {
		return columns;
	}

	@Override
	public void bind(SqlClause where) throws ConnectionException {
		// nothing to bind
	}

	@Override
	public void bind(QueryBase query) throws ConnectionException {
		// nothing to bind
	}

	@Override
	public void bind(ColumnRef expression) throws ConnectionException {
		// bindColumn sets a column before this check runs.
		bindColumn(expression, schema);
		// check if the column can be recognized
		if (expression.getColumn() == null) {
			throw ErrorMessages.createException("MetadataSchemaMgr",
							  "Unrecognized column [{0}] in query for table [{1}].",
							  new Object[]{expression.getColumnName(), tableName});
		}
	}

	@Override
	public void bind(ColumnList<Expression> expList) throws ConnectionException {
		// nothing to bind
	}

	private void bindColumn(ColumnRef expression, ParamContext schema) throws ConnectionException {
		String columnName = expression.getColumnName();
		String schemaName = null; // a column reference names no schema
		String tableName = expression.getTableName();

		// find the correct column definition in the schema
		ColumnDefinition colDef = null;
		if (schema != null) {
			// try column name falling back to case insensitive lookup.
			int columnIndex = schema.findColumn(schemaName, columnName, tableName);
			if (columnIndex == -1) {
				columnIndex = schema.findColumnIgnoreCase(columnName, tableName);
			}

			if (columnIndex > -1) {
				colDef = schema.getColumn(columnIndex);
			}
		}

		if (colDef != null) {
			expression.setColumn(createColumn(columnName, tableName, colDef));
		} else {
			// unknown column: bind an empty placeholder column
			expression.setColumn(
					new BoundColumn(
							new ColumnInfo(-1, "", "", "", "", columnName, expression.getTableName(),
										12, 0, 2000, 0, 0, false, false, false, true,
										true, false, false, null, null, null)));
		}
	}

	private BoundColumn createColumn(String columnName, String tableName,
												ColumnDefinition colDef) throws ConnectionException {
		BoundColumn column =
				new BoundColumn(
						ColumnInfo.fromDefinition(colDef.getOrdinal(), colDef.getTableName(), colDef.getBaseTableName(),
									  colDef.getName(), columnName, colDef));
		// The type comes from the definition's SQL type.
		column.dataType = colDef.getSqlType();
		return column;
	}
}
