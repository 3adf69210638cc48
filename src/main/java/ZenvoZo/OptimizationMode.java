package ZenvoZo;

/** How far the WHERE optimizer goes: nothing, or merging the value ranges of a column. */
public enum OptimizationMode {
	None, ValuePropagation
}
