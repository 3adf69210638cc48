package ZenvoZo;

import java.util.Map;

/** A catalog of the connection. */
public class SchemaInfo extends CatalogItem {
	public SchemaInfo(Map<String, String> values) {
		super(values);
	}

	public String getName() {
		return getAttribute("CatalogName");
	}
}
