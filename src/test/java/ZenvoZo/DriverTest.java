package ZenvoZo;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Properties;
import org.junit.jupiter.api.Test;

class DriverTest {
	@Test
	void j1ConnectRefuseAndDescribeProperties() throws Exception {
		Properties info = new Properties();
		info.setProperty("CACHETOLERANCE", "60");
		// URL and Properties entries are merged, and names match regardless of case: both are set
		// in one spelling and read back in another.
		try (Connection c = DriverManager.getConnection("jdbc:youtube:oauthaccesstoken=abc;AutoCache=false", info)) {
			YouTubeConnection yc = c.unwrap(YouTubeConnection.class);
			assertEquals("abc", yc.getProperty("OAuthAccessToken"));
			assertEquals(60, yc.getInt("CacheTolerance", 0));
			assertFalse(yc.getBoolean("autocache", true));
			try (ResultSet rs = c.createStatement().executeQuery("SELECT 1 + 1 AS two")) {
				assertTrue(rs.next());
				assertEquals(2, rs.getInt("two"));
			}
		}
		// Unknown property names refuse the connection rather than being ignored, and so does a
		// boolean property given a value other than true or false.
		SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:youtube:NoSuchProperty=1"));
		assertTrue(e.getMessage().contains("Unknown connection property 'NoSuchProperty'"), e.getMessage());
		assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:youtube:AutoCache=maybe"));
		e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:youtube:AutoCache=true;CacheConnection=jdbc:none:x"));
		assertEquals("08001", e.getSQLState(), "a cache store that cannot be opened fails the connection");
		Driver d = DriverManager.getDriver("jdbc:youtube:");
		assertFalse(d.acceptsURL("jdbc:mysql://x"));
		assertEquals(19, d.getMajorVersion());
		// A null Properties argument is accepted; the URL alone supplies the values.
		DriverPropertyInfo[] props = d.getPropertyInfo("jdbc:youtube:", null);
		DriverPropertyInfo autoCache = Arrays.stream(props).filter(p -> p.name.equals("AutoCache")).findFirst().get();
		assertArrayEquals(new String[] { "true", "false" }, autoCache.choices);
	}
}
