package ZenvoZo;

/** Child rows produced from one row of a result, such as the items of a JSON array column. */
interface RowIterator {
    /** Back before the first row; {@code sourceChanged} when the parent row has moved. */
    void reset(boolean sourceChanged) throws Exception;

    boolean next() throws Exception;

    boolean isScrollable() throws Exception;

    /** The named property of the current row. */
    String getValue(String name) throws Exception;

    PropertyBinding getProperty(ColumnInfo property);

    boolean isBoundTo(CommandElement element);
}
