package ZenvoZo;

/** The rows of a statement's result, read one after the other. */
public interface ResultData {
    boolean next() throws Exception;

    /** The value of the current row's column at the 0-based index. */
    Object getValue(int index) throws Exception;

    void close() throws Exception;
}
