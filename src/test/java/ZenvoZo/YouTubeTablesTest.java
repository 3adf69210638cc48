package ZenvoZo;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The YouTube tables, the stored procedures, AutoCache on these tables and the debug dump, through DriverManager against the stand-in. */
class YouTubeTablesTest {
	static YouTubeApiStub stub;

	@BeforeAll
	static void start() throws Exception {
		// One server serves every test, so tests count only the requests they make themselves,
		// through calls().
		stub = new YouTubeApiStub(0);
	}

	@AfterAll
	static void stop() {
		stub.close();
	}

	static Connection connect(String extra) throws SQLException {
		// The quotes keep the inner semicolon inside the Other value; extra goes last so each test
		// can add or override properties.
		return DriverManager.getConnection("jdbc:youtube:Other=\"BaseURL=" + stub.baseUrl() + ";OAuthAccessTokenURL=" + stub.tokenUrl()
				+ "\";OAuthClientId=" + stub.clientId() + ";OAuthClientSecret=" + stub.clientSecret() + ";" + extra);
	}

	/** The rows of the query, columns joined with "|". */
	static List<String> rows(String extra, String sql) throws SQLException {
		try (Connection c = connect(extra); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
			List<String> out = new ArrayList<>();
			while (rs.next()) {
				StringBuilder sb = new StringBuilder();
				// Columns are 1-based; a SQL NULL appears as "null", which the aggregate check
				// below relies on.
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) sb.append(i > 1 ? "|" : "").append(rs.getString(i));
				out.add(sb.toString());
			}
			return out;
		}
	}

	static List<String> sorted(List<String> list) {
		// Sorts in place by natural order, for queries whose row order is not asserted.
		list.sort(null);
		return list;
	}

	static List<String> select(String sql) throws SQLException {
		return rows("OAuthAccessToken=" + stub.accessToken(), sql);
	}

	/** The API calls the action makes. */
	static List<String> calls(SqlAction action) throws Exception {
		// Counting from here leaves out the requests of earlier tests.
		int before = stub.calls();
		action.run();
		return stub.requests().subList(before, stub.calls());
	}

	interface SqlAction {
		void run() throws Exception;
	}

	@Test
	void videosByIdListAndByChannel() throws Exception {
		StringBuilder ids = new StringBuilder();
		// Ids vidB01 to vidB55; at 50 ids a request this takes two calls, the second with five,
		// commas encoded as %2C.
		for (int i = 1; i <= 55; i++) ids.append(i > 1 ? "," : "").append(String.format("'vidB%02d'", i));
		List<String> found = new ArrayList<>();
		List<String> calls = calls(() -> found.addAll(select("SELECT Id FROM Videos WHERE Id IN (" + ids + ")")));
		assertEquals(55, found.size());
		assertEquals(2, calls.size(), "50 ids, then 5");
		assertTrue(calls.get(1).endsWith("&id=vidB51%2CvidB52%2CvidB53%2CvidB54%2CvidB55"), calls.get(1));

		// by channel: a search for the ids, then their details, with the content owner passed on
		calls = calls(() -> assertEquals(List.of("vidMusic1|UCmusic|Summer Song (Official Video)", "vidMusic2|UCmusic|Winter Ballad (Live)"),
				rows("OAuthAccessToken=" + stub.accessToken() + ";ContentOwnerId=CO1", "SELECT Id, ChannelId, Title FROM Videos WHERE ChannelId = 'UCmusic'")));
		// A channel filter goes through a search that carries the content owner, then a details
		// call for the ids found.
		assertTrue(calls.get(0).startsWith("/youtube/v3/search?") && calls.get(0).contains("channelId=UCmusic&forContentOwner=true&onBehalfOfContentOwner=CO1"), calls.get(0));
		assertTrue(calls.get(1).startsWith("/youtube/v3/videos?") && calls.get(1).endsWith("&id=vidMusic1%2CvidMusic2"), calls.get(1));

		// a bound parameter is sent as the filter
		calls = calls(() -> {
			// The bound value must turn into the id filter of a single call, as if it were a
			// literal.
			try (Connection c = connect("OAuthAccessToken=" + stub.accessToken()); java.sql.PreparedStatement ps = c.prepareStatement("SELECT Title FROM Videos WHERE Id = ?")) {
				ps.setString(1, "vidNews1");
				ResultSet rs = ps.executeQuery();
				assertTrue(rs.next());
				assertEquals("Morning News Roundup", rs.getString(1));
			}
		});
		assertTrue(calls.size() == 1 && calls.get(0).endsWith("&id=vidNews1"), calls.toString());
		// two channels: the second one is the next page (rows@next "UCnews|")
		assertEquals(List.of("vidMusic1", "vidMusic2", "vidNews1"), sorted(select("SELECT Id FROM Videos WHERE ChannelId IN ('UCmusic', 'UCnews')")));
		// the search of a channel carries the other filters, encoded
		assertEquals(List.of("vidMusic1"), select("SELECT Id FROM Videos WHERE ChannelId = 'UCmusic' AND SearchTerms = 'Summer song'"));
	}

	@Test
	void pagesAreFollowed() throws Exception {
		// a plain table: 55 items, 50 a page
		List<String> calls = calls(() -> assertEquals(55, select("SELECT Id, NextPageToken FROM PlaylistItems WHERE PlaylistId = 'PLbulk'").size()));
		assertEquals(2, calls.size());
		assertTrue(calls.get(1).contains("&pageToken="), calls.get(1));
		// Videos with no filter: the user's videos, searched page by page, then their details
		calls = calls(() -> assertEquals(56, select("SELECT Id FROM Videos").size()));
		// The third call is the second search page, so the first page's details are fetched before
		// it.
		assertEquals(4, calls.size(), calls.toString());
		assertTrue(calls.get(2).contains("forMine=true&pageToken="), calls.get(2));
		// LIMIT goes to maxResults, and no further page is read
		calls = calls(() -> assertEquals(3, select("SELECT Id FROM PlaylistItems WHERE PlaylistId = 'PLbulk' LIMIT 3").size()));
		assertEquals(1, calls.size());
		assertTrue(calls.get(0).contains("maxResults=3"), calls.get(0));
		// a grouped query's ORDER BY and LIMIT apply to its groups: every page is read, and the API gets no order
		assertEquals(List.of("55"), select("SELECT COUNT(*) AS n FROM PlaylistItems WHERE PlaylistId = 'PLbulk' LIMIT 5"));
		assertEquals(List.of("UCmusic|2", "UCnews|1"), select("SELECT ChannelId, COUNT(*) AS n FROM Videos WHERE Id IN ('vidMusic1', 'vidMusic2', 'vidNews1') GROUP BY ChannelId ORDER BY n DESC"));
	}

	@Test
	void filtersBecomeParameters() throws Exception {
		List<String> calls = calls(() -> assertEquals(List.of("ACme1", "ACme3"), sorted(select("SELECT Id FROM Activities WHERE PublishedAt > '2024-01-01'"))));
		// A strict > becomes publishedAfter one second later, colons encoded as %3A.
		assertTrue(calls.get(0).contains("publishedAfter=2024-01-01T00%3A00%3A01Z&mine=true"), calls.get(0));
		// PublishedAt is a search filter of Videos: the search finds the videos (an id each) from one second after
		assertEquals(5, select("SELECT Id FROM Videos WHERE PublishedAt > '2024-01-01T00:50:00'").stream().filter(v -> v.startsWith("vidB")).count());
		// a mirrored input: its default, or the value of the query, in every row
		assertEquals("GCmusic|US", select("SELECT Id, Region FROM GuideCategories").get(0));
		assertEquals("GCmusic|GB", select("SELECT Id, Region FROM GuideCategories WHERE Region = 'GB'").get(0)); // the value given, not the default
		calls = calls(() -> assertEquals(List.of("10|GB", "22|GB", "25|GB"), select("SELECT Id, Region FROM VideoCategories WHERE Region = 'GB'")));
		assertTrue(calls.get(0).contains("regionCode=GB"), calls.get(0)); // the API's name, through SearchParamMapper
		// an aggregate column holds the JSON of its subtree
		assertEquals(List.of("UCme.1|null", "UCme.2|[\"UCmusic\",\"UCnews\"]"), select("SELECT Id, ChannelsAggregate FROM ChannelSections"));
		assertEquals(List.of("vidMusic1"), select("SELECT Id FROM Videos WHERE MyRating = 'like'"));
	}

	@Test
	void refusals() {
		SQLException e = assertThrows(SQLException.class, () -> select("SELECT * FROM Channels WHERE Id = 'UCme' AND CategoryId = 'GCpeople'"));
		assertTrue(e.getMessage().contains("invalid filters combination"), e.getMessage());
		QueryBuilder b = new QueryBuilder(); // used again, it starts from no filters, counters or limit
		b.setParamContext(new ParamContext(new ColumnDefinition[] { new ColumnInfo(-1, "", "", "Channels", "", "Id", "Id", 12, 0, 0, 0, 0, false,
				false, false, true, true, false, false, null, java.util.Map.of("other:filter", "single"), null) }));
		for (String sql : new String[] { "SELECT * FROM Channels WHERE Id = 'a'", "SELECT * FROM Channels WHERE Id = 'b'", "SELECT * FROM Regions" })
			assertDoesNotThrow(() -> b.build(SqlQuery.parse(sql).getSelect(), StatementType.SELECT), sql);
		// The last build shows no Id filter left over from the two before it.
		assertEquals("i18nRegions?part=snippet", b.getQuery());
		e = assertThrows(SQLException.class, () -> select("SELECT * FROM Captions"));
		assertTrue(e.getMessage().contains("Only one of those parameters 'VideoId'"), e.getMessage());
		e = assertThrows(SQLException.class, () -> select("SELECT * FROM Videos ORDER BY Title"));
		assertTrue(e.getMessage().contains("does not support ordering"), e.getMessage());
		// With no access token, the query must fail before any request.
		e = assertThrows(SQLException.class, () -> rows("", "SELECT * FROM Channels"));
		assertTrue(e.getMessage().contains("You must provide the OAuth access token"), e.getMessage());
		e = assertThrows(SQLException.class, () -> rows("OAuthAccessToken=expired", "SELECT * FROM Channels"));
		assertTrue(e.getMessage().contains("401") && e.getMessage().contains("Invalid Credentials"), e.getMessage());
	}

	@Test
	void sysConnectTestsTheToken() throws Exception {
		List<String> calls = calls(() -> assertEquals(List.of(), select("SELECT * FROM sys_connect")));
		assertEquals(1, calls.size());
		// sys_connect returns no rows; its one request checks the token with part=id.
		assertTrue(calls.get(0).contains("channels?part=id&mine=true"), calls.get(0));
		SQLException e = assertThrows(SQLException.class, () -> rows("OAuthAccessToken=expired", "SELECT * FROM sys_connect"));
		assertTrue(e.getMessage().contains("401") && e.getMessage().contains("Invalid Credentials"), e.getMessage());
	}

	@Test
	void oauthProcedures() throws Exception {
		String url = rows("CallbackURL=http://localhost:33333", "EXEC GetOAuthAuthorizationURL State = 'st8', AccessType = 'OFFLINE'").get(0);
		assertTrue(url.startsWith("https://accounts.google.com/o/oauth2/auth?response_type=code&client_id=" + stub.clientId()
				+ "&redirect_uri=http%3A%2F%2Flocalhost%3A33333&scope=https%3A%2F%2Fwww.googleapis.com%2Fauth%2Fyoutube.force-ssl"), url);
		// OFFLINE is sent in lower case, and the state goes last.
		assertTrue(url.contains("&access_type=offline&approval_prompt=auto") && url.endsWith("&state=st8"), url);

		String[] token = rows("CallbackURL=http://localhost:33333", "EXEC GetOAuthAccessToken Verifier = '" + stub.code() + "'").get(0).split("\\|");
		// Columns are access token, refresh token, then 3599.
		assertTrue(token[0].startsWith("ya29.") && token[1].startsWith("1//") && token[2].equals("3599"), String.join("|", token));
		assertEquals(1, select("SELECT Id FROM Channels").size());
		String[] refreshed = rows("", "EXEC RefreshOAuthAccessToken OAuthRefreshToken = '" + token[1] + "'").get(0).split("\\|");
		assertEquals(List.of("UCme"), rows("OAuthAccessToken=" + refreshed[0], "SELECT Id FROM Channels"));
		// Refreshing keeps the same refresh token.
		assertEquals(token[1], refreshed[1]);

		SQLException e = assertThrows(SQLException.class, () -> rows("", "EXEC RefreshOAuthAccessToken"));
		assertTrue(e.getMessage().contains("[OAuthRefreshToken]") && e.getMessage().contains("required"), e.getMessage());
		e = assertThrows(SQLException.class, () -> rows("", "EXEC GetOAuthAccessToken Verifier = 'not-a-code'"));
		// Either wording of the rejected code passes.
		assertTrue(e.getMessage().contains("invalid_grant") || e.getMessage().contains("Malformed auth code"), e.getMessage());
	}

	@Test
	void cacheAndLicenceProcedures() throws Exception {
		select("SELECT Id FROM Languages");
		// The first select stores the table's metadata; clearing it and selecting again must store
		// it anew.
		assertTrue(YouTubeTables.isCached("Languages.rsd"));
		assertEquals(List.of("true"), rows("", "EXEC SYS_CLEARMETADATACACHE Name = 'Languages'"));
		assertFalse(YouTubeTables.isCached("Languages.rsd"));
		assertEquals(4, select("SELECT Id FROM Languages").size());
		assertTrue(YouTubeTables.isCached("Languages.rsd"));

		SQLException e = assertThrows(SQLException.class, () -> rows("", "EXEC SYS_ACTIVATELICENSE ProductKey = 'ABCD-1234', FileLocation = '/tmp/x.lic'"));
		assertTrue(e.getMessage().contains("No licence can be installed"), e.getMessage());
		e = assertThrows(SQLException.class, () -> rows("", "EXEC SYS_INSTALLTRIALLICENSE Name = 'n', Email = 'e@x', FileLocation = '/tmp/x.lic'"));
		assertTrue(e.getMessage().contains("No licence can be installed"), e.getMessage());
		e = assertThrows(SQLException.class, () -> rows("", "EXEC SYS_ACTIVATELICENSE ProductKey = 'ABCD-1234'"));
		assertTrue(e.getMessage().contains("[FileLocation]"), e.getMessage());
		// A refused licence procedure writes no file.
		assertFalse(Files.exists(Path.of("/tmp/x.lic")));
	}

	@Test
	void autoCacheAnswersWithinTolerance(@TempDir Path dir) throws Exception {
		String extra = "OAuthAccessToken=" + stub.accessToken() + ";AutoCache=true;CacheLocation=" + dir.resolve("cache.db");
		List<String> calls = calls(() -> assertEquals(List.of("PLbulk", "PLme1", "PLpriv"), sorted(rows(extra, "SELECT Id FROM Playlists"))));
		assertEquals(1, calls.size());
		// The filtered query is answered from the cache with no request at all.
		assertEquals(List.of(), calls(() -> assertEquals(List.of("PLme1"), rows(extra, "SELECT Id FROM Playlists WHERE Title = 'Favourites'"))));
	}

	@Test
	void debugDumpWritesStateHeadersAndBody() throws Exception {
		Path log = Files.createTempFile("yt", ".log");
		try {
			rows("OAuthAccessToken=" + stub.accessToken() + ";Verbosity=4;Logfile=" + log, "SELECT Id FROM Regions");
			String text = Files.readString(log);
			assertTrue(text.contains("[State]\nGET " + stub.baseUrl() + "i18nRegions?part=snippet"), text);
			assertTrue(text.contains("[Headers]\n") && text.contains("Authorization: ***") && text.contains("HTTP 200"), text);
			assertTrue(text.contains("[Body]\n{") && text.contains("United Kingdom"), text);
			// The token is masked in the dump, never written out.
			assertFalse(text.contains(stub.accessToken()), text);
		} finally {
			// The log file is removed even when an assertion fails.
			Files.delete(log);
		}
	}
}
