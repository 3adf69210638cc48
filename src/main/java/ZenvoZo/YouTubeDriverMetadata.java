/*
 * Static descriptor for a JDBC driver: fixed identity strings, a table of connection properties
 * flattened into one string array, the names of secret-holding properties, capability keywords,
 * supported operators and a name-keyed lookup of system information. Nothing is instantiated and
 * no call order is required. getKeywords and getOperators fill private caches on first use and
 * return the cached value afterwards, while buildConnectionProperties and
 * getSensitivePropertyNames build fresh arrays on every call. getSystemInfo answers some names
 * from literals and fields here and passes others to license and node helpers.
 */
package ZenvoZo;

import java.util.ArrayList;
import java.util.List;

public class YouTubeDriverMetadata {

	/**
	 * The Version string in getSystemInfo repeats these digits as a separate literal, so changing
	 * one leaves the two reporting different numbers.
	 */
	public static String buildNumber = "7354";
	
  public static String jdbcPackage = "cdata.jdbc.youtube";
  public static String revisionCode = "CGREV";

  public static String productName = "YouTube";
  public static String urlPrefix = "jdbc:youtube:";

  public static String vendorName = "ExampleVendor Co.";
  public static String vendorWebsite = "www.vendor.example";
  public static String copyrightNotice = "All rights reserved.";
  
  /**
   * Equals jdbcPackage with .jar appended, but is its own literal rather than derived from that
   * field.
   */
  public static String jarFileName = "cdata.jdbc.youtube.jar";
  
  /**
   * Cache for getOperators; null until its first call, then holds the array built there.
   */
  private static String[] operators;
  /**
   * Cache for getKeywords, filled on first call and shared with getSqlCapabilities.
   */
  private static String keywords;
  
