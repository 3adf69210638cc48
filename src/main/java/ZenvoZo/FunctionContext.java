package ZenvoZo;

import java.util.List;

/**
 * The connection as the sys_ tables see it: its properties, its catalog of tables, views and procedures with
 * their columns, keys and parameters, the last batch, the options, and the SQL it supports.
 */
public interface FunctionContext extends ConnectionProperties {
	DataTypes getDataTypes();

	PropertyIterator getSettings();

	/** The names of the properties given a value on this connection (in the case of the property list). */
	List<String> getPersistedPropertyNames();

	String getPropertyValue(String name);

	boolean getBooleanProperty(String name, boolean def);

	SchemaInfo[] listCatalogs() throws Exception;

	CatalogEntry[] listSchemas(String catalog) throws Exception;

	TableInfoList getTables(String catalog, String schema, String table, String[] types, QueryOptions options) throws Exception;

	TableInfoList getCustomTables(String catalog, String schema, String table, String[] types, QueryOptions options) throws Exception;

	TableInfoList getViews(String catalog, String schema, String view) throws ConnectionException;

	TableInfoList getTablesAndViews(String catalog, String schema, String table, boolean refresh) throws ConnectionException;

	IndexInfoList getIndexes(String catalog, String schema, String table) throws ConnectionException;

	/** The columns of the matching tables, with their keys. */
	ParamContext getTableSchema(String catalog, String schema, String table) throws ConnectionException;

	ColumnDefinition[] getColumns(String catalog, String schema, String table, ColumnOptions options) throws Exception;

	/** The foreign keys of the matching tables: 1 those they hold (imported), 2 those that refer to them (exported). */
	ForeignKeyInfo[] getForeignKeys(String catalog, String schema, String table, int kind) throws Exception;

	ProcedureCollection getProcedures(String catalog, String schema, String procedure, boolean refresh) throws ConnectionException;

	CallableDescriptor getProcedureParameters(String catalog, String schema, String procedure) throws ConnectionException;

	/** The last batch INSERT/UPDATE/DELETE/UPSERT run on the connection, or null. */
	TableBatch getLastBatch() throws Exception;

	ComBase getComponent();

	Object getReplicationContext();

	String getDefaultCatalog();

	String getDefaultSchema();

	void log(String message, int level);

	boolean getBooleanOption(PropertyKey key, boolean def);

	String getStringOption(PropertyKey key, String def);

	String getOptionText(PropertyKey key);

	Object getOptionObject(PropertyKey key);

	Object getOption(PropertyKey key);

	/** Whether the SQL of the connection has a feature (aggs, count, groupby, joins, subqueries, bulkinsert …). */
	boolean supports(String feature);

	/** The first of the components a statement passes through. */
	QueryNodeBase getComponentChain();
}
