/*
 * Turns one SQL string into an SqlQuery by recursive descent over a TokenStream. statement chooses
 * SELECT, EXEC/EXECUTE or DELETE. Expressions descend through OR, AND, NOT, predicate, additive,
 * multiplicative, unary and primary, so each lower level binds tighter. Each parse uses a fresh
 * parser whose query collects the ? parameters in text order.
 */
package ZenvoZo;

/** The recursive-descent parser of the engine's SQL. */
public final class SqlParser {
	private final TokenStream ts;
	private final SqlQuery query;

	private SqlParser(String sql) throws ConnectionException {
		ts = new TokenStream(sql);
		query = new SqlQuery(sql);
	}

	/** A gateway's prepared statement as it goes to the driver. */
	static ParsedStatement parse(StatementInfo statement) {
		// Only repackages the statement's text, tokens and kind; nothing is parsed here.
		return new ParsedStatement(statement.getText(), statement.getTokens(), statement.getKind());
	}

	public static SqlQuery parse(String sql) throws ConnectionException {
		// Null or blank input fails before any token stream is built.
		if (sql == null || sql.trim().isEmpty()) throw new ConnectionException("sql:parse", "The statement is empty.");
		SqlParser p = new SqlParser(sql);
		p.statement();
		return p.query;
	}

	private void statement() throws ConnectionException {
		if (ts.is("SELECT")) {
			query.select = select();
		} else if (ts.accept("EXEC") || ts.accept("EXECUTE")) {
			// Of the parts, only the last one, the procedure name, is kept.
			String[] parts = NameParser.parseParts(ts);
			query.procedure = parts[2];
			query.procedureParams = new ColumnList<>();
			// Parameters are name = expression pairs separated by commas. The loop stops at the
			// first token that is not a word or a quoted name, so EXEC p with no arguments is
			// accepted.
			while (ts.kind() == TokenStream.WORD || ts.kind() == TokenStream.QUOTED) {
				String name = ts.identifier();
				ts.expect("=");
				query.procedureParams.add(new ParamDescriptor(name, expression()));
				if (!ts.accept(",")) break;
			}
		} else if (ts.accept("DELETE")) {
			// FROM is only checked here, not consumed; TableStatement reads from that point on.
			if (!ts.is("FROM")) throw ts.error("Expected FROM");
			try {
				query.target = new TableStatement(ts, null);
			} catch (ConnectionException e) {
				// A ConnectionException passes through unchanged; any other exception from
				// TableStatement is rewrapped as a parse error that carries its message.
				throw e;
			} catch (Exception e) {
				throw new ConnectionException("sql:parse", e.getMessage());
			}
			if (ts.accept("WHERE")) query.where = expression();
		} else {
			throw ts.error("Expected SELECT, EXEC or DELETE");
		}
		ts.accept(";");
		// After the statement and one optional semicolon nothing may remain, so SELECT 1; SELECT 2
		// fails here.
		if (ts.kind() != TokenStream.EOF) throw ts.error("Unexpected token");
	}

	/** SELECT core {UNION [ALL] core} [ORDER BY …] [LIMIT n [OFFSET m]]. */
	private QueryNode select() throws ConnectionException {
		// Union members are chained so that each new core hangs off the previous one, and each
		// link has its own ALL flag. A UNION B UNION ALL C gives A to B to C, and the head A is
		// returned.
		QueryNode first = selectCore(), last = first;
		while (ts.accept("UNION")) {
			boolean all = ts.accept("ALL");
			QueryNode next = selectCore();
			last.setUnion(next, all);
			last = next;
		}
		if (ts.accept("ORDER")) {
			ts.expect("BY");
			ColumnList<OrderItem> items = new ColumnList<>();
			do {
				Expression e = expression();
				boolean desc = ts.accept("DESC");
				if (!desc) ts.accept("ASC");
				items.add(new OrderItem(e, desc));
			} while (ts.accept(","));
			// ORDER BY belongs to the whole union but is stored on the first core.
			first.setSortOrder(items);
		}
		if (ts.accept("LIMIT")) {
			// LIMIT and OFFSET go to the leftmost plain node of a join chain, not to the join node
			// itself.
			base(first).setLimit(integer());
			if (ts.accept("OFFSET")) base(first).setOffset(integer());
		}
		return first;
	}

