/*
 * Registers itself with DriverManager when the class loads, and opens connections for URLs that
 * start with the driver's prefix in any letter case. connect merges the URL and Properties
 * settings through YoutubeConnectionProperties, builds a YouTubeConnection and returns its
 * Connection view, turning any failure while building into an SQLException with SQLSTATE 08001.
 */
package ZenvoZo;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The JDBC driver for {@code jdbc:youtube:} URLs. Properties come from the URL ({@code Name=Value;…}) and the
 * Properties argument, and are defined, defaulted and validated by YoutubeConnectionProperties.
 */
public class YouTubeDriver implements Driver {
	static {
		try {
			// Runs once, when the class loads; a refused registration becomes an
			// ExceptionInInitializerError, so the class fails to load.
			DriverManager.registerDriver(new YouTubeDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) return null;
		Properties props = YoutubeConnectionProperties.instance.getProperties(url, info);
		try {
			YouTubeConnection connection = new YouTubeConnection(url, props);
			// With autocache set, the cache store is opened here, inside the try, so a failure
			// there fails the connect with 08001.
			if (connection.getBoolean("autocache", false)) connection.getCacheStore();
			return connection.asConnection();
		} catch (Exception e) {
			throw new ConnectionFailureException(e.getMessage(), "08001", e).toSQLException();
		}
	}

	@Override
	public boolean acceptsURL(String url) {
		String prefix = YouTubeDriverMetadata.urlPrefix;
		// The prefix test ignores case; a null or foreign URL gives false, and connect then
		// returns null.
		return url != null && url.regionMatches(true, 0, prefix, 0, prefix.length());
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		return YoutubeConnectionProperties.instance.getPropertyInfo(url, info);
	}

	@Override
	public int getMajorVersion() {
		// Takes the first dot-separated field of the Version text, e.g. 3 for 3.1.5;
		// getMinorVersion takes the second.
		return Integer.parseInt(YouTubeDriverMetadata.getSystemInfo("Version").split("\\.")[0]);
	}

	@Override
	public int getMinorVersion() {
		return Integer.parseInt(YouTubeDriverMetadata.getSystemInfo("Version").split("\\.")[1]);
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException("The driver does not log through java.util.logging.");
	}
}
