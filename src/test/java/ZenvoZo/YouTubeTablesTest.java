package ZenvoZo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class YouTubeTablesTest {
	static YouTubeApiStub stub;

	@BeforeAll
	static void start() throws Exception {
		stub = new YouTubeApiStub(0);
	}

	@AfterAll
	static void stop() {
		stub.close();
	}

	static YouTubeConnection connect(String extra) throws Exception {
		String url = "jdbc:youtube:OAuthAccessToken=" + stub.accessToken() + ";Other=\"BaseURL=" + stub.baseUrl()
				+ ";OAuthAccessTokenURL=" + stub.tokenUrl() + "\";" + extra;
		return new YouTubeConnection(url, YoutubeConnectionProperties.instance.getProperties(url, new Properties()));
	}

	static List<String> rows(YouTubeConnection c, String sql) throws Exception {
		ResultData r = c.execute(sql, new NullPaddedList(), 0);
		List<String> out = new ArrayList<>();
		ColumnInfo[] cols = r.getColumns();
		while (r.next()) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < cols.length; i++) sb.append(i == 0 ? "" : "|").append(r.getValue(i, 0));
			out.add(sb.toString());
		}
		return out;
	}

	@Test
	void scratch() throws Exception {
		YouTubeConnection c = connect("");
		String ids = "";
		for (int i = 1; i <= 55; i++) ids += (i == 1 ? "" : ",") + String.format("'vidB%02d'", i);
		for (String q : new String[] { "SELECT COUNT(*) FROM Videos WHERE Id IN (" + ids + ")", "SELECT COUNT(*) FROM Videos",
				"SELECT Id, Title FROM PlaylistItems WHERE PlaylistId = 'PLme1'", "SELECT * FROM GuideCategories",
				"SELECT Id, Title, Region FROM VideoCategories WHERE Region = 'GB'", "SELECT Id, Title FROM Channels", "SELECT * FROM Languages",
				"SELECT Id, Title, PublishedAt FROM Activities WHERE PublishedAt > '2024-01-01'", "SELECT Id, ChannelsAggregate FROM ChannelSections",
				"SELECT Id, Title FROM Videos WHERE Chart = 'mostPopular'", "SELECT Id FROM Videos WHERE Id = 'vidMusic1' AND Chart = 'mostPopular'",
				"SELECT * FROM Channels WHERE ContentOwnerId='x'", "SELECT Id FROM Subscriptions ORDER BY Title" }) {
			int before = stub.calls();
			try {
				List<String> r = rows(c, q);
				System.out.println(q + " -> " + r.size() + " " + r.subList(0, Math.min(3, r.size())));
			} catch (Exception e) {
				System.out.println(q + " -> " + e);
			}
			System.out.println("   " + stub.requests().subList(before, stub.calls()));
		}
	}
}
