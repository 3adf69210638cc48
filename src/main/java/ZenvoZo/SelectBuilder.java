/*
 * Collects the tables that each added statement visits, in visit order, and joins their qualified
 * names into one comma-separated FROM list. With no tables, toSql returns just SELECT *.
 */
package ZenvoZo;

import java.util.ArrayList;
import java.util.List;

/** Writes {@code SELECT * FROM} the tables of the statements added. */
public class SelectBuilder {
	private final List<TableName> tables = new ArrayList<>();

	public static SelectBuilder create() {
		return new SelectBuilder();
	}

	public SelectBuilder addFrom(QueryStatement statement) throws Exception {
		statement.accept(tables::add);
		return this;
	}

	public String toSql() {
		StringBuilder sb = new StringBuilder("SELECT *");
		for (int i = 0; i < tables.size(); i++) sb.append(i == 0 ? " FROM " : ", ").append(tables.get(i).getQualifiedName());
		return sb.toString();
	}
}
