package ZenvoZo;

/** A result column of a statement. */
public class ColumnInfo {
    private final String name;
    private final String typeName;
    private final String tableName;

    public ColumnInfo(String name, String typeName, String tableName) {
        this.name = name;
        this.typeName = typeName;
        this.tableName = tableName;
    }

    public String getName() {
        return name;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTableName() {
        return tableName;
    }
}
