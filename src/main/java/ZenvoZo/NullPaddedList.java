/*
 * List of ParamDescriptor entries that can be resized to an exact length by padding with nulls,
 * and cloned deeply with null slots kept.
 */
package ZenvoZo;

public final class NullPaddedList extends ColumnList<ParamDescriptor> {
	public static NullPaddedList EMPTY = new NullPaddedList();

	public NullPaddedList() {
		super();
	}

	public NullPaddedList(int capacity) {
		super(capacity);
	}

	// grows with null entries or trims from the end
	public void setSize(int newSize) {
		if (this.size() < newSize) {
			for (int i = this.size(); i < newSize; i++)
				this.add(null);
		} else if (this.size() > newSize) {
			// Entries are always removed from the tail. For example, going from size 5 to 2
			// removes indices 4, 3 and then 2.
			for (int i = this.size() - 1; i >= newSize; i--)
				this.remove(this.size() - 1);
		}
	}

	@Override
	public Object clone() {
		// Each non-null descriptor is cloned, so the copy shares no descriptors with the original.
		NullPaddedList result = new NullPaddedList(this.size());
		for (ParamDescriptor io : this)
			result.add(io != null ? (ParamDescriptor) io.clone() : null);

		return result;
	}
}
