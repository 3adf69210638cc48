/*
 * Formatter that returns its input JSON-escaped through StringUtils, while getInfo supplies the
 * descriptive markup shown for it.
 */
package ZenvoZo;

public class JsonEscapeFunction extends FormatterBase implements FormatterFunction {
	@Override
	public String getInfo() {
		return "<rsb:info title='[rss:attr | jsonescape()]' desc='Converts the attribute value to a JSON-escaped, single-line string.'>" +
							   "<ns prefix=String         " +
									"name=http://www.scriptlib.example/formatters/string />" +
					"<output desc='A JSON-escaped version of the attribute value.'/>" +
					"</rsb:info>";
	}
	
	@Override
	public String evaluate(String baseValue, String[] args) throws ConnectionException {
		// The extra args are ignored; only baseValue is escaped.
		return StringUtils.jsonEscape(baseValue);
	}
}
