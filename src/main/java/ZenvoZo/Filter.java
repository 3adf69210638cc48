package ZenvoZo;

/** The join of a JoinedQueryNode: its kind (INNER, LEFT, CROSS) and ON condition (null for CROSS). */
public class Filter {
	private final String joinType;
	private final Expression condition;

	public Filter(String joinType, Expression condition) {
		this.joinType = joinType;
		this.condition = condition;
	}

	public String getJoinType() {
		return joinType;
	}

	public Expression getCondition() {
		return condition;
	}
}
