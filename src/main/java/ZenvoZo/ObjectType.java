package ZenvoZo;

/** The kind of object a rewriter is renaming. */
public enum ObjectType {
	TABLE
}
