/*
 * Runs a loopback MySQL-protocol gateway. Settings come from the bundled gateway.properties,
 * optionally overlaid by a file. The constructor then builds users, privileges, global variables,
 * the address allow-list and one JDBC connection before binding the listening socket. A background
 * thread accepts clients and runs each as a ConnectionInfo on its own thread with an increasing
 * id. The settings, globals, sessions map and JDBC connection are reachable from every session
 * through this object. close stops accepting, closes the sessions in the map, then closes the JDBC
 * connection.
 */
package ZenvoZo;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The MySQL-protocol gateway: listens on loopback and runs each client's statements through the driver
 * connection named by the settings ({@code gateway.properties}, or a settings file given as the argument).
 */
public final class ProtocolContext implements Connector {
    final Properties settings;
    final UserStore users;
    final PrivilegeChecker privileges;
    final VariableSet globals = new VariableSet();
    /**
     * Keyed by session id; getCube parses its string id into this key.
     */
    final Map<Long, ConnectionInfo> sessions = new ConcurrentHashMap<>();
    private final Connection jdbc;
    private final ServerSocket server;
    /**
     * incrementAndGet makes the first session id 1, which leaves 0 for gateway-level log lines
     * such as the one in serve.
     */
    private final AtomicLong ids = new AtomicLong();
    private final List<String> allowed;
    private final int logLevel;

    public static void main(String[] args) throws Exception {
        ProtocolContext gateway = start(settings(args));
        System.out.println("MySQL-protocol gateway listening on 127.0.0.1:" + gateway.getPort());
    }

    /** The shipped settings, overridden by those of the file named as the first argument. */
    static Properties settings(String[] args) throws IOException {
        Properties p = new Properties();
        try (InputStream in = ProtocolContext.class.getResourceAsStream("/gateway.properties")) {
            // Properties.load fails on a null stream, so the resource must be present on the
            // classpath.
            p.load(in);
        }
        if (args.length > 0)
            try (Reader r = Files.newBufferedReader(Path.of(args[0]))) {
                p.load(r);
            }
        return p;
    }

    static ProtocolContext start(Properties settings) throws Exception {
        ProtocolContext gateway = new ProtocolContext(settings);
        new Thread(gateway::serve, "gateway").start();
        return gateway;
    }

    ProtocolContext(Properties settings) throws Exception {
        this.settings = settings;
        users = new UserStore(settings);
        privileges = PrivilegeChecker.create(users, users);
        // A setting variable.x=v becomes the global variable x; substring(9) drops the
        // nine-character prefix.
        for (String name : settings.stringPropertyNames())
            if (name.startsWith("variable."))
                globals.put(name.substring(9), settings.getProperty(name));
        // A comma list with optional whitespace around the commas; the default "*" admits any
        // address.
        allowed = Arrays.asList(settings.getProperty(SettingNames.allowed_ipaddresses, "*").split("\\s*,\\s*"));
        logLevel = Integer.parseInt(settings.getProperty("LogLevel", "1"));
        jdbc = DriverManager.getConnection(settings.getProperty("url"));
        // Backlog 50, bound to the loopback address only; a port of 0 lets the system pick one,
        // which getPort then reports.
        server = new ServerSocket(getInt(SettingNames.ListeningPort, 3306), 50, InetAddress.getLoopbackAddress());
    }

    int getInt(String name, int def) {
        // A blank or non-numeric value throws NumberFormatException.
        return Integer.parseInt(settings.getProperty(name, String.valueOf(def)).trim());
    }

    int getPort() {
        return server.getLocalPort();
    }

    Connection getJdbc() {
        return jdbc;
    }

    boolean isAllowed(InetAddress address) {
        // Entries are compared with the numeric text from getHostAddress, so a host name in the
        // list never matches.
        return allowed.contains("*") || allowed.contains(address.getHostAddress());
    }

    private void serve() {
        try {
            while (true) {
                // accept blocks until a client connects; closing the server makes it throw, which
                // ends the loop.
                Socket socket = server.accept();
                ConnectionInfo session = new ConnectionInfo(this, socket, ids.incrementAndGet());
                new Thread(session, "gateway-" + session.getId()).start();
            }
        } catch (IOException e) {
            // A deliberate close is logged at level 2, so it stays quiet under the default
            // LogLevel of 1.
            log(server.isClosed() ? 2 : 1, 0, "gateway stopped: " + e);
        }
    }

    void close() throws Exception {
        server.close();
        for (ConnectionInfo session : sessions.values())
            session.close();
        jdbc.close();
    }

    void log(int level, long id, String message) {
        if (level <= logLevel)
            System.err.println("[gateway " + id + "] " + message);
    }

    @Override
    public Object getCube(String id) {
        // A non-numeric id throws NumberFormatException, and an id with no session throws
        // NullPointerException.
        return sessions.get(Long.valueOf(id)).cube;
    }
}
