package ZenvoZo;

/** The rows of a result, read forward: columns, then each row's values. */
public interface ResultData {
    ColumnInfo[] getColumns() throws Exception;

    boolean next() throws Exception;

    /** The value of a column (0-based) of the current row, converted to a java.sql.Types type (0: as it is). */
    Object getValue(int index, int sqlType) throws Exception;

    void close() throws Exception;
}