	/**
	 * Builds the property table anew on each call by appending, in a fixed order, eleven strings
	 * per property to one list and wrapping the flattened result; nothing marks where an entry
	 * starts, so every slot's meaning comes purely from its position. Entries sit in contiguous
	 * runs by category: OAuth, JWTOAuth, Authentication, Caching, Firewall, Logging,
	 * Miscellaneous, Proxy, then Schema.
	 */
	public static ConnectionPropertyList buildConnectionProperties() {
	  // Raw list: any object could be added, but every add below passes a String, which the
	  // String[] conversion at the end relies on.
	  List props = new ArrayList();

	  // Slot order, shown for InitiateOAuth: display name, description, type (String, Boolean or
	  // Integer), comma-separated allowed values or empty, default (here OFF, one of the allowed
	  // values), category, a flag, a slot that is empty in every entry, a flag that is false in
	  // every entry, a flag, then the key name.
	  props.add("Initiate OAuth");
		props.add("Set this property to initiate the process to obtain or refresh the OAuth access token when you connect.");
		props.add("String");
		props.add("OFF,GETANDREFRESH,REFRESH");
		props.add("OFF");
		props.add("OAuth");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("InitiateOAuth");

	  // The seventh slot is true for this entry and false for every other entry in the table.
	  props.add("OAuth Access Token");
		props.add("The access token for connecting using OAuth.");
		props.add("String");
		props.add("");
		props.add("");
		props.add("OAuth");
		props.add("true");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("OAuthAccessToken");

	  props.add("OAuth Client Id");
		props.add("The client ID assigned when you register your application with an OAuth authorization server.");
		props.add("String");
		props.add("");
		props.add("");
		props.add("OAuth");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("OAuthClientId");

	  // The tenth slot is true here and for OAuthJWTCertPassword, FirewallPassword and
	  // ProxyPassword, and false in all other entries.
	  props.add("OAuth Client Secret");
		props.add("The client secret assigned when you register your application with an OAuth authorization server.");
		props.add("String");
		props.add("");
		props.add("");
		props.add("OAuth");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("true");
		props.add("OAuthClientSecret");

	  props.add("OAuth Refresh Token");
		props.add("The OAuth refresh token for the corresponding OAuth access token.");
		props.add("String");
		props.add("");
		props.add("");
		props.add("OAuth");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("OAuthRefreshToken");

	  props.add("OAuth Settings Location");
		props.add("The location of the settings file where OAuth values are saved when InitiateOAuth is set to GETANDREFRESH or REFRESH. Alternatively, this can be held in memory by specifying a value starting with memory://.");
		props.add("String");
		props.add("");
		// The doubled backslashes are Java escapes, so the stored default has single backslashes,
		// and the %APPDATA% placeholder is kept as literal text rather than expanded here.
		props.add("%APPDATA%\\ExampleVendor\\YouTube Data Provider\\OAuthSettings.txt");
		props.add("OAuth");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("OAuthSettingsLocation");

	  props.add("OAuth Verifier");
		props.add("The verifier code returned from the OAuth authorization URL.");
		props.add("String");
		props.add("");
		props.add("");
		props.add("OAuth");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("OAuthVerifier");

	  // This entry starts a run of six sharing the JWTOAuth category, kept apart from the OAuth
	  // category above.
	  props.add("OAuth JWT Cert");
		props.add("The JWT Certificate store.");
		props.add("String");
		props.add("");
		props.add("");
		props.add("JWTOAuth");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("OAuthJWTCert");

	  props.add("OAuth JWT Cert Type");
		props.add("The type of key store containing the JWT Certificate.");
		props.add("String");
		// Sixteen allowed values are listed, yet the default slot that follows is empty.
		props.add("USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_FILE,SSHPUBLIC_KEY_BLOB,P7BFILE,PPKFILE,XMLFILE,XMLBLOB");
		props.add("");
		props.add("JWTOAuth");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("OAuthJWTCertType");

	  props.add("OAuth JWT Cert Password");
		props.add("The password for the OAuth JWT certificate.");
		props.add("String");
		props.add("");
		props.add("");
		props.add("JWTOAuth");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("true");
		props.add("OAuthJWTCertPassword");

	  props.add("OAuth JWT Cert Subject");
		props.add("The subject of the OAuth JWT certificate.");
		props.add("String");
		props.add("");
		// The default is the single character *, one of only three non-empty defaults across the
		// OAuth and JWTOAuth runs.
		props.add("*");
		props.add("JWTOAuth");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("OAuthJWTCertSubject");

	  props.add("OAuth JWT Issuer");
		props.add("The issuer of the Java Web Token.");
		props.add("String");
		props.add("");
		props.add("");
		props.add("JWTOAuth");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("OAuthJWTIssuer");

	  props.add("OAuth JWT Subject");
		props.add("The user subject for which the application is requesting delegated access.");
		props.add("String");
		props.add("");
		props.add("");
		props.add("JWTOAuth");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("OAuthJWTSubject");

	  // The only entry in the Authentication category.
	  props.add("Content Owner Id");
		props.add("The Id of the copyright holder for content in YouTube's rights management system.");
		props.add("String");
		props.add("");
		props.add("");
		props.add("Authentication");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("ContentOwnerId");

	  // First of seven Caching entries; every slot is text, so Boolean entries store their default
	  // as the string false, not a boolean value.
	  props.add("Auto Cache");
		props.add("Automatically caches the results of SELECT queries into a cache database specified by either CacheLocation or both of CacheConnection and CacheProvider .");
		props.add("Boolean");
		props.add("");
		props.add("false");
		props.add("Caching");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("AutoCache");

	  props.add("Cache Connection");
		props.add("The connection string for the cache database. This property is always used in conjunction with CacheProvider . Setting both properties will override the value set for CacheLocation for caching data.");
		props.add("String");
		props.add("");
		props.add("");
		props.add("Caching");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("CacheConnection");

	  props.add("Cache Driver");
		props.add("The database driver to be used to cache data.");
		props.add("String");
		props.add("");
		props.add("");
		props.add("Caching");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("CacheDriver");

	  props.add("Cache Location");
		props.add("Specifies the path to the cache when caching to a file.");
		props.add("String");
		props.add("");
		props.add("%APPDATA%\\ExampleVendor\\YouTube Data Provider");
		props.add("Caching");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("CacheLocation");

	  props.add("Cache Metadata");
		props.add("This property determines whether or not to cache the table metadata to a file store.");
		props.add("Boolean");
		props.add("");
		props.add("false");
		props.add("Caching");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("CacheMetadata");

	  props.add("Cache Tolerance");
		props.add("The tolerance for stale data in the cache specified in seconds when using AutoCache .");
		props.add("String");
		props.add("");
		// Numeric defaults such as 600 stay text, and this entry's type slot is String rather than
		// Integer.
		props.add("600");
		props.add("Caching");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("CacheTolerance");

	  props.add("Offline");
		props.add("Use offline mode to get the data from the cache instead of the live source.");
		props.add("Boolean");
		props.add("");
		props.add("false");
		props.add("Caching");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("Offline");

	  props.add("Firewall Type");
		props.add("The protocol used by a proxy-based firewall.");
		props.add("String");
		props.add("NONE,TUNNEL,SOCKS4,SOCKS5");
		// Default NONE is the first of the four allowed values; this starts the five Firewall
		// entries.
		props.add("NONE");
		props.add("Firewall");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("FirewallType");

	  props.add("Firewall Server");
		props.add("The name or IP address of a proxy-based firewall.");
		props.add("String");
		props.add("");
		props.add("");
		props.add("Firewall");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("FirewallServer");

	  props.add("Firewall User");
		props.add("The user name to use to authenticate with a proxy-based firewall.");
		props.add("String");
		props.add("");
		props.add("");
		props.add("Firewall");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("FirewallUser");

	  props.add("Firewall Password");
		props.add("A password used to authenticate to a proxy-based firewall.");
		props.add("String");
		props.add("");
		props.add("");
		props.add("Firewall");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("true");
		props.add("FirewallPassword");

	  props.add("Firewall Port");
		props.add("The TCP port for a proxy-based firewall.");
		props.add("String");
		props.add("");
		props.add("");
		props.add("Firewall");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("FirewallPort");

	  // Start of the four Logging entries.
	  props.add("Logfile");
		props.add("A path to the log file.");
		props.add("String");
		props.add("");
		props.add("");
		props.add("Logging");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("Logfile");

	  props.add("Max Log File Count");
		props.add("A string specifying the maximum file count of log files. When the limit is hit, a new log is created in the same folder with the date and time appended to the end and the oldest log file will be deleted.");
		props.add("String");
		props.add("");
		props.add("");
		props.add("Logging");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("MaxLogFileCount");

	  props.add("Max Log File Size");
		props.add("A string specifying the maximum size in bytes for a log file (for example, 10 MB). When the limit is hit, a new log is created in the same folder with the date and time appended to the end.");
		props.add("String");
		props.add("");
		// The default carries its unit inside the text: 100MB.
		props.add("100MB");
		props.add("Logging");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("MaxLogFileSize");

	  props.add("Verbosity");
		props.add("The verbosity level that determines the amount of detail included in the log file.");
		props.add("String");
		props.add("");
		props.add("1");
		props.add("Logging");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("Verbosity");

	  // First of fifteen Miscellaneous entries; BatchSize is the only entry typed Integer, and its
	  // default 0 is still a string.
	  props.add("Batch Size");
		props.add("The maximum size of each batch operation to submit.");
		props.add("Integer");
		props.add("");
		props.add("0");
		props.add("Miscellaneous");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("BatchSize");

	  props.add("Connection Life Time");
		props.add("The maximum lifetime of a connection in seconds. Once the time has elapsed, the connection object is disposed.");
		props.add("String");
		props.add("");
		props.add("0");
		props.add("Miscellaneous");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("ConnectionLifeTime");

	  props.add("Connect On Open");
		props.add("This property species whether to connect to the YouTube when the connection is opened.");
		props.add("Boolean");
		props.add("");
		props.add("false");
		props.add("Miscellaneous");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("ConnectOnOpen");

	  props.add("Max Rows");
		props.add("Limits the number of rows returned rows when no aggregation or group by is used in the query. This helps avoid performance issues at design time.");
		props.add("String");
		props.add("");
		// Default -1, stored as text like every other default.
		props.add("-1");
		props.add("Miscellaneous");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("MaxRows");

	  props.add("Other");
		props.add("These hidden properties are used only in specific use cases.");
		props.add("String");
		props.add("");
		props.add("");
		props.add("Miscellaneous");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("Other");

	  props.add("Pool Idle Timeout");
		props.add("The allowed idle time for a connection before it is closed.");
		props.add("String");
		props.add("");
		props.add("");
		props.add("Miscellaneous");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("PoolIdleTimeout");

	  props.add("Pool Max Size");
		props.add("The maximum connections in the pool.");
		props.add("String");
		props.add("");
		// Pool defaults: maximum 100 here and minimum 1 in the next entry, both strings.
		props.add("100");
		props.add("Miscellaneous");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("PoolMaxSize");

	  props.add("Pool Min Size");
		props.add("The minimum number of connections in the pool.");
		props.add("String");
		props.add("");
		props.add("1");
		props.add("Miscellaneous");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("PoolMinSize");

	  props.add("Pool Wait Time");
		props.add("The max seconds to wait for an available connection.");
		props.add("String");
		props.add("");
		props.add("");
		props.add("Miscellaneous");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("PoolWaitTime");

	  props.add("Pseudo Columns");
		props.add("This property indicates whether or not to include pseudo columns as columns to the table.");
		props.add("String");
		props.add("");
		props.add("");
		props.add("Miscellaneous");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("PseudoColumns");

	  props.add("RTK");
		props.add("The runtime key used for licensing.");
		props.add("String");
		props.add("");
		props.add("");
		props.add("Miscellaneous");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("RTK");

	  props.add("SSL Server Cert");
		props.add("The certificate to be accepted from the server when connecting using TLS/SSL.");
		props.add("String");
		props.add("");
		props.add("");
		props.add("Miscellaneous");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("SSLServerCert");

	  props.add("Support Enhanced SQL");
		props.add("This property enhances SQL functionality beyond what can be supported through the API directly, by enabling in-memory client-side processing.");
		props.add("Boolean");
		props.add("");
		props.add("true");
		props.add("Miscellaneous");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("SupportEnhancedSQL");

	  props.add("Timeout");
		props.add("The value in seconds until the timeout error is thrown, canceling the operation.");
		props.add("String");
		props.add("");
		props.add("60");
		props.add("Miscellaneous");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("Timeout");

	  props.add("Use Connection Pooling");
		props.add("This property enables connection pooling.");
		props.add("Boolean");
		props.add("");
		// This default and ProxyAutoDetect's are written False with a capital F, while the other
		// Boolean entries use false; the strings are stored exactly as written.
		props.add("False");
		props.add("Miscellaneous");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("UseConnectionPooling");

	  // Start of the eight Proxy entries.
	  props.add("Proxy Auto Detect");
		props.add("This indicates whether to use the system proxy settings or not. This takes precedence over other proxy settings, so you'll need to set ProxyAutoDetect to FALSE in order use custom proxy settings.");
		props.add("Boolean");
		props.add("");
		props.add("False");
		props.add("Proxy");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("ProxyAutoDetect");

	  props.add("Proxy Server");
		props.add("The hostname or IP address of a proxy to route HTTP traffic through.");
		props.add("String");
		props.add("");
		props.add("");
		props.add("Proxy");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("ProxyServer");

	  props.add("Proxy Auth Scheme");
		props.add("The authentication type to use to authenticate to the ProxyServer proxy.");
		props.add("String");
		props.add("BASIC,DIGEST,NONE,NEGOTIATE,NTLM,PROPRIETARY");
		// Default BASIC is the first of the six allowed schemes.
		props.add("BASIC");
		props.add("Proxy");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("ProxyAuthScheme");

	  props.add("Proxy User");
		props.add("A user name to be used to authenticate to the ProxyServer proxy.");
		props.add("String");
		props.add("");
		props.add("");
		props.add("Proxy");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("ProxyUser");

	  props.add("Proxy Password");
		props.add("A password to be used to authenticate to the ProxyServer proxy.");
		props.add("String");
		props.add("");
		props.add("");
		props.add("Proxy");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("true");
		props.add("ProxyPassword");

	  props.add("Proxy Port");
		props.add("The TCP port the ProxyServer proxy is running on.");
		props.add("String");
		props.add("");
		props.add("80");
		props.add("Proxy");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("ProxyPort");

	  props.add("Proxy SSL Type");
		props.add("The SSL type to use when connecting to the ProxyServer proxy.");
		props.add("String");
		props.add("AUTO,ALWAYS,NEVER,TUNNEL");
		// Default AUTO is the first of four allowed values.
		props.add("AUTO");
		props.add("Proxy");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("ProxySSLType");

	  props.add("Proxy Exceptions");
		props.add("A semicolon separated list of hosts or IPs that are exempt from connecting through the ProxyServer .");
		props.add("String");
		props.add("");
		props.add("");
		props.add("Proxy");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("ProxyExceptions");

	  props.add("Location");
		props.add("A path to the directory that contains the schema files defining tables, views, and stored procedures.");
		props.add("String");
		props.add("");
		// The same path string that getDefaultLocation returns; the two literals are separate, so
		// editing one does not update the other.
		props.add("%APPDATA%\\ExampleVendor\\YouTube Data Provider\\Schema");
		props.add("Schema");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("Location");

	  props.add("Tables");
		props.add("This property restricts the tables reported to a subset of the available tables. For example, Tables=TableA,TableB,TableC.");
		props.add("String");
		props.add("");
		props.add("");
		props.add("Schema");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("Tables");

	  props.add("Views");
		props.add("Restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC.");
		props.add("String");
		props.add("");
		props.add("");
		props.add("Schema");
		props.add("false");
		props.add("");
		props.add("false");
		props.add("false");
		props.add("Views");

	  // With 56 entries of eleven strings the array holds 616 elements; adding or dropping a
	  // single string shifts every later entry out of alignment.
	  return new ConnectionPropertyList((String[]) props.toArray(new String[props.size()]));
	}
	
