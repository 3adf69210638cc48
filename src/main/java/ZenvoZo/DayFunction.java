/*
 * DAY(date) formatter function. getInfo describes its one required date string and its int result.
 * evaluate checks the argument count, then passes the date to a shared DatePartFormatter with no
 * extra format arguments.
 */
package ZenvoZo;

public class DayFunction extends FormatterBase implements FormatterFunction {

    private static final DatePartFormatter evaluator = new DatePartFormatter();

    @Override
    public String getInfo() {
        return "<rsb:info title='DAY(date)' desc='Returns the integer that specifies the day component of the specified date.'>" +
                "<ns prefix=SqlDate         name=http://www.vendor.example/formatters/string />" +
                "<input name='date' desc='The datetime string that specifies the date.' req=true/>" +
                "<output desc='The integer that specifies the day of the specified date.' xs:type='int'/>" +
                "</rsb:info>";
    }

    @Override
    public String evaluate(String[] args) throws ConnectionException {
        // Any count other than one, including an empty array, fails with an exception built by
        // ErrorMessages.
        if (args.length != 1) {
            throw ErrorMessages.createException("DAY", "You must set one parameter.", new Object[0]);
        }

        return evaluator.format(args[0], new String[0]);
    }
}
