/*
 * Formatter function that compares an attribute value with a given string and returns one of two
 * configurable results. getInfo describes its parameters, and evaluate picks the result.
 */
package ZenvoZo;

// Compares the value of the attribute with the first parameter.
// If they are equal, this function returns the third (optional) parameter; otherwise it returns the second.

public class AttributeNotEqualsFunction extends FormatterBase implements FormatterFunction {
	@Override
	public String getInfo() {
		return "<rsb:info title='[rss:attr | notequals(value[, notequals][, equals])]' desc='Compares the attribute value with the first parameter value. Returns true (or notequals) if they are not equal and false (or equals) if they are.'>"
				+ "<ns prefix=String         name=http://www.formatters.example/formatters/string />"
				+ "<input name='value' desc='The string to compare with the attribute value.' required='true' />"
				+ "<input name='notequals'    desc='The optional value returned if the attribute value does not equal the value represented by the first parameter.' default= 'true' />"
				+ "<input name='equals' desc='The optional value returned if the attribute value equals the value represented by the first parameter.' default= 'false' />"
				+ "<output desc='The string true/false or equals/notequals as described.'/>"
				+ "</rsb:info>";
	}

	@Override
	public String evaluate(String attrValue, String[] parameters) throws ConnectionException {
		// At least the comparison value is required, so an empty parameter array is rejected
		// before any index is read.
		if (parameters.length < 1)
			throw new ConnectionException(StringUtils.getFunctionName(this),
					"You must set at least one parameter.");

		// Missing optional parameters fall back to the literal strings "true" and "false".
		String notEquals = ((parameters != null) && (parameters.length > 1)) ? parameters[1]
				: "true";
		String equals = ((parameters != null) && (parameters.length > 2)) ? parameters[2]
				: "false";
		// The comparison is exact and case-sensitive. For example, attribute "a" with parameters
		// ["a"] gives "false", and with ["b", "yes", "no"] it gives "yes".
		return attrValue.equals(parameters[0]) ? equals : notEquals;
	}
}
