package ZenvoZo;

/** The node a visitor is at and the result it builds. */
public class VisitContext<R, P> {
	private final P node;
	private R result;

	public VisitContext(P node) {
		this.node = node;
	}

	public P getNode() {
		return node;
	}

	public R getResult() {
		return result;
	}

	public void setResult(R result) {
		this.result = result;
	}
}
