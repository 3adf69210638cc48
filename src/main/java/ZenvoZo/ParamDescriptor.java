package ZenvoZo;

/** A statement parameter: its name ("1", "2", … for {@code ?} markers, or a procedure input's name) and value. */
public class ParamDescriptor implements Cloneable {
	private final String name;
	private Object value;

	public ParamDescriptor(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	@Override
	public Object clone() {
		return new ParamDescriptor(name, value);
	}
}
