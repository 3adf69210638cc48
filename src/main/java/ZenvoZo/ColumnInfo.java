package ZenvoZo;

import java.sql.JDBCType;

/** The description of a result column: table, name and java.sql.Types type. */
public class ColumnInfo {
    private final String table, name;
    private final int sqlType;

    private ColumnInfo(String table, String name, int sqlType) {
        this.table = table;
        this.name = name;
        this.sqlType = sqlType;
    }

    public static ColumnInfo of(String table, String name, int sqlType) {
        return new ColumnInfo(table == null ? "" : table, name, sqlType);
    }

    public String getTableName() {
        return table;
    }

    public String getName() {
        return name;
    }

    public int getSqlType() {
        return sqlType;
    }

    public String getTypeName() {
        try {
            return JDBCType.valueOf(sqlType).getName();
        } catch (IllegalArgumentException e) {
            return "OTHER";
        }
    }
}
