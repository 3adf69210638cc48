/*
 * Answers SELECT queries on a fixed family of sys_* tables by building rows from the connection
 * and settings, not from stored data. executeQuery first resolves the target table's column layout
 * through getMetadataColumns and installs a metadata table source on the parsed select. It then
 * pulls filter values out of the WHERE clause and the bound parameters and hands them to a
 * build*Rows method chosen by table name, which returns one ConnectionParams per row. Column
 * layouts are built once into static lists under a shared lock, with extra columns appended from
 * alias settings, and all instances reuse them. The schema, table, column and procedure filter
 * fields are written by executeQuery before a builder runs, and the builders read them back to
 * narrow wildcard matches locally.
 */
package ZenvoZo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Serves the sys_* metadata tables.
 */
public class SysTableMetadata extends MetadataBase implements MetadataProvider {

  /**
   * Mode codes passed to buildColumnRows, buildKeyRows and buildForeignKeyRows. Their numeric
   * order matters: buildColumnRows tests mode >= modeColumnsDetailed, so modeKeyColumns (3) takes
   * the full table schema path and modeColumns (1) takes the getColumns path.
   */
  private static final int modeColumns = 1;
  private static final int modeColumnsDetailed = 2;
  private static final int modeKeyColumns = 3;
  private static final int modeForeignKeys = 4;
  private static final int modeImportedKeys = 5;
  private static final int modeExportedKeys = 6;

  private static String foreignKeyNameFormat = "FK_{0}_{1}_REF_{2}_{3}";

  /**
   * Single monitor for every schema cache below. Each get*Schema method checks and fills its own
   * list inside synchronized (lock), so two threads making the first request for the same table
   * cannot both build it.
   */
  private static Object lock = new Object();
  /**
   * Static column layouts, one per sys_* table, filled lazily by the matching get*Schema method
   * and then shared by all instances. A null list means it has not been built yet. Once built it
   * is not rebuilt, so alias settings read during the first build stay in effect afterwards.
   */
  private static List<ColumnDefinition> catalogsCache;
  private static List<ColumnDefinition> schemasCache;
  private static List<ColumnDefinition> tablesViewsCache;
  private static List<ColumnDefinition> tablesCache;
  private static List<ColumnDefinition> viewsCache;
  private static List<ColumnDefinition> tableColumnsCache;
  private static List<ColumnDefinition> viewColumnsCache;
  private static List<ColumnDefinition> proceduresCache;
  private static List<ColumnDefinition> procedureParametersCache;
  private static List<ColumnDefinition> keyColumnsCache;
  private static List<ColumnDefinition> foreignKeysCache;
  private static List<ColumnDefinition> connectionPropsCache;
  private static List<ColumnDefinition> sqlInfoCache;
  private static List<ColumnDefinition> queryStatsCache;
  private static List<ColumnDefinition> syncStatusCache;
  private static List<ColumnDefinition> identityCache;
  private static List<ColumnDefinition> indexesCache;
  private static List<ColumnDefinition> optionsCache;
  private static List<ColumnDefinition> informationCache;

  /**
   * Maps each sys_tablesviews column name, lowercased, to its position in tablesViewsCache. It is
   * filled together with that cache and given to RowValues so buildTablesViewsRows can emit
   * positional rows that are still readable by name. For example catalogname maps to 0 and
   * isupdateable to 5, and any alias columns follow from 6.
   */
  private static HashMap tablesViewsColumnIndex;

  /**
   * Alias lists parsed from the Customized* settings by buildColumnAliases. Each entry pairs an
   * output column name with the source attribute it is read from. The buildCustom* helpers fill
   * these static lists on first need, and a missing setting yields an empty list, not null.
   */
  private static List<ColumnAlias> customTableColumns;
  private static List<ColumnAlias> customViewColumns;
  private static List<ColumnAlias> customTables;
  private static List<ColumnAlias> customViews;
  private static List<ColumnAlias> customTablesViews;
  private static List<ColumnAlias> customCatalogs;

  /**
   * Raw filter text taken from the WHERE clause by the latest executeQuery call. Builders read
   * these fields, not their same-named parameters, to decide whether to narrow wildcard patterns
   * locally. They must therefore be set before a builder runs, and each new query overwrites them
   * on this instance.
   */
  private String schemaFilter;
  private String tableFilter;
  private String columnFilter;
  private String procedureFilter;
  /**
   * Characters escaped with a backslash before a filter is tested for wildcards: the LIKE
   * characters, the bracket pair and the backslash itself.
   */
  private char[] likeEscapeChars = new char[] { '%', '_', '^', '[', ']', '\\' };

  /**
   * Set only when the supplied properties are a FunctionContext. Every row builder and most
   * settings lookups go through it, so those paths need it to be non-null.
   */
  private FunctionContext connection;
  private DataTypes dataTypes;

  /**
   * Keeps the properties as the working connection, and reads their data types, only when they are
   * a FunctionContext; otherwise connection stays null. buildColumnAliases also calls this with
   * null, only to obtain an enclosing instance for ColumnAlias.
   */
  public SysTableMetadata(ConnectionProperties cxn) {
    super(cxn, null);

    if (cxn instanceof FunctionContext) {
      this.connection = (FunctionContext) cxn;
      dataTypes = this.connection.getDataTypes();
    }
  }

  /**
   * Use the connection for metadata requests.
   * 
   * @param cxn
   *          Target connection.
   */
  @Override
  public void setConnection(ConnectionProperties cxn) {
    // Properties of any other type are ignored, so the previous connection stays in place.
    if (cxn instanceof FunctionContext) {
      this.connection = (FunctionContext) cxn;
    }
  }

  /**
   * Creates a RowReader for the specified request.
   * 
   * @param queryRequest
   *          Request object.
   * @return RowReader for retrieving data.
   */
  @Override
  public RowReader createReader(QueryRequest queryRequest) throws Exception {
    // Each call returns a new MetadataReader bound to the request; nothing about the reader is
    // stored on this object.
    return new MetadataReader(queryRequest);
  }

  /**
   * Creates a RowReader for the unsupported metadata request.
   * 
   * @param queryRequest
   *          Request object.
   * @return RowReader for retrieving data.
   */
  @Override
  public RowReader createUnsupportedReader(QueryRequest queryRequest)
      throws Exception {
    // Unsupported requests get a reader created with ReaderMode.None instead of an exception.
    return new NoOpReader(ReaderMode.None);
  }

  /**
   * Gets the parent connection.
   */
  @Override
  public ConnectionProperties getConnection() {
    // Returns whatever the constructor or setConnection kept, which is null when neither received
    // a FunctionContext.
    return this.connection;
  }

  /**
   * Gets the settings for this system table schema.
   */
  @Override
  public PropertyIterator getSettings() {
    // Delegates to the connection, so this needs a non-null connection.
    return connection.getSettings();
  }

  /**
   * Gets the schema for the requested table.
   * 
   * @param catalog
   *          Catalog containing the table.
   * @param schema
   *          Schema containing the table.
   * @param table
   *          Table.
   * @return Table schema
   */
  @Override
  public ColumnDefinition[] getMetadataColumns(String catalog, String schema,
      String table) throws Exception {
    ParamContext schemaBuilder;

    // Catalog and schema are not consulted here. Only the table name, compared case-insensitively,
    // selects the layout, and each getter builds its static cache on first use.
    if (StringUtils.equalsIgnoreCase("sys_catalogs", table)) {
      schemaBuilder = getCatalogsSchema();
    } else if (StringUtils.equalsIgnoreCase("sys_schemas", table)) {
      schemaBuilder = getSchemasSchema();
    } else if (StringUtils.equalsIgnoreCase("sys_tables", table)) {
      schemaBuilder = getTablesSchema();
    } else if (StringUtils.equalsIgnoreCase("sys_views", table)) {
      schemaBuilder = getViewsSchema();
    } else if (StringUtils.equalsIgnoreCase("sys_tablesviews", table)) {
      schemaBuilder = getTablesViewsSchema();
    } else if (StringUtils.equalsIgnoreCase("sys_tablecolumns", table)) {
      schemaBuilder = getTableColumnsSchema();
    } else if (StringUtils.equalsIgnoreCase("sys_viewcolumns", table)) {
      schemaBuilder = getViewColumnsSchema();
    } else if (StringUtils.equalsIgnoreCase("sys_procedures", table)) {
      schemaBuilder = getProceduresSchema();
    } else if (StringUtils.equalsIgnoreCase("sys_procedureparameters", table)) {
      schemaBuilder = getProcedureParametersSchema();
    } else if (StringUtils.equalsIgnoreCase("sys_keycolumns", table)) {
      schemaBuilder = getKeyColumnsSchema();
    } else if (StringUtils.equalsIgnoreCase("sys_foreignkeys", table)) {
      schemaBuilder = getForeignKeysSchema();
    } else if (StringUtils.equalsIgnoreCase("sys_connection_props", table)
        || StringUtils.equalsIgnoreCase("sys_connection_properties", table)) {
      // Both spellings of the connection properties table share one layout; executeQuery accepts
      // both spellings too.
      schemaBuilder = getConnectionPropsSchema();
    } else if (StringUtils.equalsIgnoreCase("sys_sqlinfo", table)) {
      schemaBuilder = getSqlInfoSchema();
    } else if (StringUtils.equalsIgnoreCase("sys_querystats", table)) {
      schemaBuilder = getQueryStatsSchema();
    } else if (StringUtils.equalsIgnoreCase("sys_syncstatus", table)) {
      schemaBuilder = getSyncStatusSchema();
    } else if (StringUtils.equalsIgnoreCase("sys_identity", table)) {
      schemaBuilder = getIdentitySchema();
    } else if (StringUtils.equalsIgnoreCase("sys_indexes", table)) {
      schemaBuilder = getIndexesSchema();
    } else if (StringUtils.equalsIgnoreCase("sys_options", table)) {
      schemaBuilder = getOptionsSchema();
    } else if (StringUtils.equalsIgnoreCase("sys_information", table)) {
      schemaBuilder = getInformationSchema();
    } else {
      // Any other name fails with a ConnectionException that has an empty code and the requested
      // table name in the message.
      throw new ConnectionException("",
          ErrorMessages.format("The table [{0}] does not exist.", new Object[] { table }));
    }

    // The getters wrap a new array on each call, so callers cannot resize the cached list, though
    // the ColumnDefinition objects in it are the cached ones.
    return schemaBuilder.getColumns();
  }

