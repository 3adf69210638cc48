/*
 * Evaluates LOG10, returning null for a null first argument and otherwise the base-10 logarithm of
 * its double conversion.
 */
package ZenvoZo;

import java.sql.Types;

public class Log10Function extends Function {
    public Log10Function() {
        super("LOG10", Types.DOUBLE, 1, 1);
    }

    @Override
    public Object evaluate(Object[] args) throws Exception {
        checkArgs(args);
        if (isNull(args[0]))
            return null;

        return Math.log10(converter.toDouble(args[0], 1.0));
    }

}
