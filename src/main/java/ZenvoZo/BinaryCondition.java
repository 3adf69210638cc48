/*
 * Turns a WHERE expression into a tree of condition nodes. AND and OR expressions become branch
 * nodes linked to their parent, and every other expression, NOT included, becomes a Predicate
 * leaf. refineWith walks down to the leaves so that ones with no column, aggregate or
 * non-deterministic function are evaluated into known values. Subclasses supply combine and merge,
 * and setValue folds repeated values through merge.
 */
package ZenvoZo;

/** A condition node with two sides (AND, OR); {@link #of} builds the tree of a WHERE expression. */
public abstract class BinaryCondition implements ConditionNode {
	private final String kind;
	private final ConditionNode parent, left, right;
	private ConditionValue value;

	public BinaryCondition(String kind, ConditionNode parent, Expression expr) {
		this.kind = kind;
		this.parent = parent;
		// The cast requires an AndExpression; any other expression throws ClassCastException.
		AndExpression and = (AndExpression) expr;
		left = of(and.getLeft(), this);
		right = of(and.getRight(), this);
	}

	/** The condition tree of an expression: AND and OR become LogicalConditions, the rest predicates. */
	public static ConditionNode of(Expression expr, ConditionNode parent) {
		// NOT goes to a Predicate, so its operand is not split further.
		if (expr instanceof AndExpression && ((AndExpression) expr).getOperator() != LogicalOperator.Not)
			return new LogicalCondition((AndExpression) expr, parent, null, false);
		return new Predicate(expr, parent);
	}

	public String getKind() {
		return kind;
	}

	public ConditionNode getLeft() {
		return left;
	}

	public ConditionNode getRight() {
		return right;
	}

	@Override
	public ConditionValue getValue() {
		return value;
	}

	public void setValue(ConditionValue v) {
		// The first value is stored as given, and each later one is folded in through merge.
		value = value == null ? v : merge(value, v);
	}

	@Override
	public void refineWith(EvalContext context) throws Exception {
		left.refineWith(context);
		right.refineWith(context);
	}

	protected abstract ConditionValue combine(ConditionValue left, ConditionValue right);

	protected abstract ConditionValue merge(ConditionValue target, ConditionValue value);

	/** Optional when it sits under an optional node. */
	@Override
	public boolean isOptional() {
		return parent != null && parent.isOptional();
	}

	@Override
	public boolean isLogical() {
		return false;
	}

	@Override
	public boolean hasTerm() {
		return left.hasTerm() || right.hasTerm();
	}

	@Override
	public String getTermName() {
		return null;
	}

	@Override
	public Term getTerm() {
		return null;
	}

	/** A predicate leaf: known when it reads no column. */
	static final class Predicate implements ConditionNode {
		private final Expression expr;
		private final ConditionNode parent;
		private final Term term;
		private ConditionValue value;

		Predicate(Expression expr, ConditionNode parent) {
			this.expr = expr;
			this.parent = parent;
			ColumnRef ref = null;
			// Only direct children are searched, and the first ColumnRef found is kept as the
			// term.
			for (Expression c : expr.children())
				if (c instanceof ColumnRef && ref == null) ref = (ColumnRef) c;
			term = ref == null ? null : new Term(ref);
		}

		@Override
		public Term getTerm() {
			return term;
		}

		@Override
		public ConditionValue getValue() {
			return value;
		}

		@Override
		public boolean isOptional() {
			return parent != null && parent.isOptional();
		}

		@Override
		public boolean isLogical() {
			return false;
		}

		@Override
		public boolean hasTerm() {
			return term != null;
		}

		@Override
		public String getTermName() {
			return term == null ? null : term.getIdentifier().getName();
		}

		@Override
		public void refineWith(EvalContext context) throws Exception {
			// Only constant leaves get a value; others keep null. A constant that converts to no
			// boolean passes null to ConditionValues.of.
			if (isConstant(expr)) value = ConditionValues.of(ValueConverter.toBoolean(expr.evaluate(context)));
		}

		static boolean isConstant(Expression e) throws ConnectionException {
			// Column references, column expressions, aggregates and non-deterministic functions
			// are never constant, but a cast counts as constant whenever its operands are.
			if (e instanceof ColumnRef || e instanceof ColumnExpression || e instanceof FunctionNode
					&& (((FunctionNode) e).isAggregate() || !((FunctionNode) e).isCast() && !((FunctionNode) e).getFunction().isDeterministic()))
				return false;
			for (Expression c : e.children())
				if (!isConstant(c)) return false;
			return true;
		}
	}
}
