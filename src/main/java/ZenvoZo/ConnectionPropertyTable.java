/*
 * Feeds a fixed catalogue of connection settings to ConnectionPropertiesBase through two
 * overridden hooks. One hook answers whether a supplied name equals "connector" without regard to
 * case. The other hands back one flat string array describing every setting. That array is built
 * on the first call to getPropertyTable and kept in a static field. The same array object is then
 * returned to every later call from any instance. Nothing in this class changes the table after it
 * is built, so its content stays fixed for the life of the loaded class.
 */
package ZenvoZo;

/**
 * Package-private subclass that contributes only data and a name check; everything else is
 * inherited. The static INSTANCE below is constructed as soon as the class is initialized. Because
 * cachedProperties is also static, every instance, INSTANCE included, shares the one table rather
 * than holding its own. Adding instance fields here would not change what getPropertyTable
 * returns, since that method never reads instance state.
 */
class ConnectionPropertyTable extends ConnectionPropertiesBase
{
  /**
   * Shared instance of the property table.
   */
  protected static ConnectionPropertiesBase INSTANCE= new ConnectionPropertyTable();

  /**
   * Checks whether the given name identifies this connector.
   *
   * @return true if the name is "connector", ignoring case.
   */
  @Override
  protected boolean isConnector(String connector) {
      // Calling equalsIgnoreCase on the literal rather than on the argument means a null connector
      // yields false instead of throwing a NullPointerException. The comparison covers the whole
      // string, ignores case and does no trimming. So "Connector" and "CONNECTOR" give true, while
      // " connector" with a leading space, or "connectors", give false. The result depends only on
      // the argument, so every instance answers the same way for the same input.
      return  "connector".equalsIgnoreCase(connector);
  }

  /**
   * Holds the built table once getPropertyTable has run; it stays null until then, and nothing in
   * this class resets it. Each row occupies twelve consecutive slots in this order: setting name,
   * spaced display label, a type word such as String, boolean or int, and the default value. Next
   * come the comma-separated allowed values, the description, a true/false flag, the category,
   * three more true/false flags, and a space-separated tag string such as "VARIANT PASSWORD
   * ORDINAL=4". Empty strings mark absent values, for example no default, no fixed choices or no
   * category.
   */
  private static String[] cachedProperties;

