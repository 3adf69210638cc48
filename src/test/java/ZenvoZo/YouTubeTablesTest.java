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
		System.out.println(rows(c, "SELECT Id, Title, ChannelId FROM Videos WHERE ChannelId = 'UCmusic'"));
		System.out.println(stub.requests());
	}
}
