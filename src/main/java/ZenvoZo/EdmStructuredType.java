/*
 * Loads a structured type's Property children, starting at index 1, from the reader's current
 * path. It then restores that path for subclasses and callers.
 */
package ZenvoZo;

import java.util.Vector;

class EdmStructuredType extends EdmProperty {
	private Vector properties = new Vector();
	public Vector getProperties() {
		return properties;
	}
	public EdmStructuredType(String nodeName, EdmXmlReader reader, int position)
	{
		super(nodeName, reader, position);
		String context = reader.getCurrentPath();
		int i = 1;
		while (reader.exists(context + "/Property[" + i + "]")) {
			properties.add(new EdmPropertyDef(getSchema(), reader, position));
			i++;
		}
		reader.restoreContext(context);
	}
}
