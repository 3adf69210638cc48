package ZenvoZo;

import java.sql.ResultSetMetaData;
import java.sql.Types;

/** The MySQL column definitions of a result: integers as LONGLONG, floating point as DOUBLE, bytes as BLOB, the rest as text. */
final class ColumnFactory {
    private ColumnFactory() {
    }

    static FieldDescriptor[] createColumns(ResultData data, Object options) throws Exception {
        ResultSetMetaData md = ((JdbcResultData) data).getMetaData();
        FieldDescriptor[] columns = new FieldDescriptor[md.getColumnCount()];
        for (int i = 0; i < columns.length; i++) {
            int sqlType = md.getColumnType(i + 1), type = 253, charset = 45, flags = 0;
            switch (sqlType) {
                case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT: type = 8; charset = 63; break;
                case Types.REAL: case Types.FLOAT: case Types.DOUBLE: type = 5; charset = 63; break;
                case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB: type = 252; charset = 63; flags = 144; break;
                default:
            }
            String name = md.getColumnLabel(i + 1);
            columns[i] = new FieldDescriptor("", name, md.getColumnName(i + 1), md.getColumnTypeName(i + 1),
                    md.getTableName(i + 1), charset, Math.max(0, md.getColumnDisplaySize(i + 1)), type, flags, type == 5 ? 31 : 0);
        }
        return columns;
    }
}
