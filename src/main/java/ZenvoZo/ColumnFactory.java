/*
 * Builds one FieldDescriptor per result column, picking a type code, character set and flags from
 * the column's java.sql.Types value.
 */
package ZenvoZo;

import java.sql.Types;

/** The MySQL column definitions of a result: integers as LONGLONG, floating point as DOUBLE, bytes as BLOB, the rest as text. */
final class ColumnFactory {
    private ColumnFactory() {
    }

    static FieldDescriptor[] createColumns(ResultData data, Object options) throws Exception {
        ColumnInfo[] info = data.getColumns();
        FieldDescriptor[] columns = new FieldDescriptor[info.length];
        for (int i = 0; i < columns.length; i++) {
            // These defaults apply to every type not listed below, such as character, date and
            // decimal types; only the integer, floating-point and binary cases overwrite them.
            int type = 253, charset = 45, flags = 0;
            switch (info[i].getSqlType()) {
                case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT: type = 8; charset = 63; break;
                case Types.REAL: case Types.FLOAT: case Types.DOUBLE: type = 5; charset = 63; break;
                case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB: type = 252; charset = 63; flags = 144; break;
                default:
            }
            // The column name is passed twice, with an empty first field; the last argument is 31
            // only when type is 5 (the floating-point case) and 0 otherwise.
            columns[i] = new FieldDescriptor("", info[i].getName(), info[i].getName(), info[i].getTypeName(),
                    info[i].getTableName(), charset, 0, type, flags, type == 5 ? 31 : 0);
        }
        return columns;
    }
}
