package ZenvoZo;

/** A {@code ?} parameter marker; its value is the bound parameter of the same position. */
public class ValueNode extends NamedNodeBase {
	private final int index;

	public ValueNode(int index) {
		super("?", null);
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	@Override
	public Object evaluate(EvalContext context) throws Exception {
		return context.getParameter(index);
	}

	@Override
	public String toSql() {
		return "?";
	}
}
