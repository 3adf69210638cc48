package ZenvoZo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;

/**
 * Fills the AutoCache store with the tables a query reads: a table is read whole through its provider and
 * written to the store when it is missing there or older than {@code tolerance} seconds (always when forced);
 * with {@code Offline=true} the store is never refreshed. The store records when each table was filled.
 */
public class CacheJob {
	/**
	 * One row per store table, keyed by its store name, with the fill time in milliseconds and the
	 * login that filled it.
	 */
	static final String STATE_TABLE = "sys_cache_state";
	public int tolerance = 600;
	public Login login;
	private final boolean force;
	private YouTubeConnection connection;
	private SqlQuery query;
	private int caseMode;
	private ColumnList<TableName> tables;

	public CacheJob(boolean force) {
		this.force = force;
	}

	public void setConnection(YouTubeConnection connection) {
		this.connection = connection;
	}

	public void setQuery(SqlQuery query) {
		this.query = query;
	}

	public void setCaseMode(int caseMode) {
		this.caseMode = caseMode;
	}

	/** Finds the tables of the query; the login is filled in by the caller. */
	public void init() {
		tables = TableCollector.collect(query.getSelect());
		// Starts with an empty login; the user and database written to the state row are whatever
		// the caller sets on it before run.
		login = new Login(null, null);
	}

	/** The name of a table in the store under a case mode (1: lower case, 2: upper case). */
	static String storeName(String table, int caseMode) {
		// Any other case mode keeps the name as given. The same name is used for the state key and
		// the store table, so the two always agree.
		return caseMode == 1 ? table.toLowerCase() : caseMode == 2 ? table.toUpperCase() : table;
	}

	public void run(NullPaddedList parameters) throws Exception {
		Connection store = connection.getCacheStore();
		SqlDialect dialect = connection.getDialect(false);
		boolean offline = connection.getBoolean("offline", false);
		try (Statement st = store.createStatement()) {
			// Runs on every call; IF NOT EXISTS makes it a no-op once the state table is there.
			st.execute("CREATE TABLE IF NOT EXISTS " + dialect.quote(STATE_TABLE) + " (" + dialect.quote("TableName") + " "
					+ dialect.getCharType(true, 255) + " PRIMARY KEY, " + dialect.quote("Refreshed") + " " + dialect.getBigIntType() + ", "
					+ dialect.quote("UserName") + " " + dialect.getCharType(true, 255) + ", " + dialect.quote("DatabaseName") + " "
					+ dialect.getCharType(true, 255) + ")");
		}
		for (TableName t : tables) {
			String name = storeName(t.getTable(), caseMode);
			Long refreshed = null;
			try (PreparedStatement ps = store.prepareStatement("SELECT " + dialect.quote("Refreshed") + " FROM " + dialect.quote(STATE_TABLE)
					+ " WHERE " + dialect.quote("TableName") + " = ?")) {
				ps.setString(1, name);
				try (ResultSet rs = ps.executeQuery()) {
					// Stays null when the table has no state row, which means it was never filled.
					if (rs.next()) refreshed = rs.getLong(1);
				}
			}
			// A filled table is kept when offline at any age, or when not forced and younger than
			// the tolerance. With the default 600 the limit is 600000 ms, so a fill 599 s old is
			// kept and one 600 s old is refilled. The 1000L keeps the product in long.
			if (refreshed != null && (offline || !force && System.currentTimeMillis() - refreshed < tolerance * 1000L)) continue;
			// Only reached offline when the table has no state row.
			if (offline) throw new ConnectionException("cache", "The table [" + t.getTable() + "] is not in the cache, and Offline is set.");
			fill(store, dialect, t, name, parameters);
		}
	}

