package ZenvoZo;

/** Visits the table a statement names. */
public interface QueryVisitor {
	void visit(TableName table) throws Exception;
}
