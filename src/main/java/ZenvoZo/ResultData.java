package ZenvoZo;

/** The rows of a result. */
public interface ResultData {
    /** The value of the current row's column at {@code index}. */
    Object getValue(int index) throws Exception;
}
