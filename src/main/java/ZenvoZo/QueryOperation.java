/*
 * Base for operations that run a parsed SQL statement over a connection. prepare settles the run
 * mode and validates source references. execute then tries, in order, an empty schema stub, a
 * constant runner for an empty source table name, and a cached warehouse path, and finally falls
 * back to the subclass's runQuery. An unset mode reaching execute falls through to runQuery.
 */
package ZenvoZo;

import java.util.ArrayList;
import java.util.Hashtable;

abstract class QueryOperation extends OperationBase
{
	public static final int MODE_UNSET = 0;
	public static final int MODE_DIRECT = 1;
	public static final int MODE_CACHED = 2;

	protected int mode = MODE_UNSET;

	/**
	 * A mode set before prepare overrides the autocache default, because prepare only replaces
	 * MODE_UNSET.
	 */
	public void setMode(int value)
	{
		mode = value;
	}

	@Override
	protected void validate() throws Exception
	{
		//Flag 2 requires an open connection
		if ((getFlags() & 2) > 0)
		{
			// Tested before isOpen so that call is never made on a null connection.
			if (connection == null)
				throw Errors.create(240);

			if (!connection.isOpen())
				throw Errors.create(201);
		}
	}

	@Override
	protected void prepare() throws Exception
	{
		//Default to cache mode if autocache is on and the query has no target
		if (mode == MODE_UNSET)
		{
			// autocache defaults to false, so without that connection property every untargeted
			// query runs direct.
			if (statement.getTarget() == null && connection.getBoolean("autocache", false))
				mode = MODE_CACHED;
			else
				mode = MODE_DIRECT;
		}

		if (statement.getSource() != null && statement.getSource().getReference() != null)
		{
			ReferenceValidator.validate(statement.getSource().getReference());
		}

		// Pass-through connections skip the inherited preparation, but the mode choice and
		// reference check above still apply.
		if (!connection.isPassThrough())
			super.prepare();
	}

	@Override
	protected ResultData execute() throws Exception
	{
		boolean isSchemaOnly = QueryFlags.isSchemaOnly(options);
		// When SupportSchemaOnlyQuery is on, schema-only queries fall through to the later paths,
		// but they are kept off the cached path by the test below.
		if (isSchemaOnly && !Settings.current.getBoolean(PropertyKey.SupportSchemaOnlyQuery, false))
		{
			//Schema-only queries return an empty result without running
			SqlQuery query = buildQuery();

			ArrayList cols = new ArrayList();
			ResultData simResults = new SchemaResult(cols, query.getSelect(), connection, this);
			return simResults;
		}

		if (hasResults)
		{
			SqlQuery query = buildQuery();

			ArrayList cols = new ArrayList();
			ResultData simResults = new SchemaResult(cols, query.getSelect(), connection, this);
			return simResults;
		}

		if (!connection.isPassThrough() && !Settings.current.getBoolean(PropertyKey.SupportNoTableQuery, false))
		{
			// Reached only for non-pass-through connections with SupportNoTableQuery off.
			if (statement.getSource() != null && statement.getSource().getTableName().equals(""))
			{
				return new ConstantQueryRunner(connection, null).run(statement);
			}
		}

		boolean cacheResults = !isSchemaOnly && mode == MODE_CACHED;

		if (cacheResults)
		{
			// config runs a cache job over the same referenced tables before the function mapping
			// and warehouse job are set up.
			ColumnList refs = TableCollector.collect(statement.getSelect());
			config(refs);

			WarehouseJob job = new WarehouseJob();
			SqlQuery cacheQuery = SqlQuery.parse(statement.getText());
			NamingRules rules = NamingRules.create(connection.getDialect(false), null, null);
			int count = refs.size();

			Hashtable fnMap = new Hashtable<>();
			FunctionMapping mapping = new FunctionMapping();
			for (int i = 0; i < count; i++)
			{
				TableName table = (TableName) refs.get(i);

				ParamContext columns = Catalog.getColumns((CatalogConnection)connection, table.getCatalog(), table.getSchema(), table.getTable());
				int columnCount = columns.getCount();
				for (int k = 0; k < columnCount; k++)
				{
					ColumnDefinition column = columns.getColumn(k);
					// fnMap grows as names are made, so each call receives every name recorded for
					// earlier columns. Each key is the normalized qualified table name followed by
					// the column in brackets.
					String fnName = FunctionNames.create(fnMap, table, column.getName(), rules.prefix, !rules.caseSensitive);
					fnMap.put(StringUtils.normalizeKey(table.getQualifiedName()+"["+column.getName()+"]"), fnName);

					mapping.addColumn(table.getCatalog(), table.getSchema(), table.getTable(), column.getName());
					mapping.addFunction(table.getCatalog(), table.getSchema(), table.getTable(), column.getName(), fnName);
				}
			}
			mapping.apply(cacheQuery);

			DefaultNameRewriter rewriter = new DefaultNameRewriter();
			rewriter.setCaseMode(1);
			rewriter.rewrite(cacheQuery);
			job.setConnection(connection);
			job.setQuery(cacheQuery);
			job.setCaseMode(1);
			job.init();
			job.setOptions(connection.getOptions(false));

			ResultData cursor = job.run(context);

			SqlQuery query = buildQuery("FullFunction");
			return new CursorResult(cursor, query.getSelect(), connection);
		}

		return runQuery();
	}

