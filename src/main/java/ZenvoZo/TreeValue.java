package ZenvoZo;

import java.util.ArrayList;
import java.util.List;

/** A value of a value tree: a scalar, or an array of element values; {@code index} is its place in its array. */
public class TreeValue implements Cloneable {
	public enum Kind {
		Scalar, Array
	}

	private Object value;
	private Kind kind = Kind.Scalar;
	private List<TreeValue> elements = new ArrayList<>();
	public int index = -1;

	public TreeValue() {
	}

	public TreeValue(Object value, Kind kind) {
		this.value = value;
		this.kind = kind;
	}

	public Object getValue() {
		return value;
	}

	public Kind getKind() {
		return kind;
	}

	public void add(TreeValue element) {
		element.index = elements.size();
		elements.add(element);
	}

	public int size() {
		return elements.size();
	}

	public TreeValue getElement(int i) {
		return elements.get(i);
	}

	@Override
	public TreeValue clone() {
		TreeValue copy = new TreeValue();
		copy.copyFrom(this);
		return copy;
	}

	protected void copyFrom(TreeValue other) {
		value = other.value;
		kind = other.kind;
		index = other.index;
		elements = new ArrayList<>();
		for (TreeValue e : other.elements) elements.add(e.clone());
	}
}
