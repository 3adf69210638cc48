package ZenvoZo;

import java.util.Arrays;

/**
 * Base of the script formatters. A formatter overrides the form it is written for; the other two forms reach it:
 * the attribute value is the first argument, and an array attribute gives its first value.
 */
public abstract class FormatterBase implements FormatterFunction {
    @Override
    public String evaluate(String[] args) throws ConnectionException {
        return evaluate(args.length > 0 ? args[0] : null, Arrays.copyOfRange(args, Math.min(1, args.length), args.length));
    }

    @Override
    public String evaluate(String value, String[] params) throws ConnectionException {
        return evaluate(new String[] { value }, params);
    }

    @Override
    public String evaluate(String[] values, String[] params) throws ConnectionException {
        String[] args = new String[1 + (params == null ? 0 : params.length)];
        args[0] = values != null && values.length > 0 ? values[0] : null;
        if (params != null) System.arraycopy(params, 0, args, 1, params.length);
        return evaluate(args);
    }
}
