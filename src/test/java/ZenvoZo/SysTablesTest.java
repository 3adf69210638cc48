package ZenvoZo;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class SysTablesTest {
	static Connection connect() throws SQLException {
		return DriverManager.getConnection("jdbc:youtube:OAuthAccessToken=tok;OAuthClientId=cid;OAuthClientSecret=shh;RTK=key");
	}

	/** The rows of a query (with its ? values), each row's values joined by '|'. */
	static List<String> rows(Connection c, String sql, Object... params) throws SQLException {
		List<String> out = new ArrayList<>();
		try (PreparedStatement s = c.prepareStatement(sql)) {
			// Parameters are numbered from 1.
			for (int i = 0; i < params.length; i++) s.setObject(i + 1, params[i]);
			try (ResultSet rs = s.executeQuery()) {
				int n = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					StringBuilder sb = new StringBuilder();
					// A SQL NULL reads as null and is appended as the text "null".
					for (int i = 1; i <= n; i++) sb.append(i > 1 ? "|" : "").append(rs.getString(i));
					out.add(sb.toString());
				}
			}
		}
		return out;
	}

	@Test
	void j3SysTablesThroughSql() throws Exception {
		try (Connection c = connect()) {
			List<String> tables = rows(c, "SELECT TableName FROM sys_tables");
			assertTrue(tables.containsAll(List.of("Videos", "Channels", "PlayLists")), tables.toString());
			// The sys_ tables do not list themselves.
			assertTrue(tables.stream().noneMatch(t -> t.toLowerCase().startsWith("sys_")), tables.toString());
			List<String> cols = rows(c, "SELECT TableName, ColumnName, DataTypeName, IsKey FROM sys_tablecolumns WHERE TableName = 'Videos'");
			assertEquals("Videos|Id|VARCHAR|true", cols.get(0));
			assertTrue(cols.stream().allMatch(r -> r.startsWith("Videos|")) && cols.size() > 10, cols.toString());
			// secrets are never shown, other values are
			assertEquals(List.of("OAuth Access Token|tok", "OAuth Client Id|", "OAuth Client Secret|", "RTK|"),
					rows(c, "SELECT Name, Value FROM sys_connection_props WHERE Name IN ('OAuth Access Token', 'OAuth Client Id', "
							+ "'OAuth Client Secret', 'RTK') ORDER BY Name"));
			assertEquals(List.of(YouTubeDriverMetadata.getSystemInfo("Product") + "|No license is installed."),
					rows(c, "SELECT Product, License FROM sys_information"));
		}
	}

	@Test
	void likeCatalogSchemaAndParameterFilters() throws Exception {
		try (Connection c = connect()) {
			// % matches any run of characters and _ exactly one.
			assertEquals(List.of("PlayListItems", "PlayLists"), rows(c, "SELECT TableName FROM sys_tables WHERE TableName LIKE 'Play%' ORDER BY 1"));
			assertEquals(List.of("PlayLists"), rows(c, "SELECT TableName FROM sys_tables WHERE TableName LIKE 'Play_ists'"));
			assertEquals(List.of("Videos|CategoryId", "Videos|ChannelId", "Videos|Id"),
					rows(c, "SELECT TableName, ColumnName FROM sys_tablecolumns WHERE TableName LIKE 'Vid_os' AND ColumnName LIKE '%Id' ORDER BY 2"));
			// the filter value of a ? parameter
			assertEquals(List.of("Id"), rows(c, "SELECT ColumnName FROM sys_tablecolumns WHERE TableName = ? AND IsKey = 'true'", "Channels"));
			assertEquals(List.of(), rows(c, "SELECT * FROM sys_tables WHERE CatalogName = 'Other'"));
			assertEquals(List.of(), rows(c, "SELECT * FROM sys_tablecolumns WHERE SchemaName = 'Other' AND TableName = 'Videos'"));
			// each literal filter is read on its own (schema, table, column)
			assertEquals(List.of("Id"), rows(c, "SELECT ColumnName FROM sys_tablecolumns WHERE SchemaName = 'YouTube' AND TableName = 'Videos' AND ColumnName = 'Id'"));
			assertEquals(List.of("YouTube|YouTube"), rows(c, "SELECT * FROM sys_schemas WHERE CatalogName = 'YouTube'"));
			assertEquals(List.of(), rows(c, "SELECT * FROM sys_schemas WHERE CatalogName = 'Other'"));
			// There are no views.
			assertEquals(List.of(), rows(c, "SELECT * FROM sys_tables WHERE TableType IN ('VIEW')"));
			// pseudo-columns (a table's inputs) only when asked for
			assertEquals(List.of(), rows(c, "SELECT ColumnName FROM sys_tablecolumns WHERE TableName = 'Videos' AND ColumnName = 'Chart'"));
			assertEquals(List.of("Chart"), rows(c, "SELECT ColumnName FROM sys_tablecolumns WHERE TableName = 'Videos' AND ColumnName = 'Chart' AND IsPseudoColumn = 'true'"));
		}
	}

	@Test
	void keysProceduresAndInfoTables() throws Exception {
		try (Connection c = connect()) {
			assertEquals(List.of("Id|true|false", "ChannelId|false|true", "CategoryId|false|true"),
					rows(c, "SELECT ColumnName, IsKey, IsForeignKey FROM sys_keycolumns WHERE TableName = 'Videos'"));
			assertEquals(List.of("ChannelId|Channels|ID|FOREIGNKEY_TYPE_IMPORT", "CategoryId|GuideCategories|ID|FOREIGNKEY_TYPE_IMPORT"),
					rows(c, "SELECT ColumnName, ReferencedTableName, ReferencedColumnName, ForeignKeyType FROM sys_foreignkeys WHERE TableName = 'Videos'"));
			assertTrue(rows(c, "SELECT ReferencedTableName FROM sys_foreignkeys WHERE TableName = 'Videos' AND ForeignKeyType = 'FOREIGNKEY_TYPE_EXPORT'")
					.containsAll(List.of("Captions", "Comments", "PlayListItems")));
			assertEquals(List.of("GetOAuthAccessToken", "GetOAuthAuthorizationURL", "RefreshOAuthAccessToken"),
					rows(c, "SELECT ProcedureName FROM sys_procedures"));
			assertEquals(List.of("Scope|1|true", "URL|3|false"), rows(c, "SELECT ColumnName, Direction, IsRequired FROM sys_procedureparameters "
					+ "WHERE ProcedureName = 'GetOAuthAuthorizationURL' AND ColumnName IN ('Scope', 'URL')"));
			assertEquals(List.of("PK_Channels|Id"), rows(c, "SELECT IndexName, ColumnName FROM sys_indexes WHERE TableName = 'Channels'"));
			assertEquals(List.of("COUNT|YES"), rows(c, "SELECT * FROM sys_sqlinfo WHERE NAME = 'COUNT'"));
			// The marker query has to run before sys_querystats so that it is listed, already
			// finished.
			rows(c, "SELECT 'marker-42'");
			assertTrue(rows(c, "SELECT Sql, IsRunning FROM sys_querystats").contains("SELECT 'marker-42'|false"));
			Settings.current.set(PropertyKey.SortTables, true);
			try {
				assertEquals(List.of("SortTables|true"), rows(c, "SELECT * FROM sys_options"));
			} finally {
				// Clearing in finally keeps SortTables from leaking into other tests.
				Settings.current.clear();
			}
		}
	}

	@Test
	void identityOfTheLastBatch() throws Exception {
		try (Connection c = connect()) {
			// Empty until a batch is set.
			assertEquals(List.of(), rows(c, "SELECT * FROM sys_identity"));
			ConnectionParams ok = ParamsFactory.create(), failed = ParamsFactory.create();
			ok.set("Id", "v1");
			ok.set("Success", "true");
			failed.set("Id", "v2");
			failed.set("Success", "false");
			failed.set("ErrorStatusCode", "404");
			failed.set("ErrorMessage", "not found");
			c.unwrap(YouTubeConnection.class).getMetadataContext().setLastBatch(new TableBatch(new TableName("Videos"), "b7",
					SqlQuery.parse("DELETE FROM Videos WHERE Id IN ('v1', 'v2')"), List.of(ok, failed)));
			// Every row of the batch is reported as DELETED. A failed row's message is
			// "status:message", and a successful row has none.
			assertEquals(List.of("v1|b7|DELETED|null", "v2|b7|DELETED|404:not found"), rows(c, "SELECT Id, Batch, Operation, Message FROM sys_identity"));
		}
	}

	@Test
	void unknownSysTableAndColumnRefused() throws Exception {
		try (Connection c = connect()) {
			SQLException e = assertThrows(SQLException.class, () -> rows(c, "SELECT * FROM sys_nothing"));
			assertTrue(e.getMessage().contains("The table [sys_nothing] does not exist."), e.getMessage());
			e = assertThrows(SQLException.class, () -> rows(c, "SELECT Foo FROM sys_tables"));
			assertTrue(e.getMessage().contains("Unrecognized column"), e.getMessage());
		}
	}
}