	private static QueryNode base(QueryNode node) {
		while (node instanceof JoinedQueryNode) node = ((JoinedQueryNode) node).getLeftChild();
		return node;
	}

	private int integer() throws ConnectionException {
		// Only unsigned digit strings are accepted, so 2.5 or -1 is refused. A digit string too
		// long for an int makes parseInt throw.
		if (ts.kind() != TokenStream.NUMBER || !ts.text().matches("\\d+")) throw ts.error("Expected a whole number");
		int n = Integer.parseInt(ts.text());
		ts.advance();
		return n;
	}

	private QueryNode selectCore() throws ConnectionException {
		ts.expect("SELECT");
		QueryNode node = new QueryNode(null);
		// Parameters are numbered across the whole query. The count taken here lets the end of
		// this core attach only the ? markers it added, including those in its joins and
		// subqueries.
		int firstParam = query.parameters.size();
		if (ts.accept("DISTINCT")) node.setDistinct(true);
		else ts.accept("ALL");
		if (ts.accept("TOP")) node.setLimit(integer());
		do {
			node.addColumn(selectItem());
		} while (ts.accept(","));
		// result starts as the core and is wrapped by each join. WHERE, GROUP BY and HAVING still
		// go onto node, while the caller gets the outermost join.
		QueryNode result = node;
		if (ts.accept("FROM")) {
			node.setSource(tableSource());
			while (true) {
				String type;
				boolean comma = ts.accept(",");
				// A comma counts as CROSS and needs no JOIN keyword, and a bare JOIN is INNER.
				// CROSS joins take no ON clause, while LEFT and INNER require one.
				if (comma || ts.accept("CROSS")) type = "CROSS";
				else if (ts.accept("LEFT")) type = "LEFT";
				else if (ts.accept("INNER") || ts.is("JOIN")) type = "INNER";
				else break;
				if (type.equals("LEFT")) ts.accept("OUTER");
				if (!comma) ts.expect("JOIN");
				QueryNode right = new QueryNode(null);
				right.setSource(tableSource());
				Expression on = null;
				if (!type.equals("CROSS")) {
					ts.expect("ON");
					on = expression();
				}
				JoinedQueryNode join = new JoinedQueryNode(result, null);
				join.setRightChild(right);
				join.setFilter(new Filter(type, on));
				result = join;
			}
		}
		if (ts.accept("WHERE")) node.setWhere(expression());
		if (ts.accept("GROUP")) {
			ts.expect("BY");
			do {
				node.getGroupBy().add(expression());
			} while (ts.accept(","));
		}
		if (ts.accept("HAVING")) node.setHaving(expression());
		node.getValues().addAll(query.parameters.subList(firstParam, query.parameters.size()));
		return result;
	}

	private NamedNodeBase selectItem() throws ConnectionException {
		NamedNodeBase item;
		if (ts.accept("*")) item = new ColumnRef("*");
		else item = expression();
		// After AS, the alias may be a string literal or an identifier. Without AS, only a quoted
		// name or a non-reserved word is taken as an alias, so in SELECT a FROM t the word FROM is
		// not read as an alias.
		if (ts.accept("AS")) item.setAlias(ts.kind() == TokenStream.STRING ? stringToken() : ts.identifier());
		else if (ts.kind() == TokenStream.QUOTED || ts.kind() == TokenStream.WORD && !reserved()) item.setAlias(ts.identifier());
		return item;
	}

	private String stringToken() throws ConnectionException {
		String s = ts.text();
		ts.advance();
		return s;
	}

	/**
	 * These words end a select item or a table, so they are never read as an implicit alias or as
	 * the start of an expression.
	 */
	private boolean reserved() {
		for (String k : new String[] { "FROM", "WHERE", "GROUP", "HAVING", "ORDER", "LIMIT", "UNION", "JOIN", "INNER", "LEFT",
				"CROSS", "ON", "OFFSET", "ASC", "DESC", "AND", "OR" })
			if (ts.is(k)) return true;
		return false;
	}

