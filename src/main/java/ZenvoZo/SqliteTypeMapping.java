/*
 * A SQL dialect that maps each generic type to a fixed keyword, quotes identifiers in square
 * brackets, and passes column positions and values through unchanged. Expressions are rendered by
 * a "Sqlite" SqlWriter configured with this dialect's options. It produces no rename SQL and no
 * schema provider, returning null for both, and copy() rebuilds an instance from typeName alone.
 */
package ZenvoZo;

import java.sql.SQLException;

class SqliteTypeMapping extends SqlDialect
{
	
	public SqliteTypeMapping(String typeName)
	{
		this.typeName = typeName;
	}

	@Override
	public String getTypeName()
	{
		return typeName;
	}

	@Override
	public String getSmallIntType()
	{
		return "SMALLINT";
	}

	@Override
	public String getBitType()
	{
		return "BIT";
	}

	@Override
	public String getIntegerType()
	{
		return "INTEGER";
	}

	@Override
	public String getBigIntType()
	{
		return "BIGINT";
	}

	@Override
	public String getDoubleType()
	{
		return "DOUBLE";
	}

	@Override
	public String getTimeType()
	{						
		return "TIME";
	}

	@Override
	public String getDateType()
	{						
		return "DATE";
	}

	@Override
	public String getTimestampType()
	{						
		return "TIMESTAMP";
	}

	@Override
	public String getBinaryType()
	{						
		return "BINARY";
	}

	@Override
	public boolean supportsTransactions()
	{
		return true;
	}

	@Override
	public boolean supportsPaging()
	{
		return true;
	}

	@Override
	public boolean supportsBinary()
	{
		return true;
	}

	@Override
	public String getQuoteFormat()
	{
		// An identifier Orders is quoted as [Orders].
		return "[%s]";
	}

	@Override
	public String getSizedBinaryType(boolean quote, int precision)
	{
		// A precision of 16 gives "BINARY(16)".
		return StringUtils.format("{0}({1})", new String[] {
			"BINARY", precision + ""
		});
	}

	@Override
	public String getDecimalType(int precision, int scale)
	{
		// A precision of 10 and scale of 2 give "DECIMAL(10, 2)", with a space after the comma.
		return StringUtils.format("{0}({1}, {2})", new String[] {
			"DECIMAL", precision + "", scale + ""
		});
	}

	@Override
	public int mapColumnIndex(int position)
	{
		// Positions and values pass through untouched, so callers see the same indexes and objects
		// they supplied.
		return position;
	}

	@Override
	public Object convertValue(Object source, int position)
		throws SQLException
	{		
		return source;
	}

	@Override
	public String renderExpression(ExpressionVisitor visitor)
		throws Exception
	{
		// Creates a fresh writer on each call and copies in the current options, so later option
		// changes affect only later renders.
		SqlWriter writer = SqlWriter.forDialect("Sqlite");
		writer.setOptions(getOptions());
		return writer.format(visitor.getExpression());
	}

	@Override
	protected SqlDialect copy()
	{
		// Carries over only typeName.
		return new SqliteTypeMapping(typeName);
	}

	@Override
	protected int getDialectFlags()
	{
		return 0;
	}

	@Override
	public String getRenameSql(String name, String newName)
		throws Exception
	{
		// Returns null instead of a statement, so callers receive no rename SQL from this dialect.
		return null;
	}

	@Override
	public SchemaProvider getSchemaProvider()
	{
		return null;
	}

	private String typeName;
}
