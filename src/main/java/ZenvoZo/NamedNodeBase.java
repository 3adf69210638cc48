package ZenvoZo;

/** An expression that can stand as a select item: it has a name, a lookup key and an optional alias. */
public abstract class NamedNodeBase extends Expression {
	private String name, key, alias;

	public NamedNodeBase(String name, String key) {
		this.name = name;
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public boolean hasAlias() {
		return alias != null && !alias.isEmpty();
	}

	/** The wrapped query of a subquery item; null for other nodes. */
	public Object getQueryWrapper() {
		return null;
	}

	public Expression getParent() {
		return null;
	}

	public boolean isNamed(String n) {
		return name != null && name.equalsIgnoreCase(n);
	}

	public boolean hasParent() {
		return getParent() != null;
	}

	public Value getRoot() {
		return Value.empty();
	}

	public boolean hasName() {
		return name != null;
	}

	protected void copyFrom(NamedNodeBase other) {
		name = other.name;
		key = other.key;
		alias = other.alias;
	}

	/** A node that computes nothing itself has the value of the root it hangs from. */
	@Override
	public Object evaluate(EvalContext context) throws Exception {
		return getRoot().evaluate(context);
	}

	@Override
	public String toSql() {
		return name == null ? "" : "[" + name + "]";
	}

	/** The column label of the node as a select item. */
	public String getLabel() {
		return hasAlias() ? alias : toSql();
	}
}