	private NamedTable tableSource() throws ConnectionException {
		// A parenthesized source is a derived table and must have a name; AS is optional.
		if (ts.accept("(")) {
			QueryNode sub = select();
			ts.expect(")");
			ts.accept("AS");
			return new DerivedTable(sub, ts.identifier());
		}
		String[] parts = NameParser.parseParts(ts);
		String alias = null;
		if (ts.accept("AS") || ts.kind() == TokenStream.QUOTED || ts.kind() == TokenStream.WORD && !reserved())
			alias = ts.identifier();
		return new NamedTable(new TableName(parts[0], parts[1], parts[2]), alias);
	}

	NamedNodeBase expression() throws ConnectionException {
		// OR and AND fold to the left, so a OR b OR c becomes (a OR b) OR c. Both use
		// AndExpression, with a different operator.
		NamedNodeBase left = and();
		while (ts.accept("OR")) left = new AndExpression(LogicalOperator.Or, left, and());
		return left;
	}

	private NamedNodeBase and() throws ConnectionException {
		NamedNodeBase left = not();
		while (ts.accept("AND")) left = new AndExpression(LogicalOperator.And, left, not());
		return left;
	}

	private NamedNodeBase not() throws ConnectionException {
		// NOT recurses, so NOT NOT a nests twice; its second operand is null.
		if (ts.accept("NOT")) return new AndExpression(LogicalOperator.Not, not(), null);
		return predicate();
	}

	private NamedNodeBase predicate() throws ConnectionException {
		NamedNodeBase left = additive();
		for (String op : new String[] { "=", "<>", "<=", ">=", "<", ">" }) {
			if (ts.accept(op)) {
				// A word right after a comparison is first offered to RelativeDateFunction.create.
				// If that returns an object, the word becomes a date range condition with an
				// optional :n count; otherwise the right side is parsed as usual.
				RelativeDateFunction range = ts.kind() == TokenStream.WORD ? RelativeDateFunction.create(ts.text(), new ExecutionContext(null)) : null;
				if (range == null) return new ComparisonExpression(op, left, additive(), null);
				ts.advance();
				if (ts.accept(":")) range.setCount(integer());
				return range.condition(op, left);
			}
		}
		if (ts.accept("IS")) {
			boolean not = ts.accept("NOT");
			ts.expect("NULL");
			return new ComparisonExpression(not ? "IS NOT NULL" : "IS NULL", left, null, null);
		}
		// A NOT here must be followed by LIKE, IN or BETWEEN, or the parse fails.
		boolean not = ts.accept("NOT");
		if (ts.accept("LIKE")) return new ComparisonExpression(not ? "NOT LIKE" : "LIKE", left, additive(), null);
		if (ts.accept("IN")) {
			ts.expect("(");
			ColumnList<Expression> list = new ColumnList<>();
			do {
				list.add(expression());
			} while (ts.accept(","));
			ts.expect(")");
			return new ComparisonExpression(not ? "NOT IN" : "IN", left, null, list);
		}
		if (ts.accept("BETWEEN")) {
			NamedNodeBase low = additive();
			// The AND here belongs to BETWEEN; additive stops before it, so it is not read as a
			// logical AND.
			ts.expect("AND");
			// x BETWEEN 1 AND 5 becomes x >= 1 AND x <= 5, with the same left node in both
			// comparisons.
			NamedNodeBase range = new AndExpression(LogicalOperator.And, new ComparisonExpression(">=", left, low, null),
					new ComparisonExpression("<=", left, additive(), null));
			return not ? new AndExpression(LogicalOperator.Not, range, null) : range;
		}
		if (not) throw ts.error("Expected LIKE, IN or BETWEEN after NOT");
		return left;
	}

	private NamedNodeBase additive() throws ConnectionException {
		NamedNodeBase left = multiplicative();
		// || sits at the same level as + and -, and all of them fold to the left, so a - b + c is
		// (a - b) + c.
		while (ts.is("+") || ts.is("-") || ts.is("||")) {
			String op = ts.text();
			ts.advance();
			left = new ArithmeticExpression(op, left, multiplicative());
		}
		return left;
	}

	private NamedNodeBase multiplicative() throws ConnectionException {
		NamedNodeBase left = unary();
		while (ts.is("*") || ts.is("/") || ts.is("%")) {
			String op = ts.text();
			ts.advance();
			left = new ArithmeticExpression(op, left, unary());
		}
		return left;
	}