  /**
   * Executes a metadata query.
   * 
   * @param queryRequest
   *          Request object containing parameterized query, and other
   *          information.
   * @param initParams
   *          Required parameter descriptions for this query.
   * @param maxRows
   *          Max number of rows that should be returned.
   * @return ResultData object containing query results.
   */
  @Override
  public ResultData executeQuery(QueryRequest queryRequest,
      NullPaddedList initParams, int maxRows) throws Exception {
    // The parsed query carries both the select node used for dispatch and the WHERE clause from
    // which every filter value below is read.
    SqlQuery parsedQuery = queryRequest.getQuery();

    // Statements without a select node, such as inserts or updates, are rejected with code 400
    // before any metadata is read.
    if (parsedQuery.getSelect() == null) {
      throw new ConnectionException("400", ErrorMessages
          .format("Only SELECT queries can be executed on metadata tables."));
    }

    // Determine table and filters.
    QueryNode si = parsedQuery.getSelect();
    TableName tableName = si.getTable();
    Hashtable filters = new Hashtable();
    ColumnDefinition[] columns;

    // This step must come before dispatch. Besides supplying the column list, getMetadataColumns
    // fills the static alias lists and the sys_tablesviews index that the row builders read later.
    // When the select names no table, nothing is prepared, and the later name checks match no
    // branch, so the result is empty.
    if (tableName != null
        && !StringUtils.isEmpty(tableName.getTable())) {
      columns = getMetadataColumns(tableName.getCatalog(), tableName.getSchema(),
          tableName.getTable());

      // Create initial parameter list for nested reader.
      if (!StringUtils.isEmpty(si.getTableName())) {
        // The filters table is keyed by the lowercased table name as written in the query and
        // holds a ParamContext over that table's columns. The binder's prepare step and the new
        // table source both receive this same table.
        filters.put(si.getTableName().toLowerCase(), new ParamContext(columns));
      }

      MetadataQueryBinder queryBuilder = new MetadataQueryBinder(connection);
      queryBuilder.prepare(parsedQuery, filters);

      // Replacing the select's source makes later reading go through MetadataTableSource with the
      // prepared binder instead of an ordinary table.
      si.setSource(new MetadataTableSource(connection, queryBuilder,
          tableName.getCatalog(), tableName.getSchema(), tableName.getTable(),
          filters));
    }

    // When the row limit allows no rows, an empty result with the select's shape is returned
    // before any filter extraction or metadata call.
    if (RowLimits.returnsNoRows(maxRows)) {
      return new MetadataResult(new ArrayList(), si,
          connection, null);
    }

    // Defaults
    String catalogFilter = null;
    String schemaPattern = null;
    String tablePattern = null;
    String procedureType = null;
    String columnPattern = null;

    int mode = 0;
    // IsPseudoColumn falls back to false when the WHERE clause does not set it; it decides whether
    // buildColumnRows lists pseudo columns or ordinary ones.
    boolean isPseudoColumn = StringUtils
        .toBoolean(getRawValue(si,
            "IsPseudoColumn", initParams), false);

    // CatalogName is read without alias checking and kept local. The next three filters go through
    // getValueWithAlias with alias checking on, and they are stored in fields for the builders to
    // read.
    catalogFilter = getRawValue(si, "CatalogName", initParams);
    schemaFilter = getValueWithAlias(si, "SchemaName", initParams, true);
    tableFilter = getValueWithAlias(si, "TableName", initParams, true);
    columnFilter = getValueWithAlias(si, "ColumnName", initParams, true);

    StringBuilder sb = new StringBuilder();

    // Get schema filter
    if (schemaFilter == null) {
      // With no aliased schema filter, the raw value is tried again without alias checking and
      // used as the pattern unchanged.
      schemaPattern = getRawValue(si, "SchemaName",
          initParams);
    } else {
      // The filter is escaped first. When hasWildcard reports a wildcard, the pattern sent to the
      // connection is null, so everything is fetched and the builder later narrows it using the
      // field. Otherwise the text that hasWildcard wrote into sb is sent. For example a filter of
      // 'Ch%' sends null and is applied locally.
      schemaPattern = StringUtils.hasWildcard(
          StringUtils.escape(schemaFilter,
              this.likeEscapeChars, '\\'), sb) ? null
              : sb.toString();
    }

    // Get table filter
    sb.setLength(0);
    // sb is shared by the three checks, so it is cleared before each one to keep text from the
    // previous filter out of the next pattern. The table filter follows the same null, wildcard
    // and literal rules as the schema filter.
    if (tableFilter == null) {
      tablePattern = getRawValue(si, "TableName", initParams);
    } else {
      tablePattern = StringUtils.hasWildcard(
          StringUtils.escape(tableFilter,
              this.likeEscapeChars, '\\'), sb) ? null
              : sb.toString();
    }

    // Get column filter
    sb.setLength(0);
    // The column filter follows the same rules. Its literal pattern also drives an exact name
    // match inside buildColumnRows.
    if (columnFilter == null) {
      columnPattern = getRawValue(si, "ColumnName",
          initParams);
    } else {
      columnPattern = StringUtils.hasWildcard(
          StringUtils.escape(columnFilter,
              this.likeEscapeChars, '\\'), sb) ? null
              : sb.toString();
    }

    // Check if the value returned should be displayed
    Value filterPredicate = si.getWhere() == null ? null
        : si.getWhere().evaluate();

    // The WHERE clause is evaluated once as a whole before dispatch. Rows are built only when
    // there is no WHERE, or when it evaluates to a non-null value not equal to false. A clause
    // that evaluates to false or null leaves rows null and gives an empty result.
    List rows = null;

    if (si.getWhere() == null
        || filterPredicate != null
        && !filterPredicate.equals(false)) {

      // sys_catalogs()
      if (StringUtils.equalsIgnoreCase("sys_catalogs",
          si.getTableName())) {
        // customCatalogs is filled by getCatalogsSchema, which already ran through
        // getMetadataColumns above.
        rows = buildCatalogRows(customCatalogs);
      }
      // sys_schemas()
      else if (StringUtils.equalsIgnoreCase("sys_schemas",
          si.getTableName())) {
        // Schemas take only the catalog value; schema and table patterns do not apply to this
        // table.
        rows = buildSchemaRows(catalogFilter);
      }
      // sys_tables()
      else if (StringUtils.equalsIgnoreCase("sys_tables",
          si.getTableName())) {
        // TableType can hold several values, so getParameterValues gathers every matching
        // expression into an array instead of reading a single value.
        rows = buildTableRows(catalogFilter, schemaPattern,
            tablePattern, getParameterValues(si, "TableType",
                initParams), customTables);
      }
      // sys_views()
      else if (StringUtils.equalsIgnoreCase("sys_views",
          si.getTableName())) {
        // Views use the same schema and table patterns as tables, but no type list.
        rows = buildViewRows(catalogFilter, schemaPattern,
            tablePattern, customViews);
      }
      // sys_tablesviews ()
      else if (StringUtils.equalsIgnoreCase("sys_tablesviews",
          si.getTableName())) {
        // The combined listing needs the static alias lists and the column index that
        // getTablesViewsSchema built during getMetadataColumns.
        rows = buildTablesViewsRows(catalogFilter,
            schemaPattern, tablePattern);
      }
      // sys_tablecolumns()
      else if (StringUtils.equalsIgnoreCase("sys_tablecolumns",
          si.getTableName())) {
        // Table and view columns share buildColumnRows and differ only in the alias list passed
        // in: customTableColumns or customViewColumns.
        mode = modeColumns;

        // IsKey=true restricts the result to key columns
        boolean keysOnly = StringUtils
            .toBoolean(getRawValue(si, "IsKey",
                initParams), false);
        if (keysOnly) {
          mode = modeKeyColumns;
        }

        // Both the pattern and the raw column filter reach the builder: the pattern as a parameter
        // and the raw text through the field.
        rows = buildColumnRows(catalogFilter, schemaPattern,
            tablePattern, columnPattern, mode, isPseudoColumn,
            customTableColumns);
      }
      // sys_viewcolumns()
      else if (StringUtils.equalsIgnoreCase("sys_viewcolumns",
          si.getTableName())) {
        // Same mode choice as for table columns. Only the alias list for views differs.
        mode = modeColumns;

        // IsKey=true restricts the result to key columns
        boolean keysOnly = StringUtils
            .toBoolean(getRawValue(si, "IsKey",
                initParams), false);
        if (keysOnly) {
          mode = modeKeyColumns;
        }

        rows = buildColumnRows(catalogFilter, schemaPattern,
            tablePattern, columnPattern, mode, isPseudoColumn,
            customViewColumns);
      }
      // sys_indexes()
      else if (StringUtils.equalsIgnoreCase("sys_indexes",
          si.getTableName())) {
        // Indexes take the escaped patterns, and wildcard filters are narrowed locally inside
        // buildIndexRows.
        rows = buildIndexRows(catalogFilter, schemaPattern,
            tablePattern);
      }
      // sys_procedures()
      else if (StringUtils.equalsIgnoreCase("sys_procedures",
          si.getTableName())) {
        // Procedure lookups read catalog and schema again without alias checking, and the schema
        // is sent unescaped, unlike the table branches above.
        catalogFilter = getRawValue(si, "CatalogName",
            initParams);
        String procedureSchema = getRawValue(si, "SchemaName", initParams);
        String procedureName = getRawValue(si, "ProcedureName",
            initParams);
        procedureType = getRawValue(si, "ProcedureType",
            initParams);

        // procedureFilter is stored in its field before the builder runs, because
        // buildProcedureRows reads that field to narrow wildcard names locally. As with tables, a
        // name containing a wildcard sends null to the connection, and the procedure name is not
        // escaped first.
        procedureFilter = procedureName;
        sb.setLength(0);

        rows = buildProcedureRows(catalogFilter, procedureSchema,
            StringUtils.hasWildcard(procedureFilter,
                sb) ? null : sb.toString(),
            procedureType);
      }
      // sys_procedureparameters()
      else if (StringUtils.equalsIgnoreCase(
          "sys_procedureparameters", si.getTableName())) {
        // Parameters follow the procedure rules. ColumnName is read again without alias checking
        // here, which replaces the escaped pattern computed earlier.
        catalogFilter = getRawValue(si, "CatalogName",
            initParams);
        String procedureSchema = getRawValue(si, "SchemaName", initParams);
        String procedureName = getRawValue(si, "ProcedureName",
            initParams);
        columnPattern = getRawValue(si, "ColumnName",
            initParams);

        procedureFilter = procedureName;
        sb.setLength(0);

        // The wildcard test writes into the cleared sb, and its text becomes the procedure name
        // sent to the connection when no wildcard is found.
        rows = buildProcedureColumnRows(catalogFilter,
            procedureSchema,
            StringUtils.hasWildcard(procedureFilter,
                sb) ? null : sb.toString(), columnPattern);
      }
      // sys_keycolumns()
      else if (StringUtils.equalsIgnoreCase("sys_keycolumns",
          si.getTableName())) {
        // The column list starts as primary keys followed by imported foreign keys.
        // IsForeignKey=true narrows it to imported foreign keys, and otherwise IsKey=true narrows
        // it to primary keys. No alias list is passed to these rows.
        mode = modeColumnsDetailed;

        // if foreign keys included
        boolean fk = StringUtils
            .toBoolean(getRawValue(si, "IsForeignKey",
                initParams), false);
        if (fk) {
          mode = modeForeignKeys;
        } else {
          // IsKey=true returns only the primary keys
          boolean keysOnly = StringUtils
              .toBoolean(getRawValue(si, "IsKey",
                  initParams), false);
          if (keysOnly) {
            mode = modeKeyColumns;
          }
        }

        rows = buildKeyRows(catalogFilter, schemaPattern,
            tablePattern, columnPattern, mode, isPseudoColumn,
            null);
      }
      // sys_foreignkeys()
      else if (StringUtils.equalsIgnoreCase("sys_foreignkeys",
          si.getTableName())) {
        // foreignKeyType: exported keys for FOREIGNKEY_TYPE_EXPORT,
        // imported keys otherwise
        mode = modeImportedKeys;
        String foreignKeyType = getRawValue(si,
            "ForeignKeyType", initParams);
        // The comparison ignores case. A missing ForeignKeyType, or any other value, keeps the
        // imported-keys mode.
        if (StringUtils.equalsIgnoreCase("FOREIGNKEY_TYPE_EXPORT",
            foreignKeyType)) {
          mode = modeExportedKeys;
        }

        // A null alias list is passed because foreign key rows carry no alias columns.
        rows = buildForeignKeyRows(catalogFilter, schemaPattern,
            tablePattern, columnPattern, mode, isPseudoColumn,
            null);
      }
      // sys_connection_props()
      else if (StringUtils.equalsIgnoreCase(
          "sys_connection_props", si.getTableName())
          || StringUtils.equalsIgnoreCase(
              "sys_connection_properties", si.getTableName())) {
        // Starts from the driver's full list of connection properties and then overlays persisted
        // values row by row.
        ConnectionPropertyList cxnProps = YouTubeDriverMetadata
            .buildConnectionProperties();
        // Names of properties persisted on this connection. They serve both to overlay values on
        // known rows and to add the session rows below.
        List persistProps = connection.getPersistedPropertyNames();
        for (int i = 0; i < cxnProps.size(); i++) {
          String name = StringUtils.nullToEmpty(cxnProps
              .getRow(i).get("PropertyName"));
          // RTK, OAuthClientId and OAuthClientSecret values are
          // never exposed.
          if (name.equalsIgnoreCase("RTK")
              || name.equalsIgnoreCase("OAuthClientId")
              || name.equalsIgnoreCase("OAuthClientSecret")) {
          }
          // set corresponding persisted values (if any)
          else if (persistProps.contains(name)) {
            // Only a persisted property outside the three excluded names gets its Value replaced.
            // The empty branch above leaves those three rows as the list built them.
            cxnProps.getRow(i).set("Value",
                connection.getPropertyValue(name));
          }
        }

        // include any additional session properties
        for (int i = 0; i < persistProps.size(); i++) {
          // Names are lowercased before the checks, so the prefix and the exclusions match in any
          // case. Only names that start with _persist_ and contain none of the three excluded
          // fragments become extra rows.
          String name = ((String) persistProps.get(i))
              .toLowerCase();

          // RTK, OAuthClientId and OAuthClientSecret values are
          // never exposed.
          if (!name.startsWith("_persist_")
              || name.contains("rtk")
              || name.contains("oauthclientid")
              || name.contains("oauthclientsecret")) {
            continue;
          }

          // The values are positional: the name, a fixed description, the type String, two empty
          // texts, the category Session, false, the current value, True, True and the name again,
          // eleven in all. Their order must match what ConnectionPropertyList.addRow expects.
          List values = new ArrayList();
          values.add(name);
          values.add(
              "This is a session property, used to save information about this connection.");
          values.add("String");
          values.add("");
          values.add("");
          values.add("Session");
          values.add("false");
          values.add(connection.getPropertyValue(name));
          values.add("True");
          values.add("True");
          values.add(name);

          cxnProps.addRow(
              (String[]) values
                  .toArray(new String[values.size()]),
              ConnectionPropertyList.DEFAULT_TYPE);
        }

        // finish is called once all rows are added and before getRows is read.
        cxnProps.finish();
        rows = cxnProps.getRows();
      }
      // sys_sqlinfo()
      else if (StringUtils.equalsIgnoreCase("sys_sqlinfo",
          si.getTableName())) {
        // The raw WHERE expression is passed so that buildSqlInfoRows can apply a single
        // comparison itself.
        rows = buildSqlInfoRows(si.getWhere(), connection);
      }
      // sys_querystats()
      else if (StringUtils.equalsIgnoreCase("sys_querystats",
          si.getTableName())) {
        // Either Id or ConnectionId may be absent, in which case null is passed on to
        // QueryStatsSource.find.
        String id = getRawValue(si, "Id", initParams);
        String cxnID = getRawValue(si, "ConnectionId",
            initParams);
        rows = buildQueryStatRows(cxnID, id);
      }
      // sys_syncstatus()
      else if (StringUtils.equalsIgnoreCase("sys_syncstatus",
          si.getTableName())) {
        // Query holds SQL text, which buildSyncStatusRows parses to obtain a replication filter.
        String query = getRawValue(si, "Query", initParams);

        rows = buildSyncStatusRows(query);
      }
      // sys_identity()
      else if (StringUtils.equalsIgnoreCase("sys_identity",
          si.getTableName())) {
        // Identity rows come from the connection's last batch and do not depend on any WHERE
        // value.
        rows = buildIdentityRows();
      }
      // sys_options()
      else if (StringUtils.equalsIgnoreCase("sys_options",
          si.getTableName())) {
        // The raw WHERE expression lets buildOptionsRows apply a single comparison on Name or
        // Value.
        rows = buildOptionsRows(si.getWhere());
      }
      // sys_information()
      else if (StringUtils.equalsIgnoreCase("sys_information",
          si.getTableName())) {
        rows = buildInformationRows();
      }
    }

    // When no branch matched, or the WHERE evaluated to false, rows is still null and becomes an
    // empty list here.
    ResultData result = new MetadataResult(
        rows == null ? new ArrayList() : rows, si,
        connection, null);

    return result;
  }

  /**
   * Builds catalog metadata.
   */
  private List<ConnectionParams> buildCatalogRows(
      List<ColumnAlias> customCatalogs)
          throws ConnectionException {
    // Connection failures are wrapped in a ConnectionException coded GetCatalogs, and a null array
    // yields an empty list.
    SchemaInfo[] catalogs = null;
    ConnectionParams row;

    try {
      catalogs = connection.listCatalogs();
    } catch (Exception e) {
      throw new ConnectionException("GetCatalogs",
          StringUtils.messageOf(e), e);
    }

    List result = new ArrayList();
    if (catalogs != null) {
      for (SchemaInfo catalog : catalogs) {
        row = ParamsFactory.create();
        row.set("CatalogName", catalog.getName());

        // Each alias adds a cell named by its output name, holding the catalog attribute named by
        // its source name.
        if (customCatalogs != null) {
          for (ColumnAlias custom : customCatalogs) {
            row.set(custom.outputName,
                catalog.getAttribute(custom.sourceName));
          }
        }

        result.add(row);
      }
    }

    return result;
  }

  /**
   * Builds schema metadata.
   */
  private List<ConnectionParams> buildSchemaRows(String catalogFilter)
      throws ConnectionException {
    // Failures are wrapped with code GetSchemas. Each entry becomes a two-column row, and a null
    // array yields an empty list.
    CatalogEntry[] schemas = null;

    try {
      schemas = connection.listSchemas(catalogFilter);
    } catch (Exception e) {
      throw new ConnectionException("GetSchemas",
          StringUtils.messageOf(e), e);
    }

    List rows = new ArrayList();
    if (schemas != null) {
      ConnectionParams sr;

      for (CatalogEntry schema : schemas) {
        sr = ParamsFactory.create();
        sr.set("CatalogName", schema.getCatalog());
        sr.set("SchemaName", schema.getSchema());
        rows.add(sr);
      }
    }

    return rows;
  }

