package ZenvoZo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The engine over a table provider: pushdown of the single-table query, WHERE folding, schema-only, AutoCache. */
class CacheTest {
	/** A table "Items" of three rows; counts the reads. */
	static final class Items implements MetadataProvider {
		int reads;
		final List<SqlQuery> queries = new ArrayList<>();

		@Override
		public ColumnDefinition[] getMetadataColumns(String catalog, String schema, String table) {
			return new ColumnDefinition[] { ColumnInfo.of("Items", "Id", Types.INTEGER), ColumnInfo.of("Items", "Name", Types.VARCHAR),
					ColumnInfo.of("Items", "Published", Types.TIMESTAMP), ColumnInfo.of("Items", "Active", Types.BOOLEAN) };
		}

		@Override
		public ResultData executeQuery(QueryRequest request, NullPaddedList parameters, int maxRows) throws Exception {
			// Every call counts as a read, so a test can tell a provider read from a folded query
			// or an answer out of the store.
			reads++;
			queries.add(request.getQuery());
			List<Object[]> rows = new ArrayList<>();
			rows.add(new Object[] { 1, "a", DateValue.parse("2024-01-05 10:00:00", false, true), true });
			rows.add(new Object[] { 2, "b", DateValue.parse("2024-02-05 10:00:00", false, true), false });
			rows.add(new Object[] { 3, "a", null, true });
			// The result columns come from the same metadata, so the rows line up with the
			// declared schema; the cast relies on each entry being built by ColumnInfo.of.
			ColumnDefinition[] d = getMetadataColumns(null, null, "Items");
			ColumnInfo[] cols = new ColumnInfo[d.length];
			for (int i = 0; i < d.length; i++) cols[i] = (ColumnInfo) d[i];
			return new RowListResult(cols, rows);
		}
	}

	static Connection connect(Items items, String url) throws Exception {
		return new YouTubeConnection(url, YoutubeConnectionProperties.instance.getProperties(url, null)) {
			@Override
			public MetadataProvider getProvider(TableName table) {
				// Only "Items" has a provider; any other table gets null.
				return table.getTable().equalsIgnoreCase("Items") ? items : null;
			}
		}.asConnection();
	}

	@Test
	void providerTablesWithFoldingAndSchemaOnly() throws Exception {
		Items items = new Items();
		try (Connection c = connect(items, "jdbc:youtube:")) {
			// Row 2 (February) fails the filter, and rows 1 and 3 form the one group "a": COUNT 2,
			// MAX(Active) true.
			assertEquals(List.of("a|2|true"), EngineTest.rows(c, "SELECT Name, COUNT(*), MAX(Active) FROM Items i WHERE i.Published < '2024-02-01' OR Published IS NULL GROUP BY Name"));
			assertEquals("Items", items.queries.get(0).getSelect().getTable().getTable());
			assertTrue(items.queries.get(0).getSelect().getGroupBy().isEmpty(), "a grouped query's table is read without its grouping");
			// The items named "a" are Ids 1 and 3, and each joins the one derived row.
			assertEquals(List.of("1|x", "3|x"), EngineTest.rows(c, "SELECT i.Id, t.v FROM Items i JOIN (SELECT 'a' AS n, 'x' AS v) t ON i.Name = t.n ORDER BY i.Id"));
			int reads = items.reads;
			// Id = 1 and Id > 2 cannot both hold, so the WHERE folds to false.
			assertEquals(List.of(), EngineTest.rows(c, "SELECT Id FROM Items WHERE Id = 1 AND Id > 2"));
			// 1 = 0 is false and NULL = 1 is unknown, so no row qualifies.
			assertEquals(List.of(), EngineTest.rows(c, "SELECT Id FROM Items WHERE 1 = 0 OR NULL = 1"));
			PreparedStatement ps = c.prepareStatement("SELECT Name AS n, SUM(Id) AS s FROM Items WHERE Id > ? GROUP BY Name");
			// The metadata is taken before the parameter is bound.
			ResultSetMetaData md = ps.getMetaData();
			assertEquals("n", md.getColumnLabel(1));
			// SUM over the INTEGER Id is typed BIGINT.
			assertEquals(Types.BIGINT, md.getColumnType(2));
			assertEquals(reads, items.reads, "folded and schema-only queries read no rows");
			assertThrows(java.sql.SQLException.class, () -> EngineTest.rows(c, "SELECT * FROM Nothing"));
		}
	}

	@Test
	void autoCacheFillsTheStoreAndAnswersFromItWithinTolerance(@TempDir File dir) throws Exception {
		Items items = new Items();
		String url = "jdbc:youtube:AutoCache=true;CacheLocation=" + new File(dir, "cache.db");
		try (Connection c = connect(items, url)) {
			String sql = "SELECT Name, COUNT(*) AS n, MIN(Published) AS p FROM Items WHERE Active = true GROUP BY Name";
			// Active rows 1 and 3 group under "a"; MIN skips the null Published of row 3, which
			// leaves January 5.
			assertEquals(List.of("a|2|2024-01-05 10:00:00.0"), EngineTest.rows(c, sql));
			assertEquals(List.of("a|2|2024-01-05 10:00:00.0"), EngineTest.rows(c, sql));
			assertEquals(1, items.reads, "the second query is answered from the store");
			try (java.sql.ResultSet rs = c.createStatement().executeQuery("SELECT Published FROM Items WHERE Id = 1")) {
				assertTrue(rs.next());
				assertEquals(Types.TIMESTAMP, rs.getMetaData().getColumnType(1));
			}
		}
		// A tolerance of zero makes the stored copy stale at once.
		try (Connection c = connect(items, url + ";CacheTolerance=0")) {
			EngineTest.rows(c, "SELECT Id FROM Items");
			assertEquals(2, items.reads, "past the tolerance the table is read again");
		}
		try (Connection c = connect(items, url + ";Offline=true;CacheTolerance=0")) {
			// The three stored rows still answer the count.
			assertEquals(List.of("3"), EngineTest.rows(c, "SELECT COUNT(*) FROM Items"));
			assertEquals(2, items.reads, "offline, the store is not refreshed");
			CacheJob job = new CacheJob(true); // a forced job, offline, keeps the stored copy
			job.setConnection(c.unwrap(YouTubeConnection.class));
			job.setQuery(SqlQuery.parse("SELECT * FROM Items"));
			job.setCaseMode(1);
			job.init();
			job.run(new NullPaddedList());
			assertEquals(2, items.reads);
		}
	}
}
