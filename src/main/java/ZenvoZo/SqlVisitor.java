package ZenvoZo;

/** Visits the SELECT nodes of a query (each side of a join). */
public interface SqlVisitor {
	void visit(QueryNode node) throws Exception;
}