	private void fill(Connection store, SqlDialect dialect, TableName t, String name, NullPaddedList parameters) throws Exception {
		ParamContext defs = Catalog.getColumns(connection, t.getCatalog(), t.getSchema(), t.getTable());
		NamingRules rules = NamingRules.create(dialect, null, null);
		Hashtable<String, String> used = new Hashtable<>();
		String[] storeNames = new String[defs.getCount()];
		for (int k = 0; k < storeNames.length; k++) {
			storeNames[k] = FunctionNames.create(used, t, defs.getColumn(k).getName(), rules.prefix, !rules.caseSensitive);
			// Records each column's store name under its normalized qualified name, so the names
			// made for the next columns can be checked against it.
			used.put(StringUtils.normalizeKey(t.getQualifiedName() + "[" + defs.getColumn(k).getName() + "]"), storeNames[k]);
		}
		SqlQuery all = SqlQuery.parse("SELECT * FROM " + t.getQualifiedName());
		// Reads the whole table into memory before the store is touched.
		RowListResult rows = RowListResult.readAll(new QueryEngine(connection).executeQuery(all.getSelect(), parameters, 0, null, null));
		ColumnInfo[] cols = rows.getColumns();
		int[] pos = new int[storeNames.length];
		StringBuilder create = new StringBuilder(), insert = new StringBuilder();
		for (int k = 0; k < storeNames.length; k++) {
			// -1 marks a catalog column the read does not return. Its cells are written as null
			// and its type comes from the catalog alone.
			pos[k] = -1;
			for (int i = 0; i < cols.length; i++)
				if (cols[i].getName().equalsIgnoreCase(defs.getColumn(k).getName())) pos[k] = i;
			ColumnInfo c = pos[k] >= 0 ? cols[pos[k]] : ColumnInfo.of(t.getTable(), storeNames[k], defs.getColumn(k).getSqlType());
			create.append(k > 0 ? ", " : "").append(dialect.quote(storeNames[k])).append(' ')
					.append(dialect.getColumnType(defs.getColumn(k).getSqlType(), c.getSize(), c.getPrecision(), c.getScale()));
			insert.append(k > 0 ? ", ?" : "?");
		}
		// The drop, create, rows and state row are committed together. On any failure they are
		// rolled back and the exception rethrown, and the caller's autocommit setting is restored
		// either way.
		boolean auto = store.getAutoCommit();
		store.setAutoCommit(false);
		try (Statement st = store.createStatement()) {
			st.execute("DROP TABLE IF EXISTS " + dialect.quote(name));
			st.execute("CREATE TABLE " + dialect.quote(name) + " (" + create + ")");
			try (PreparedStatement ps = store.prepareStatement("INSERT INTO " + dialect.quote(name) + " VALUES (" + insert + ")")) {
				for (Object[] row : rows.getRows()) {
					for (int k = 0; k < pos.length; k++) {
						Object v = pos[k] < 0 ? null : row[pos[k]];
						ps.setObject(k + 1, v instanceof DateValue || v instanceof java.util.Date ? ValueConverter.toText(v) : v);
					}
					ps.addBatch();
				}
				ps.executeBatch();
			}
			// TableName is the primary key, so the old state row is removed before the new one is
			// inserted.
			try (PreparedStatement ps = store.prepareStatement("DELETE FROM " + dialect.quote(STATE_TABLE) + " WHERE " + dialect.quote("TableName") + " = ?")) {
				ps.setString(1, name);
				ps.executeUpdate();
			}
			try (PreparedStatement ps = store.prepareStatement("INSERT INTO " + dialect.quote(STATE_TABLE) + " VALUES (?, ?, ?, ?)")) {
				ps.setString(1, name);
				// Milliseconds, to match the comparison in run.
				ps.setLong(2, System.currentTimeMillis());
				ps.setString(3, login.user);
				ps.setString(4, login.database);
				ps.executeUpdate();
			}
			store.commit();
		} catch (Exception e) {
			store.rollback();
			throw e;
		} finally {
			store.setAutoCommit(auto);
		}
	}
}
