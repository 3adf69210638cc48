package ZenvoZo;

/** The target type of a CAST: java.sql.Types code, size, precision and scale. */
public class ConversionResult {
	private final int sqlType, size, precision, scale;

	public ConversionResult(int sqlType, int size, int precision, int scale) {
		this.sqlType = sqlType;
		this.size = size;
		this.precision = precision;
		this.scale = scale;
	}

	public int getSqlType() {
		return sqlType;
	}

	public int getSize() {
		return size;
	}

	public int getPrecision() {
		return precision;
	}

	public int getScale() {
		return scale;
	}

	/** The value converted to this type. */
	public Object convert(Object value) throws ConnectionException {
		Object v = ValueConverter.convert(value, sqlType, scale);
		return v instanceof String && size > 0 && ((String) v).length() > size ? ((String) v).substring(0, size) : v;
	}
}
