package ZenvoZo;

/** A named node that other nodes hang under; the root value of the tree is reached through it. */
public abstract class ParentNode extends NamedNodeBase {
	/**
	 * The name and key are passed unchanged to NamedNodeBase.
	 */
	public ParentNode(String name, String key) {
		super(name, key);
	}
}
