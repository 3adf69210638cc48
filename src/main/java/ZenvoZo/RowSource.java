package ZenvoZo;

/** A source of the rows of a query. */
public interface RowSource {
	ResultData open(Criteria criteria, NullPaddedList parameters, int flags) throws Exception;
}
