package ZenvoZo;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import org.junit.jupiter.api.Test;

class DmlTest {
	static final String UPDG = "<ROOT xmlns:updg=\"urn:schemas-microsoft-com:xml-updategram\">";

	/**
	 * Rows go only in a before block, with no after block, so each one is a delete.
	 */
	static String sync(String... rows) {
		StringBuilder sb = new StringBuilder("<updg:sync><updg:before>");
		for (String r : rows) sb.append(r);
		return sb.append("</updg:before></updg:sync>").toString();
	}

	static String error(Connection c, String sql) {
		try (Statement s = c.createStatement()) {
			s.execute(sql);
		} catch (SQLException e) {
			return e.getMessage();
		}
		// fail throws; the return only satisfies the compiler.
		return fail("not refused: " + sql);
	}

	/** A table Items (Id key, Name) whose provider deletes rows when it allows DELETE, and logs each statement. */
	static class Items implements MetadataProvider {
		final List<Object[]> rows = new ArrayList<>(List.of(new Object[] { 1, "a" }, new Object[] { 2, "b" }, new Object[] { 3, "b" }));
		final List<String> log = new ArrayList<>();
		boolean delete = true, bulk;

		public ColumnInfo[] getMetadataColumns(String catalog, String schema, String table) {
			// 4 and 12 are Types.INTEGER and Types.VARCHAR.
			return new ColumnInfo[] { new ColumnInfo(1, "", "", "Items", "Items", "Id", "Id", 4, 0, 10, 0, 0, false, true, false, true,
					true, false, false, null, null, null), ColumnInfo.of("Items", "Name", 12) };
		}

		public ResultData executeQuery(QueryRequest request, NullPaddedList parameters, int maxRows) {
			// The rows are copied, so rows removed later do not change a result already returned.
			return new RowListResult(getMetadataColumns(null, null, null), new ArrayList<>(rows));
		}

		public boolean supports(int operation) {
			return delete && operation == 16;
		}

		public String[] getCapabilities(SqlQuery query) {
			return bulk ? new String[] { "BULK_DELETE" } : new String[0];
		}

		public int executeUpdate(String sql, NullPaddedList parameters, ResultData temp) throws Exception {
			log.add(sql);
			List<Object> ids = new ArrayList<>();
			// A bulk delete passes the keys in a temp table; row by row, the key is the first
			// parameter.
			if (temp != null) for (Object[] r : RowListResult.readAll(temp).getRows()) ids.add(r[0]);
			else ids.add(parameters.get(0).getValue());
			int before = rows.size();
			rows.removeIf(r -> ids.contains(r[0]));
			// Returns the count of removed rows; a key that matches none, like 9, counts 0.
			return before - rows.size();
		}
	}

	static Connection connect(Items items, String... props) {
		Properties p = new Properties();
		for (int i = 0; i < props.length; i += 2) p.setProperty(props[i], props[i + 1]);
		return new YouTubeConnection("jdbc:youtube:", p) {
			@Override
			public MetadataProvider getProvider(TableName table) {
				return table.getTable().equalsIgnoreCase("Items") ? items : null;
			}
		}.asConnection();
	}