	/**
	 * Builds a new six-element array on each call; of these keys, FirewallPassword,
	 * OAuthJWTCertPassword and ProxyPassword are also keys in the property table.
	 */
	public static String[] getSensitivePropertyNames() {
		List values = new ArrayList();
		
		values.add("FirewallPassword");
		values.add("OAuthEncryptKey");
		values.add("OAuthJWTCertPassword");
		values.add("OdaPassword");
		values.add("Password");
		values.add("ProxyPassword");

		// A zero-length array argument lets toArray allocate a String[] of the right size.
		return (String[]) values.toArray(new String[0]);
	}
  
  /**
   * Lazily fills the keywords cache; without synchronization two first callers may both assign,
   * but they store the same literal, so every caller sees identical text.
   */
  public static String getKeywords() {
	  if (keywords == null) {
		  
		// A comma-separated list that ends with a comma after select.
		keywords = "oauth,transactions,orderby,select,";
	  
	  }
  
	  return keywords; 
  }

  /** The SQL capabilities of the driver that sys_sqlinfo reports as SQL_CAP: its capability keywords. */
  public static String getSqlCapabilities() {
    // Returns the very string cached by getKeywords, so both methods report identical text.
    return getKeywords();
  }

  /**
   * Builds the operator array once and returns that same array instance on every later call.
   */
  public static String[] getOperators() {
    if (operators == null) {
      List ops = new ArrayList();
      ops.add("=");
      ops.add(">");
      ops.add("<");
      ops.add(">=");
      ops.add("<=");
      // AND is the only word operator; the five comparison symbols come first, and the array keeps
      // this insertion order.
      ops.add("AND");

      operators = (String[]) ops.toArray(new String[0]);
    }

    return operators;
  }

