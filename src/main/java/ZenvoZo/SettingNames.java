/*
 * Defines server setting names as string constants, each value spelled exactly like its field,
 * covering the listening port and SSL, TCP keep-alive, session and connection limits, address
 * filtering, and output buffer and SSL protocol choices.
 */
package ZenvoZo;

public class SettingNames {
	
	public static final String ListeningPort = "ListeningPort";
    public static final String SSLCert = "SSLCert";
    public static final String SSLAuthenticateClients = "SSLAuthenticateClients";
    
    public static final String KeepAlive = "KeepAlive";
    public static final String KeepAliveTime = "KeepAliveTime";
    public static final String KeepAliveInterval = "KeepAliveInterval";
    
    public static final String SessionTimeout = "SessionTimeout";
    public static final String IdleTcpTimeout = "IdleTcpTimeout";
    public static final String MaxConnections = "MaxConnections";
    /**
     * These five names use lower case with underscores, unlike the others; the string itself is
     * the setting name, so its spelling cannot be normalized.
     */
    public static final String max_sessions = "max_sessions";
    public static final String max_users = "max_users";
    public static final String max_databases = "max_databases";
    public static final String require_ssl = "require_ssl";
    public static final String enable_ssl = "enable_ssl";
    public static final String allowed_ipaddresses = "allowed_ipaddresses";
    public static final String DynamicIPBlocking = "DynamicIPBlocking";
    
    public static final String OutBufferSize = "OutBufferSize";
    public static final String SslCipherSuites = "SslCipherSuites";
    public static final String SslProtocols = "SslProtocols";    
}
