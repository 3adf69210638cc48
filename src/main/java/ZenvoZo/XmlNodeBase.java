package ZenvoZo;

/** Base of the XML node values (namespaces). */
public class XmlNodeBase implements Cloneable {
}
