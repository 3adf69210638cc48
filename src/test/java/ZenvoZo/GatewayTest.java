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
        // the shipped settings with the driver connection of the test (an SQLite store in memory) and any free port
        Path settings = dir.resolve("gateway-test.properties");
        Files.writeString(settings, "url=jdbc:sqlite::memory:\nListeningPort=0\nvariable.x=42\n");
        gateway = ProtocolContext.start(ProtocolContext.settings(new String[] { settings.toString() }));
        try (Connection c = connect("admin", "admin"); Statement s = c.createStatement()) {
            s.executeUpdate("CREATE TABLE videos (id INTEGER, title TEXT, views INTEGER)");
            assertEquals(2, s.executeUpdate("INSERT INTO videos VALUES (1, 'first', 10), (2, 'second', 20)"));
        }
    }

    @AfterAll
    static void stop() throws Exception {
        gateway.close();
    }

    static Connection connect(String user, String password) throws SQLException {
        return DriverManager.getConnection("jdbc:mariadb://127.0.0.1:" + gateway.getPort() + "/?useServerPrepStmts=true", user, password);
    }

    @Test
    void queryPreparedStatementAndLongData() throws Exception {
        try (Connection c = connect("admin", "admin")) {
            assertTrue(c.isValid(5)); // COM_PING
            c.setCatalog("youtube"); // COM_INIT_DB
            try (ResultSet rs = c.createStatement().executeQuery("SELECT id, title FROM videos ORDER BY id")) {
                assertEquals("title", rs.getMetaData().getColumnLabel(2));
                assertTrue(rs.next());
                assertEquals(1, rs.getInt(1));
                assertEquals("first", rs.getString(2));
                assertTrue(rs.next());
                assertFalse(rs.next());
            }
            try (PreparedStatement ps = c.prepareStatement("SELECT title, views FROM videos WHERE id = ? AND title <> ?")) {
                ps.setInt(1, 2);
                ps.setString(2, "x");
                try (ResultSet rs = ps.executeQuery()) {
                    assertTrue(rs.next());
                    assertEquals("second", rs.getString(1));
                    assertEquals(20, rs.getLong(2));
                    assertFalse(rs.next());
                }
                ps.setNull(1, java.sql.Types.INTEGER);
                try (ResultSet rs = ps.executeQuery()) {
                    assertFalse(rs.next());
                }
            }
            String longText = "long ".repeat(20000);
            try (PreparedStatement ps = c.prepareStatement("INSERT INTO videos (id, title) VALUES (?, ?)")) {
                ps.setInt(1, 3);
                ps.setCharacterStream(2, new StringReader(longText));
                assertEquals(1, ps.executeUpdate());
                ps.setInt(1, 4);
                ps.setString(2, "short");
                assertEquals(1, ps.executeUpdate());
            }
            try (PreparedStatement ps = c.prepareStatement("SELECT title, views FROM videos WHERE id = ?")) {
                ps.setInt(1, 3);
                try (ResultSet rs = ps.executeQuery()) {
                    assertTrue(rs.next());
                    assertEquals(longText, rs.getString(1));
                    assertEquals(null, rs.getObject(2));
                }
                ps.setInt(1, 4);
                try (ResultSet rs = ps.executeQuery()) {
                    assertTrue(rs.next());
                    assertEquals("short", rs.getString(1));
                }
            }
        }
    }

    @Test
    void commandWithoutPrivilegeRefused() throws Exception {
        try (Connection c = connect("reader", "reader"); Statement s = c.createStatement()) {
            try (ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM videos")) {
                assertTrue(rs.next());
            }
            SQLException e = assertThrows(SQLException.class, () -> s.executeUpdate("DELETE FROM videos"));
            assertEquals(1142, e.getErrorCode());
            PreparedStatement ps = c.prepareStatement("UPDATE videos SET views = ?");
            ps.setInt(1, 0);
            e = assertThrows(SQLException.class, ps::executeUpdate);
            assertEquals(1142, e.getErrorCode());
            e = assertThrows(SQLException.class, () -> s.execute("SET GLOBAL x = 1"));
            assertEquals(1142, e.getErrorCode());
        }
        SQLException e = assertThrows(SQLException.class, () -> connect("reader", "wrong"));
        assertEquals(1045, e.getErrorCode());
    }

    @Test
    void systemVariables() throws Exception {
        try (Connection c = connect("admin", "admin"); Statement s = c.createStatement()) {
            s.execute("SET @@session.x = 'seven'");
            try (ResultSet rs = s.executeQuery("SELECT @@session.x, @@global.x, @@x")) {
                assertEquals("@@session.x", rs.getMetaData().getColumnLabel(1));
                assertTrue(rs.next());
                assertEquals("seven", rs.getString(1));
                assertEquals("42", rs.getString(2));
                assertEquals("seven", rs.getString(3));
            }
            SQLException e = assertThrows(SQLException.class, () -> s.executeQuery("SELECT @@session.nothing"));
            assertEquals(1193, e.getErrorCode());
        }
        try (Connection c = connect("admin", "admin"); ResultSet rs = c.createStatement().executeQuery("SELECT @@session.x")) {
            assertTrue(rs.next());
            assertEquals("42", rs.getString(1));
        }
    }
}
