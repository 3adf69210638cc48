/*
 * Base for SQL aggregate functions that takes exactly one argument and reports whether it applies
 * DISTINCT. When the declared result type is the -99 marker, describeResult takes the type from
 * the single argument and then adjusts it for SUM, AVG, MEDIAN and COUNT. The result is always
 * described as a nullable column named after the function.
 */
package ZenvoZo;

import java.sql.Types;

abstract class AbstractAggregateFunction extends Function
{
    private boolean distinct;

    public AbstractAggregateFunction(String name, int resultType, boolean distinct) 
    {
        // Passes 1 and 1 to the base constructor, and describeResult raises an error unless
        // exactly one input is given.
        super(name, resultType, 1, 1);
        this.distinct = distinct;
    }

    @Override
    public boolean isAggregate() 
    {
        return true;
    }

    @Override
    public abstract Object evaluate(Object[] values) throws Exception;


    @Override
    public Expression describeResult(Expression input[]) throws Exception 
    {
        int type = this.getResultType();
        boolean nullable = true;
        // -99 marks a result type that is derived from the argument
        if(type == -99)
        {
            // A subclass that returns false here keeps the -99 marker as the reported type.
            if(this.resolvesTypeFromArguments()) 
            {
                if(input.length != 1) 
                {
                    throw ErrorMessages.createException("Function", "Wrong list of parameters in the aggregate function {0}", this.getName());
                }
                // If the argument has neither a data type nor a column, the type stays -99 unless
                // a name-specific rule below replaces it.
                if(input[0].getDataType() != null) 
                {
                    type = input[0].getDataType().getCode();
                } 
                else if(input[0].getColumn() != null) 
                {
                    type = input[0].getColumn().getSqlType();
                }
                // SUM widens small integers so the total has room to grow: TINYINT becomes
                // INTEGER, and SMALLINT or INTEGER becomes BIGINT, so summing a SMALLINT column is
                // reported as BIGINT. Other types are unchanged.
                if(StringUtils.equalsIgnoreCase("SUM", this.getName())) 
                {
                    switch(type) {
                    case Types.TINYINT:
                        type = Types.INTEGER;
                        break;
                    case Types.INTEGER:
                    case Types.SMALLINT:
                        type = Types.BIGINT;
                    }
                } 
                else if(StringUtils.equalsIgnoreCase("AVG", this.getName()) || StringUtils.equalsIgnoreCase("MEDIAN", this.getName())) 
                {
                    // AVG and MEDIAN keep DECIMAL and the date and time types, and every other
                    // type becomes DOUBLE, so an INTEGER argument yields DOUBLE.
                    switch(type) {
                    case Types.DECIMAL:
                    case Types.DATE:
                    case Types.TIME:
                    case Types.TIMESTAMP:
                        break;
                    default:
                        type = Types.DOUBLE;
                    }
                } 
                else if(StringUtils.equalsIgnoreCase("COUNT", this.getName())) 
                {
                    // COUNT reports INTEGER whatever the argument type is.
                    type = Types.INTEGER;
                }
            }
        } 
        // The function name is used for both the column name and its label, and the column is
        // always nullable.
        return new ColumnExpression(new ColumnInfo(-1, "", "", "", "", this.getName(), this.getName(), type, 0, 0, 0, 0, false, false, false, true, nullable, false, false, null, null, null), null);
    }

    @Override
    public boolean resolvesTypeFromArguments() 
    {
        return true;
    }

    @Override
	public boolean isDistinct() 
	{
        return this.distinct;
    }
}
