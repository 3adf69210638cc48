/*
 * Connects with the JDBC URL in the first argument, runs the SQL in the second, and prints either
 * the update count or a header of column labels followed by one tab-separated line per row.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/** Runs one SQL statement through the driver and prints the column names and the rows, tab-separated. */
public class Query {
	public static void main(String[] args) {
		if (args.length != 2) {
			System.err.println("usage: java -cp <classpath> examples/Query.java URL SQL");
			// Exit status 2 marks wrong usage; status 1 marks a database error.
			System.exit(2);
		}
		try (Connection c = DriverManager.getConnection(args[0]); Statement s = c.createStatement()) {
			// execute returns false when the statement produced an update count rather than a
			// result set.
			if (!s.execute(args[1])) {
				System.out.println(s.getUpdateCount() + " row(s) affected");
				return;
			}
			try (ResultSet rs = s.getResultSet()) {
				ResultSetMetaData md = rs.getMetaData();
				StringBuilder line = new StringBuilder();
				for (int i = 1; i <= md.getColumnCount(); i++) line.append(i > 1 ? "\t" : "").append(md.getColumnLabel(i));
				System.out.println(line);
				while (rs.next()) {
					line.setLength(0);
					for (int i = 1; i <= md.getColumnCount(); i++) line.append(i > 1 ? "\t" : "").append(rs.getString(i));
					System.out.println(line);
				}
			}
		} catch (SQLException e) {
			System.err.println("error: " + e.getMessage());
			System.exit(1);
		}
	}
}