  /**
   * Returns the connection properties as a flat array of twelve attributes
   * per property, built on first use.
   */
  @Override
  protected String[] getPropertyTable()
  {
      // Null serves as the not-yet-built marker, so the literal is created and assigned only on
      // the first call, and later calls go straight to the return. Because the field is static,
      // the first call through any instance builds the table for all of them. Reading attribute j
      // of the row at position i uses index i * 12 + j. That arithmetic stays aligned only while
      // every row keeps exactly twelve entries; one missing or extra string shifts every later row
      // and mislabels its attributes.
      if (cachedProperties == null) {
          // Example of the stride: FirewallType is the fifth row, position 4, so its name sits at
          // index 48. Its default "NONE" is at 51, and its allowed values
          // "NONE,TUNNEL,SOCKS4,SOCKS5" are at 52, kept as one string that a reader must split on
          // commas itself. The rows fall into three runs, each sorted alphabetically ignoring
          // case. The first run has descriptions and "true" in the ninth column. The second is a
          // shorter run, mostly Caching, Logging and OAuth, with empty descriptions. The third is
          // a long run of further undescribed settings. Boolean defaults appear in mixed case,
          // such as "True", "true" and "False", and some boolean rows leave the default empty.
          cachedProperties = new String[]{
                  "ContentOwnerId","Content Owner Id","String","","","The Id of the copyright holder for content in YouTube's rights management system.","false","Authentication","true","false","false","CATORDINAL=1 ORDINAL=5",
                  "FirewallPassword","Firewall Password","String","","","A password used to authenticate to a proxy-based firewall.","false","Firewall","true","false","true","VARIANT PASSWORD ORDINAL=4",
                  "FirewallPort","Firewall Port","String","","","The TCP port for a proxy-based firewall.","false","Firewall","true","false","false","VARIANT ORDINAL=5",
                  "FirewallServer","Firewall Server","String","","","The name or IP address of a proxy-based firewall.","false","Firewall","true","false","false","VARIANT ORDINAL=2",
                  "FirewallType","Firewall Type","String","NONE","NONE,TUNNEL,SOCKS4,SOCKS5","The protocol used by a proxy-based firewall.","false","Firewall","true","false","false","VARIANT ORDINAL=1",
                  "FirewallUser","Firewall User","String","","","The user name to use to authenticate with a proxy-based firewall.","false","Firewall","true","false","false","ORDINAL=3",
                  "Location","Location","String","","","A path to the directory that contains the schema files defining tables, views, and stored procedures.","false","Schema","true","false","false","DEFAULT FOLDERSELECTOR",
                  "MaxLogFileCount","Max Log File Count","String","","","A string specifying the maximum file count of log files. When the limit is hit, a new log is created in the same folder with the date and time appended to the end and the oldest log file will be deleted.","false","Logging","true","false","false","",
                  "MaxLogFileSize","Max Log File Size","String","100MB","","A string specifying the maximum size in bytes for a log file (for example, 10 MB). When the limit is hit, a new log is created in the same folder with the date and time appended to the end.","false","Logging","true","false","false","",
                  "MaxRows","Max Rows","String","-1","","Limits the number of rows returned rows when no aggregation or group by is used in the query. This helps avoid performance issues at design time.","false","","true","false","false","",
                  "OAuthJWTCert","OAuth JWT Cert","String","","","The JWT Certificate store.","false","JWTOAuth","true","false","false","CATORDINAL=3 ORDINAL=1 MULTILINE",
                  "OAuthJWTCertPassword","OAuth JWT Cert Password","String","","","The password for the OAuth JWT certificate.","false","JWTOAuth","true","false","true","PASSWORD CATORDINAL=3 ORDINAL=3",
                  "OAuthJWTCertSubject","OAuth JWT Cert Subject","String","*","","The subject of the OAuth JWT certificate.","false","JWTOAuth","true","false","false","CATORDINAL=3 ORDINAL=4",
                  "OAuthJWTCertType","OAuth JWT Cert Type","String","","USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_FILE,SSHPUBLIC_KEY_BLOB,P7BFILE,PPKFILE,XMLFILE,XMLBLOB","The type of key store containing the JWT Certificate.","false","JWTOAuth","true","false","false","CATORDINAL=3 ORDINAL=2",
                  "OAuthJWTIssuer","OAuth JWT Issuer","String","","","The issuer of the Java Web Token.","false","JWTOAuth","true","false","false","CATORDINAL=3 ORDINAL=5",
                  "OAuthJWTSubject","OAuth JWT Subject","String","","","The user subject for which the application is requesting delegated access.","false","JWTOAuth","true","false","false","CATORDINAL=3 ORDINAL=6",
                  "Other","Other","String","","","These hidden properties are used only in specific use cases.","false","","true","false","false","",
                  "ProxyAuthScheme","Proxy Auth Scheme","String","BASIC","BASIC,DIGEST,NONE,NEGOTIATE,NTLM,PROPRIETARY","The authentication type to use to authenticate to the ProxyServer proxy.","false","Proxy","true","false","false","ORDINAL=3",
                  "ProxyAutoDetect","Proxy Auto Detect","boolean","True","","This indicates whether to use the system proxy settings or not. This takes precedence over other proxy settings, so you'll need to set ProxyAutoDetect to FALSE in order use custom proxy settings.","false","Proxy","true","false","false","VARIANT ORDINAL=1",
                  "ProxyExceptions","Proxy Exceptions","String","","","A semicolon separated list of hosts or IPs that are exempt from connecting through the ProxyServer .","false","Proxy","true","false","false","",
                  "ProxyPassword","Proxy Password","String","","","A password to be used to authenticate to the ProxyServer proxy.","false","Proxy","true","false","true","VARIANT PASSWORD ORDINAL=5",
                  "ProxyPort","Proxy Port","String","80","","The TCP port the ProxyServer proxy is running on.","false","Proxy","true","false","false","VARIANT ORDINAL=6",
                  "ProxyServer","Proxy Server","String","","","The hostname or IP address of a proxy to route HTTP traffic through.","false","Proxy","true","false","false","VARIANT ORDINAL=2",
                  "ProxySSLType","Proxy SSL Type","String","AUTO","AUTO,ALWAYS,NEVER,TUNNEL","The SSL type to use when connecting to the ProxyServer proxy.","false","Proxy","true","false","false","VARIANT ORDINAL=7",
                  "ProxyUser","Proxy User","String","","","A user name to be used to authenticate to the ProxyServer proxy.","false","Proxy","true","false","false","VARIANT ORDINAL=4",
                  "PseudoColumns","Pseudo Columns","String","","","This property indicates whether or not to include pseudo columns as columns to the table.","false","","true","false","false","",
                  "SSLServerCert","SSL Server Cert","String","","","The certificate to be accepted from the server when connecting using TLS/SSL.","false","","true","false","false","MULTILINE",
                  "SupportEnhancedSQL","Support Enhanced SQL","boolean","true","","This property enhances SQL functionality beyond what can be supported through the API directly, by enabling in-memory client-side processing.","false","","true","false","false","",
                  "Tables","Tables","String","","","This property restricts the tables reported to a subset of the available tables. For example, Tables=TableA,TableB,TableC.","false","Schema","true","false","false","VARIANT",
                  "Timeout","Timeout","String","60","","The value in seconds until the timeout error is thrown, canceling the operation.","false","","true","false","false","VARIANT",
                  "Verbosity","Verbosity","String","1","","The verbosity level that determines the amount of detail included in the log file.","false","Logging","true","false","false","VARIANT",
                  "Views","Views","String","","","Restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC.","false","Schema","true","false","false","VARIANT",
                  "AutoCache","Auto Cache","boolean","false","","","false","Caching","false","false","false","",
                  "CacheConnection","Cache Connection","String","","","","false","Caching","false","false","false","",
                  "CacheLocation","Cache Location","String","","","","false","Caching","false","false","false","",
                  "CacheMetadata","Cache Metadata","boolean","false","","","false","Caching","false","false","false","",
                  "CacheTolerance","Cache Tolerance","String","600","","","false","Caching","false","false","false","",
                  "Logfile","Logfile","String","","","","false","Logging","false","false","false","VARIANT FILESELECTOR",
                  "OAuthAccessToken","OAuth Access Token","String","","","","true","OAuth","false","false","false","OAUTHREQ CATORDINAL=1",
                  "OAuthClientId","OAuth Client Id","String","","","","false","OAuth","false","false","false","OAUTHFIELD CATORDINAL=1",
                  "OAuthClientSecret","OAuth Client Secret","String","","","","false","OAuth","false","false","true","OAUTHFIELD CATORDINAL=1 PASSWORD",
                  "OAuthRefreshToken","OAuth Refresh Token","String","","","","false","OAuth","false","false","false","CATORDINAL=1",
                  "OAuthVerifier","OAuth Verifier","String","","","","false","OAuth","false","false","false","CATORDINAL=1",
                  "Offline","Offline","boolean","false","","","false","Caching","false","false","false","",
                  "RTK","RTK","String","","","","false","","false","false","false","VARIANT",
                  "AllowLoadLocalInfile","Allow Load Local Infile","String","","","","false","","false","false","false","",
                  "AllowLocalInfile","Allow Local Infile","String","","","","false","","false","false","false","",
                  "AllowReadOnlyColumnsInUpdate","Allow Read Only Columns In Update","boolean","false","","","false","","false","false","false","",
                  "BooleanAsBit","Boolean As Bit","boolean","True","","","false","","false","false","false","",
                  "BooleanColumnSize","Boolean Column Size","String","","","","false","","false","false","false","",
                  "CacheCommandTimeout","Cache Command Timeout","String","300","","","false","Caching","false","false","false","",
                  "CacheOptions","Cache Options","String","","","","false","Caching","false","false","false","",
                  "CacheSchema","Cache Schema","String","","","","false","Caching","false","false","false","",
                  "CacheStatusConnection","Cache Status Connection","String","","","","false","Caching","false","false","false","",
                  "CacheStatusProvider","Cache Status Provider","String","","","","false","Caching","false","false","false","",
                  "CacheTransactionSize","Cache Transaction Size","String","","","","false","Caching","false","false","false","",
                  "CallbackURL","Callback URL","String","","","","false","OAuth","false","false","false","CATORDINAL=1",
                  "Charset","Charset","String","","","","false","","false","false","false","",
                  "CheckPromptMode","Check Prompt Mode","boolean","True","","","false","","false","false","false","",
                  "Class","Class","String","","","","false","","false","false","false","",
                  "ClientCulture","Client Culture","String","","","","false","","false","false","false","",
                  "ConnectTimeout","Connect Timeout","String","","","","false","","false","false","false","",
                  "ContentBidiFormatStr","Content Bidi Format Str","String","","","","false","","false","false","false","",
                  "ConvertDatetimeToGMT","Convert Datetime To GMT","boolean","","","","false","","false","false","false","",
                  "Culture","Culture","String","","","","false","","false","false","false","",
                  "Database","Database","String","","","","false","","false","false","false","",
                  "DateStringFormat","Date String Format","String","","","","false","","false","false","false","",
                  "DateTimeStringFormat","Date Time String Format","String","","","","false","","false","false","false","",
                  "DefaultColumnSize","Default Column Size","String","","","","false","","false","false","false","",
                  "DefaultDecimalPrecision","Default Decimal Precision","String","","","","false","","false","false","false","",
                  "DefaultDecimalScale","Default Decimal Scale","String","","","","false","","false","false","false","",
                  "DefaultTimestampScale","Default Timestamp Scale","String","","","","false","","false","false","false","",
                  "DisableTelemetry","Disable Telemetry","String","","","","false","","false","false","false","",
                  "Driver","Driver","String","","","","false","","false","false","false","",
                  "EmptyDateValue","Empty Date Value","String","","","","false","","false","false","false","",
                  "EnableLooseCriteriaEvaluation","Enable Loose Criteria Evaluation","boolean","false","","","false","","false","false","false","",
                  "EnableMultipleSyncs","Enable Multiple Syncs","boolean","false","","","false","","false","false","false","",
                  "EnablePowerBICriteriaModifier","Enable Power BI Criteria Modifier","boolean","false","","","false","","false","false","false","",
                  "EncAlgo","Enc Algo","String","","","","false","","false","false","false","",
                  "EncIV","Enc IV","String","","","","false","","false","false","false","",
                  "EncKey","Enc Key","String","","","","false","","false","false","false","",
                  "EncKeyLen","Enc Key Len","String","","","","false","","false","false","false","",
                  "ExcludeEmbeddedSchemas","Exclude Embedded Schemas","String","False","","","false","","false","false","false","",
                  "ExecuteStoredProcForSchema","Execute Stored Proc For Schema","String","True","","","false","","false","false","false","",
                  "HideConnectionStringInLog","Hide Connection String In Log","boolean","false","","","false","","false","false","false","",
                  "IgnoreTypeErrors","Ignore Type Errors","String","","","","false","","false","false","false","",
                  "IgnoreTypes","Ignore Types","String","","","","false","","false","false","false","",
                  "IncludeSynonyms","Include Synonyms","String","","","","false","","false","false","false","",
                  "Jar","Jar","String","","","","false","","false","false","false","",
                  "JdbcDriverClassName","Jdbc Driver Class Name","String","","","","false","","false","false","false","",
                  "JdbcURL","Jdbc URL","String","","","","false","","false","false","false","",
                  "LogPrefix","Log Prefix","String","","","","false","Logging","false","false","false","",
                  "MaxKeyColumnSize","Max Key Column Size","String","","","","false","","false","false","false","",
                  "MaxPrecision","Max Precision","String","","","","false","","false","false","false","",
                  "MaxThreads","Max Threads","String","5","","","false","","false","false","false","",
                  "MetadataBidiFormatStr","Metadata Bidi Format Str","String","","","","false","","false","false","false","",
                  "MinimumDateTime","Minimum Date Time","boolean","","","","false","","false","false","false","",
                  "OAuthEncryptKey","OAuth Encrypt Key","String","","","","false","OAuth","false","true","false","SENSITIVE",
                  "OAuthTokenLeaseTime","OAuth Token Lease Time","int","0","","","false","","false","false","false","MULTILINE",
                  "OdaDriverClass","Oda Driver Class","String","","","","false","","false","false","false","",
                  "OdaJndiName","Oda Jndi Name","String","","","","false","","false","false","false","",
                  "OdaPassword","Oda Password","String","","","","false","","false","false","false","",
                  "OdaPropertyConfigId","Oda Property Config Id","String","","","","false","","false","false","false","",
                  "OdaURL","Oda URL","String","","","","false","","false","false","false","",
                  "OdaUser","Oda User","String","","","","false","","false","false","false","",
                  "OEMKey","OEM Key","String","","","","false","","false","false","false","VARIANT",
                  "Password","Password","String","","","","false","","false","false","false","",
                  "PreferredDateFormats","Preferred Date Formats","String","","","","false","","false","false","false","",
                  "PreloadDataLocation","Preload Data Location","String","","","","false","","false","false","false","",
                  "Prompt","Prompt","String","","","","false","","false","false","false","",
                  "ProviderCapabilities","Provider Capabilities","String","All","","","false","","false","false","false","",
                  "PWD","PWD","String","","","","false","","false","false","false","",
                  "QueryCache","Query Cache","String","","","","false","Caching","false","false","false","",
                  "RemarksReporting","Remarks Reporting","String","","","","false","","false","false","false","",
                  "ReplaceInvalidDatesWithNull","Replace Invalid Dates With Null","boolean","false","","","false","","false","false","false","",
                  "ReplaceInvalidTypesWithNull","Replace Invalid Types With Null","boolean","false","","","false","","false","false","false","",
                  "ReplicateIgnoreDeletedErrors","Replicate Ignore Deleted Errors","boolean","false","","","false","Caching","false","false","false","",
                  "ReplicateInterval","Replicate Interval","String","","","","false","Caching","false","false","false","",
                  "ReplicateStartDate","Replicate Start Date","String","","","","false","Caching","false","false","false","",
                  "ReturnCatalog","Return Catalog","boolean","","","","false","","false","false","false","",
                  "ReturnSchema","Return Schema","boolean","","","","false","","false","false","false","",
                  "ReturnViewsAsTables","Return Views As Tables","String","","","","false","","false","false","false","",
                  "SchemaCacheDuration","Schema Cache Duration","String","3600","","","false","","false","false","false","",
                  "SelectMethod","Select Method","String","","","","false","","false","false","false","",
                  "SetBigStringTryClob","Set Big String Try Clob","boolean","","","","false","","false","false","false","",
                  "SSLCert","SSL Cert","String","","","","false","","false","false","false","VARIANT MULTILINE",
                  "SupportAccessLinkedMode","Support Access Linked Mode","boolean","True","","","false","","false","false","false","",
                  "SupportsCatalogsInTableDefinitions","Supports Catalogs In Table Definitions","boolean","False","","","false","","false","false","false","",
                  "SupportsSchemasInTableDefinitions","Supports Schemas In Table Definitions","boolean","False","","","false","","false","false","false","",
                  "ThrowsKeyNotFound","Throws Key Not Found","boolean","","","","false","","false","false","false","",
                  "TimeStringFormat","Time String Format","String","","","","false","","false","false","false","",
                  "TransactionAsBatch","Transaction As Batch","boolean","false","","","false","","false","false","false","",
                  "UID","UID","String","","","","false","","false","false","false","",
                  "URL","URL","String","","","","false","","false","false","false","",
                  "UseCacheInAccessLinkedMode","Use Cache In Access Linked Mode","String","","","","false","","false","false","false","",
                  "User","User","String","","","","false","","false","false","false","",
                  "Username","Username","String","","","","false","","false","false","false","",
                  "ValidateStoredProcedureParameters","Validate Stored Procedure Parameters","String","False","","","false","","false","false","false","",
          };
      }

      // Every call returns the same array object, not a copy, so a caller that writes into it
      // changes the table for all later callers and instances; treat it as read-only. Among the
      // true/false columns, the eleventh is "true" exactly on the rows whose tag string contains
      // PASSWORD. The tenth is "true" only for OAuthEncryptKey, tagged SENSITIVE. The seventh is
      // "true" only for OAuthAccessToken, tagged OAUTHREQ.
      return cachedProperties;
  }

}
