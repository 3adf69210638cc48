package ZenvoZo;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

/** The rows of a driver's result set. */
final class JdbcResultData implements ResultData {
    private final ResultSet rs;

    JdbcResultData(ResultSet rs) {
        this.rs = rs;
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
        rs.getStatement().close();
    }
}
