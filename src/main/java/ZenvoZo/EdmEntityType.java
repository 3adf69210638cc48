/*
 * Reads an entity type from the EDM XML reader at its current path: the base class loads
 * properties, then this class collects key names and navigation properties. It restores the
 * reader's context at the end.
 */
package ZenvoZo;

import java.util.Vector;

class EdmEntityType extends EdmStructuredType {
	private String[] keyNames = null;
	public String[] getKeyNames() {
		return keyNames;
	}

	private Vector navigationProperties = new Vector();
	public Vector getNavigationProperties() {
		return navigationProperties;
	}

	public EdmEntityType(String nodeName, EdmXmlReader reader, int position)
	{
		super(nodeName, reader, position);
		String context = reader.getCurrentPath();
		int i = 1;
		Vector keys = new Vector();
		// PropertyRef indices start at 1, and the scan stops at the first missing index. If there
		// are no keys, keyNames stays null rather than an empty array.
		while (reader.exists(context + "/Key/PropertyRef[" + i + "]")) {
 			keys.add(reader.getAttribute("Name"));
			i++;
		}
		if (keys.size() > 0)
		{
			keyNames = new String[keys.size()];
			for (int i2 = 0; i2 < keys.size(); i2++) {
				keyNames[i2] = (String) keys.get(i2);
			}
		}
		i = 1;
		while (reader.exists(context + "/NavigationProperty[" + i + "]")) {
			navigationProperties.add(new EdmNavigationProperty(getSchema(), reader, position));
			i++;
		}
		// Returns the reader to this type's node so the caller's later lookups use the same path.
		reader.restoreContext(context);
	}
}
