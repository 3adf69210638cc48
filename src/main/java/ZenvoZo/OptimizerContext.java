package ZenvoZo;

/** What the WHERE optimizer works with: the optimization mode its merges use. */
public class OptimizerContext {
	/**
	 * The mode is fixed at construction, so every merge sees the same one.
	 */
	private final OptimizationMode mode;

	public OptimizerContext(OptimizationMode mode) {
		this.mode = mode;
	}

	public OptimizationMode getMode() {
		return mode;
	}
}