  /**
   * Matches name against fixed keys ignoring case, so version and VERSION both give the Version
   * string; a name matching no key falls through to null, and so does a null name, because
   * equalsIgnoreCase(null) is false.
   */
  public static String getSystemInfo(String name) {
    if ("Product".equalsIgnoreCase(name)) {
      return "ExampleVendor JDBC Driver for YouTube 2019";
    }
    else if ("Version".equalsIgnoreCase(name)) {
      // Carries the same 7354 as buildNumber, in a separate literal.
      return "19.0.7354.0";
    }
    else if ("Datasource".equalsIgnoreCase(name)) {
      // Returns the current value of the public, non-final productName field, so a reassignment
      // elsewhere shows up here.
      return productName;
    }
	else if ("NodeId".equalsIgnoreCase(name)) {
      // NodeId and License are answered by other classes, and their results are passed through
      // unchanged.
      return LicenseNodeSource.LIC_GETNODEID();
    }
    else if ("HelpURL".equalsIgnoreCase(name)) {
      return "https://cdn.vendor.example/help/CGE/jdbc/default.htm";
    }
    else if ("SKU".equalsIgnoreCase(name)) {
		return "CGE";
	  }
	else if ("License".equalsIgnoreCase(name)) {
	  return LicenseManager.getLicenseDesc();
    }
    else if ("Location".equalsIgnoreCase(name)) {
      // The path of the location this class was loaded from, as given by its protection domain's
      // code source.
      return YouTubeDriverMetadata.class.getProtectionDomain().getCodeSource().getLocation().getPath();
    }
    else if ("Environment".equalsIgnoreCase(name)) {
      // Reports the running JVM's java.version system property.
      return System.getProperty("java.version");
    }
    else if ("DataSyncVersion".equalsIgnoreCase(name)) {
      // DataSyncVersion, DataSyncCategory, AppCfg and RealDB below all answer with fixed literals.
      return "Starter";
    }
    else if ("DataSyncCategory".equalsIgnoreCase(name)) {
      return "Source";
    }
      else if ("AppCfg".equalsIgnoreCase(name)) {
          return "OAUTH_WEB";
      }
    else if ("DefaultLocation".equalsIgnoreCase(name)) {
      // Delegates to getDefaultLocation, the same path as the Location property's default.
      return getDefaultLocation();
    }
    else if ("RealDB".equalsIgnoreCase(name)) {
      // The text false, not a boolean.
      return "false";
    }
    else if ("SNO".equalsIgnoreCase(name)) {
      try {
        // Passes null for all three array arguments; any exception is swallowed, and control falls
        // past the if chain to return null.
        return LicenseManager.getSerialNumber((boolean[]) null, (boolean[]) null, (int[]) null);
      }
      catch(Exception e) {
        // do nothing
      }
    }

    return null;
  }

	/**
	 * Ignores infoIndex and returns null for every index.
	 */
	public static String getInfoByIndex(int infoIndex) {
		return null;
	}

  public static TelemetryClient getTelemetry() {
	  // Passes through whatever instance the license manager holds; nothing is cached here.
	  return LicenseManager.getTelemetryInstance();
  }
  
  /**
   * Backs the DefaultLocation key of getSystemInfo.
   */
  private static String getDefaultLocation() {
	return "%APPDATA%\\ExampleVendor\\YouTube Data Provider\\Schema";
  }
}
