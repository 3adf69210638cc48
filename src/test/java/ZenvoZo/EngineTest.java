package ZenvoZo;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class EngineTest {
	static Connection connect() throws SQLException {
		return java.sql.DriverManager.getConnection("jdbc:youtube:OAuthAccessToken=t");
	}

	/** The rows of a query, each row's values as text joined by '|'. */
	static List<String> rows(Connection c, String sql) throws SQLException {
		List<String> out = new ArrayList<>();
		try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
			int n = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				StringBuilder sb = new StringBuilder();
				for (int i = 1; i <= n; i++) sb.append(i > 1 ? "|" : "").append(rs.getString(i));
				out.add(sb.toString());
			}
		}
		return out;
	}

	/**
	 * Five rows: 1, 2, 2, 5 and NULL. COUNT(*) counts all five, while the aggregates over x skip
	 * the NULL: SUM 10, AVG 10/4 = 2.5, MEDIAN of 1, 2, 2, 5 = 2.0.
	 */
	static final String NUMS = "(SELECT 1 AS x UNION ALL SELECT 2 UNION ALL SELECT 2 UNION ALL SELECT 5 UNION ALL SELECT NULL) t";

	@Test
	void j4FunctionsJoinsAggregatesOrderAndLimit() throws Exception {
		try (Connection c = connect()) {
			// UNICODE of an empty string yields 0, not NULL.
			assertEquals(List.of("2|0"), rows(c, "SELECT 1+1, UNICODE('')"));
			// A May date truncated to the quarter gives April 1. LDQUARTER gives the last day of
			// that quarter, June 30.
			assertEquals(List.of("3.0|   x|65|d|12.50|2024-04-01 00:00:00.0|2024-06-30 00:00:00.0"), rows(c,
					"SELECT LOG10(1000), SPACE(3) || 'x', UNICODE('A'), ISNULL(NULL, 'd'), CAST('12.5' AS DECIMAL(5,2)),"
							+ " DATE_TRUNC2('quarter', '2024-05-17 10:20:30'), LDQUARTER('2024-05-17')"));
			assertEquals(List.of("5|3|10|2.5|2.0|1|5"),
					rows(c, "SELECT COUNT(*), COUNT(DISTINCT x), SUM(x), AVG(x), MEDIAN(x), MIN(x), MAX(x) FROM " + NUMS));
			// x < 5 drops both 5 and the NULL row, so only groups 1 (n=1) and 2 (n=2) remain. They
			// are ordered by count descending.
			assertEquals(List.of("2|2", "1|1"), rows(c, "SELECT x, COUNT(*) AS n FROM " + NUMS
					+ " WHERE x < 5 GROUP BY x HAVING n > 0 ORDER BY n DESC, x LIMIT 2"));
			// The LEFT JOIN keeps id 2 without a match. Its NULL m is shown as "null" because
			// rows() appends getString's null.
			assertEquals(List.of("3|three|z", "2|two|null", "1|one|x"), rows(c,
					"SELECT a.id, a.n, b.m FROM (SELECT 1 AS id, 'one' AS n UNION ALL SELECT 2, 'two' UNION ALL SELECT 3, 'three') a"
							+ " LEFT JOIN (SELECT 1 AS id, 'x' AS m UNION ALL SELECT 3, 'z') b ON a.id = b.id ORDER BY 1 DESC"));
			try (ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) AS n, AVG(x) a FROM " + NUMS)) {
				ResultSetMetaData md = rs.getMetaData();
				assertEquals("n", md.getColumnLabel(1));
				// COUNT is reported as INTEGER even though AVG in the same query is DOUBLE.
				assertEquals(Types.INTEGER, md.getColumnType(1));
				assertEquals(Types.DOUBLE, md.getColumnType(2));
			}
			// Markers are numbered left to right across the select list and WHERE, so the third
			// binds x. Only the row with x = 5 survives.
			PreparedStatement ps = c.prepareStatement("SELECT ? + 1, UPPER(?) FROM " + NUMS + " WHERE x = ?");
			ps.setInt(1, 41);
			ps.setString(2, "hi");
			ps.setInt(3, 5);
			try (ResultSet rs = ps.executeQuery()) {
				assertTrue(rs.next());
				assertEquals(42, rs.getInt(1));
				assertEquals("HI", rs.getString(2));
				assertFalse(rs.next());
			}
			// next is the first day of the following quarter. For May 17, (5 - 1) % 3 = 1, so May
			// 1 plus 2 months is July 1.
			java.time.LocalDate today = java.time.LocalDate.now(), next = today.withDayOfMonth(1).plusMonths(3 - (today.getMonthValue() - 1) % 3);
			assertEquals(List.of(today + "|" + today.withDayOfMonth(1) + " 00:00:00.0"), rows(c, "SELECT CURDATE() AS d, DATE_TRUNC2('month', CURDATE())"));
			// 40 days into the next quarter falls inside NEXT_N_QUARTERS:1, and today never does.
			assertEquals(List.of(next.plusDays(40).toString()), rows(c, "SELECT p FROM (SELECT '" + next.plusDays(40) + "' AS p UNION ALL SELECT '"
					+ today + "') t WHERE p = NEXT_N_QUARTERS:1"));
			SQLException e = assertThrows(SQLException.class, () -> rows(c, "SELECT LOG10(1, 2)"));
			assertEquals("The function LOG10 takes 1 argument(s), but 2 were given.", e.getMessage());
			e = assertThrows(SQLException.class, () -> rows(c, "SELECT DATE_TRUNC2('fortnight', '2024-01-01')"));
			assertEquals("Invalid date-part string.", e.getMessage());
			assertEquals("Wrong list of parameters in the aggregate function SUM", error(c, "SELECT SUM(x, x) FROM " + NUMS));
		}
	}

	@Test
	void joinSidesAndUnionBranchesTakeTheirTablesApiFilters() throws Exception {
		YouTubeApiStub stub = new YouTubeApiStub(0);
		// The Other property is quoted so that its own '=' stays inside the value; BaseURL sends
		// every API call to the stub.
		try (Connection c = java.sql.DriverManager.getConnection("jdbc:youtube:OAuthAccessToken=" + stub.accessToken() + ";Other=\"BaseURL=" + stub.baseUrl() + "\"")) {
			// Each join side must be filtered by its own table's Id condition; one table's filter
			// must not reach the other.
			assertEquals(List.of("vidMusic1|Music Hall"), rows(c, "SELECT v.Id, c.Title FROM Videos v JOIN Channels c ON v.ChannelId = c.Id"
					+ " WHERE v.Id = 'vidMusic1' AND c.Id = 'UCmusic'"));
			assertEquals(List.of("vidMusic1", "UCnews"), rows(c, "SELECT Id FROM Videos WHERE Id = 'vidMusic1' UNION ALL SELECT Id FROM Channels WHERE Id = 'UCnews'"));
		} finally {
			stub.close();
		}
	}

	/** The message of the error a statement ends in. */
	static String error(Connection c, String sql) {
		return assertThrows(SQLException.class, () -> rows(c, sql)).getMessage();
	}

	@Test
	void parserAndEvaluatorErrors() throws Exception {
		try (Connection c = connect()) {
			assertEquals("Malformed SQL statement: Expected an expression near 'FROM' at position 8.", error(c, "SELECT FROM t"));
			assertEquals("Malformed SQL statement: Unterminated string at position 8.", error(c, "SELECT 'abc"));
			assertEquals("Malformed SQL statement: Unexpected token near '2' at position 10.", error(c, "SELECT 1 2"));
			assertEquals("Malformed SQL statement: Expected SELECT, EXEC or DELETE near 'UPDATE' at position 1.", error(c, "UPDATE t SET a = 1"));
			assertEquals("Malformed SQL statement: Expected LIKE, IN or BETWEEN after NOT near '1' at position 22.", error(c, "SELECT 1 WHERE 1 NOT 1"));
			assertEquals("Unknown function: NOPE.", error(c, "SELECT NOPE(1)"));
			assertEquals("Unrecognized column: [y].", error(c, "SELECT y FROM (SELECT 1 AS x) t"));
			assertEquals("Ambiguous column name: x.", error(c, "SELECT x FROM (SELECT 1 AS x) a, (SELECT 2 AS x) b"));
			assertEquals("Division by zero.", error(c, "SELECT 1 / 0"));
			assertEquals("Cannot convert 'abc' to a number.", error(c, "SELECT LOG10('abc')"));
			assertEquals("Unknown datatype: widget.", error(c, "SELECT CAST(1 AS widget)"));
			assertEquals("varbinary is not supported as a target type for CAST.", error(c, "SELECT CAST(1 AS varbinary)"));
			assertEquals("The aggregate function COUNT is not allowed here.", error(c, "SELECT 1 FROM (SELECT 1 AS x) t WHERE COUNT(x) > 0"));
			assertEquals("The queries of a UNION must have the same number of columns.", error(c, "SELECT 1 UNION SELECT 1, 2"));
			assertEquals("ORDER BY position 3 is out of range.", error(c, "SELECT 1 ORDER BY 3"));
			assertEquals("A subquery used as a value returned more than one row.", error(c, "SELECT (SELECT 1 UNION ALL SELECT 2)"));
			assertEquals("The stored procedure [Nope] does not exist.", error(c, "EXEC Nope Name = 'x'"));
			PreparedStatement ps = c.prepareStatement("SELECT ? + ?");
			ps.setInt(1, 1);
			// A missing parameter value is refused at execution, not when binding.
			assertEquals("The statement has 2 parameter(s), but 1 value(s) were given.", assertThrows(SQLException.class, ps::executeQuery).getMessage());
			// The two source rows produce identical values, so DISTINCT leaves one.
			assertEquals(List.of("1|1"), rows(c, "SELECT DISTINCT 1, (SELECT 1) FROM (SELECT 1 AS a UNION ALL SELECT 2) t"));
		}
	}
}
