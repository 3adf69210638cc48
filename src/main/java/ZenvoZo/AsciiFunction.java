package ZenvoZo;

public class AsciiFunction extends FormatterBase implements
		FormatterFunction {

	@Override
	public String getInfo() {
		return "<rsb:info title='ASCII(character_expression)' desc='Returns the ASCII code value of the left-most character of the character expression.'>"
			+
		"<ns prefix=SqlString         name=http://www.vendor.example/formatters/string />"
			+
		"<input name='character_expression' desc='The character expression.' req='true' />"
			+
		"<output desc='The ASCII code value of the left-most character of the character expression.' xs:type='int'/>"
			+
		"</rsb:info>";
	}

	@Override
	public String evaluate(String[] args) throws ConnectionException {
		
		// Missing, null or empty input returns "0". Otherwise the char's UTF-16 value is returned,
		// so "Abc" gives "65", and characters above 127 are not rejected.
		if (args.length > 0 && args[0] !=null && args[0].length() > 0) {
			char c = args[0].charAt(0);
			int num = (int) c;
			return num + "";
		}

		return "0";
	}

}