	@Override
	public void setStatement(SqlQuery query) throws Exception
	{
		super.setStatement(query);
	}

	/**
	 * Runs a CacheJob for a SELECT over the given tables, with CacheTolerance defaulting to 600. A
	 * missing login user or database is taken from the connection's login before the run.
	 */
	private void config(ColumnList<TableName> refs) throws Exception
	{
		SelectBuilder select = SelectBuilder.create();
		TableListStatement tables = new TableListStatement(null);
		tables.setTables(refs);
		select.addFrom((QueryStatement) tables);

		CacheJob job = new CacheJob(false);
		job.setConnection(connection);

		SqlQuery simpleQuery = SqlQuery.parse(select.toSql());
		job.setQuery(simpleQuery);
		job.setCaseMode(1);
		job.init();
		job.tolerance = connection.getInt("CacheTolerance", 10*60);

		//Fill in the default user and database when they are missing
		if (job.login != null && StringUtils.isNullOrEmpty(job.login.user))
			job.login.user = connection.getLogin().getUser();

		if (job.login != null && StringUtils.isNullOrEmpty(job.login.database))
			job.login.database = connection.getLogin().getDatabase();

		job.run(new NullPaddedList());
	}

	/**
	 * If building the select list fails, the cursor already opened is closed, any close error is
	 * dropped, and the original exception is rethrown.
	 */
	protected ResultData openCursor(RowSource source, Criteria search, NullPaddedList project) throws Exception
	{
		ResultData cursor = source.open(search, project, 0);

		try
		{
			SqlQuery query = buildQuery();

			return new CursorResult(cursor, query.getSelect(), connection);
		}
		catch(Exception ex)
		{
			if (cursor != null)
			{
				try
				{
					cursor.close();
				}
				catch(Exception ex2){}
			}

			throw ex;
		}
	}

	protected SqlQuery buildQuery() throws Exception
	{
		return buildQuery((String) null);
	}

	/**
	 * The projection is read from the original statement before any rewrite. Only when its first
	 * column has no alias, and the alias table has a table name, is an ExpandedColumn appended to
	 * the returned query.
	 */
	protected SqlQuery buildQuery(String groupBy) throws Exception
	{
		initialize();
		SqlQuery query = statement;
		ColumnList projection = statement.getSelect().getColumns();

		if (statement.getSource() != null && statement.getSource().needsRewrite())
			query = QueryRewriter.rewrite(statement, this);

		int first = 0;
		if (projection.size() > first && ((NamedNodeBase)projection.get(first)).getAlias() == null)
		{
			TableName alias = aliasTable;
			if (alias == null)
				alias = new TableName("");

			if (alias != null && alias.getTable() != null)
			{
				ProjectionExpander wilds = new ProjectionExpander(connection);
				wilds.setGroupBy(groupBy);
				wilds.bind(statement, origin);

				ExpandedColumn remap = new ExpandedColumn(connection, wilds, alias.getCatalog(), alias.getSchema(), alias.getTable(), origin);
				query.getSelect().addColumn(remap);
			}
		}

		return query;
	}

	/**
	 * Called by execute for every query not answered by the stub, constant or cached paths.
	 */
	protected abstract ResultData runQuery() throws Exception;
}
