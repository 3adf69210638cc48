/*
 * Holds one WHERE fragment together with what the optimizer knows about it. That knowledge is a
 * SQL string, a three-state constant (true, false or unknown), cacheable and varying flags, and an
 * optional FilterExpression. The and and or methods combine two clauses into a new one while
 * folding known constants, and not negates a clause in place. and can also merge the two filters
 * into one simplified SQL condition.
 */
package ZenvoZo;

// intermediate data structure used for optimizing
class WhereClause {
	private String sql;
	/**
	 * null means the value is only known when the query runs.
	 */
	private Boolean constant;
	private boolean cacheable;
	private boolean varying;
	private FilterExpression filter;

	public WhereClause(boolean cacheable, String sql, Boolean constant, boolean varying, FilterExpression filter) {
		this.cacheable = cacheable;
		this.sql = sql;
		// An empty or null SQL string becomes the always-true "1=1", so combined strings stay
		// valid.
		if (StringUtils.isNullOrEmpty(this.sql))
			this.sql = "1=1";

		this.constant = constant;
		this.varying = varying;
		this.filter = filter;
	}

	public Boolean getConstant() {
		return constant;
	}

	public String getSql() {
		return sql;
	}

	public boolean isCacheable() {
		return cacheable;
	}

	public boolean isUnknown() {
		return constant == null;
	}

	public boolean isFalse() {
		return ((constant != null) && constant.equals(false));
	}

	public boolean isTrue() {
		return ((constant != null) && constant.equals(true));
	}

	/**
	 * TRUE AND x returns x unchanged when x is unknown, and otherwise takes x's constant. Either
	 * side being FALSE makes the result false. Cacheable needs both sides, and varying needs
	 * either.
	 */
	public WhereClause and(WhereClause rhs, OptimizerContext optimizer) throws Exception {
		String tmpSql = null;

		Boolean constant = null;
		if (this.isTrue()) {
			if (rhs.isUnknown())
				return rhs;

			constant = rhs.constant;
		} else if (rhs.isTrue()) {
			if (this.isUnknown())
				return this;

			constant = this.constant;
		} else if (this.isFalse() || rhs.isFalse())
			constant = false;

		boolean cacheable = (isCacheable() && rhs.isCacheable());
		boolean varying = (this.varying || rhs.varying);
		FilterExpression accumFilter = null;
		// Filters are merged only when the result is still unknown, both sides are cacheable and
		// both have filters.
		if ((constant == null) && cacheable && (filter != null) && (rhs.filter != null))
			if (filter.canMerge(rhs.filter)) {
				accumFilter = filter.merge(
						rhs.filter,
						OptimizationMode.ValuePropagation, optimizer.getMode());
			}

		if (accumFilter != null) {
			tmpSql = null;
			// A merged filter that matches nothing makes the whole clause constantly false.
			if (accumFilter.isEmpty()) {
				constant = false;
				if (Debug.enabled)
					System.out.println("!!! WHERE optimization got empty filter !!!");
			} else {
				tmpSql = "(" + accumFilter.toSql() + ")";

				if (Debug.enabled && tmpSql != null) {
					String filter1 = this.getSql();
					String filter2 = rhs.getSql();

					if (!StringUtils.equalsIgnoreCase(tmpSql, "((" + filter1 + ") AND ("
							+ filter2 + "))")
							&& !StringUtils.equalsIgnoreCase(tmpSql, "((" + filter2 + ") AND ("
									+ filter1 + "))"))
						System.out.println("!!! WHERE optimization created new filter '" + tmpSql + "' !!!");
				}
			}
		}

		// When no merged SQL was produced, the two strings are joined as-is, for example "(a=1 AND
		// b=2)".
		if (tmpSql == null)
			tmpSql = "(" + this.getSql() + " AND " + rhs.getSql() + ")";

		return new WhereClause(cacheable, tmpSql, constant, varying, accumFilter);
	}

	/**
	 * Returns null when either side varies and allowVarying is false. Otherwise FALSE acts as
	 * identity and TRUE absorbs, mirroring and.
	 */
	public WhereClause or(WhereClause rhs, boolean allowVarying) {
		if (!allowVarying && (varying || rhs.varying))
			return null;

		Boolean constant = null;
		if (this.isFalse()) {
			if (rhs.isUnknown())
				return rhs;

			constant = rhs.getConstant();
		} else if (rhs.isFalse()) {
			if (this.isUnknown())
				return this;

			constant = this.getConstant();
		} else if (this.isTrue() || rhs.isTrue())
			constant = true;

		String filter1 = this.getSql();
		String filter2 = rhs.getSql();
		boolean cacheable = (this.isCacheable() && rhs.isCacheable());
		return new WhereClause(cacheable, "(" + filter1 + " OR " + filter2 + ")", constant, varying || rhs.varying, null);
	}

	/**
	 * Changes this clause rather than making a copy, wrapping the SQL and flipping a known
	 * constant; an unknown constant stays unknown.
	 */
	public WhereClause not() {
		sql = ((sql != null) ? "NOT (" + sql + ")" : null);
		if (this.isTrue())
			constant = false;
		else if (this.isFalse())
			constant = true;

		return this;
	}
}
