/*
 * Adapts a JDBC ResultSet to ResultData and maps the interface's zero-based column indexes to
 * JDBC's one-based ones. It owns both the result set and the statement that produced it, and close
 * releases both.
 */
package ZenvoZo;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;

/** The rows of a driver's result set. */
final class JdbcResultData implements ResultData {
    private final ResultSet rs;
    private final Statement statement;

    JdbcResultData(ResultSet rs, Statement statement) {
        this.rs = rs;
        this.statement = statement;
    }

    @Override
    public ColumnInfo[] getColumns() throws Exception {
        ResultSetMetaData md = rs.getMetaData();
        ColumnInfo[] columns = new ColumnInfo[md.getColumnCount()];
        for (int i = 0; i < columns.length; i++)
            columns[i] = ColumnInfo.of(md.getTableName(i + 1), md.getColumnLabel(i + 1), md.getColumnType(i + 1));
        return columns;
    }

    @Override
    public boolean next() throws Exception {
        return rs.next();
    }

    @Override
    public Object getValue(int index, int sqlType) throws Exception {
        // getBoolean returns false for SQL NULL, and wasNull on the next line turns that into
        // null. Types other than VARCHAR and BOOLEAN get whatever the driver's getObject returns.
        Object value = sqlType == Types.VARCHAR ? rs.getString(index + 1)
                : sqlType == Types.BOOLEAN ? (Object) rs.getBoolean(index + 1) : rs.getObject(index + 1);
        return rs.wasNull() ? null : value;
    }

    @Override
    public void close() throws Exception {
        // The result set is closed before the statement that produced it.
        rs.close();
        statement.close();
    }
}
