/*
 * Formatter function that returns the floor of its single numeric parameter as text, with getInfo
 * describing the signature.
 */
package ZenvoZo;

public class FloorFunction extends FormatterBase implements FormatterFunction {

	@Override
	public String getInfo() {
		return "<rsb:info title='FLOOR ( numeric_expression )' desc='Returns the largest integer less than or equal to the numeric expression.'>"
				+ "<ns prefix=SqlMath        name=http://www.formatters.example/formatters/string />"
				+ "<input name='numeric_expression' desc='The expression of an indeterminate numeric data type except for the bit data type.' required='true' />"
				+ "<output desc='The largest integer less than or equal to the specified number.' xs:type='int'/>"
				+ "</rsb:info>";
	}

	@Override
	public String evaluate(String[] parameters) throws ConnectionException {
		// Exactly one parameter is accepted, so zero parameters or two or more raise an error.
		if (parameters.length != 1)
			throw ErrorMessages.createException("FLOOR", "You must set one parameter.");

		// This one-element array serves as an out parameter that tryParse fills with the parsed
		// number.
		double[] value = new double[1];
		if (!NumberHelper.tryParse(parameters[0], value))
			NumberHelper.reportInvalidNumber("FLOOR", parameters[0]);

		// For example, "3.7" floors to 3.0 and "-2.1" floors to -3.0, and the result is formatted
		// through formatDouble.
		return "" + StringUtils.formatDouble(Math.floor(value[0]));
	}
}
