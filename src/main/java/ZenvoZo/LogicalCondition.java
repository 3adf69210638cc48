/*
 * Logical AND/OR condition node that works out its value from its two operand conditions after the
 * base refinement has run. It can also mark itself optional through a nullable flag and expose a
 * term's identifier name. Merging values uses the same AND/OR combination as combining them.
 */
package ZenvoZo;

public class LogicalCondition extends BinaryCondition implements ConditionNode {

	private LogicalOperator operator;
	private Term term;
	private boolean nullable;
	
	public LogicalCondition(AndExpression expr, ConditionNode parent, Term term, boolean nullable) {
		super("LOGICAL", parent, expr);
		this.operator = expr.getOperator();
		this.term = term;
		this.nullable = nullable;
	}

	@Override
	public Term getTerm() {
		return this.term;
	}

	public LogicalOperator getOperator() {
		return operator;
	}
	
	@Override
	public void refineWith(EvalContext context) throws Exception {		
		super.refineWith(context);

		ConditionValue leftValue= getLeft().getValue();
		ConditionValue rightValue= getRight().getValue();
		
		// Nothing is set when both sides are null, so the value stays whatever the base refinement
		// left.
		if (leftValue != null || rightValue != null) {
			if (leftValue != null && rightValue != null)
				setValue(combine(leftValue,rightValue));
			else {
				// only one side is known: a false AND or a true OR already decides the result
				ConditionValue value = (leftValue != null)? leftValue : rightValue; 
				// For example, an Or with a TRUE left side and an unknown right side becomes TRUE.
				// An And with a TRUE side and an unknown side leaves the value unset, because the
				// missing side could still change the result.
				if (((this.getOperator() == LogicalOperator.And) && (value.equals(ConditionValues.FALSE))) ||
					((this.getOperator() == LogicalOperator.Or) && (value.equals(ConditionValues.TRUE))))
					setValue(value);
			}
		}			
	}
	
	@Override
	protected ConditionValue combine(ConditionValue left, ConditionValue right) {
		if (this.getOperator() == LogicalOperator.And)
			return ConditionValues.and(left, right);
		else if (this.getOperator() == LogicalOperator.Or)
			return ConditionValues.or(left, right);
		else {
			// This is reached only for an operator other than And or Or. If the check returns, the
			// result is UNKNOWN.
			Asserts.check(false, "Not expected logical operator "+ operator);
		}
		
		return ConditionValues.UNKNOWN;
	}

	@Override
	protected ConditionValue merge(ConditionValue target, ConditionValue value) {
		return combine(target,value);
	}
	
	@Override
	public boolean isOptional() {
		// A nullable condition counts as optional even when the base condition does not.
		return (super.isOptional() || this.nullable);
	}
	
	@Override
	public boolean isLogical() {
		return true;
	}
		
	@Override
	public boolean hasTerm() {
		return (term != null || super.hasTerm());
	}

	@Override
	public String getTermName() {
		// Returns null when there is no term or the term has no identifier.
		return ((term == null) ? null : ((term.getIdentifier() == null)? null : term.getIdentifier().getName()));
	}	
}
