/*
 * Query node that joins a left and a right child. Its value list is the left child's values
 * followed by the right child's, and column, output and default-column lookups go to the left
 * child only. The sort order and filter belong to the node itself, and visit walks left then
 * right.
 */
package ZenvoZo;

public class JoinedQueryNode extends QueryNode {
	private ColumnList<OrderItem> sortOrder = new ColumnList<OrderItem>();
	private Filter filter;
	private QueryNode leftChild;
	private QueryNode rightChild;
	public void setFilter(Filter filter) {
		this.filter = filter;
	}
	
	public Filter getFilter() {
		return this.filter;
	}
	
	/**
	 * Each call appends the new right child's values. Values added by an earlier call are not
	 * removed.
	 */
	public void setRightChild(QueryNode value) {
		rightChild = value;
		//append 2 valuesets.
		if (rightChild != null && rightChild.getValues() != null)
		{
			for(ValueNode v : rightChild.getValues())
			{
				values.add(v);
			}
		}
	}
	
	public QueryNode getLeftChild() {
		return leftChild;
	}
	
	public QueryNode getRightChild() {
		return rightChild;
	}
	
	/**
	 * A null source is allowed here (clone uses it); values are copied only from a non-null left
	 * child.
	 */
	public JoinedQueryNode(QueryNode source, ExtractorBase dialect) {
		super(dialect);
		leftChild = source;
		if (leftChild != null && leftChild.getValues()!=null)
		{
			for(ValueNode v : leftChild.getValues())
			{
				values.add(v);
			}
		}
	}
	
	@Override
	public void visit(SqlVisitor visitor) throws Exception {
		if (leftChild != null)
		{
			leftChild.visit(visitor);
		}
		if (rightChild != null)
		{
			rightChild.visit(visitor);
		}
		
	}

	/**
	 * These lookups require a non-null left child, or a NullPointerException follows.
	 */
	@Override
	public ColumnRef getColumn(String columnName) {
		return leftChild.getColumn(columnName);
	}
	
	@Override
	public ColumnList<TableColumn> getOutputs() {
		return getLeftChild().getOutputs();
	}
	
	@Override
	public ColumnList<NamedNodeBase> getColumns() {
		return leftChild.getColumns();
	}

	@Override
	public ColumnRef getDefaultColumn() {
		return leftChild.getDefaultColumn();
	}

	@Override
	public void setColumns(ColumnList<NamedNodeBase> columns) {
		getLeftChild().setColumns(columns);
	}
	
	@Override
	public void setSortOrder(ColumnList<OrderItem> sortOrder) {
		this.sortOrder = sortOrder;
	}
	
	/**
	 * On a null sort order, a fresh empty list is returned, so changes to it are not kept.
	 */
	@Override
	public ColumnList<OrderItem> getSortOrder() {
		if (sortOrder == null) {
			return new ColumnList<OrderItem>();
		}
		return sortOrder;
	}

	@Override
	public Object clone() {
		// A node is built with null children, and copyFrom then fills it.
		JoinedQueryNode result = new JoinedQueryNode(null, null);
		result.copyFrom(this);
		return result;
	}

	@Override
	protected void copyFrom(QueryStatement source) {
		super.copyFrom(source);
		JoinedQueryNode sourceNode = (JoinedQueryNode)source;
		// Sort order and both children are deep-cloned, but the filter object is shared with the
		// source.
		sortOrder = (sourceNode.sortOrder == null) ? null : (ColumnList<OrderItem>) sourceNode.sortOrder.clone();
		filter = sourceNode.filter;
		leftChild = (sourceNode.leftChild == null) ? null : (QueryNode)sourceNode.leftChild.clone();
		rightChild = (sourceNode.rightChild == null) ? null : (QueryNode)sourceNode.rightChild.clone();
	}
}