	@Test
	void j7DriverRefusesDeleteAndUpdategrams() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:youtube:OAuthAccessToken=t")) {
			assertEquals("The table [Nope] does not exist.", error(c, "DELETE FROM Nope WHERE Id = 'x'"));
			assertEquals("Multiple sync blocks were detected but EnableMultipleSyncs was set to false.",
					error(c, UPDG + sync("<Nope Id=\"1\"/>") + sync("<Nope Id=\"2\"/>") + "</ROOT>"));
			assertEquals("Updategrams error: Sync[1]: The table [Nope] does not exist.", error(c, UPDG + sync("<Nope Id=\"1\"/>") + "</ROOT>"));
			// A DOCTYPE makes the updategram refused as not well-formed.
			String doctype = error(c, "<!DOCTYPE ROOT>" + UPDG + sync("<Nope Id=\"1\"/>") + "</ROOT>");
			assertTrue(doctype.startsWith("The updategram is not well-formed XML: ") && doctype.contains("DOCTYPE"), doctype);
		}
		try (Connection c = connect(new Items() {
			{
				delete = false;
			}
		})) {
			assertEquals("The provider does not allow the \"DELETE\" operation.", error(c, "DELETE FROM Items"));
		}
	}

	@Test
	void j7YouTubeTablesAllowNoDelete() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:youtube:OAuthAccessToken=t")) {
			// The built-in YouTube tables refuse DELETE.
			assertEquals("The provider does not allow the \"DELETE\" operation.", error(c, "DELETE FROM Videos WHERE Id = 'x'"));
			assertEquals("Updategrams error: Sync[1]: The provider does not allow the \"DELETE\" operation.",
					error(c, UPDG + sync("<Channels Id=\"x\"/>") + "</ROOT>"));
		}
	}

	@Test
	void deleteRowByRowOrInBulk() throws Exception {
		Items items = new Items();
		try (Connection c = connect(items); Statement s = c.createStatement()) {
			// Name 'b' matches Ids 2 and 3, so two statements are sent, one per row, keyed by Id.
			assertEquals(2, s.executeUpdate("DELETE FROM Items WHERE Name = 'b'"));
			assertEquals(List.of("DELETE FROM [Items] WHERE [Id] = ?", "DELETE FROM [Items] WHERE [Id] = ?"), items.log);
			// Nothing is left to match, so no statement is sent.
			assertEquals(0, s.executeUpdate("DELETE FROM Items WHERE Name = 'b'"));
			items.bulk = true;
			items.log.clear();
			assertEquals(1, s.executeUpdate("DELETE FROM Items WHERE Id = 1"));
			// With BULK_DELETE, one statement deletes through the temp table.
			assertEquals(List.of("DELETE FROM [Items] WHERE ([Id]) IN (SELECT [Id] FROM [Items#Temp])"), items.log);
		}
		PropertyBag saved = Settings.current;
		try (Connection c = connect(items = new Items()); Statement s = c.createStatement()) {
			items.bulk = true;
			// BatchOperationMode General goes row by row despite BULK_DELETE.
			Settings.current = new PropertyBag().set(PropertyKey.BatchOperationMode, "General");
			assertEquals(1, s.executeUpdate("DELETE FROM Items WHERE Id = 1"));
			assertEquals(List.of("DELETE FROM [Items] WHERE [Id] = ?"), items.log);
			Settings.current = saved;
			// A DELETE with no WHERE deletes nothing unless SupportDeleteAll is set, so rows 2 and
			// 3 stay.
			assertEquals(0, s.executeUpdate("DELETE FROM Items"));
			assertEquals(2, items.rows.size());
			Settings.current = new PropertyBag().set(PropertyKey.SupportDeleteAll, true);
			assertEquals(2, s.executeUpdate("DELETE FROM Items"));
		} finally {
			// Settings.current is global, so it is restored for the other tests.
			Settings.current = saved;
		}
	}

	@Test
	void updategramBlocksCountsAndErrors() throws Exception {
		Items items = new Items();
		String two = UPDG + sync("<Items Id=\"1\"/>", "<Items Id=\"2\"/>") + sync("<Items Id=\"3\"/>", "<Items Id=\"9\"/>") + "</ROOT>";
		try (Connection c = connect(items, "enablemultiplesyncs", "true"); Statement s = c.createStatement()) {
			// Ids 1, 2 and 3 are deleted; 9 matches nothing, so the count is 3.
			assertEquals(3, s.executeUpdate(two));
			assertEquals(List.of(), items.rows);
		}
		items = new Items();
		try (Connection c = connect(items, "enablemultiplesyncs", "true")) {
			// each block runs its own batch: block 1's failing statement is not run and reported again for block 2
			assertEquals("Updategrams error: Sync[1]: The table [Nope] does not exist.", error(c, UPDG + sync("<Items Id=\"1\"/>", "<Nope Id=\"1\"/>")
					+ sync("<Items Id=\"2\"/>", "<Items Id=\"3\"/>") + "</ROOT>"));
			// Item 1 of block 1 is deleted despite the failure, and block 2 removes 2 and 3.
			assertEquals(List.of(), items.rows);
			// The change applies to the next statement on the open connection.
			items.delete = false;
			assertEquals("Updategrams error: Sync[1]: The provider does not allow the \"DELETE\" operation.", error(c, UPDG + sync("<Items Id=\"1\"/>") + "</ROOT>"));
		}
	}
}
