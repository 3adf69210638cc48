package ZenvoZo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** A list of catalog entries that can be filtered on their values and sorted by catalog, schema and name. */
public class CatalogList<T extends CatalogItem> {
	private final List<T> items = new ArrayList<>();

	public void add(T item) {
		items.add(item);
	}

	public int size() {
		return items.size();
	}

	public T get(int i) {
		return items.get(i);
	}

	/** Keeps the entries whose value of the attribute matches the pattern (op 5: LIKE). */
	public void filter(int op, String pattern, String attribute) {
		items.removeIf(item -> !CatalogItem.matches(op, pattern, item.getAttribute(attribute)));
	}

	public void sort() {
		Comparator<T> c = Comparator.comparing(i -> StringUtils.nullToEmpty(i.getAttribute("CatalogName")), String.CASE_INSENSITIVE_ORDER);
		for (String k : new String[] { "SchemaName", "TableName", "ProcedureName" })
			c = c.thenComparing(i -> StringUtils.nullToEmpty(i.getAttribute(k)), String.CASE_INSENSITIVE_ORDER);
		items.sort(c);
	}
}