  /**
   * Builds table metadata.
   */
  private List<ConnectionParams> buildTableRows(String catalogFilter,
      String schemaFilter, String tableFilter, String[] tableTypes,
      List<ColumnAlias> customTables) throws ConnectionException {
    // Catalog-schema expansion follows the connection option (default true) and refresh is off.
    // Sorting follows the global Settings value (default true), not the connection option that
    // buildTablesViewsRows reads.
    QueryOptions options = new QueryOptions();
    options.expandCatalogSchemas = connection.getBooleanOption(
        PropertyKey.ExpandCatalogSchemas, true);
    options.refresh = false;
    options.sortTables = Settings.current.getBoolean(
        PropertyKey.SortTables, true);

    TableInfoList tableList = null;
    try {
      // A non-null CustomizedTableTypeExtension setting routes the lookup to getCustomTables. Both
      // paths receive the same filters and options, and any failure is rewrapped with an empty
      // code.
      if (Settings.current
          .getObject(PropertyKey.CustomizedTableTypeExtension,
              null) != null) {
        tableList = connection.getCustomTables(
            catalogFilter,
            schemaFilter,
            tableFilter,
            tableTypes, options);
      } else {
        tableList = connection.getTables(
            catalogFilter,
            schemaFilter,
            tableFilter,
            tableTypes, options);
      }
    } catch (Exception e) {
      throw new ConnectionException("",
          StringUtils.messageOf(e), e);
    }

    // Apply filter
    if (StringUtils.hasWildcard(this.schemaFilter,
        (StringBuilder) null)) {
      // The schemaFilter parameter is the pattern sent to the connection, which is null for
      // wildcards. this.schemaFilter is the raw text, and when it contains a wildcard the returned
      // list is narrowed here. The same two-step test recurs in the other builders below.
      if (this.schemaFilter != null) {
        tableList.filter(5, this.schemaFilter,
            "SchemaName");
      }
    }

    if (StringUtils.hasWildcard(this.tableFilter,
        (StringBuilder) null)) {
      if (this.tableFilter != null) {
        tableList.filter(5, this.tableFilter,
            "TableName");
      }
    }

    List rows = new ArrayList();
    ConnectionParams tr;
    TableInfo table;

    // Each entry becomes a row with the five fixed columns plus one cell per alias; the alias
    // order matches the order in which getTablesSchema appended those columns.
    for (int i = 0; i < tableList.size(); i++) {
      tr = ParamsFactory.create();
      table = tableList.get(i);
      tr.set("CatalogName", table.getCatalog());
      tr.set("SchemaName", table.getSchema());
      tr.set("TableName", table.getName());
      tr.set("TableType", table.getType());
      tr.set("Description", table.getDescription());

      if (customTables != null) {
        for (ColumnAlias custom : customTables) {
          tr.set(custom.outputName,
              table.getAttribute(custom.sourceName));
        }
      }

      rows.add(tr);
    }

    return rows;
  }

  /**
   * Builds the result rows of the last batch operation.
   */
  private List<ConnectionParams> buildIdentityRows()
      throws Exception {
    // The last batch recorded on the connection drives the result. With no batch the list is
    // empty.
    TableBatch batch = this.connection.getLastBatch();
    List rows = new ArrayList();

    if (batch != null) {
      // Ids are read from the batch table's first key column, or from a field named Id when no key
      // name is known.
      String primaryKeyNameOfTable = getFirstPrimaryKeyName(
          batch.getTable(), this.connection);
      List pks = batch.getResults();
      String batchId = batch.getBatchId();
      SqlQuery pq = batch.getQuery();
      // The operation label follows the statement type of the batch. A missing statement, or any
      // other type, keeps UNKNOWN.
      String operation = "UNKNOWN";
      if (pq != null) {
        if (pq.getStatementType() == StatementType.INSERT) {
          operation = "INSERTED";
        } else if (pq.getStatementType() == StatementType.UPDATE) {
          operation = "UPDATED";
        } else if (pq.getStatementType() == StatementType.DELETE) {
          operation = "DELETED";
        } else if (pq.getStatementType() == StatementType.UPSERT) {
          operation = "UPSERTED";
        }
      }

      // Results come from one of two sources: the batch's own result maps when present, otherwise
      // the component's LastResultInfo result set.
      if (pks != null) {
        for (ConnectionParams map : (List<ConnectionParams>) pks) {
          ConnectionParams row = ParamsFactory.create();
          row.set("Id",
              map.get(StringUtils.isEmpty(
                  primaryKeyNameOfTable) ? "Id"
                      : primaryKeyNameOfTable));
          row.set("Batch", batchId);
          row.set("Operation", operation);
          // A missing Success counts as failure. A failed record gets a Message only when an error
          // message exists: code:msg when a status code is present, for example 404 and "Not
          // found" give "404:Not found", and FAILED otherwise.
          if (!StringUtils.toBoolean(map.get("Success"), false)) {
            String msg = map.get("ErrorMessage");
            String code = map.get("ErrorStatusCode");
            if (!StringUtils.isEmpty(msg)) {
              row.set("Message", StringUtils.isEmpty(code)
                  ? "FAILED" : (code + ":" + msg));
            }
          }
          rows.add(row);
        }
      } else {
        ComBase com = this.connection.getComponent();
        ResultData batchResultData;
        ParamContext context;
        try {
          // If the result or its columns cannot be obtained, the empty list is returned instead of
          // an error.
          batchResultData = com.getResult("LastResultInfo");
          context = new ParamContext(
              batchResultData.getColumns());
        } catch (Exception e) {
          return rows;
        }
        try {
          // Column positions are resolved once, before the loop. idIndex is -1 when no key name is
          // known, and in that case rows carry no Id.
          int successIndex = context
              .indexOf("Success", null);
          int statusCodeIndex = context
              .indexOf("ErrorStatusCode", null);
          int errorMessageIndex = context
              .indexOf("ErrorMessage", null);
          int idIndex = StringUtils
              .isEmpty(primaryKeyNameOfTable) ? -1
                  : context
                      .indexOf(primaryKeyNameOfTable, null);

          while (batchResultData.next()) {
            ConnectionParams row = ParamsFactory.create();
            if (idIndex > -1) {
              row.set("Id",
                  (String) batchResultData
                      .getValue(idIndex, 12));
            }
            row.set("Batch", batchId);
            row.set("Operation", operation);
            // The same Message rule as in the map path applies to each result row read from the
            // cursor.
            boolean success = (Boolean) batchResultData
                .getValue(successIndex, 16);
            if (!success) {
              String msg = (String) batchResultData
                  .getValue(errorMessageIndex, 12);
              String code = (String) batchResultData
                  .getValue(statusCodeIndex, 12);
              if (!StringUtils.isEmpty(msg)) {
                row.set("Message",
                    StringUtils.isEmpty(code)
                        ? "FAILED"
                        : (code + ":" + msg));
              }
            }
            rows.add(row);
          }
        } finally {
          // The cursor is closed whether the loop finished or threw, and a failure while closing
          // is ignored so it cannot replace the rows or an earlier exception.
          try {
            batchResultData.close();
          } catch (Exception eex) {
          }
        }
      }
    }

    return rows;
  }

  /**
   * Builds indexes metadata.
   */
  private List<ConnectionParams> buildIndexRows(String catalogFilter, String schemaFilter, String tableFilter)
      throws ConnectionException {
    IndexInfoList indexList = null;
    IndexInfo index;
    // Connection errors from getIndexes are not caught here, unlike in buildTableRows.
    indexList = this.connection.getIndexes(catalogFilter, schemaFilter, tableFilter);
    if (StringUtils.hasWildcard(this.schemaFilter, (StringBuilder) null)) {
      if (this.schemaFilter != null) {
        indexList.filter(5, this.schemaFilter, "SchemaName");
      }
    }
    if (StringUtils.hasWildcard(this.tableFilter, (StringBuilder) null)) {
      if (this.tableFilter != null) {
        indexList.filter(5, this.tableFilter, "TableName");
      }
    }
    List rows = new ArrayList();
    // Booleans and numbers are stored as text through string concatenation; for example true
    // becomes "true" and ordinal 2 becomes "2".
    for (int i = 0; i < indexList.size(); ++i) {
      index = indexList.get(i);
      ConnectionParams ir = ParamsFactory.create();
      ir.set("CatalogName", index.getCatalog());
      ir.set("SchemaName", index.getSchema());
      ir.set("TableName", index.getTable());
      ir.set("IndexName", index.getIndexName());
      ir.set("ColumnName", index.getColumnName());
      ir.set("IsUnique", index.isUnique() + "");
      ir.set("IsPrimary", index.isPrimary() + "");
      ir.set("Type", index.getType() + "");
      ir.set("SortOrder", index.getSortOrder());
      ir.set("Ordinal_Position", index.getOrdinal() + "");
      rows.add(ir);
    }
    return rows;
  }

  /**
   * Builds view metadata.
   */
  private List<ConnectionParams> buildViewRows(String catalogFilter, String schemaFilter, String tableFilter,
      List<ColumnAlias> customViews) throws ConnectionException {
    TableInfoList viewList = null;
    TableInfo view;
    // Views are fetched with the connection patterns, then narrowed by the raw wildcard filters
    // exactly as tables are.
    viewList = this.connection.getViews(catalogFilter, schemaFilter, tableFilter);
    if (StringUtils.hasWildcard(this.schemaFilter, (StringBuilder) null)) {
      if (this.schemaFilter != null) {
        viewList.filter(5, this.schemaFilter, "SchemaName");
      }
    }
    if (StringUtils.hasWildcard(this.tableFilter, (StringBuilder) null)) {
      if (this.tableFilter != null) {
        viewList.filter(5, this.tableFilter, "TableName");
      }
    }

    List rows = new ArrayList();
    for (int i = 0; i < viewList.size(); ++i) {
      ConnectionParams vr = ParamsFactory.create();
      view = viewList.get(i);
      vr.set("CatalogName", view.getCatalog());
      vr.set("SchemaName", view.getSchema());
      vr.set("TableName", view.getName());
      vr.set("TableType", view.getType());
      vr.set("Description", view.getDescription());
      // The default type is forced to VIEW, so a view without an IsUpdateable attribute reports
      // false whatever its own type says.
      vr.set("IsUpdateable", getUpdateable(view, "VIEW"));

      if (customViews != null) {
        for (ColumnAlias custom : customViews) {
          vr.set(custom.outputName,
              view.getAttribute(custom.sourceName));
        }
      }

      rows.add(vr);
    }

    return rows;
  }

  /**
   * Builds tables + views metadata.
   */
  private List<ConnectionParams> buildTablesViewsRows(String catalogFilter,
      String schemaFilter, String tableFilter) throws ConnectionException {
    TableInfoList tableList = null;
    TableInfo tableInfo;

    // Get tables and views
    tableList = this.connection.getTablesAndViews(catalogFilter, schemaFilter, tableFilter,
        false);
    // Tables and views arrive in one call. Wildcard filters and, when the connection's SortTables
    // option is on, sorting are applied locally afterwards.
    if (StringUtils.hasWildcard(this.schemaFilter, (StringBuilder) null)) {
      if (this.schemaFilter != null) {
        tableList.filter(5, this.schemaFilter, "SchemaName");
      }
    }
    if (StringUtils.hasWildcard(this.tableFilter, (StringBuilder) null)) {
      if (this.tableFilter != null) {
        tableList.filter(5, this.tableFilter, "TableName");
      }
    }
    if (this.connection.getBooleanOption(PropertyKey.SortTables, true)) {
      tableList.sort();
    }

    List rows = new ArrayList();
    for (int i = 0; i < tableList.size(); ++i) {
      // Each row is a positional vector whose order must match tablesViewsColumnIndex: six fixed
      // values, then one for each entry of customTablesViews. Those static lists come from
      // getTablesViewsSchema, which executeQuery reaches through getMetadataColumns before this
      // method runs.
      Vector trv = new Vector(tablesViewsColumnIndex.size());
      tableInfo = tableList.get(i);
      trv.add(tableInfo.getCatalog());
      trv.add(tableInfo.getSchema());
      trv.add(tableInfo.getName());
      trv.add(tableInfo.getType());
      trv.add(tableInfo.getDescription());
      // Passing null lets getUpdateable use the entry's own type, so tables default to true and
      // views to false.
      trv.add(getUpdateable(tableInfo, (String) null));
      // Only a type equal to TABLE, in any case, counts as a table; every other type takes its
      // aliases from the view list.
      boolean isTable = StringUtils.equalsIgnoreCase("TABLE",
          tableInfo.getType());

      // Table columns are filled for tables, view columns for views.
      for (ColumnAlias custom : customTablesViews) {
        // The value starts as null, so an alias that exists only for the other kind of entry
        // leaves an empty cell; for example a table-only alias is null on every view row.
        String value = null;
        // Among the entry's own aliases, any one with the same output name supplies the attribute,
        // and when several match, the last one wins.
        for (ColumnAlias own : isTable ? customTables : customViews) {
          if (own.matches(custom)) {
            value = tableInfo.getAttribute(own.sourceName);
          }
        }
        trv.add(value);
      }

      // Wrapping the positional values in RowValues with the shared index lets later readers look
      // cells up by column name.
      rows.add(new RecordParams(
          new RowRecord("", new RowValues(false, tablesViewsColumnIndex, trv, null)), true));
    }

    return rows;
  }

