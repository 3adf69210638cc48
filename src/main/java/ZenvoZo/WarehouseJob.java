/*
 * Runs a parsed query through the query engine, with each table read from the cache store
 * connection. init takes the store from the connection and rewrites the query; run then executes
 * the select against the StoreTables provider.
 */
package ZenvoZo;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/** Runs a query on the AutoCache store: the engine reads each table from the store instead of its provider. */
public class WarehouseJob {
	private YouTubeConnection connection;
	private SqlQuery query;
	private int caseMode;
	private Object options;
	private Connection store;

	public void setConnection(YouTubeConnection connection) {
		this.connection = connection;
	}

	public void setQuery(SqlQuery query) {
		this.query = query;
	}

	public void setCaseMode(int caseMode) {
		this.caseMode = caseMode;
	}

	public void setOptions(Object options) {
		this.options = options;
	}

	/** Opens the store and applies the rewriters to the query. */
	public void init() throws Exception {
		// run depends on store being set here, so init has to be called first.
		store = connection.getCacheStore();
		QueryRewriter.rewrite(query, null);
	}

	public ResultData run(ExecutionContext context) throws Exception {
		return new QueryEngine(connection, new StoreTables()).executeQuery(query.getSelect(), context.getParameters(), 0, null, null);
	}

	/** The tables of the store, their values read back as the types their columns declare. */
	private final class StoreTables implements MetadataProvider {
		/**
		 * The dialect quotes store table names and converts the raw JDBC values.
		 */
		private final SqlDialect dialect = connection.getDialect(false);

		@Override
		public ColumnDefinition[] getMetadataColumns(String catalog, String schema, String table) throws Exception {
			// For metadata, read adds WHERE 1 = 0, so the query returns its column types but no
			// rows.
			return read(table, true).getColumns();
		}

		@Override
		public ResultData executeQuery(QueryRequest request, NullPaddedList parameters, int maxRows) throws Exception {
			// Whatever the request asks for, this returns every row of the select's table and
			// leaves filtering to the engine.
			return read(request.getQuery().getSelect().getTable().getTable(), false);
		}

		private RowListResult read(String table, boolean columnsOnly) throws Exception {
			// caseMode decides which store table name the table maps to.
			String name = CacheJob.storeName(table, caseMode);
			try (Statement st = store.createStatement();
					ResultSet rs = st.executeQuery("SELECT * FROM " + dialect.quote(name) + (columnsOnly ? " WHERE 1 = 0" : ""))) {
				ResultSetMetaData md = rs.getMetaData();
				ColumnInfo[] cols = new ColumnInfo[md.getColumnCount()];
				for (int i = 0; i < cols.length; i++) {
					// JDBC BIT (-7) columns are reported as BOOLEAN (16).
					int type = md.getColumnType(i + 1) == -7 ? 16 : md.getColumnType(i + 1);
					cols[i] = new ColumnInfo(i + 1, "", "", table, table, md.getColumnName(i + 1), md.getColumnName(i + 1), type, 0,
							md.getPrecision(i + 1), md.getPrecision(i + 1), md.getScale(i + 1), true, false, false, true, true, false, false,
							null, null, null);
				}
				List<Object[]> rows = new ArrayList<>();
				while (rs.next()) {
					Object[] row = new Object[cols.length];
					for (int i = 0; i < row.length; i++)
						row[i] = ValueConverter.convert(dialect.convertValue(rs.getObject(i + 1), i), cols[i].getSqlType(), cols[i].getScale());
					rows.add(row);
				}
				return new RowListResult(cols, rows);
			}
		}
	}
}
