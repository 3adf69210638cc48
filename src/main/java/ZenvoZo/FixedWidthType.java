package ZenvoZo;

/** A parameter value of a fixed type code and width, held as text. */
public class FixedWidthType {
	private int typeCode, width;
	private String value;

	public void initialize(int typeCode, int width) {
		this.typeCode = typeCode;
		this.width = width;
	}

	public int getTypeCode() {
		return typeCode;
	}

	public int getWidth() {
		return width;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
