package ZenvoZo;

import java.sql.Types;

public class LastDayOfQuarterFunction extends Function {
	public LastDayOfQuarterFunction() {
		super("LDQUARTER", Types.TIMESTAMP, 1, 2); // min/max parameter count
	}

	@Override
	public Object evaluate(Object[] params) throws Exception {
		checkArgs(params);

		DateValue date = ValueConverter.toDate(params[0],
				DateValue.defaultValue()); // date
		if (params.length >= 2) {
			int months = ValueConverter.toInt(params[1], 0); // quarter offset
			date.addMonths(months * 3);
		}

		// move to the last month of the quarter
		date.addMonths(2 - (((date.getMonth()) - 1) % 3));
		return new DateValue(date.getYear(),
				date.getMonth(), date.getDaysInMonth());
	}
}
