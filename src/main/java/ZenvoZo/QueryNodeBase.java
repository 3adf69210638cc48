package ZenvoZo;

/** A component of the chain a statement passes through. */
public interface QueryNodeBase {
	QueryNodeBase getNext() throws Exception;
}
