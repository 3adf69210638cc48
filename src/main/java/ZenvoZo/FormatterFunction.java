package ZenvoZo;

/**
 * A script formatter: called as {@code NAME(args)}, on an attribute as {@code [attr | name(params)]}
 * or on an array attribute as {@code [attr# | name(params)]}. Each returns text.
 */
public interface FormatterFunction {
    /** The help text, an {@code rsb:info} element. */
    String getInfo();

    /** {@code NAME(args)}. */
    String evaluate(String[] args) throws ConnectionException;

    /** {@code [attr | name(params)]}. */
    String evaluate(String value, String[] params) throws ConnectionException;

    /** {@code [attr# | name(params)]}. */
    String evaluate(String[] values, String[] params) throws ConnectionException;
}