  /**
   * Builds column metadata.
   */
  private List<ConnectionParams> buildColumnRows(String catalogFilter,
      String schemaFilter, String tableFilter, String columnFilter, int mode,
      boolean isPseudoColumn, List<ColumnAlias> customColumns)
      throws ConnectionException {
    // Starts from an empty context, so a failed lookup below, which is only logged, yields zero
    // rows.
    ParamContext table = new ParamContext();

    // Modes at or above modeColumnsDetailed read the full table schema; from executeQuery that
    // means key-only listings.
    if (mode >= modeColumnsDetailed) {
      try {
        table = this.connection.getTableSchema(catalogFilter, schemaFilter, tableFilter);
      } catch (Exception e) {
        this.connection.log(StringUtils.messageOf(e), 1);
      }
    } else {
      // Plain column listings ask for keys and descriptions without refresh, and for the API call
      // column only when ShowAPICallColumn is true.
      ColumnOptions options = new ColumnOptions();
      options.loadKeys = true;
      options.refresh = false;
      options.loadDescriptions = true;

      if (connection.getBooleanProperty("ShowAPICallColumn", false)) {
        options.showApiCallColumn = true;
      }

      try {
        ColumnDefinition[] columns = this.connection.getColumns(catalogFilter,
            schemaFilter, tableFilter, options);
        table = new ParamContext(columns);
      } catch (Exception e) {
        this.connection.log(StringUtils.messageOf(e), 1);
      }
    }

    // Raw wildcard filters narrow the fetched columns by schema, table and column name, as in the
    // other builders.
    if (StringUtils.hasWildcard(this.schemaFilter, (StringBuilder) null)) {
      if (this.schemaFilter != null) {
        table.filter(5, this.schemaFilter,
            "SchemaName");
      }
    }
    if (StringUtils.hasWildcard(this.tableFilter, (StringBuilder) null)) {
      if (this.tableFilter != null) {
        table.filter(5, this.tableFilter, "TableName");
      }
    }
    if (StringUtils.hasWildcard(this.columnFilter, (StringBuilder) null)) {
      if (this.columnFilter != null) {
        table.filter(5, this.columnFilter, "ColumnName");
      }
    }

    // Pseudo columns configured in the PseudoColumns property for the requested table are
    // collected, so they can stay visible in a normal listing.
    List pseudoCols = TypeMetadata.getPseudoColumns(this.connection
        .getPropertyValue("PseudoColumns"), tableFilter);

    List rows = new ArrayList();
    for (int i = 0; i < table.getCount(); i++) {
      ConnectionParams cr = ParamsFactory.create();
      ColumnDefinition column = table.getColumn(i);

      // Ignore pseudo columns if not requested.
      boolean isPseudo = StringUtils
          .toBoolean(column.getAttribute("IsPseudoColumn"), false);

      // When IsPseudoColumn=true is requested, only pseudo columns pass. Otherwise ordinary
      // columns pass, and a pseudo column passes only if it is listed in pseudoCols. For example
      // an unlisted pseudo column appears only when the query asks for pseudo columns.
      if (!(isPseudoColumn ? isPseudo
          : (!isPseudo || TypeMetadata.containsColumn(pseudoCols,
              column.getName())))) {
        continue;
      }

      // Ignore non-primary key columns if requested.
      if (mode == modeKeyColumns && !((DataContext) table).isKeyColumn(i)) {
        continue;
      }

      // Ignore columns that don't match the filter text, if any.
      if (columnFilter != null
          && !StringUtils.equalsIgnoreCase(columnFilter, table.getColumnName(i))) {
        // The columnFilter parameter is the literal pattern from executeQuery, null when a
        // wildcard was used. A literal keeps only the column whose name equals it ignoring case;
        // for example 'title' keeps Title.
        continue;
      }

      cr.set("CatalogName", column.getCatalog());
      cr.set("SchemaName", column.getSchema());
      cr.set("TableName", column.getTableName());
      cr.set("ColumnName", column.getName());

      // DataType holds the numeric SQL type as text, and DataTypeName is resolved through the
      // connection's data types.
      int sqlType = column.getSqlType();
      cr.set("DataType", sqlType + "");
      cr.set("DataTypeName", TypeNames.getTypeName(column, connection.getDataTypes()));

      // Length, NumericScale and NumericPrecision are set only when they are not negative, so a
      // value of -1 leaves the cell unset.
      if (column.getLength() > -1) {
        cr.set("Length", column.getLength() + "");
      }

      if (column.getScale() > -1) {
        cr.set("NumericScale", column.getScale() + "");
      }

      cr.set("IsNullable", column.isNullable() + "");
      cr.set("Description", column.getDescription());
      cr.set("Ordinal", column.getOrdinal() + "");
      cr.set("IsAutoIncrement", column.isAutoIncrement() + "");
      cr.set("IsGeneratedColumn", column.isGenerated() + "");
      cr.set("IsOwnedByDb", column.isOwnedByDb() + "");
      cr.set("IsReadOnly", column.isReadOnly() + "");

      cr.set("IsKey", column.isKey() + "");
      // PrimaryKeyName is copied only for key columns; other rows leave it unset.
      if (column.isKey()) {
        cr.set("PrimaryKeyName", column.getAttribute("PrimaryKeyName"));
      }

      // IsArray comes from the column attribute and is false when the attribute is absent.
      cr.set("IsArray",
          StringUtils.toBoolean(column.getAttribute("IsArray"), false) ? "true" : "false");

      cr.set("IsPseudoColumn", isPseudo ? "true" : "false");

      if (column.getPrecision() > -1) {
        cr.set("NumericPrecision", column.getPrecision() + "");
      }

      // Custom columns
      if (customColumns != null) {
        // Alias cells are written after the fixed ones, and each takes the column attribute named
        // by the alias source.
        for (ColumnAlias custom : customColumns) {
          String value = column.getAttribute(custom.sourceName);
          cr.set(custom.outputName, value);
        }
      }

      cr.set("IsHidden", column.isHidden() + "");

      // In key mode IsKey and IsForeignKey are overwritten with fixed values after the per-column
      // values were written.
      if (mode == modeKeyColumns) {
        cr.set("IsKey", "true");
        cr.set("IsForeignKey", "false");
      }

      rows.add(cr);
    }

    return rows;
  }

  /**
   * Builds key columns metadata.
   */
  private List<ConnectionParams> buildKeyRows(String catalogFilter,
      String schemaFilter, String tableFilter, String columnFilter, int mode,
      boolean isPseudoColumn, List<ColumnAlias> customTableColumns)
      throws Exception {
    // modeForeignKeys returns imported keys only and modeKeyColumns returns primary keys only. Any
    // other mode returns primary keys followed by imported keys, in that order.
    if (mode == modeForeignKeys) {
      return buildForeignKeyRows(catalogFilter, schemaFilter, tableFilter,
          columnFilter, modeImportedKeys, isPseudoColumn, customTableColumns);
    }

    if (mode == modeKeyColumns) {
      // Only get primary keys.
      return buildPrimaryKeyRows(catalogFilter, schemaFilter, tableFilter);
    }

    // Primary keys followed by foreign keys
    List pkrows = buildPrimaryKeyRows(catalogFilter, schemaFilter,
        tableFilter);
    // Foreign key rows are appended after the primary key rows, so the two groups stay in that
    // order in the result.
    pkrows.addAll(buildForeignKeyRows(catalogFilter, schemaFilter, tableFilter,
        columnFilter, modeImportedKeys, isPseudoColumn, customTableColumns));

    return pkrows;
  }

  /**
   * Builds primary key metadata.
   */
  private List<ConnectionParams> buildPrimaryKeyRows(String catalogFilter,
      String schemaFilter, String tableFilter) throws ConnectionException {
    // Primary keys come from getTableSchema. Only key columns are kept, and each one becomes a row
    // through buildTableRowsFromColumns.
    ParamContext table = this.connection.getTableSchema(catalogFilter, schemaFilter,
        tableFilter);
    ParamContext keys = new ParamContext();

    // Add primary keys to key-only collection.
    for (ColumnDefinition column : table.getColumns()) {
      if (column.isKey()) {
        keys.add(column);
      }
    }

    return buildTableRowsFromColumns(keys.getColumns());
  }

  /**
   * Builds foreign key metadata.
   */
  private List<ConnectionParams> buildForeignKeyRows(
      String catalogFilter, String schemaFilter, String tableFilter,
      String columnFilter, int mode, boolean isPseudoColumn,
      List<ColumnAlias> customTableColumns) throws ConnectionException {
    // Starts as an empty array, so a lookup failure, which is only logged, yields no rows instead
    // of an exception.
    ForeignKeyInfo[] foreignKeys = new ForeignKeyInfo[0];
    if (mode == modeExportedKeys) {
      try {
        // Get exported keys.
        foreignKeys = this.connection.getForeignKeys(catalogFilter, schemaFilter,
            tableFilter, 2);
      } catch (Exception e) {
        this.connection.log(StringUtils.messageOf(e), 1);
      }

      // Exported rows are tagged FOREIGNKEY_TYPE_EXPORT. Every other mode falls through to
      // imported keys tagged FOREIGNKEY_TYPE_IMPORT.
      return buildForeignKeyRowsFrom(foreignKeys, "FOREIGNKEY_TYPE_EXPORT");
    }

    try {
      // Get imported keys.
      foreignKeys = this.connection.getForeignKeys(catalogFilter, schemaFilter,
          tableFilter, 1);
    } catch (Exception e) {
      this.connection.log(StringUtils.messageOf(e), 1);
    }

    return buildForeignKeyRowsFrom(foreignKeys, "FOREIGNKEY_TYPE_IMPORT");
  }

  /**
   * Builds procedure metadata.
   */
  private List<ConnectionParams> buildProcedureRows(String catalogFilter,
      String schemaFilter, String procedureFilter, String procedureType)
      throws ConnectionException {
    // Procedures are fetched with the literal name pattern, or with null when the name had a
    // wildcard, and false as the last argument.
    ProcedureCollection procedureList = this.connection
        .getProcedures(catalogFilter, schemaFilter,
            procedureFilter, false);
    if (StringUtils.hasWildcard(this.schemaFilter, (StringBuilder) null)) {
      if (this.schemaFilter != null) {
        procedureList.filter(5, this.schemaFilter,
            "SchemaName");
      }
    }
    if (StringUtils.hasWildcard(this.procedureFilter, (StringBuilder) null)) {
      if (this.procedureFilter != null) {
        procedureList.filter(5, this.procedureFilter,
            "ProcedureName");
      }
    }
    // ProcedureType narrows the list through the same filter call, and only when it is non-empty.
    if (!StringUtils.isEmpty(procedureType)) {
      procedureList.filter(5, procedureType,
          "ProcedureType");
    }

    List rows = new ArrayList();
    ProcedureInfo procedure;
    // Each procedure becomes a five-column row matching the sys_procedures layout.
    for (int i = 0; i < procedureList.size(); ++i) {
      ConnectionParams prow = ParamsFactory.create();
      procedure = procedureList.get(i);
      prow.set("CatalogName", procedure.getCatalog());
      prow.set("SchemaName", procedure.getSchema());
      prow.set("ProcedureName", procedure.getName());
      prow.set("Description", procedure.getDescription());
      prow.set("ProcedureType", procedure.getType());
      rows.add(prow);
    }
    return rows;
  }

  /**
   * Builds procedure column metadata.
   */
  private List<ConnectionParams> buildProcedureColumnRows(String catalogFilter,
      String schemaFilter, String procedureFilter, String columnFilter)
      throws ConnectionException {
    // Parameters are fetched for the procedure pattern, then narrowed by the raw schema, procedure
    // and column wildcard filters.
    CallableDescriptor paramList = this.connection
        .getProcedureParameters(catalogFilter,
            schemaFilter, procedureFilter);
    if (StringUtils.hasWildcard(this.schemaFilter, (StringBuilder) null)) {
      if (this.schemaFilter != null) {
        paramList.filter(5, this.schemaFilter,
            "SchemaName");
      }
    }
    if (StringUtils.hasWildcard(this.procedureFilter, (StringBuilder) null)) {
      if (this.procedureFilter != null) {
        paramList.filter(5, this.procedureFilter,
            "ProcedureName");
      }
    }
    if (StringUtils.hasWildcard(this.columnFilter, (StringBuilder) null)) {
      if (this.columnFilter != null) {
        paramList.filter(5, this.columnFilter,
            "ColumnName");
      }
    }
    // The columnFilter parameter, read without alias checking in executeQuery, is applied to
    // ColumnName whenever it is non-empty.
    if (!StringUtils.isEmpty(columnFilter)) {
      paramList.filter(5, columnFilter,
          "ColumnName");
    }

    List rows = new ArrayList();
    ProcedureParam param;
    for (int i = 0; i < paramList.size(); ++i) {
      ConnectionParams pr = ParamsFactory.create();
      param = paramList.get(i);
      pr.set("CatalogName", param.getCatalog());
      pr.set("SchemaName", param.getSchema());
      pr.set("ProcedureName", param.getProcedureName());
      pr.set("ColumnName", param.getName());
      pr.set("Direction", param.getDirection() + "");
      pr.set("DataType", param.getDataType() + "");
      pr.set("DataTypeName", param.getDataTypeName());
      pr.set("NumericPrecision", param.getPrecision() + "");
      pr.set("Length", param.getLength() + "");
      // Scale is written under the key NumbericScale, spelled as in the sys_procedureparameters
      // layout, so both spellings must stay identical.
      pr.set("NumbericScale", param.getScale() + "");
      pr.set("IsNullable", param.isNullable() + "");
      pr.set("IsRequired", param.isRequired() + "");
      pr.set("IsArray",
          StringUtils.toBoolean(param.getAttribute("IsArray"), false) ? "true" : "false");
      pr.set("Description", param.getDescription());
      pr.set("Ordinal", param.getOrdinal() + "");
      rows.add(pr);
    }
    return rows;
  }

  /**
   * Builds query statistic metadata.
   */
  private List<ConnectionParams> buildQueryStatRows(String cxnID, String id)
      throws ConnectionException {
    List rows = new ArrayList();
    // Statistics come from the shared QueryStatsSource, selected by connection id and statement
    // id, and each one becomes a row.
    QueryStat[] queryStats = QueryStatsSource.find(cxnID, id);
    for (QueryStat qs : queryStats) {
      rows.add(buildQueryStatRow(qs));
    }

    return rows;
  }

  /**
   * Builds sync status metadata
   */
  private List<ConnectionParams> buildSyncStatusRows(String filterExpression)
      throws Exception {
    List<ConnectionParams> rows = new ArrayList<ConnectionParams>();
    ReplicateRequest filter = null;
    // An empty expression leaves the filter null. Otherwise the text is parsed as SQL, and the
    // replication request it carries narrows the statuses.
    if (!StringUtils.isEmpty(filterExpression)) {
      SqlQuery pq = SqlQuery.parse(filterExpression);
      filter = pq.getReplicateRequest();
    }
    // The status cursor is opened over the connection's replication context and read with next
    // until it is exhausted.
    ReplicationStatus status = ReplicationStatus.open(this.connection,
        this.connection.getReplicationContext());
    status.setFilter(filter);
    while (status.next()) {
      ConnectionParams cp = ParamsFactory.create();
      cp.set("ReplicateId", status.getReplicateId());
      cp.set("Query", status.getQuery());
      cp.set("Source", status.getSource());
      cp.set("Destination", status.getDestination());
      cp.set("Other", status.getOther());
      // Timestamps use a pattern with a T separator and a zone offset, and are left unset when
      // absent. Info and Status likewise appear only when non-null.
      if (status.getLastModTime() != null) {
        cp.set("LastModTime",
            status.getLastModTime().format("yyyy-MM-dd'T'HH:mm:ssZ"));
      }
      if (status.getLastRunTime() != null) {
        cp.set("LastRunTime", status.getLastRunTime().format("yyyy-MM-dd'T'HH:mm:ssZ"));
      }
      // AffectedRows is always written, as text.
      cp.set("AffectedRows", status.getAffectedRows() + "");
      if (status.getInfo() != null) {
        cp.set("Info", status.getInfo());
      }
      if (status.getStatus() != null) {
        cp.set("Status", status.getStatus());
      }
      rows.add(cp);
    }
    return rows;
  }

