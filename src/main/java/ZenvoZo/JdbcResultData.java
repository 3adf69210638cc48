package ZenvoZo;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

/** The rows of a driver's result set. */
final class JdbcResultData implements ResultData {
    private final ResultSet rs;
    private final Statement statement;

    JdbcResultData(ResultSet rs, Statement statement) {
        this.rs = rs;
        this.statement = statement;
    }

    ResultSetMetaData getMetaData() throws Exception {
        return rs.getMetaData();
    }

    @Override
    public boolean next() throws Exception {
        return rs.next();
    }

    @Override
    public Object getValue(int index) throws Exception {
        return rs.getObject(index + 1);
    }

    @Override
    public void close() throws Exception {
        rs.close();
        statement.close();
    }
}
