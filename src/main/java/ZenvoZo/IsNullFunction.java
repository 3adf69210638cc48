/*
 * ISNULL takes two arguments and returns the second when the first is null or converts to empty
 * text, and otherwise returns the first. The result type comes from the first argument's column or
 * value, or from the second argument when the first is a NULL value. A static helper resolves the
 * SQL type of a first-argument column reference through alias-keyed parameter contexts.
 */
package ZenvoZo;

import java.sql.Types;
import java.util.Hashtable;

class IsNullFunction extends Function
{

	public static final String NAME = "ISNULL";

	public IsNullFunction()
	{
		this(false);
	}

	public IsNullFunction(boolean nullable)
	{
		super(NAME, -99, 2, 2);
		this.nullable = nullable;
	}

	@Override
	public Object evaluate(Object values[])
		throws Exception
	{
		checkArgs(values);
		// Empty text counts as null here: ("", "x") and (null, "x") both give "x", while ("a",
		// "x") gives "a".
		return values[0] == null || converter.toText(values[0], (String)null).length() <= 0 ? values[1] : values[0];
	}

	@Override
	public ValueType getResultType(ValueType args[])
		throws Exception
	{
		// VARCHAR stays the result when there are no arguments, or when the first argument has
		// neither a column nor a value.
		int type = Types.VARCHAR;
		if(args.length > 0)
			if(args[0].getColumn() != null)
				type = args[0].getColumn().getSqlType();
			else
			if(args[0].getValue() != null)
			{
				// For ISNULL(NULL, 5), the first value has type NULL, so the second argument's SQL
				// type is used.
				if(args[0].getValue().getType() == ValueType.NULL && args.length > 1)
					type = args[1].getValue().getSqlType();
				else
					type = args[0].getValue().getSqlType();
			}
		// Wraps the chosen SQL type in a synthetic column named after the function.
		return new ValueType(new ColumnInfo(-1, "", "", "", "", getName(), getName(), type, 0, 0, 0, 0, false, false, false, true, true, false, false, null, null, null), null);
	}

	@Override
	public boolean isNullable()
	{
		return nullable;
	}

	@Override
	public boolean isDeterministic()
	{
		return true;
	}

	public static int getArgumentType(FunctionNode node, Hashtable<String, ParamContext> context, ParamContext params)
		throws Exception
	{
		int returnType = Types.VARCHAR;
		ColumnList cols = node.getArgs();
		if(cols != null && cols.size() > 0)
		{
			Expression col = (Expression)cols.get(0);
			if(col instanceof ColumnRef)
			{
				ColumnRef param = (ColumnRef)col;
				String alias = param.getTableAlias();
				// A reference without an alias resolves against params. An aliased one is looked
				// up by its lowercased alias, and an unknown alias leaves the result as VARCHAR.
				ParamContext table = StringUtils.isNullOrEmpty(alias) ? params : context.get(alias.toLowerCase());
				if(table != null)
				{
					returnType = table.getColumnType(param.getColumnName());
				}
			}
		}
		return returnType;
	}

	private boolean nullable;
}
