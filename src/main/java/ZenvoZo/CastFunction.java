/*
 * Maps a CAST call's target type name and optional size arguments to a JDBC type code, resolves
 * that against the connection's type metadata and wraps the outcome in a ConversionResult. The
 * second argument names the type, and the third and fourth supply length, precision or scale
 * depending on the type. The result is computed on the first evaluate call and cached, so later
 * calls return it without re-evaluating any argument.
 */
package ZenvoZo;

import java.sql.Types;
import java.util.List;

final class CastFunction extends FunctionBase2
{
    /**
     * Cached on first evaluation; once set, every later call returns it, even with a different
     * EvalContext.
     */
    private ConversionResult converted;

    public CastFunction(List<FunctionArg> list)
    {
        super("CAST", list);
    }

    @Override
    public ConversionResult evaluate(EvalContext evalcontext)
        throws Exception
    {
        if(converted == null)
        {
            int argCount = argumentCount();
            Object firstParam = null;
            Object secondParam = null;
            // Arguments 2 and 3 are evaluated before the type name is known, because which of
            // length, precision or scale they fill depends on that name.
            if(argCount >= 4)
            {
                firstParam = getArg(2).evaluate(evalcontext, null);
                secondParam = getArg(3).evaluate(evalcontext, null);
            } else
            if(argCount >= 3)
                firstParam = getArg(2).evaluate(evalcontext, null);
            // With fewer than two arguments there is no type name, converted stays null and the
            // exception below is thrown.
            if(argCount >= 2)
            {
                String s = (String)getArg(1).evaluate(evalcontext, null);
                Object length = null;
                Object precision = null;
                Object scale = null;
                int sqlType = 0;
                // For CAST(x, 'decimal', 10, 2) the decimal branch sets precision to 10 and scale
                // to 2; for 'varchar' with 50, only length is set to 50.
                if(StringUtils.equalsIgnoreCase(s, "varchar") || StringUtils.equalsIgnoreCase(s, "string") || StringUtils.equalsIgnoreCase(s, "nvarchar") || StringUtils.equalsIgnoreCase(s, "nchar") || StringUtils.equalsIgnoreCase(s, "char"))
                {
                    sqlType = Types.VARCHAR;
                    length = firstParam;
                } else
                if(StringUtils.equalsIgnoreCase(s, "tinyint"))
                {
                    sqlType = Types.TINYINT;
                    precision = firstParam;
                } else
                if(StringUtils.equalsIgnoreCase(s, "short") || StringUtils.equalsIgnoreCase(s, "smallint"))
                {
                    sqlType = Types.SMALLINT;
                    precision = firstParam;
                } else
                if(StringUtils.startsWith(s, "int", true))
                {
                    sqlType = Types.INTEGER;
                    precision = firstParam;
                } else
                if(StringUtils.equalsIgnoreCase(s, "long") || StringUtils.equalsIgnoreCase(s, "bigint"))
                {
                    sqlType = Types.BIGINT;
                    precision = firstParam;
                } else
                if(StringUtils.equalsIgnoreCase(s, "float"))
                {
                    sqlType = Types.FLOAT;
                    precision = firstParam;
                    scale = secondParam;
                } else
                if(StringUtils.equalsIgnoreCase(s, "double") || StringUtils.equalsIgnoreCase(s, "real"))
                {
                    sqlType = Types.DOUBLE;
                    precision = firstParam;
                    scale = secondParam;
                } else
                if(StringUtils.equalsIgnoreCase(s, "decimal") || StringUtils.equalsIgnoreCase(s, "numeric"))
                {
                    sqlType = Types.DECIMAL;
                    precision = firstParam;
                    scale = secondParam;
                } else
                if(StringUtils.equalsIgnoreCase(s, "bool") || StringUtils.equalsIgnoreCase(s, "boolean"))
                    sqlType = Types.BOOLEAN;
                else
                if(StringUtils.startsWith(s, "datetime", true) || StringUtils.equalsIgnoreCase(s, "timestamp"))
                {
                    sqlType = Types.TIMESTAMP;
                    scale = firstParam;
                } else
                if(StringUtils.startsWith(s, "date", true))
                {
                    sqlType = Types.DATE;
                    scale = firstParam;
                } else
                if(StringUtils.equalsIgnoreCase(s, "time"))
                {
                    sqlType = Types.TIME;
                    scale = firstParam;
                } else
                if(StringUtils.equalsIgnoreCase(s, "guid") || StringUtils.equalsIgnoreCase(s, "uuid"))
                {
                    // A type code outside the java.sql.Types constants, taking a length like the
                    // string types.
                    sqlType = 66647;
                    length = firstParam;
                } else
                if(StringUtils.equalsIgnoreCase(s, "binary") || StringUtils.equalsIgnoreCase(s, "varbinary") || StringUtils.equalsIgnoreCase(s, "longvarbinary"))
                    throw ErrorMessages.createException("sql:function", "{0} is not supported as a target type for CAST.", new Object[] {
                        s
                    });
                else
                    throw ErrorMessages.createException("sql:function", "Unknown datatype: {0}.", new Object[] {
                        s
                    });
                // Size values are passed as strings, or null when the type name did not assign
                // them; the three returned ints fill the rest of the ConversionResult.
                int[] typeInfo = TypeMetadata.resolve(evalcontext.getConnection(), sqlType, length != null ? "" + length : null, precision != null ? "" + precision : null, scale != null ? "" + scale : null, false);
                converted = new ConversionResult(sqlType, typeInfo[0], typeInfo[1], typeInfo[2]);
            }
            if(converted == null)
                throw new Exception("Invalid CASE expression.");
        }
        return converted;
    }
}
