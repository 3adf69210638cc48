package ZenvoZo;

/** An operation run on a request context (a request, a table's select). */
public interface ColumnProvider {
	void execute(RequestContext context) throws ConnectionException;
}
