package ZenvoZo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;

/** Runs one client statement through the driver connection. */
final class DriverStatement {
    private final Connection jdbc;
    private final String sql;
    private Statement statement;

    DriverStatement(Connection jdbc, String sql) {
        this.jdbc = jdbc;
        this.sql = sql;
    }

    /** Prepares the statement's body and binds the parameter values in order. */
    ParsedStatement bind(ParsedStatement stmt, NullPaddedList params) throws Exception {
        PreparedStatement ps = jdbc.prepareStatement(stmt.getSql());
        statement = ps;
        // JDBC parameter indexes start at 1.
        for (int i = 0; i < params.size(); i++)
            ps.setObject(i + 1, params.get(i).getValue());
        return stmt;
    }

    int executeUpdate(ParsedStatement stmt, NullPaddedList params) throws Exception {
        // Closes the statement after running, so bind must run again before the next execution.
        // The arguments are not used.
        try (Statement s = statement) {
            return ((PreparedStatement) s).executeUpdate();
        }
    }

    ResultData executeQuery(ParsedStatement stmt, NullPaddedList params, int flags) throws Exception {
        // The statement stays open and is handed over with its result set.
        return new JdbcResultData(((PreparedStatement) statement).executeQuery(), statement);
    }

    /** Runs the text as it is: its rows, or null when it gave an update count ({@link #getUpdateCount}). */
    ResultData execute() throws Exception {
        statement = jdbc.createStatement();
        // execute returns true when the first result is a result set.
        if (statement.execute(sql))
            return new JdbcResultData(statement.getResultSet(), statement);
        return null;
    }

    int getUpdateCount() throws Exception {
        // Reading the count closes the statement, so call it once, after execute returned null.
        try (Statement s = statement) {
            return s.getUpdateCount();
        }
    }
}
