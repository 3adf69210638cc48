package ZenvoZo;

import java.sql.Types;

/**
 * Implements UNICODE: returns the UTF-16 code of the first character of the argument's string
 * form, or 0 when the argument is null or empty.
 */
public class UnicodeFunction extends Function {
  public UnicodeFunction() {
    super("UNICODE", Types.INTEGER, 1, 1);
  }

  @Override
  public Object evaluate(Object[] args) throws Exception {
    checkArgs(args);
    if (isNull(args[0]) || converter.asString(args[0], (String)null).isEmpty()) return 0;
    // "A" gives 65; a character outside the Basic Multilingual Plane yields only its high
    // surrogate.
    return (int)converter.asString(args[0], (String)null).charAt(0);
  }
}
