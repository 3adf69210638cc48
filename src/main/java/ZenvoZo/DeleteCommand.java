/*
 * Validates and builds SQL for a delete command on top of DataCommand. Validation rejects a delete
 * that has a target when support checks are on and the provider lacks feature 16. A delete with no
 * WHERE clause affects 0 rows unless the SupportDeleteAll setting is true. The SQL builders
 * produce either a bare "DELETE FROM" on the target table or a delete whose source is a companion
 * table with the same catalog and schema and "#Temp" added to its name.
 */
package ZenvoZo;

class DeleteCommand extends DataCommand
{
	@Override
	protected void validate()
		throws Exception
	{
		super.validate();

		if(checkSupport && !provider.supports(16) && statement.getTarget() != null)
			throw ErrorMessages.createException("DeleteStatement", "The provider does not allow the \"{0}\" operation.",
				new Object[] { "DELETE" });
	}

	@Override
	protected int executeDelete(EvalContext scope, QueryBase statement)
		throws Exception
	{
		// This reads the statement field, not the parameter of the same name. With no WHERE clause
		// and SupportDeleteAll unset or false, it returns 0 without reaching the base delete.
		if(this.statement.getWhere() == null && !Settings.current.getBoolean(PropertyKey.SupportDeleteAll, false))
			return 0;
		
		return super.executeDelete(scope, statement);
	}
	
	@Override
	protected boolean hasTable()
	{
		// Walks statement, then target, then table, so a missing link at any level gives false
		// rather than a NullPointerException.
		return statement != null && statement.getTarget() != null && statement.getTarget().getTable() != null;
	}

	@Override
	protected TableName getTargetTable()
	{
		if(statement != null && statement.getTarget() != null && statement.getTarget().getTable() != null)
			return statement.getTarget().getTable();
		else
			return null;
	}

	@Override
	protected String buildTempTableSql(ColumnList<ColumnInfo> table, ColumnDefinition[] newColumns)
		throws Exception
	{

		ColumnList columns = new ColumnList();
		// Builds one column reference for each new column definition, keeping their order.
		for(int i = 0; i < newColumns.length; i++)
			columns.add(new ColumnRef(newColumns[i].getName()));

		QueryWithColumns tempTable = new QueryWithColumns(null);
		// For example, a target table Orders gives a source table Orders#Temp in the same catalog
		// and schema.
		tempTable.setTable(new TableName(targetTable.getCatalog(), targetTable.getSchema(),
		targetTable.getTable() + "#Temp"));
		tempTable.setColumns(columns);

		DeleteQuery doc = new DeleteQuery(null);
		doc.setTable(targetTable);
		doc.setSource(tempTable);

		SqlWriter writer = SqlWriter.create();
		writer.write((QueryBase) doc);

		return writer.getSql();
	}

	@Override
	protected String buildDeleteSql(ColumnList<ColumnInfo> table)
		throws Exception
	{
		String tableName = SqlWriter.create().formatTable(targetTable);

		StringBuilder sql = new StringBuilder();
		// The statement has no WHERE clause, so it covers every row of targetTable.
		sql.append("DELETE FROM ").append(tableName);

		return sql.toString();
	}
	
	@Override
	protected boolean isBulkDelete()
	{	
		// Both conditions must hold. A provider that lists BULK_DELETE but has BatchOperationMode
		// "general", in any letter case, still gives false.
		return StringUtils.containsItem(provider.getCapabilities(statement), "BULK_DELETE") &&
			!StringUtils.equalsIgnoreCase("General", provider.getProperty(PropertyKey.BatchOperationMode));
	}
}
