package ZenvoZo;

/** The rows a provider reads for a request. */
public interface RowReader extends ResultData {
}
