package ZenvoZo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The gateway on a free loopback port, with MariaDB Connector/J as its client (server-side prepared statements). */
class GatewayTest {
    @TempDir
    static Path dir;
    static ProtocolContext gateway;

    @BeforeAll
    static void start() throws Exception {
        // the shipped settings with a driver connection that needs no outside server, on any free port
        Path settings = dir.resolve("gateway-test.properties");
        // Port 0 lets the system choose a free port, and getPort reports it. variable.x sets the
        // global value of x.
        Files.writeString(settings, "url=jdbc:youtube:OAuthAccessToken=test\nListeningPort=0\nvariable.x=42\n");
        gateway = ProtocolContext.start(ProtocolContext.settings(new String[] { settings.toString() }));
    }

    @AfterAll
    static void stop() throws Exception {
        gateway.close();
    }

    static Connection connect(String user, String password) throws SQLException {
        // useServerPrepStmts makes Connector/J prepare on the server and execute with the binary
        // protocol.
        return DriverManager.getConnection("jdbc:mariadb://127.0.0.1:" + gateway.getPort() + "/?useServerPrepStmts=true", user, password);
    }

    @Test
    void queryPreparedStatementAndLongData() throws Exception {
        try (Connection c = connect("admin", "admin")) {
            assertTrue(c.isValid(5)); // COM_PING
            c.setCatalog("YouTube"); // COM_INIT_DB
            try (ResultSet rs = c.createStatement().executeQuery("SELECT 1 + 1 AS two, UPPER('abc') AS up")) {
                assertEquals("up", rs.getMetaData().getColumnLabel(2));
                assertTrue(rs.next());
                assertEquals(2, rs.getInt(1));
                assertEquals("ABC", rs.getString(2));
                assertFalse(rs.next());
            }
            try (PreparedStatement ps = c.prepareStatement("SELECT ? + 1 AS n, UPPER(?) AS up")) {
                ps.setInt(1, 41);
                ps.setString(2, "video");
                try (ResultSet rs = ps.executeQuery()) {
                    assertTrue(rs.next());
                    assertEquals(42, rs.getLong(1));
                    assertEquals("VIDEO", rs.getString(2));
                    assertFalse(rs.next());
                }
                String longText = "long ".repeat(20000);
                ps.setInt(1, 1);
                // A character stream is sent as long data, here 100000 characters.
                ps.setCharacterStream(2, new StringReader(longText));
                try (ResultSet rs = ps.executeQuery()) {
                    assertTrue(rs.next());
                    assertTrue(longText.toUpperCase().equals(rs.getString(2)));
                }
                // Long data from the previous execution must not carry into this one.
                ps.setInt(1, 2);
                ps.setString(2, "short");
                try (ResultSet rs = ps.executeQuery()) {
                    assertTrue(rs.next());
                    assertEquals("SHORT", rs.getString(2));
                }
            }
            try (PreparedStatement ps = c.prepareStatement("SELECT ? AS b")) { // long binary data
                ps.setBinaryStream(1, new java.io.ByteArrayInputStream("bin".getBytes()));
                try (ResultSet rs = ps.executeQuery()) {
                    assertTrue(rs.next());
                    assertEquals("bin", new String(rs.getBytes(1)));
                }
            }
            // an execution that sends no parameter types (as the C client does after the first) keeps the earlier ones
            org.mariadb.jdbc.client.Client client = c.unwrap(org.mariadb.jdbc.Connection.class).getClient();
            int id = ((org.mariadb.jdbc.message.server.PrepareResultPacket) client.execute(new org.mariadb.jdbc.message.client.PreparePacket("SELECT ? + 1 AS n"), true).get(0)).getStatementId();
            // With types 1 the LONG type is sent and 41 comes back as 42. With types 0 none is
            // sent, so the type from the first run must be reused, and 40 gives 41.
            for (int types : new int[] { 1, 0 }) {
                ResultSet rs = (ResultSet) client.execute(new org.mariadb.jdbc.message.ClientMessage() {
                    public int encode(org.mariadb.jdbc.client.socket.Writer w, org.mariadb.jdbc.client.Context x) throws java.io.IOException {
                        // Hand-built COM_STMT_EXECUTE: command 23, statement id, flags 0,
                        // iteration count 1, a one-byte null bitmap, the new-params flag, then the
                        // 4-byte value.
                        w.initPacket(); w.writeByte(23); w.writeInt(id); w.writeByte(0); w.writeInt(1); w.writeByte(0); w.writeByte(types);
                        if (types == 1) w.writeShort((short) 3); // LONG
                        w.writeInt(40 + types); w.flush(); return 1;
                    }
                    public boolean binaryProtocol() { return true; }
                }, true).get(0);
                assertTrue(rs.next());
                assertEquals(41 + types, rs.getLong(1));
            }
            // A procedure run through a prepared statement returns rows like a SELECT.
            try (PreparedStatement ps = c.prepareStatement("EXEC SYS_CLEARMETADATACACHE Name = ?")) { // a procedure returns rows
                ps.setString(1, "Videos");
                try (ResultSet rs = ps.executeQuery()) {
                    assertTrue(rs.next());
                    assertEquals("true", rs.getString(1));
                }
            }
        }
    }

    @Test
    void commandWithoutPrivilegeRefused() throws Exception {
        try (Connection c = connect("reader", "reader"); Statement s = c.createStatement()) {
            try (ResultSet rs = s.executeQuery("SELECT 1")) {
                assertTrue(rs.next());
            }
            SQLException e = assertThrows(SQLException.class, () -> s.executeUpdate("DELETE FROM Videos WHERE Id = 'x'"));
            // 1142 is MySQL's command-denied error: reader may query but not delete, update or set
            // globals.
            assertEquals(1142, e.getErrorCode());
            PreparedStatement ps = c.prepareStatement("UPDATE Videos SET Title = ?");
            ps.setInt(1, 0);
            e = assertThrows(SQLException.class, ps::executeUpdate);
            assertEquals(1142, e.getErrorCode());
            e = assertThrows(SQLException.class, () -> s.execute("SET GLOBAL x = 1"));
            assertEquals(1142, e.getErrorCode());
        }
        SQLException e = assertThrows(SQLException.class, () -> connect("reader", "wrong"));
        // A wrong password fails the handshake with MySQL's access-denied code 1045.
        assertEquals(1045, e.getErrorCode());
    }

    @Test
    void systemVariables() throws Exception {
        try (Connection c = connect("admin", "admin"); Statement s = c.createStatement()) {
            // The session value shadows the global one, and @@x without a scope reads the session
            // value.
            s.execute("SET @@session.x = 'seven'");
            try (ResultSet rs = s.executeQuery("SELECT @@session.x, @@global.x AS g, @@x")) {
                // Without an alias, the label is the expression text.
                assertEquals("@@session.x", rs.getMetaData().getColumnLabel(1));
                assertEquals("g", rs.getMetaData().getColumnLabel(2));
                assertTrue(rs.next());
                assertEquals("seven", rs.getString(1));
                assertEquals("42", rs.getString(2));
                assertEquals("seven", rs.getString(3));
            }
            SQLException e = assertThrows(SQLException.class, () -> s.executeQuery("SELECT @@session.nothing"));
            // 1193 is MySQL's unknown-variable error.
            assertEquals(1193, e.getErrorCode());
        }
        // A new connection sees the global 42 again; session values do not outlive their
        // connection.
        try (Connection c = connect("admin", "admin"); ResultSet rs = c.createStatement().executeQuery("SELECT @@session.x")) {
            assertTrue(rs.next());
            assertEquals("42", rs.getString(1));
        }
    }
}
