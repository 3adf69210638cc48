package ZenvoZo;

import java.util.ArrayList;

/** One side of a filter resolved for an API: the column and its API name, or the value(s). */
public class ExpressionParts {
	public String text;
	public ColumnDefinition column;
	private final ArrayList<String> values = new ArrayList<>();

	public String getText() {
		return text;
	}

	public ArrayList<String> getValues() {
		return values;
	}
}
