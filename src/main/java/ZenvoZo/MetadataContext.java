/*
 * Answers catalog queries from the schema scripts. scripts() reads each .RSD and .RSB script's
 * info from YouTubeTables into ScriptInfo records, find filters them by catalog, schema and name,
 * and each get method turns the matches into key/value maps wrapped in TableInfo, ColumnInfo,
 * IndexInfo, ForeignKeyInfo or ProcedureParam. Connection properties come from the
 * YouTubeConnection, and options come from Settings.current. This class keeps no copy of the
 * scripts; every query reads them again. The only state that changes is lastBatch.
 */
package ZenvoZo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A connection as the sys_ tables see it: its properties and options, and its catalog — one catalog and schema
 * (the connection's), the tables and stored procedures of the schema scripts in {@link RsbSchema} with their
 * columns, keys (key="true"), foreign keys (references="Table.Column") and parameters.
 */
public class MetadataContext implements FunctionContext {
	/** The rsb:info of a schema script: its attributes, and the attributes of each attr, input and output. */
	static class ScriptInfo {
		/**
		 * The script's title when it has one, else its file name without suffix; this is also its
		 * key in scripts().
		 */
		String name;
		boolean procedure;
		final Map<String, String> attributes = new HashMap<>();
		/**
		 * Each map holds one param's attributes, such as name, xs:type, key, references or
		 * columnsize.
		 */
		final List<Map<String, String>> columns = new ArrayList<>(), inputs = new ArrayList<>(), outputs = new ArrayList<>();
	}

	/** The component chain: the engine, which runs joins, aggregates and subqueries itself (enhanced SQL). */
	static class EngineNode extends ExtractorBase implements QueryNodeBase {
		@Override
		public String quote(String identifier) {
			// For example, a]b is quoted as [a]]b].
			return "[" + identifier.replace("]", "]]") + "]";
		}

		@Override
		public QueryNodeBase getNext() {
			// The engine is the whole chain, so there is no next node.
			return null;
		}
	}

	private static final String[] FEATURES = { "aggs", "count", "groupby", "groupbynorelation", "joins", "subqueries" };
	private final YouTubeConnection connection;
	private final ComBase component = new ComBase();
	/**
	 * volatile, so a batch recorded by one thread is visible to another thread calling
	 * getLastBatch.
	 */
	private volatile TableBatch lastBatch;

	public MetadataContext(YouTubeConnection connection) {
		this.connection = connection;
	}

	/**
	 * The scripts of the schema by name (tables: not sys_ .RSD scripts; procedures: .RSB scripts that are not
	 * hidden), their rsb:info as the YouTube tables read it (from their metadata cache).
	 */
	static Map<String, ScriptInfo> scripts() throws ConnectionException {
		// Names that differ only in case share one key. .RSB scripts are read after .RSD, so a
		// procedure named like a table replaces it. Values come out sorted by name.
		Map<String, ScriptInfo> all = new java.util.TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		for (String suffix : new String[] { ".RSD", ".RSB" }) {
			for (String name : YouTubeTables.getNames(suffix)) {
				ExecutableInfo info = YouTubeTables.getScript(name + suffix.toLowerCase()).getInfo();
				ScriptInfo s = new ScriptInfo();
				s.procedure = suffix.equals(".RSB");
				s.name = info.getTitle() != null ? info.getTitle() : name;
				s.attributes.putAll(info.getAttributes());
				for (ExecutableInfo.Param p : info.getColumns()) s.columns.add(p.getAttributes());
				for (ExecutableInfo.Param p : info.getInputs()) s.inputs.add(p.getAttributes());
				for (ExecutableInfo.Param p : info.getOutputs()) s.outputs.add(p.getAttributes());
				// The ishidden attribute drops procedures only; tables are kept whatever it says.
				if (!s.procedure || !"true".equalsIgnoreCase(info.getAttribute("other:ishidden"))) all.put(s.name, s);
			}
		}
		return all;
	}

	/** The scripts of tables (or procedures) in the connection's catalog and schema whose name matches (null or "": any). */
	private List<ScriptInfo> find(String catalog, String schema, String name, boolean procedure) throws ConnectionException {
		List<ScriptInfo> out = new ArrayList<>();
		// A catalog or schema other than the connection's, compared ignoring case, gives an empty
		// list. Null or empty means any.
		if (!StringUtils.isEmpty(catalog) && !catalog.equalsIgnoreCase(getDefaultCatalog())
				|| !StringUtils.isEmpty(schema) && !schema.equalsIgnoreCase(getDefaultSchema())) return out;
		for (ScriptInfo s : scripts().values())
			if (s.procedure == procedure && (StringUtils.isEmpty(name) || s.name.equalsIgnoreCase(name))) out.add(s);
		return out;
	}

	/**
	 * Insertion order puts CatalogName, SchemaName and the name key first.
	 */
	private Map<String, String> entry(String nameKey, String name) {
		Map<String, String> m = new LinkedHashMap<>();
		m.put("CatalogName", getDefaultCatalog());
		m.put("SchemaName", getDefaultSchema());
		m.put(nameKey, name);
		return m;
	}

	private static int sqlType(String xsType) {
		// Maps xs:type to java.sql.Types codes: TIMESTAMP, DATE, BIGINT, INTEGER, DOUBLE and
		// BOOLEAN. A missing or unknown type becomes VARCHAR (12).
		switch (xsType == null ? "" : xsType.toLowerCase()) {
		case "datetime": return 93;
		case "date": return 91;
		case "long": return -5;
		case "int": case "integer": return 4;
		case "double": return 8;
		case "boolean": case "bool": return 16;
		default: return 12;
		}
	}

	/** The columns of a table script: its attr columns, then its inputs as pseudo-columns. */
	private List<ColumnDefinition> columns(ScriptInfo s) {
		List<ColumnDefinition> out = new ArrayList<>();
		for (Map<String, String> a : s.columns) out.add(column(s, a, out.size(), false));
		// An input is appended as a pseudo-column only when ParamContext finds no column of its
		// name. Ordinals continue from the attr columns: with three columns, the first input gets
		// 4.
		for (Map<String, String> a : s.inputs)
			if (new ParamContext(out.toArray(new ColumnDefinition[0])).indexOf(a.get("name"), null) < 0) out.add(column(s, a, out.size(), true));
		return out;
	}

	private ColumnDefinition column(ScriptInfo s, Map<String, String> a, int ordinal, boolean pseudo) {
		// This case-insensitive copy lets lookups such as getAttribute("PrimaryKeyName") ignore
		// case without changing the script's map.
		Map<String, String> attrs = new java.util.TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		attrs.putAll(a);
		boolean key = "true".equalsIgnoreCase(a.get("key"));
		if (pseudo) attrs.put("IsPseudoColumn", "true");
		// Every key column of a table gets the same key name, for example PK_Videos.
		if (key) attrs.put("PrimaryKeyName", "PK_" + s.name);
		int type = sqlType(a.get("xs:type"));
		// The ordinal is made one-based. The size is columnsize when it parses, else the default
		// size of the type.
		return new ColumnInfo(ordinal + 1, getDefaultCatalog(), getDefaultSchema(), s.name, s.name, a.get("name"), a.get("name"), type, 0,
				StringUtils.parseInt(a.get("columnsize"), TypeMetadata.defaultSize(type)), -1, -1, "true".equalsIgnoreCase(a.get("readonly")),
				key, false, true, !key, "true".equalsIgnoreCase(a.get("other:ishidden")), false, null, attrs, null);
	}

	@Override
	public ColumnDefinition[] getColumnDefinitions(String catalog, String schema, String table) throws Exception {
		return getColumns(catalog, schema, table, new ColumnOptions());
	}

	@Override
	public DataTypes getDataTypes() {
		return new DataTypes();
	}

	@Override
	public PropertyIterator getSettings() {
		return Settings.current.iterator();
	}

	@Override
	public List<String> getPersistedPropertyNames() {
		// Lists every driver property the connection sets to a non-empty value, then every option
		// whose name starts with _persist_.
		List<String> names = new ArrayList<>();
		ConnectionPropertyList list = YouTubeDriverMetadata.buildConnectionProperties();
		for (int i = 0; i < list.size(); i++) {
			String name = list.getRow(i).get("PropertyName");
			if (!StringUtils.isEmpty(connection.getProperty(name))) names.add(name);
		}
		for (String name : connection.getOptions(false).stringPropertyNames())
			if (name.startsWith("_persist_")) names.add(name);
		return names;
	}

	@Override
	public String getPropertyValue(String name) {
		return connection.getProperty(name);
	}

	@Override
	public boolean getBooleanProperty(String name, boolean def) {
		return connection.getBoolean(name, def);
	}

	@Override
	public SchemaInfo[] listCatalogs() {
		// There is only ever one catalog: the connection's.
		return new SchemaInfo[] { new SchemaInfo(entry("CatalogName", getDefaultCatalog())) };
	}

	@Override
	public CatalogEntry[] listSchemas(String catalog) {
		// The same catalog rule as find, so a foreign catalog yields no schemas.
		if (!StringUtils.isEmpty(catalog) && !catalog.equalsIgnoreCase(getDefaultCatalog())) return new CatalogEntry[0];
		return new CatalogEntry[] { new CatalogEntry(entry("SchemaName", getDefaultSchema())) };
	}

	@Override
	public TableInfoList getTables(String catalog, String schema, String table, String[] types, QueryOptions options) throws ConnectionException {
		TableInfoList list = new TableInfoList();
		// With no types filter all tables are listed; otherwise "TABLE" must appear, ignoring
		// case, so {"VIEW"} gives an empty list.
		if (types != null && !java.util.Arrays.asList(types).stream().anyMatch("TABLE"::equalsIgnoreCase)) return list;
		for (ScriptInfo s : find(catalog, schema, table, false)) {
			Map<String, String> m = entry("TableName", s.name);
			// Script attributes come after the entry keys, and TableType and Description are
			// written last, so they override script attributes of the same name.
			m.putAll(s.attributes);
			m.put("TableType", "TABLE");
			m.put("Description", s.attributes.get("description"));
			list.add(new TableInfo(m));
		}
		// A null options object still sorts.
		if (options == null || options.sortTables) list.sort();
		return list;
	}

	@Override
	public TableInfoList getCustomTables(String catalog, String schema, String table, String[] types, QueryOptions options) throws ConnectionException {
		return getTables(catalog, schema, table, types, options);
	}

	/** The schema scripts define no views. */
	@Override
	public TableInfoList getViews(String catalog, String schema, String view) {
		return new TableInfoList();
	}

	@Override
	public TableInfoList getTablesAndViews(String catalog, String schema, String table, boolean refresh) throws ConnectionException {
		// refresh is not used, and no type filter applies.
		return getTables(catalog, schema, table, null, null);
	}

	/** The primary key of each table as its index. */
	@Override
	public IndexInfoList getIndexes(String catalog, String schema, String table) throws ConnectionException {
		IndexInfoList list = new IndexInfoList();
		// Each key column becomes its own index row.
		for (ColumnDefinition c : getTableSchema(catalog, schema, table).getColumns()) {
			if (!c.isKey()) continue;
			Map<String, String> m = entry("TableName", c.getTableName());
			m.put("IndexName", c.getAttribute("PrimaryKeyName"));
			m.put("ColumnName", c.getName());
			m.put("IsUnique", "true");
			m.put("IsPrimary", "true");
			m.put("Type", String.valueOf(java.sql.DatabaseMetaData.tableIndexOther));
			m.put("SortOrder", "A");
			m.put("Ordinal_Position", "1");
			list.add(new IndexInfo(m));
		}
		return list;
	}

	@Override
	public ParamContext getTableSchema(String catalog, String schema, String table) throws ConnectionException {
		ParamContext out = new ParamContext();
		for (ScriptInfo s : find(catalog, schema, table, false))
			for (ColumnDefinition c : columns(s)) out.add(c);
		return out;
	}

	/** The columns of the matching tables; with showApiCallColumn the API call columns of sys_extensionColumns too. */
	@Override
	public ColumnDefinition[] getColumns(String catalog, String schema, String table, ColumnOptions options) throws ConnectionException {
		List<ColumnDefinition> out = new ArrayList<>();
		for (ScriptInfo s : find(catalog, schema, table, false)) {
			List<ColumnDefinition> columns = columns(s);
			// The extension columns follow each table's own and pseudo-columns, numbered on, and
			// are read again for every table.
			if (options != null && options.showApiCallColumn)
				for (Map<String, String> a : extensionColumns()) columns.add(column(s, a, columns.size(), false));
			out.addAll(columns);
		}
		return out.toArray(new ColumnDefinition[0]);
	}

	private static List<Map<String, String>> extensionColumns() throws ConnectionException {
		List<Map<String, String>> list = new ArrayList<>();
		for (ExecutableInfo.Param p : YouTubeTables.getScript("sys_extensionColumns.rsd").getInfo().getColumns()) list.add(p.getAttributes());
		return list;
	}

	/** kind 1: the foreign keys the matching tables hold; 2: those of other tables that refer to them, seen from the table referred to. */
	@Override
	public ForeignKeyInfo[] getForeignKeys(String catalog, String schema, String table, int kind) throws ConnectionException {
		List<ForeignKeyInfo> out = new ArrayList<>();
		List<ScriptInfo> matching = find(catalog, schema, table, false);
		// Kind 1 scans only the matching tables. Other kinds scan every table and keep only
		// references that point at a matching table.
		for (ScriptInfo s : kind == 1 ? matching : find(catalog, schema, null, false)) {
			for (Map<String, String> a : s.columns) {
				String ref = a.get("references");
				// The reference is split at its first dot, so "A.B.C" gives table A and column
				// B.C.
				if (ref == null || ref.indexOf('.') < 0) continue;
				String refTable = ref.substring(0, ref.indexOf('.')), refColumn = ref.substring(ref.indexOf('.') + 1);
				if (kind != 1 && matching.stream().noneMatch(m -> m.name.equalsIgnoreCase(refTable))) continue;
				String[] from = { s.name, a.get("name") }, to = { refTable, refColumn };
				// For kind other than 1, TableName and ColumnName hold the referenced side. The
				// key names stay in the referring direction: Comments.VideoId referring to
				// Videos.Id gives FK_Comments_VideoId_REF_Videos_Id and PK_Videos either way.
				if (kind != 1) {
					from = to;
					to = new String[] { s.name, a.get("name") };
				}
				Map<String, String> m = entry("TableName", from[0]);
				m.put("ColumnName", from[1]);
				m.put("PrimaryKeyName", "PK_" + refTable);
				m.put("ForeignKeyName", java.text.MessageFormat.format("FK_{0}_{1}_REF_{2}_{3}", s.name, a.get("name"), refTable, refColumn));
				m.put("ReferencedCatalogName", getDefaultCatalog());
				m.put("ReferencedSchemaName", getDefaultSchema());
				m.put("ReferencedTableName", to[0]);
				m.put("ReferencedColumnName", to[1]);
				out.add(new ForeignKeyInfo(m));
			}
		}
		return out.toArray(new ForeignKeyInfo[0]);
	}

	@Override
	public ProcedureCollection getProcedures(String catalog, String schema, String procedure, boolean refresh) throws ConnectionException {
		ProcedureCollection list = new ProcedureCollection();
		for (ScriptInfo s : find(catalog, schema, procedure, true)) {
			Map<String, String> m = entry("ProcedureName", s.name);
			m.put("Description", s.attributes.get("description"));
			m.put("ProcedureType", "STOREDPROCEDURE");
			list.add(new ProcedureInfo(m));
		}
		list.sort();
		return list;
	}

	/** The inputs (Direction 1) and the result columns (Direction 3) of the matching procedures. */
	@Override
	public CallableDescriptor getProcedureParameters(String catalog, String schema, String procedure) throws ConnectionException {
		CallableDescriptor list = new CallableDescriptor();
		for (ScriptInfo s : find(catalog, schema, procedure, true)) {
			// Ordinals restart per procedure and run through inputs then outputs: two inputs and
			// three outputs give 1 to 5.
			int ordinal = 0;
			for (List<Map<String, String>> params : List.of(s.inputs, s.outputs)) {
				for (Map<String, String> a : params) {
					Map<String, String> m = entry("ProcedureName", s.name);
					// The param's own attributes go in first, so the fixed keys set below replace
					// any attribute of the same name.
					m.putAll(a);
					int type = sqlType(a.get("xs:type"));
					boolean required = "true".equalsIgnoreCase(a.get("required"));
					m.put("ColumnName", a.get("name"));
					// The lists are told apart by reference: List.of holds s.inputs itself.
					m.put("Direction", params == s.inputs ? "1" : "3");
					m.put("DataType", String.valueOf(type));
					m.put("DataTypeName", getDataTypes().getName(type));
					// Precision is always the type's default size, whatever columnsize says.
					m.put("NumericPrecision", String.valueOf(TypeMetadata.defaultSize(type)));
					m.put("Length", String.valueOf(StringUtils.parseInt(a.get("columnsize"), TypeMetadata.defaultSize(type))));
					m.put("NumericScale", "0");
					// A param without required="true" is reported as nullable.
					m.put("IsNullable", String.valueOf(!required));
					m.put("IsRequired", String.valueOf(required));
					m.put("Description", a.get("desc"));
					m.put("Ordinal", String.valueOf(++ordinal));
					list.add(new ProcedureParam(m));
				}
			}
		}
		return list;
	}

	@Override
	public TableBatch getLastBatch() {
		return lastBatch;
	}

	/** Records the batch a DML statement ran, for sys_identity. */
	public void setLastBatch(TableBatch batch) {
		lastBatch = batch;
	}

	@Override
	public ComBase getComponent() {
		return component;
	}

	/** Replication jobs are kept per cache store. */
	@Override
	public Object getReplicationContext() {
		// CacheConnection wins whenever it is non-empty; otherwise CacheLocation is used.
		String location = connection.getProperty("cacheconnection");
		return StringUtils.isEmpty(location) ? connection.getProperty("cachelocation") : location;
	}

	@Override
	public String getDefaultCatalog() {
		return connection.getCatalog();
	}

	@Override
	public String getDefaultSchema() {
		return connection.getSchema();
	}

	/** Appends the message to the Logfile when Verbosity is at least the level. */
	@Override
	public void log(String message, int level) {
		String file = connection.getProperty("logfile");
		// Verbosity defaults to 1, so without it only level-1 messages are written. With no
		// Logfile, nothing is written.
		if (StringUtils.isEmpty(file) || connection.getInt("verbosity", 1) < level) return;
		// The file is reopened in append mode for each message.
		try (java.io.FileWriter w = new java.io.FileWriter(file, true)) {
			w.write(new DateValue() + " " + message + System.lineSeparator());
		} catch (java.io.IOException e) {
			// the log is best effort
		}
	}

	@Override
	public boolean getBooleanOption(PropertyKey key, boolean def) {
		return Settings.current.getBoolean(key, def);
	}

	@Override
	public String getStringOption(PropertyKey key, String def) {
		return Settings.current.getString(key, def);
	}

	@Override
	public String getOptionText(PropertyKey key) {
		Object v = Settings.current.getObject(key);
		// A string array is joined with commas, and null stays null.
		return v instanceof String[] ? String.join(",", (String[]) v) : v == null ? null : v.toString();
	}

	@Override
	public Object getOptionObject(PropertyKey key) {
		return Settings.current.getObject(key);
	}

	@Override
	public Object getOption(PropertyKey key) {
		return Settings.current.getObject(key);
	}

	@Override
	public boolean supports(String feature) {
		// Features match exactly, case included.
		return java.util.Arrays.asList(FEATURES).contains(feature);
	}

	@Override
	public QueryNodeBase getComponentChain() {
		// A new engine node is made on each call.
		return new EngineNode();
	}
}