  /**
   * Wraps metadata for a single query in a ConnectionParams object.
   * 
   * @param qs
   *          Query statistics object.
   * @return ConnectionParams object containing query stat metadata.
   */
  private static ConnectionParams buildQueryStatRow(QueryStat qs)
      throws ConnectionException {
    ConnectionParams row = ParamsFactory.create();
    row.set("Id", qs.id);
    row.set("ConnectionId", qs.connectionId);
    row.set("Sql", qs.sql);
    row.set("IsRunning", qs.running ? "true" : "false");
    // StartTime uses a space-separated pattern without a zone, unlike the sync status times, and
    // is null when the statement has no start time.
    row.set("StartTime", qs.startTime == null ? null
        : qs.startTime.format("yyyy-MM-dd HH:mm:ss"));
    row.set("AffectedRows", qs.affectedRows + "");
    return row;
  }

  /**
   * Gets the table schema for sys_catalogs.
   * 
   * @return Table schema.
   */
  private ParamContext getCatalogsSchema() throws ConnectionException {
    // Lazy build under the shared lock; the list is filled once, and later calls skip straight to
    // the return.
    synchronized (lock) {
      if (catalogsCache == null) {
        catalogsCache = new ArrayList();
        int ordinal = 0;

        // The fixed CatalogName column takes ordinal 0. Alias columns follow in setting order as
        // 255-length strings.
        catalogsCache.add(TypeMetadata.createColumn("Acme", "YouTube",
            "sys_catalogs", "CatalogName", "255", ordinal++, "string",
            false, true, null, "", "", "",
            false, null, false));

        // Add dynamic columns
        buildCustomCatalogs();
        // Aliases are loaded inside the lock just before use, so customCatalogs is ready by the
        // time buildCatalogRows reads it.
        if (customCatalogs != null) {
          for (ColumnAlias column : customCatalogs) {
            catalogsCache.add(TypeMetadata.createColumn("Acme",
                "YouTube", "sys_catalogs", column.outputName,
                "255", ordinal++, "string", false, true, null,
                "", "", "", false, null, false));
          }
        }
      }
    }

    return new ParamContext(catalogsCache
        .toArray(new ColumnDefinition[catalogsCache.size()]));
  }

