package ZenvoZo;

import java.sql.SQLException;
import java.sql.Types;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SQL dialect of a cache store: type names for its tables, identifier quoting, what it supports. Subclasses
 * override what differs, and one of {@link #copy()} and {@link #createCopy()}.
 */
public abstract class SqlDialect {
	private String name;
	private Object options;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTypeName() {
		// Defaults to the name; getDialectName in turn defaults to this, so overriding one changes
		// what the other returns.
		return getName();
	}

	public String getDialectName() {
		return getTypeName();
	}

	public Object getOptions() {
		return options;
	}

	public void setOptions(Object options) {
		this.options = options;
	}

	/** The dialect's settings, as its extractor reads them: the quote pattern. */
	public Map<String, String> getSettings() {
		Map<String, String> m = new LinkedHashMap<>();
		// Built from getQuotePattern, so a subclass's quoting reaches the extractor's settings
		// too.
		m.put("quotePattern", getQuotePattern());
		return m;
	}

	public String getSmallIntType() {
		return "SMALLINT";
	}

	public String getBitType() {
		return "BIT";
	}

	public String getIntegerType() {
		return "INTEGER";
	}

	public String getBigIntType() {
		return "BIGINT";
	}

	public String getDoubleType() {
		return "DOUBLE";
	}

	public String getTimeType() {
		return "TIME";
	}

	public String getDateType() {
		return "DATE";
	}

	public String getTimestampType() {
		return "TIMESTAMP";
	}

	public String getBinaryType() {
		return "VARBINARY";
	}

	public String getBooleanType() {
		// Booleans share the bit type, so overriding getBitType changes both.
		return getBitType();
	}

	public String getClobType() {
		return "TEXT";
	}

	public String getCharType(boolean isVariable, int length) {
		return (isVariable ? "VARCHAR(" : "CHAR(") + length + ")";
	}

	public String getSizedBinaryType(boolean isVariable, int length) {
		return (isVariable ? "VARBINARY(" : "BINARY(") + length + ")";
	}

	public String getDecimalType(int precision, int scale) {
		return "DECIMAL(" + precision + ", " + scale + ")";
	}

	/** The column type for a java.sql.Types type of the given size, precision and scale. */
	public String getColumnType(int sqlType, int size, int precision, int scale) {
		// Examples: DECIMAL with precision 0 and scale 2 gives "DECIMAL(38, 2)". VARBINARY of size
		// 16 gives "VARBINARY(16)", and of size 0 gives "VARBINARY". TINYINT widens to SMALLINT.
		switch (sqlType) {
		case Types.TINYINT: case Types.SMALLINT: return getSmallIntType();
		case Types.INTEGER: return getIntegerType();
		case Types.BIGINT: return getBigIntType();
		case Types.FLOAT: case Types.REAL: case Types.DOUBLE: return getDoubleType();
		case Types.NUMERIC: case Types.DECIMAL: return getDecimalType(precision > 0 ? precision : 38, scale);
		case Types.BOOLEAN: return getBooleanType();
		case Types.BIT: return getBitType();
		case Types.DATE: return getDateType();
		case Types.TIME: return getTimeType();
		case Types.TIMESTAMP: return getTimestampType();
		case Types.BINARY: case Types.VARBINARY: return size > 0 ? getSizedBinaryType(sqlType == Types.VARBINARY, size) : getBinaryType();
		case Types.LONGVARBINARY: return getBinaryType();
		// CHAR, text and unknown types all land here as VARCHAR. Size 100 gives "VARCHAR(100)",
		// while size 0 or 5000 (over 4000) gives "TEXT".
		default: return size > 0 && size <= getMaxStringLength() ? getCharType(true, size) : getClobType();
		}
	}

	public boolean supportsTransactions() {
		return false;
	}

	public boolean supportsPaging() {
		return false;
	}

	public boolean supportsBinary() {
		return false;
	}

	public boolean supportsSchemas() {
		return false;
	}

	public boolean supportsCatalogs() {
		return false;
	}

	public String getQuoteFormat() {
		return "\"%s\"";
	}

	public String getQuotePattern() {
		return getQuoteFormat();
	}

	/** The identifier quoted, its closing quote doubled. */
	public String quote(String data) {
		String pattern = getQuotePattern();
		// The pattern must start with the opening quote, end with the closing one and hold one %s.
		// For example, "[%s]" gives '[' and ']'.
		String close = pattern.substring(pattern.length() - 1);
		return String.format(pattern, SqlStrings.escapeQuotes(data, pattern.substring(0, 1), close));
	}

	public int mapColumnIndex(int position) {
		return position;
	}

	public Object convertValue(Object source, int position) throws SQLException {
		return source;
	}

	public String renderExpression(ExpressionVisitor visitor) throws Exception {
		return SqlWriter.create().format(visitor.getExpression());
	}

	/**
	 * copy and createCopy call each other; a subclass must override one, or the calls recurse
	 * until the stack overflows.
	 */
	protected SqlDialect copy() {
		return createCopy();
	}

	protected SqlDialect createCopy() {
		return copy();
	}

	protected int getDialectFlags() {
		return 0;
	}

	protected int getMaxStringLength() {
		// The longest size getColumnType still writes as VARCHAR; larger sizes become the CLOB
		// type.
		return 4000;
	}

	public String getRenameSql(String name, String newName) throws Exception {
		// Both names go through quote, so quote characters inside them are escaped.
		return "ALTER TABLE " + quote(name) + " RENAME TO " + quote(newName);
	}

	public SchemaProvider getSchemaProvider() {
		// Null means the dialect has no schema knowledge beyond type names.
		return null;
	}

	public ExtractorBase getExtractor() {
		// The extractor quotes through this dialect, so a subclass's quote override applies to it
		// as well.
		return new ExtractorBase() {
			@Override
			public String quote(String identifier) {
				return SqlDialect.this.quote(identifier);
			}
		};
	}

	public String getTypeDefinition(String schema, String typeName) throws Exception {
		return null;
	}
}
