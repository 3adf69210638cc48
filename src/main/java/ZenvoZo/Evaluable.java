package ZenvoZo;

/** A node of an expression tree as evaluation sees it: its name, its parent and the root value it hangs from. */
public interface Evaluable {
	Expression getParent();

	boolean hasParent();

	Value getRoot();

	boolean isNamed(String name);

	boolean hasName();
}