  /**
   * Gets the table schema for sys_schemas.
   * 
   * @return Table schema.
   */
  private ParamContext getSchemasSchema() throws ConnectionException {
    // Two fixed columns, CatalogName and SchemaName, matching the keys written by buildSchemaRows.
    synchronized (lock) {
      if (schemasCache == null) {
        schemasCache = new ArrayList();
        int ordinal = 0;

        schemasCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_schemas", "CatalogName", "255", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        schemasCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_schemas", "SchemaName", "255", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));
      }
    }

    return new ParamContext(
        schemasCache.toArray(
            new ColumnDefinition[schemasCache.size()]));
  }

  /**
   * Builds, once under the lock, the sys_tablesviews layout: six fixed columns followed by one
   * column for each merged table and view alias. It also builds the name index that
   * buildTablesViewsRows needs to create rows that can be read by column name.
   */
  private ParamContext getTablesViewsSchema()
      throws ConnectionException {
    synchronized (lock) {
      if (tablesViewsCache == null) {
        tablesViewsCache = new ArrayList();
        int ordinal = 0;

        tablesViewsCache.add(TypeMetadata.createColumn("Acme", "YouTube",
            "sys_tablesviews", "CatalogName", "255", ordinal++,
            "string", false, true, null, "", "", "",
            false, null, false));

        tablesViewsCache.add(TypeMetadata.createColumn("Acme", "YouTube",
            "sys_tablesviews", "SchemaName", "255", ordinal++,
            "string", false, true, null, "", "", "",
            false, null, false));

        tablesViewsCache.add(TypeMetadata.createColumn("Acme", "YouTube",
            "sys_tablesviews", "TableName", "512", ordinal++,
            "string", false, true, null, "", "", "",
            false, null, false));

        tablesViewsCache.add(TypeMetadata.createColumn("Acme", "YouTube",
            "sys_tablesviews", "TableType", "255", ordinal++,
            "string", false, true, null, "", "", "",
            false, null, false));

        tablesViewsCache.add(TypeMetadata.createColumn("Acme", "YouTube",
            "sys_tablesviews", "Description", "512", ordinal++,
            "string", false, true, null, "", "", "",
            false, null, false));

        tablesViewsCache.add(TypeMetadata.createColumn("Acme", "YouTube",
            "sys_tablesviews", "IsUpdateable", "3", ordinal++,
            "boolean", false, true, null, "", "", "",
            false, null, false));

        // Get additional columns
        customTablesViews = buildCustomTablesViews();
        // customTablesViews is assigned during this build, merging table and view aliases by
        // output name.
        if (customTablesViews != null) {
          for (ColumnAlias custom : customTablesViews) {
            ColumnDefinition col = TypeMetadata.createColumn("Acme",
                "YouTube", "sys_tablesviews", custom.outputName,
                "255", ordinal++, "string", false, true, null,
                "", "", "", false, null, false);
            tablesViewsCache.add(col);
          }
        }

        // Build hash table index for efficient access
        tablesViewsColumnIndex = new HashMap();
        // ordinal equals the number of columns added, fixed and custom, so every column gets an
        // index entry.
        for (int i = 0; i < ordinal; i++) {
          tablesViewsColumnIndex.put(tablesViewsCache.get(i)
              .getName().toLowerCase(), i);
        }
      }
    }

    return new ParamContext(
        tablesViewsCache.toArray(
            new ColumnDefinition[tablesViewsCache.size()]));
  }

  /**
   * Five fixed columns, then one string column for each table alias, in the order buildTableRows
   * writes them.
   */
  private ParamContext getTablesSchema() throws ConnectionException {
    synchronized (lock) {
      if (tablesCache == null) {
        tablesCache = new ArrayList();
        int ordinal = 0;

        tablesCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_tables", "CatalogName", "255", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        tablesCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_tables", "SchemaName", "255", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        tablesCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_tables", "TableName", "512", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        tablesCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_tables", "TableType", "255", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        tablesCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_tables", "Description", "512", ordinal++,
                "string", false, true, "true", "", "", "",
                false, null, false));

        // Add dynamic columns
        buildCustomTables();
        if (customTables != null) {
          for (ColumnAlias column : customTables) {
            tablesCache.add(TypeMetadata.createColumn("Acme",
                "YouTube", "sys_tables", column.outputName,
                "255", ordinal++, "string", false, true, null,
                "", "", "", false, null, false));
          }
        }
      }
    }

    return new ParamContext(
        tablesCache.toArray(
            new ColumnDefinition[tablesCache.size()]));
  }

  /**
   * Gets the table schema for sys_views.
   * 
   * @return Table schema.
   */
  private ParamContext getViewsSchema() throws ConnectionException {
    // Six fixed columns including IsUpdateable, then one column for each view alias, matching
    // buildViewRows.
    synchronized (lock) {
      if (viewsCache == null) {
        viewsCache = new ArrayList();
        int ordinal = 0;

        viewsCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_views", "CatalogName", "255", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        viewsCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_views", "SchemaName", "255", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        viewsCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_views", "TableName", "512", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        viewsCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_views", "TableType", "255", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        viewsCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_views", "Description", "512", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        viewsCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_views", "IsUpdateable", "3", ordinal++,
                "boolean", false, true, null, "", "", "",
                false, null, false));

        // Add dynamic columns
        buildCustomViews();
        if (customViews != null) {
          for (ColumnAlias column : customViews) {
            viewsCache
                .add(TypeMetadata.createColumn("Acme", "YouTube",
                    "sys_views", column.outputName, "255",
                    ordinal++, "string", false, true, null, "", "",
                    "", false, null, false));
          }
        }
      }
    }

    return new ParamContext(
        viewsCache.toArray(
            new ColumnDefinition[viewsCache.size()]));
  }

  /**
   * Gets the table schema for sys_information.
   * 
   * @return Table schema.
   */
  private ParamContext getInformationSchema()
      throws ConnectionException {
    // Ten columns, whose names are the same keys that buildInformationRows writes and passes to
    // the system info lookup.
    synchronized (lock) {
      if (informationCache == null) {
        informationCache = new ArrayList();
        int ordinal = 0;

        informationCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_information", "Product", "255", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        informationCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_information", "Version", "255", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        informationCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_information", "Datasource", "255", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        informationCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_information", "NodeId", "512", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        informationCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_information", "HelpURL", "255", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        informationCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_information", "License", "512", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        informationCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_information", "Location", "4096", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        informationCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_information", "Environment", "255", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));
        informationCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_information", "DataSyncVersion", "255", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));
        informationCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_information", "DataSyncCategory", "255", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

      }
    }

    return new ParamContext(
        informationCache.toArray(
            new ColumnDefinition[informationCache.size()]));
  }

  /**
   * Gets the table schema for sys_tablecolumns.
   * 
   * @return Table schema.
   */
  private ParamContext getTableColumnsSchema()
      throws ConnectionException {
    synchronized (lock) {
      if (tableColumnsCache == null) {
        tableColumnsCache = new ArrayList();

        // Add initial columns
        buildCustomTableColumns();
        // Aliases must be loaded before the layout, because buildColumnSchema appends one column
        // for each alias after the fixed ones.
        buildColumnSchema(tableColumnsCache, "Acme",
            "YouTube", "sys_tablecolumns", customTableColumns);
      }
    }

    return new ParamContext(
        tableColumnsCache.toArray(
            new ColumnDefinition[tableColumnsCache.size()]));
  }

  /**
   * Gets the table schema for sys_viewcolumns.
   * 
   * @return Table schema.
   */
  private ParamContext getViewColumnsSchema()
      throws ConnectionException {
    synchronized (lock) {
      if (viewColumnsCache == null) {
        viewColumnsCache = new ArrayList();

        // Add initial columns
        buildCustomViewColumns();
        // Same shared layout as for table columns, with the view alias list instead.
        buildColumnSchema(viewColumnsCache, "Acme",
            "YouTube", "sys_viewcolumns", customViewColumns);
      }

    }

    return new ParamContext(
        viewColumnsCache.toArray(
            new ColumnDefinition[viewColumnsCache.size()]));
  }

  /**
   * Appends to the given list the layout shared by the table-column and view-column listings:
   * nineteen fixed columns in a fixed order ending with IsPseudoColumn, then one 255-length string
   * column for each alias. The counter o sets each column's ordinal.
   */
  private static void buildColumnSchema(
      List<ColumnDefinition> schema, String product,
      String provider, String table, List<ColumnAlias> customColumns)
      throws ConnectionException {
    int o = 0;

    // Add initial columns
    schema.add(TypeMetadata.createColumn(product, provider, table, "CatalogName",
        "255", o++, "string", false, true, null, "", "", "", false, null,
        false));

    schema.add(TypeMetadata.createColumn(product, provider, table, "SchemaName",
        "255", o++, "string", false, true, null, "", "", "", false, null,
        false));

    schema.add(TypeMetadata.createColumn(product, provider, table, "TableName",
        "512", o++, "string", false, true, null, "", "", "", false, null,
        false));

    schema.add(TypeMetadata.createColumn(product, provider, table, "ColumnName",
        "512", o++, "string", false, true, null, "", "", "", false, null,
        false));

    schema.add(TypeMetadata.createColumn(product, provider, table, "DataType", "12",
        o++, "int", false, true, null, "", "", "", false, null, false));

    schema.add(TypeMetadata.createColumn(product, provider, table,
        "DataTypeName", "32", o++, "string", false, true, null, "", "", "",
        false, null, false));

    schema.add(TypeMetadata.createColumn(product, provider, table, "Length", "12", o++,
        "int", false, true, null, "", "", "", false, null, false));

    schema.add(TypeMetadata.createColumn(product, provider, table, "NumericScale", "5",
        o++, "int", false, true, null, "", "", "", false, null, false));

    schema.add(TypeMetadata.createColumn(product, provider, table, "IsNullable", "3",
        o++, "boolean", false, true, null, "", "", "", false, null, false));

    schema.add(TypeMetadata.createColumn(product, provider, table, "Description",
        "1024", o++, "string", false, true, null, "", "", "", false, null,
        false));

    schema.add(TypeMetadata.createColumn(product, provider, table, "Ordinal", "12", o++,
        "int", false, true, null, "", "", "", false, null, false));

    schema.add(TypeMetadata.createColumn(product, provider, table,
        "IsAutoIncrement", "255", o++, "string", false, true, null, "", "", "",
        false, null, false));

    schema.add(TypeMetadata.createColumn(product, provider, table,
        "IsGeneratedColumn", "255", o++, "string", false, true, null, "", "", "",
        false, null, false));

    schema.add(TypeMetadata.createColumn(product, provider, table, "IsReadOnly", "3",
        o++, "boolean", false, true, null, "", "", "", false, null, false));

    schema.add(TypeMetadata.createColumn(product, provider, table, "IsKey", "3", o++,
        "boolean", false, true, null, "", "", "", false, null, false));

    schema.add(TypeMetadata.createColumn(product, provider, table, "NumericPrecision",
        "12", o++, "int", false, true, null, "", "", "", false, null,
        false));

    schema.add(TypeMetadata.createColumn(product, provider, table, "IsHidden", "3", o++,
        "boolean", false, true, null, "", "", "", false, null, false));

    schema.add(TypeMetadata.createColumn(product, provider, table, "IsArray", "3", o++,
        "boolean", false, true, null, "", "", "", false, null, false));

    // IsPseudoColumn is the only column built with an attribute table, which carries
    // IsPseudoColumn=true on the layout column itself.
    Hashtable attrs = new Hashtable();
    attrs.put("IsPseudoColumn", "true");
    schema.add(TypeMetadata.createColumnWithProperties(product, provider, table,
        "IsPseudoColumn", "3", o++, "boolean", false, true,
        null, "", "", "", false, null, false, false, null, attrs));

    // Custom columns
    if (customColumns != null) {
      for (ColumnAlias column : customColumns) {
        schema.add(TypeMetadata.createColumn(product, provider, table,
            column.outputName, "255", o++, "string",
            false, true, null, "", "", "", false, null, false));
      }
    }
  }


  /**
   * Gets the table schema for sys_identity.
   * 
   * @return Table schema.
   */
  private ParamContext getIdentitySchema()
      throws ConnectionException {
    // Four columns matching the keys written by buildIdentityRows.
    synchronized (lock) {
      if (identityCache == null) {
        identityCache = new ArrayList();
        int ordinal = 0;

        identityCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_identity", "Id", "255", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));
        identityCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_identity", "Batch", "255", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));
        identityCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_identity", "Operation", "255", ordinal++,
            "string", false, true, null, "", "", "", false, null,
            false));
        identityCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_identity", "Message", "255", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));
      }
    }

    return new ParamContext(
        identityCache.toArray(
            new ColumnDefinition[identityCache.size()]));
  }

  /**
   * Gets the table schema for sys_indexes.
   * 
   * @return Table schema.
   */
  private ParamContext getIndexesSchema()
      throws ConnectionException {

    // Ten columns matching the keys written by buildIndexRows. Type and Ordinal_Position are
    // declared as short.
    synchronized (lock) {
      if (indexesCache == null) {
        indexesCache = new ArrayList();
        int ordinal = 0;

        indexesCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_indexes", "CatalogName", "255",
            ordinal++, "string", false, true, null, "", "", "", false, null,
            false));

        indexesCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_indexes", "SchemaName", "255", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        indexesCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_indexes", "TableName", "512", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        indexesCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_indexes", "IndexName", "255", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        indexesCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_indexes", "ColumnName", "255", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        indexesCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_indexes", "IsUnique", "3", ordinal++,
                "boolean", false, true, null, "", "", "",
                false, null, false));

        indexesCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_indexes", "IsPrimary", "3", ordinal++,
                "boolean", false, true, null, "", "", "",
                false, null, false));

        indexesCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_indexes", "Type", "12", ordinal++,
                "short", false, true, null, "", "", "", false,
                null, false));

        indexesCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_indexes", "SortOrder", "255", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        indexesCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_indexes", "Ordinal_Position", "12",
            ordinal++, "short", false, true, null, "", "", "", false,
            null, false));
      }

    }

    return new ParamContext(
        indexesCache.toArray(
            new ColumnDefinition[indexesCache.size()]));
  }

  /**
   * Gets the table schema for sys_procedures.
   * 
   * @return Table schema.
   */
  private ParamContext getProceduresSchema()
      throws ConnectionException {
    // Five columns matching the keys written by buildProcedureRows.
    synchronized (lock) {
      if (proceduresCache == null) {
        proceduresCache = new ArrayList();
        int ordinal = 0;

        proceduresCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_procedures", "CatalogName", "255", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        proceduresCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_procedures", "SchemaName", "255", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        proceduresCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_procedures", "ProcedureName", "255", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        proceduresCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_procedures", "Description", "512", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        proceduresCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_procedures", "ProcedureType", "512",
            ordinal++, "string", false, true, null, "", "", "", false,
            null, false));
      }

    }

    return new ParamContext(
        proceduresCache.toArray(
            new ColumnDefinition[proceduresCache.size()]));
  }

  /**
   * Gets the table schema for sys_procedureparameters.
   * 
   * @return Table schema.
   */
  private ParamContext getProcedureParametersSchema()
      throws ConnectionException {
    // Fifteen columns matching the keys written by buildProcedureColumnRows, including the
    // NumbericScale spelling.
    synchronized (lock) {
      if (procedureParametersCache == null) {
        procedureParametersCache = new ArrayList();
        int ordinal = 0;

        procedureParametersCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_procedureparameters", "CatalogName", "255",
            ordinal++, "string", false, true, null, "", "", "", false,
            null, false));

        procedureParametersCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_procedureparameters", "SchemaName", "255",
            ordinal++, "string", false, true, null, "", "", "", false,
            null, false));

        procedureParametersCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_procedureparameters", "ProcedureName", "512",
            ordinal++, "string", false, true, null, "", "", "", false,
            null, false));

        procedureParametersCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_procedureparameters", "ColumnName", "512",
            ordinal++, "string", false, true, null, "", "", "", false,
            null, false));

        procedureParametersCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_procedureparameters", "Direction", "12",
            ordinal++, "int", false, true, null, "", "", "", false,
            null, false));

        procedureParametersCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_procedureparameters", "DataType", "12",
            ordinal++, "int", false, true, null, "", "", "", false,
            null, false));

        procedureParametersCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_procedureparameters", "DataTypeName", "32",
            ordinal++, "string", false, true, null, "", "", "", false,
            null, false));

        procedureParametersCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_procedureparameters", "NumericPrecision",
            "12", ordinal++, "int", false, true, null, "", "", "", false,
            null, false));

        procedureParametersCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_procedureparameters", "Length", "12",
            ordinal++, "int", false, true, null, "", "", "", false,
            null, false));

        procedureParametersCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_procedureparameters", "NumbericScale", "5",
            ordinal++, "int", false, true, null, "", "", "", false,
            null, false));

        procedureParametersCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_procedureparameters", "IsNullable", "3",
            ordinal++, "boolean", false, true, null, "", "", "", false,
            null, false));

        procedureParametersCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_procedureparameters", "IsRequired", "3",
            ordinal++, "boolean", false, true, null, "", "", "", false,
            null, false));

        procedureParametersCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_procedureparameters", "IsArray", "3",
            ordinal++, "boolean", false, true, null, "", "", "", false,
            null, false));

        procedureParametersCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_procedureparameters", "Description", "512",
            ordinal++, "string", false, true, null, "", "", "", false,
            null, false));

        procedureParametersCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_procedureparameters", "Ordinal", "12",
            ordinal++, "int", false, true, null, "", "", "", false,
            null, false));
      }

    }

    return new ParamContext(
        procedureParametersCache.toArray(
            new ColumnDefinition[procedureParametersCache.size()]));
  }

  /**
   * Gets the table schema for sys_keycolumns.
   * 
   * @return Table schema.
   */
  private ParamContext getKeyColumnsSchema()
      throws ConnectionException {
    // Twelve key columns shared by primary and foreign key rows. The foreign key layout below
    // repeats them and adds ForeignKeyType.
    synchronized (lock) {
      if (keyColumnsCache == null) {
        keyColumnsCache = new ArrayList();
        int ordinal = 0;

        keyColumnsCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_keycolumns", "CatalogName", "255", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        keyColumnsCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_keycolumns", "SchemaName", "255", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        keyColumnsCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_keycolumns", "TableName", "512", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        keyColumnsCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_keycolumns", "ColumnName", "512", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        keyColumnsCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_keycolumns", "IsKey", "3", ordinal++,
                "boolean", false, true, null, "", "", "",
                false, null, false));

        keyColumnsCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_keycolumns", "IsForeignKey", "3", ordinal++,
                "boolean", false, true, null, "", "", "",
                false, null, false));

        keyColumnsCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_keycolumns", "PrimaryKeyName", "255", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        keyColumnsCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_keycolumns", "ForeignKeyName", "255", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        keyColumnsCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_keycolumns", "ReferencedCatalogName", "512",
            ordinal++, "string", false, true, null, "", "", "", false,
            null, false));

        keyColumnsCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_keycolumns", "ReferencedSchemaName", "512",
            ordinal++, "string", false, true, null, "", "", "", false,
            null, false));

        keyColumnsCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_keycolumns", "ReferencedTableName", "512",
            ordinal++, "string", false, true, null, "", "", "", false,
            null, false));

        keyColumnsCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_keycolumns", "ReferencedColumnName", "512",
            ordinal++, "string", false, true, null, "", "", "", false,
            null, false));
      }
    }

    return new ParamContext(
        keyColumnsCache.toArray(
            new ColumnDefinition[keyColumnsCache.size()]));
  }

  /**
   * Gets the table schema for sys_foreignkeys.
   * 
   * @return Table schema.
   */
  private ParamContext getForeignKeysSchema()
      throws ConnectionException {
    // The key-column layout plus ForeignKeyType, which buildForeignKeyRowsFrom fills with the
    // import or export tag.
    synchronized (lock) {
      if (foreignKeysCache == null) {
        foreignKeysCache = new ArrayList();
        int ordinal = 0;

        foreignKeysCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_foreignkeys", "CatalogName", "255", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        foreignKeysCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_foreignkeys", "SchemaName", "255", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        foreignKeysCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_foreignkeys", "TableName", "512", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        foreignKeysCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_foreignkeys", "ColumnName", "512", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        foreignKeysCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_foreignkeys", "IsKey", "3", ordinal++,
                "boolean", false, true, null, "", "", "",
                false, null, false));

        foreignKeysCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_foreignkeys", "IsForeignKey", "3", ordinal++,
                "boolean", false, true, null, "", "", "",
                false, null, false));

        foreignKeysCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_foreignkeys", "PrimaryKeyName", "255", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        foreignKeysCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_foreignkeys", "ForeignKeyName", "255", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        foreignKeysCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_foreignkeys", "ReferencedCatalogName", "512",
            ordinal++, "string", false, true, null, "", "", "", false,
            null, false));

        foreignKeysCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_foreignkeys", "ReferencedSchemaName", "512",
            ordinal++, "string", false, true, null, "", "", "", false,
            null, false));

        foreignKeysCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_foreignkeys", "ReferencedTableName", "512",
            ordinal++, "string", false, true, null, "", "", "", false,
            null, false));

        foreignKeysCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_foreignkeys", "ReferencedColumnName", "512",
            ordinal++, "string", false, true, null, "", "", "", false,
            null, false));

        foreignKeysCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_foreignkeys", "ForeignKeyType", "255",
            ordinal++, "string", false, true, null, "", "", "", false,
            null, false));
      }

    }

    return new ParamContext(
        foreignKeysCache.toArray(
            new ColumnDefinition[foreignKeysCache.size()]));
  }

  /**
   * Gets the table schema for sys_connection_props.
   * 
   * @return Table schema.
   */
  private ParamContext getConnectionPropsSchema()
      throws ConnectionException {
    // Ten columns for the connection property listing; both table spellings resolve here.
    synchronized (lock) {
      if (connectionPropsCache == null) {
        connectionPropsCache = new ArrayList();
        int ordinal = 0;

        connectionPropsCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_connection_props", "Name", "255",
            ordinal++, "string", false, true, null,
            "", "", "", false, null, false));

        connectionPropsCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_connection_props", "ShortDescription", "2000",
            ordinal++, "string", false, true, null, "", "", "", false,
            null, false));

        connectionPropsCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_connection_props", "Type", "255",
            ordinal++, "string", false, true, null,
            "", "", "", false, null, false));

        connectionPropsCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_connection_props", "Values", "2000",
            ordinal++, "string", false, true, null,
            "", "", "", false, null, false));

        connectionPropsCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_connection_props", "Default", "2000",
            ordinal++, "string", false, true, null,
            "", "", "", false, null, false));

        connectionPropsCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_connection_props", "Category", "255",
            ordinal++, "string", false, true, null,
            "", "", "", false, null, false));

        connectionPropsCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_connection_props", "Required", "3",
            ordinal++, "boolean", false, true, null,
            "", "", "", false, null, false));

        connectionPropsCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_connection_props", "Value", "255",
            ordinal++, "string", false, true, null,
            "", "", "", false, null, false));

        connectionPropsCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_connection_props", "IsSessionProperty", "255",
            ordinal++, "string", false, true, null,
            "", "", "", false, null, false));

        connectionPropsCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_connection_props", "IsSensitive", "255",
            ordinal++, "string", false, true, null,
            "", "", "", false, null, false));
      }
    }

    return new ParamContext(
        connectionPropsCache.toArray(
            new ColumnDefinition[connectionPropsCache.size()]));
  }

  /**
   * Gets the table schema for sys_sqlinfo.
   * 
   * @return Table schema.
   */
  private ParamContext getSqlInfoSchema()
      throws ConnectionException {
    // Uppercase NAME and VALUE, matching the keys written by buildNameValueRow.
    synchronized (lock) {
      if (sqlInfoCache == null) {
        sqlInfoCache = new ArrayList();
        int ordinal = 0;

        sqlInfoCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_sqlinfo", "NAME", "255", ordinal++, "string",
                false, true, null, "", "", "", false, null,
                false));

        sqlInfoCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_sqlinfo", "VALUE", "2000", ordinal++, "string",
                false, true, null, "", "", "", false, null,
                false));
      }
    }

    return new ParamContext(
        sqlInfoCache.toArray(
            new ColumnDefinition[sqlInfoCache.size()]));
  }

  /**
   * Gets the table schema for sys_querystats.
   * 
   * @return Table schema.
   */
  private ParamContext getQueryStatsSchema()
      throws ConnectionException {
    // Five columns for query statistics.
    synchronized (lock) {
      if (queryStatsCache == null) {
        queryStatsCache = new ArrayList();
        int ordinal = 0;

        queryStatsCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_querystats", "Id", "255", ordinal++,
            "string", true, true, null, "", "", "", false, null,
            false));

        queryStatsCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_querystats", "Sql", "255", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        queryStatsCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_querystats", "StartTime", "255", ordinal++,
                "timestamp", false, true, null, "", "", "",
                false, null, false));

        queryStatsCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_querystats", "IsRunning", "3", ordinal++,
                "boolean", false, false, null, "", "", "",
                false, null, false));

        queryStatsCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_querystats", "AffectedRows", "255",
            ordinal++, "long", false, false, null, "", "", "", false,
            null, false));
      }

    }

    return new ParamContext(
        queryStatsCache.toArray(
            new ColumnDefinition[queryStatsCache.size()]));
  }

  /**
   * Gets the table schema for sys_syncstatus.
   * 
   * @return Table schema.
   */
  private ParamContext getSyncStatusSchema()
      throws ConnectionException {
    // Ten columns for sync statuses.
    synchronized (lock) {
      if (syncStatusCache == null) {
        syncStatusCache = new ArrayList();
        int ordinal = 0;

        syncStatusCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_syncstatus", "ReplicateId", "255", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        syncStatusCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_syncstatus", "Source", "4000", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        syncStatusCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_syncstatus", "Destination", "4000", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        syncStatusCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_syncstatus", "Query", "4000", ordinal++,
                "string", false, true, null, "", "", "",
                false, null, false));

        syncStatusCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_syncstatus", "LastModTime", "255", ordinal++,
                "timestamp", false, true, null, "", "", "",
                false, null, false));

        syncStatusCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_syncstatus", "LastRunTime", "255", ordinal++,
                "timestamp", false, true, null, "", "", "",
                false, null, false));

        syncStatusCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_syncstatus", "Status", "255", ordinal++,
                "string", false, false, null, "", "", "",
                false, null, false));

        syncStatusCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_syncstatus", "Info", "255", ordinal++,
                "string", false, false, null, "", "", "",
                false, null, false));

        syncStatusCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_syncstatus", "AffectedRows", "255",
            ordinal++, "long", false, false, null, "", "", "", false,
            null, false));

        syncStatusCache
            .add(TypeMetadata.createColumn("Acme", "YouTube",
                "sys_syncstatus", "Other", "4000", ordinal++,
                "string", true, true, null, "", "", "",
                false, null, false));
      }
    }

    return new ParamContext(
        syncStatusCache.toArray(
            new ColumnDefinition[syncStatusCache.size()]));
  }

  /**
   * Gets the table schema for sys_options.
   * 
   * @return Table schema.
   */
  private ParamContext getOptionsSchema() throws ConnectionException {
    // Name and Value, matching the keys written by buildOptionRow.
    synchronized (lock) {
      if (optionsCache == null) {
        optionsCache = new ArrayList();
        int ordinal = 0;

        optionsCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_options", "Name", "255", ordinal++,
            "string", false, true, null, "", "", "", false,
            null, false));

        optionsCache.add(TypeMetadata.createColumn("Acme",
            "YouTube", "sys_options", "Value", "2000",
            ordinal++, "string", false, true, null, "", "", "",
            false, null, false));
      }
    }

    return new ParamContext(
        optionsCache.toArray(
            new ColumnDefinition[optionsCache.size()]));
  }

  public static String getFirstPrimaryKeyName(
      TableName targetTableName, ConnectionProperties cxn) {
    // Starts empty, so a null table, a table with no key column or a lookup that throws all return
    // an empty string; errors are swallowed.
    String primaryKeyNameOfTable = "";
    try {
      if (targetTableName != null) {
        ColumnDefinition[] cols = cxn.getColumnDefinitions(
            targetTableName.getCatalog(),
            targetTableName.getSchema(),
            targetTableName.getTable());
        // Columns are scanned in definition order and the first key wins; for example with keys
        // OrderId then LineNo, OrderId is returned.
        for (ColumnDefinition column : cols) {
          if (column.isKey()) {
            primaryKeyNameOfTable = column.getName();
            break;
          }
        }
      }
    } catch (Exception e) {
    }

    return primaryKeyNameOfTable;
  }

  /**
   * Loads column alias overrides from connection properties.
   * 
   * @param keyID
   *          Connection property containing column aliases.
   * @return List of column alias definitions.
   */
  private static List<ColumnAlias> buildColumnAliases(
      PropertyKey keyID) throws ConnectionException {
    String[] columnDefinitions = Settings.current
        .getStringArray(keyID);
    // A missing setting gives an empty list, so the alias fields become non-null and are not read
    // again.
    if (columnDefinitions == null) {
      return new ArrayList();
    }

    List columns = new ArrayList();
    for (String definition : columnDefinitions) {
      // Each definition must be exactly an output name, an equals sign and a source name. For
      // example Owner=OwnerId parses, while a definition with a trailing extra token raises a
      // ParseReference error.
      ParamsTokenizer lex = new ParamsTokenizer(definition);

      try {
        String column = lex.nextToken().value;
        lex.expect("=");
        String source = lex.nextToken().value;

        if (!lex.isEnd()) {
          throw new ConnectionException(
              "ParseReference",
              ErrorMessages.format(
                  "CustomizedSysTableOrViewColumns value is invalid."));
        }

        // A pair with an empty side is dropped silently rather than rejected.
        if (!StringUtils.isEmpty(column) && !StringUtils.isEmpty(source)) {
          // ColumnAlias is an inner class, so a throwaway instance built with a null connection
          // supplies the enclosing object.
          columns.add((new SysTableMetadata((ConnectionProperties) null))
              .new ColumnAlias(column, source));
        }
      } catch (Exception e) {
        // Every failure inside the parse, including the ParseReference error, is rewrapped with an
        // empty code and the original message.
        throw new ConnectionException("",
            StringUtils.messageOf(e), e);
      }
    }

    return columns;
  }

  /**
   * Turns foreign key descriptors into rows that all carry IsKey false, IsForeignKey true and the
   * given import or export tag.
   */
  private List<ConnectionParams> buildForeignKeyRowsFrom(
      ForeignKeyInfo[] foreignKeys, String foreignKeyType)
      throws ConnectionException {
    ConnectionParams row;
    List rs = new ArrayList();
    for (ForeignKeyInfo key : foreignKeys) {
      row = ParamsFactory.create();
      row.set("CatalogName", key.getCatalog());
      row.set("SchemaName", key.getSchema());
      row.set("TableName", key.getTable());
      row.set("ColumnName", key.getColumn());
      row.set("IsKey", "false");
      row.set("IsForeignKey", "true");
      row.set("PrimaryKeyName", key.getPrimaryKeyName());
      row.set("ForeignKeyName", key.getForeignKeyName());
      String catalog = key.getReferencedCatalog();
      // A missing referenced catalog or schema is replaced by the connection's default.
      row.set("ReferencedCatalogName", catalog != null ? catalog
          : this.connection.getDefaultCatalog());
      String schema = key.getReferencedSchema();
      row.set("ReferencedSchemaName", schema != null ? schema
          : this.connection.getDefaultSchema());
      row.set("ReferencedTableName", key.getReferencedTable());
      row.set("ReferencedColumnName", key.getReferencedColumn());
      row.set("ForeignKeyType", foreignKeyType);
      rs.add(row);
    }
    return rs;
  }

  /**
   * Turns key columns into sys_keycolumns rows with IsKey true and IsForeignKey false.
   * PrimaryKeyName is set only when the column attribute is non-empty.
   */
  private static List<ConnectionParams> buildTableRowsFromColumns(ColumnDefinition[] columns)
      throws ConnectionException {

    List rows = new ArrayList();

    ConnectionParams row;
    for (ColumnDefinition column : columns) {
      row = ParamsFactory.create();
      row.set("CatalogName", column.getCatalog());
      row.set("SchemaName", column.getSchema());
      row.set("TableName", column.getTableName());
      row.set("ColumnName", column.getName());
      row.set("IsKey", "true");
      row.set("IsForeignKey", "false");

      String primaryKeyName = column.getAttribute("PrimaryKeyName");
      if (!StringUtils.isEmpty(primaryKeyName)) {
        row.set("PrimaryKeyName", primaryKeyName);
      }

      rows.add(row);
    }

    return rows;
  }

  /**
   * Keeps the rows whose named cell matches a value under a LIKE or = operator. The input list is
   * not changed, and a new list is returned.
   */
  private static List<ConnectionParams> filterRows(String name, String op, String value, List<ConnectionParams> rows)
      throws ConnectionException {

    List results = new ArrayList();
    String testValue;
    boolean test;

    for (ConnectionParams row : rows) {
      testValue = row.get(name);

      // Rows without the named cell are dropped whatever the operator.
      if (testValue == null) {
        continue;
      }
      test = false;

      // LIKE converts the value to a like pattern and matches it with WildcardMatcher; = compares
      // ignoring case, so 'count' matches COUNT. Any other operator keeps no rows.
      if (op.equalsIgnoreCase("LIKE")) {
        test = WildcardMatcher.matches(testValue, StringUtils.toLikePattern(value));
      } else if (op.equals("=")) {
        test = testValue.equalsIgnoreCase(value);
      }

      if (test) {
        results.add(row);
      }
    }

    return results;
  }

  private List<ConnectionParams> buildSqlInfoRows(Expression predicate, FunctionContext connection)
      throws ConnectionException {

    List rs = buildSqlCapabilityRows(connection);

    // Only one comparison with a column reference on its left is applied here. Any other predicate
    // shape returns every capability row.
    if (predicate instanceof ComparisonExpression) {
      ComparisonExpression comparePredicate = (ComparisonExpression) predicate;

      if (comparePredicate.getLeft() instanceof ColumnRef
          && comparePredicate.getOperator() != null
          && comparePredicate.getRight() != null) {
        try {
          // The right side is evaluated to text, and failures during evaluation or filtering are
          // rewrapped with an empty code.
          return filterRows(
              ((ColumnRef) comparePredicate.getLeft()).getColumnName(),
              comparePredicate.getOperator(),
              comparePredicate.getRight().evaluate()
                  .asString(),
              rs);
        } catch (Exception e) {
          throw new ConnectionException("",
              StringUtils.messageOf(e), e);
        }
      }
    }

    return rs;
  }

  private String findPropertyValue(FunctionContext connection, String name)
      throws ConnectionException {

    List rs = buildSqlCapabilityRows(connection);
    rs = filterRows("Name", "=", name, rs);
    if (rs.size() > 0) {
      return ((ConnectionParams) rs.get(0)).get("Value");
    }

    return null;
  }

  /**
   * Retrieves a list of supported options metadata.
   */
  private static List<ConnectionParams> buildOptionsRows(Expression predicate)

      throws ConnectionException {
    List rs = buildConnectionOptionRows();
    // Same single-comparison rule as for sys_sqlinfo, here over the Name and Value option rows.
    if (predicate instanceof ComparisonExpression) {
      ComparisonExpression comparePredicate = (ComparisonExpression) predicate;

      if (comparePredicate.getLeft() instanceof ColumnRef
          && comparePredicate.getOperator() != null
          && comparePredicate.getRight() != null) {
        try {
          return filterRows(
              ((ColumnRef) comparePredicate.getLeft()).getColumnName(),
              comparePredicate.getOperator(),
              comparePredicate.getRight().evaluate()
                  .asString(),
              rs);
        } catch (Exception e) {
          throw new ConnectionException("",
              StringUtils.messageOf(e), e);
        }
      }
    }

    return rs;
  }

  /**
   * Retrieves the product information row.
   */
  private List<ConnectionParams> buildInformationRows()
      throws ConnectionException {
    // Produces exactly one row, with each of the ten fields read from the system info lookup under
    // its own column name.
    List rows = new ArrayList();
    ConnectionParams row = ParamsFactory.create();
    row.set("Product", YouTubeDriverMetadata.getSystemInfo("Product"));
    row.set("Version", YouTubeDriverMetadata.getSystemInfo("Version"));
    row.set("Datasource",
        YouTubeDriverMetadata.getSystemInfo("Datasource"));
    row.set("NodeId", YouTubeDriverMetadata.getSystemInfo("NodeId"));
    row.set("HelpURL", YouTubeDriverMetadata.getSystemInfo("HelpURL"));
    row.set("License", YouTubeDriverMetadata.getSystemInfo("License"));
    row.set("Location", YouTubeDriverMetadata.getSystemInfo("Location"));
    row.set("Environment", YouTubeDriverMetadata.getSystemInfo("Environment"));
    row.set("DataSyncVersion", YouTubeDriverMetadata.getSystemInfo("DataSyncVersion"));
    row.set("DataSyncCategory", YouTubeDriverMetadata.getSystemInfo("DataSyncCategory"));
    rows.add(row);
    return rows;
  }

  private List<ConnectionParams> buildSqlCapabilityRows(FunctionContext cxn)
      throws ConnectionException {

    // Builds the name and value rows for sys_sqlinfo from connection feature flags, options and
    // global settings, and rebuilds them on every call.
    List rs = new ArrayList();
    String value = "";
    // AGGREGATE_FUNCTIONS stays empty unless the aggs feature is supported.
    if (this.hasFeature("aggs"))
      value = "AVG, COUNT, MAX, MIN, SUM, DISTINCT";
    rs.add(buildNameValueRow("AGGREGATE_FUNCTIONS", value));

    rs
        .add(buildNameValueRow("COUNT",
            this.hasFeature("count") ? "YES" : "NO"));

    // Driver capabilities.
    rs.add(buildNameValueRow("IDENTIFIER_QUOTE_OPEN_CHAR",
        connection.getStringOption(
            PropertyKey.IdentifierOpenQuote, "[")));
    // The quote characters default to [ and ] when their options are unset.
    rs.add(buildNameValueRow("IDENTIFIER_QUOTE_CLOSE_CHAR",
        connection.getStringOption(
            PropertyKey.IdentifierCloseQuote, "]")));

    // SUPPORTED_OPERATORS joins the operator list with ", " and is empty when the list is null.
    StringBuilder sb = new StringBuilder();
    if (getOperators() != null) {
      for (String op : getOperators()) {
        if (sb.length() > 0) {
          sb.append(", ");
        }
        sb.append(op);
      }
    }
    rs.add(buildNameValueRow("SUPPORTED_OPERATORS", sb.toString()));

    // GROUP_BY stays NO without the groupby feature. With it the value is NO_RELATION or
    // EQUALS_SELECT, with ", SQL_GB_COLLATE" appended when groupbycollate is present; for example
    // groupby plus groupbycollate gives EQUALS_SELECT, SQL_GB_COLLATE.
    value = "NO";
    if (this.hasFeature("groupby")) {
      if (this.hasFeature("groupbynorelation")) {
        value = "NO_RELATION";
      } else {
        value = "EQUALS_SELECT";
      }

      if (this.hasFeature("groupbycollate")) {
        value = value + ", SQL_GB_COLLATE";
      }
    }
    rs.add(buildNameValueRow("GROUP_BY", value));

    // joins is tested first, so when both join features are present the shorter LEFT, RIGHT, FULL,
    // INNER list is reported.
    value = "";
    if (this.hasFeature("joins")) {
      value = "LEFT, RIGHT, FULL, INNER";
    } else {
      if (this.hasFeature("joinsfull")) {
        value = "NESTED, LEFT, RIGHT, INNER, NOT_ORDERED, ALL_COMPARISON_OPS";
      }
    }
    // Without either join feature, OJ_CAPABILITIES reports NO instead of the empty value.
    rs.add(buildNameValueRow("OJ_CAPABILITIES",
        this.hasFeature("joins") || this.hasFeature("joinsfull")
            ? value
            : "NO"));

    rs.add(buildNameValueRow("OUTER_JOINS",
        this.hasFeature("joins") || this.hasFeature("joinsfull")
            ? "YES"
            : "NO"));

    // Subqueries follow the same pattern: the basic feature wins over the full one, and with
    // neither the row reports NO.
    value = "";
    if (this.hasFeature("subqueries")) {
      value = "COMPARISON, EXISTS, IN";
    } else {
      if (this.hasFeature("subqueriesfull")) {
        value = "COMPARISON, EXISTS, IN, CORRELATED_SUBQUERIES, QUANTIFIED";
      }
    }
    rs.add(buildNameValueRow("SUBQUERIES",
        this.hasFeature("subqueries")
            || this.hasFeature("subqueriesfull")
                ? value
                : "NO"));

    // Function lists are normalized to uppercase comma-separated names, and built-in defaults are
    // used when the option is empty.
    rs.add(buildNameValueRow("STRING_FUNCTIONS",
        normalizeStringFunctions(
            connection.getOptionText(PropertyKey.StringFunctions))));
    rs.add(buildNameValueRow("NUMERIC_FUNCTIONS",
        normalizeNumericFunctions(connection
            .getOptionText(PropertyKey.NumericFunctions))));
    rs.add(buildNameValueRow("TIMEDATE_FUNCTIONS",
        normalizeTimeDateFunctions(connection
            .getOptionText(PropertyKey.TimeDateFunctions))));

    // Replication settings
    rs.add(buildNameValueRow(
        "REPLICATION_SKIP_TABLES", connection
            .getStringOption(PropertyKey.ReplicationSkipTables, (String) null)));
    // Replication, identifier and key options pass null through when unset.
    rs.add(buildNameValueRow("REPLICATION_TIMECHECK_COLUMNS",
        connection
            .getStringOption(PropertyKey.ReplicationTimeCheckColumns,
                (String) null)));
    rs.add(buildNameValueRow("IDENTIFIER_PATTERN",
        connection
            .getStringOption(PropertyKey.IdentifierPattern,
                (String) null)));
    rs.add(buildNameValueRow("SUPPORT_TRANSACTION",
        connection
            .getBooleanOption(PropertyKey.SupportTransaction,
                false) ? "YES" : "NO"));

    // DIALECT is listed only when a dialect is set and is not an ExtractorBase; the value is cast
    // to String.
    Object dialect = connection
        .getOptionObject(PropertyKey.Dialect);
    if (dialect != null && !(dialect instanceof ExtractorBase)) {
      rs.add(buildNameValueRow("DIALECT",
          (String) dialect));
    }
    rs.add(buildNameValueRow("KEY_PROPERTIES",
        connection
            .getStringOption(PropertyKey.KeyProperties,
                (String) null)));

    rs.add(buildNameValueRow("SUPPORTS_MULTIPLE_SCHEMAS",
        connection
            .getBooleanOption(PropertyKey.SupportsMultipleSchemas,
                false) ? "YES" : "NO"));
    rs.add(buildNameValueRow("SUPPORTS_MULTIPLE_CATALOGS",
        connection
            .getBooleanOption(PropertyKey.SupportsMultipleCatalogs,
                false) ? "YES" : "NO"));
    // Uppercasing gives the names DATASYNCVERSION and DATASYNCCATEGORY.
    rs.add(buildNameValueRow("DataSyncVersion".toUpperCase(),
        YouTubeDriverMetadata.getSystemInfo("DataSyncVersion")));
    rs.add(buildNameValueRow("DataSyncCategory".toUpperCase(),
        YouTubeDriverMetadata.getSystemInfo("DataSyncCategory")));
    // The parameter cxn is used only for this check; the other rows read the instance's connection
    // field.
    rs.add(buildNameValueRow("SUPPORTSENHANCEDSQL",
        hasEnhancedSql(cxn) ? "true"
            : "false"));

    // Batch support means any one of bulk insert, update or delete.
    boolean supportsBatchOps = connection
        .supports("bulkinsert")
        || connection.supports("bulkupdate")
        || connection.supports("bulkdelete");
    rs.add(buildNameValueRow("SUPPORTS_BATCH_OPERATIONS",
        supportsBatchOps ? "YES" : "NO"));

    // SQL CAP
    rs.add(buildNameValueRow("SQL_CAP", getSqlCap()));

    // PreferredCacheOptions is cast to String and may be null.
    String prefDefOptions = (String) connection
        .getOption(PropertyKey.PreferredCacheOptions);
    rs.add(buildNameValueRow("PREFERRED_CACHE_OPTIONS",
        prefDefOptions));

    // This flag comes from the global Settings, not from the connection.
    rs.add(buildNameValueRow("ENABLE_EF_ADVANCED_QUERY",
        Settings.current.getBoolean(
            PropertyKey.EnableEFAdvancedQuery,
            false) ? "YES" : "NO"));

    return rs;
  }

  private static List<ConnectionParams> buildConnectionOptionRows()
      throws ConnectionException {

    ArrayList rs = new ArrayList();
    // Walks every PropertyKey and lists the keys that have a global setting value.
    PropertyKey[] keys = PropertyKey.values();
    if (keys != null) {
      for (int i = 0; i < keys.length; i++) {
        PropertyKey key = keys[i];
        Object value = Settings.current.getObject(key);
        if (value != null) {

          // String, Boolean and Integer values are listed through toString; String arrays are
          // joined with commas and no spaces; any other type is skipped.
          if (value instanceof String ||
              (value instanceof Boolean) ||
              (value instanceof Integer)) {
            rs.add(buildOptionRow(key.name(), value.toString()));
          } else if (value instanceof String[]) {
            StringBuffer sb = new StringBuffer();
            String[] values = (String[]) value;
            for (int j = 0; j < values.length; j++) {
              if (j != 0) {
                sb.append(",");
              }
              sb.append(values[j]);
            }
            rs.add(buildOptionRow(key.name(), sb.toString()));
          }
        }
      }
    }

    return rs;
  }

  private static boolean hasEnhancedSql(FunctionContext connection) {
    // Walks the component chain with getNext until it reaches null, and reports true if any node
    // is an ExtractorBase.
    QueryNodeBase curCom = connection.getComponentChain();
    boolean has = false;
    while (curCom != null) {
      if (curCom instanceof ExtractorBase) {
        has = true;
      }

      // An exception from getNext ends the walk instead of propagating.
      try {
        curCom = curCom.getNext();
      } catch (Exception ignore) {
        curCom = null;
      }
    }

    return has;
  }

  private static String normalizeStringFunctions(
      String functionList) {
    // Splits on commas, trims, uppercases and rejoins without spaces; for example " concat , left"
    // becomes CONCAT,LEFT.
    if (!StringUtils.isEmpty(functionList)) {
      StringBuilder value = new StringBuilder();
      String[] arr = StringUtils.split(functionList, ',');
      String v;
      for (String s : arr) {
        v = s.trim();
        if (value.length() > 0) {
          value.append(",");
        }
        value.append(v.toUpperCase());
      }
      return value.toString();
    }

    // Default list used when the option is null or empty.
    return "ASCII,CHAR,CONCAT,LEFT,LTRIM,REPLACE,RIGHT,RTRIM,"
        + "SOUNDEX,SPACE,SUBSTRING";
  }

  private static String normalizeNumericFunctions(
      String functionList) {
    // Same normalization as for string functions.
    if (!StringUtils.isEmpty(functionList)) {
      StringBuilder value = new StringBuilder();
      String[] arr = StringUtils.split(functionList, ',');
      String v;
      for (String s : arr) {
        v = s.trim();
        if (value.length() > 0) {
          value.append(",");
        }
        value.append(v.toUpperCase());
      }
      return value.toString();
    }

    // Default numeric function list used when the option is empty.
    return "ABS,ACOS,ASIN,ATAN,CEILING,COS,COT,DEGREES,EXP,FLOOR,LOG,"
        + "LOG10,PI,POWER,RADIANS,RAND,ROUND,SIGN,SIN,SQRT,TAN";
  }

  private static String normalizeTimeDateFunctions(
      String functionList) {
    // Same normalization as for string functions.
    if (!StringUtils.isEmpty(functionList)) {
      StringBuilder value = new StringBuilder();
      String[] arr = StringUtils.split(functionList, ',');
      String v;
      for (String s : arr) {
        v = s.trim();
        if (value.length() > 0) {
          value.append(",");
        }
        value.append(v.toUpperCase());
      }
      return value.toString();
    }

    // Default date and time function list used when the option is empty.
    return "CURRENT_DATE,CURRENT_TIMESTAMP,MONTH,YEAR";
  }

  private static ConnectionParams buildNameValueRow(
      String name, String value) throws ConnectionException {
    // Keys are uppercase NAME and VALUE, matching the sys_sqlinfo layout and the column names that
    // filterRows looks up.
    ConnectionParams row = ParamsFactory.create();
    row.set("NAME", name);
    row.set("VALUE", value);
    return row;
  }

  private static ConnectionParams buildOptionRow(String name,
      String value) throws ConnectionException {
    // Keys Name and Value match the sys_options layout.
    ConnectionParams row = ParamsFactory.create();
    row.set("Name", name);
    row.set("Value", value);
    return row;
  }

  private boolean hasFeature(String feature) {
    // Feature flags come from the connection, so this needs a non-null connection.
    return this.connection.supports(feature);
  }

  private static String getSqlCap() {
    return YouTubeDriverMetadata.getSqlCapabilities();
  }

  private static String getUpdateable(TableInfo table,
      String defaultType) throws ConnectionException {
    // An empty defaultType falls back to the entry's own type.
    if (StringUtils.isEmpty(defaultType)) {
      defaultType = table.getType();
    }

    // The default is false only for type VIEW, in any case, and true for everything else.
    boolean defaultValue = StringUtils.equalsIgnoreCase("VIEW",
        defaultType) ? false : true;
    // The IsUpdateable attribute, when present, overrides the default; for example a table with
    // IsUpdateable false reports "false".
    defaultValue = StringUtils.toBoolean(table.getAttribute("IsUpdateable"),
        defaultValue);
    return defaultValue ? "true" : "false";
  }

  /**
   * Gets supported operators.
   * 
   * @return List of operators.
   */
  private static String[] getOperators() {
    return YouTubeDriverMetadata.getOperators();
  }

  private static List<ColumnAlias> buildCustomTablesViews()
      throws ConnectionException {
    // Loads both alias lists first, so the merge below never sees them null.
    buildCustomTables();
    buildCustomViews();

    // The union starts with every table alias in order.
    List custom = new ArrayList();
    for (ColumnAlias c : customTables) {
      custom.add(c);
    }

    // A view alias is added only when no alias with the same output name, ignoring case, is
    // already present, so a table alias wins over a view alias of the same name.
    for (ColumnAlias c : customViews) {
      boolean exists = false;
      for (ColumnAlias d : (List<ColumnAlias>) custom) {
        if (d.matches(c)) {
          exists = true;
          break;
        }
      }

      if (!exists) {
        custom.add(c);
      }
    }

    return custom;
  }

  private static void buildCustomCatalogs()
      throws ConnectionException {
    // The null check means the setting is parsed only once, and later changes to it are not picked
    // up.
    if (customCatalogs == null) {
      customCatalogs = buildColumnAliases(
          PropertyKey.CustomizedSysCatalogs);
    }
  }

  private static void buildCustomTables()
      throws ConnectionException {
    // Parsed once, on first need.
    if (customTables == null) {
      customTables = buildColumnAliases(
          PropertyKey.CustomizedSysTables);
    }
  }

  private static void buildCustomViews()
      throws ConnectionException {
    // Parsed once, on first need.
    if (customViews == null) {
      customViews = buildColumnAliases(
          PropertyKey.CustomizedSysViews);
    }
  }

  private static void buildCustomTableColumns()
      throws ConnectionException {
    // Parsed once, on first need.
    if (customTableColumns == null) {
      customTableColumns = buildColumnAliases(
          PropertyKey.CustomizedSysTableColumns);
    }
  }

  private static void buildCustomViewColumns()
      throws ConnectionException {
    // Parsed once, on first need.
    if (customViewColumns == null) {
      customViewColumns = buildColumnAliases(
          PropertyKey.CustomizedSysViewColumns);
    }
  }

  private String[] getParameterValues(QueryNode si,
      String outerRef, NullPaddedList initParams)
          throws Exception {
    // Collects every WHERE expression tied to outerRef, so a column compared with several values
    // yields one array entry per value.
    Expression[] expressions = ConnectionParamsApplier
        .findExpressions(
            si.getWhere(),
            outerRef);
    // Returns null, not an empty array, when the column is not mentioned.
    if (expressions == null || expressions.length == 0) {
      return null;
    }

    String[] values = new String[expressions.length];
    for (int i = 0; i < expressions.length; i++) {
      // Parameter placeholders are resolved from initParams by name, and a missing parameter fails
      // with code 400.
      if (TypeChecker
          .isParameter(expressions[i])) {
        ParamDescriptor param = ConnectionParamsApplier
            .findParameter(
                initParams,
                ((ValueNode) expressions[i]).getName());
        if (param == null) {
          throw new ConnectionException("400",
                  ErrorMessages
                      .format(
                          "Parameter {0} was not found in the parameter collection.",
                          new Object[] { ((ValueNode) expressions[i])
                              .getName() }));
        } else {
          values[i] = ValueConverter.toText(param.getValue());
        }
      } else {
        // Constants are evaluated, and a NULL value becomes a null entry.
        Value constant = expressions[i].evaluate();
        if (constant.getType() == ValueType.NULL) {
          values[i] = null;
        } else
        values[i] = constant
            .asString();
      }
    }

    return values;
  }

  private String getRawValue(QueryNode si, String outerRef,
      NullPaddedList initParams) throws Exception {
    // Same lookup as getValueWithAlias with alias checking turned off.
    return getValueWithAlias(si, outerRef, initParams, false);
  }

  private String getValueWithAlias(QueryNode si, String outerRef,
      NullPaddedList initParams, boolean checkAliases)
          throws Exception {
    // Check if outerRef is an alias.
    String innerRef = outerRef;
    // Both names start as outerRef and change only when a select column is named or aliased as
    // outerRef.
    String alias = outerRef;
    String name;

    // The first select column whose alias or name equals outerRef, ignoring case, supplies the
    // inner name and the alias.
    for (NamedNodeBase source : si.getColumns()) {
      name = source.getAlias();

      if (outerRef.equalsIgnoreCase(name)
          || outerRef.equalsIgnoreCase(source.getName())) {
        innerRef = source.getName();
        alias = source.getAlias();
        break;
      }
    }

    // The inner column name is tried first. The alias is tried only when that finds nothing and
    // differs from it; for example for SELECT TableName AS T, a filter written on T is found on
    // the second try.
    String value = getValue(si, innerRef, initParams,
        checkAliases);

    if (value == null && !innerRef.equalsIgnoreCase(alias)) {
      value = getValue(si, alias, initParams,
          checkAliases);
    }

    return value;
  }

  private String getValue(QueryNode si, String key,
      NullPaddedList initParams, boolean checkAliases)
          throws Exception {
    // Finds the WHERE expression for key, passing checkAliases on to the search, and returns null
    // when there is none.
    Expression expr = ConnectionParamsApplier
        .findExpression(si.getWhere(), key,
            checkAliases);
    if (expr == null) {
      return null;
    } else if (TypeChecker.isParameter(expr)) {
      // Resolve the parameter value.
      ParamDescriptor param = ConnectionParamsApplier
          .findParameter(initParams,
              ((ValueNode) expr).getName());
      // A placeholder without a matching parameter fails with code 400 rather than returning null.
      if (param == null) {
        throw new ConnectionException("400", ErrorMessages
            .format("Parameter {0} was not found in the parameter collection.",
                new Object[] { ((ValueNode) expr).getName() }));
      }

      return ValueConverter.toText(param.getValue());
    }

    // Literal expressions are evaluated, and NULL maps to null rather than to text.
    Value evaluated = expr.evaluate();
    if (evaluated.getType() == ValueType.NULL) {
      return null;
    }

    return evaluated.asString();
  }

  /**
   * Pairs an output column name with the source attribute name that fills it; instances come from
   * buildColumnAliases.
   */
  private class ColumnAlias {
    public String outputName;
    public String sourceName;

    public ColumnAlias(String outputName, String sourceName) {
      this.outputName = outputName;
      this.sourceName = sourceName;
    }

    /**
     * Two aliases match when their output names are equal ignoring case; the source names are not
     * compared.
     */
    public boolean matches(ColumnAlias alias) {
      if (StringUtils.equalsIgnoreCase(
          this.outputName, alias.outputName)) {
        return true;
      }

      return false;
    }
  }
}