	private NamedNodeBase unary() throws ConnectionException {
		if (ts.accept("-")) {
			NamedNodeBase e = unary();
			// A minus in front of a numeric literal is folded into the literal, so -5 is a Value
			// of -5. Anything else becomes a minus with a null left side.
			if (e instanceof Value && ((Value) e).getValue() instanceof Number) {
				Object v = ((Value) e).getValue();
				return new Value(((Value) e).getType(), v instanceof Integer ? (Object) (-(Integer) v) : v instanceof Long
						? (Object) (-(Long) v) : v instanceof Double ? (Object) (-(Double) v) : ((java.math.BigDecimal) v).negate());
			}
			return new ArithmeticExpression("-", null, e);
		}
		ts.accept("+");
		return primary();
	}

	private NamedNodeBase primary() throws ConnectionException {
		String t = ts.text();
		switch (ts.kind()) {
		case TokenStream.NUMBER:
			ts.advance();
			// The literal's type follows its text: up to 9 digits is INTEGER, up to 18 is BIGINT,
			// other text of only digits and dots is DECIMAL, and anything else is DOUBLE. So
			// 12345678901 is a BIGINT and 1.5 is a DECIMAL.
			if (t.matches("\\d{1,9}")) return new Value(ValueType.INTEGER, Integer.valueOf(t));
			if (t.matches("\\d{1,18}")) return new Value(ValueType.BIGINT, Long.valueOf(t));
			if (t.matches("[\\d.]+")) return new Value(ValueType.DECIMAL, new java.math.BigDecimal(t));
			return new Value(ValueType.DOUBLE, Double.valueOf(t));
		case TokenStream.STRING:
			ts.advance();
			return new Value(ValueType.STRING, t);
		case TokenStream.SYMBOL:
			if (ts.accept("?")) {
				// Each ? takes the next index in the query's parameter list, so numbering follows
				// text order across the whole statement.
				ValueNode p = new ValueNode(query.parameters.size());
				query.parameters.add(p);
				return p;
			}
			if (ts.accept("(")) {
				if (ts.is("SELECT")) {
					QueryNode sub = select();
					ts.expect(")");
					// A parenthesized SELECT becomes a subquery node; other parentheses only group
					// and leave no node of their own.
					return new NamedQueryNode(null, new QueryNodeWrapper(sub));
				}
				NamedNodeBase e = expression();
				ts.expect(")");
				return e;
			}
			throw ts.error("Expected an expression");
		case TokenStream.EOF:
			throw ts.error("Expected an expression");
		default:
		}
		if (ts.kind() == TokenStream.WORD) {
			if (ts.accept("NULL")) return new Value(ValueType.NULL, null);
			if (ts.accept("TRUE")) return new Value(ValueType.BOOLEAN, true);
			if (ts.accept("FALSE")) return new Value(ValueType.BOOLEAN, false);
			// NULL, TRUE and FALSE are literals; any other reserved word cannot start an
			// expression.
			if (reserved()) throw ts.error("Expected an expression");
		}
		String name = ts.identifier();
		// A name followed by ( is a function call. name.* and name.column are qualified column
		// references, only one level deep.
		if (ts.accept("(")) return call(name);
		if (ts.accept(".")) {
			if (ts.accept("*")) return new ColumnRef(name, "*");
			return new ColumnRef(name, ts.identifier());
		}
		return new ColumnRef(name);
	}

	private NamedNodeBase call(String name) throws ConnectionException {
		ColumnList<Expression> args = new ColumnList<>();
		FunctionNode fn = new FunctionNode(name.toUpperCase(), args);
		// CAST(x AS type(p, s)) becomes the arguments x, the type name as a string value, and then
		// each size argument.
		if (name.equalsIgnoreCase("CAST")) {
			args.add(expression());
			ts.expect("AS");
			args.add(new Value(ValueType.STRING, ts.identifier()));
			if (ts.accept("(")) {
				do {
					args.add(additive());
				} while (ts.accept(","));
				ts.expect(")");
			}
		} else if (ts.accept("*")) {
			// A * argument only sets the star flag and adds no arguments; an empty list also
			// yields a call with no arguments.
			fn.setStar(true);
		} else if (!ts.is(")")) {
			fn.setDistinct(ts.accept("DISTINCT"));
			do {
				args.add(expression());
			} while (ts.accept(","));
		}
		ts.expect(")");
		return fn;
	}
}
