/*
 * Parses the XML script once at construction and collects the rsb:info element's attributes, plus
 * its attr, input and output children, into an ExecutableInfo. writeTo then walks the root's child
 * elements against a DebugContext and recurses into nested script and call bodies.
 */
package ZenvoZo;

import java.io.StringReader;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * A schema script of {@link RsbSchema} ({@code rsb:script}): {@code rsb:info} with {@code attr}, {@code input} and
 * {@code output}; {@code rsb:set attr value}; {@code rsb:call op output|out} whose body runs for each result row
 * of the operation, that row held as the named item; {@code rsb:push item} and {@code rsb:push op}; a nested
 * {@code rsb:script method} that runs for that method only.
 */
class RsbScript implements ScriptExecutable {
	private final Element root;
	private final ExecutableInfo info = new ExecutableInfo();

	RsbScript(String name, String text) throws ConnectionException {
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(text)))
					.getDocumentElement();
		} catch (Exception e) {
			// Any failure while building or running the parser, including malformed XML, becomes a
			// ConnectionException that names the script.
			throw new ConnectionException("script", "The script [" + name + "] is not well-formed: " + e.getMessage(), e);
		}
		// The script's base name is the parameters' table whenever the info has no title at that
		// point.
		String table = PathUtils.getBaseName(name);
		// Only direct children of the root are scanned, and every rsb:info found adds to the same
		// info.
		for (Element e = first(root); e != null; e = next(e)) {
			if (!e.getTagName().equals("rsb:info")) continue;
			copy(e, info);
			for (Element p = first(e); p != null; p = next(p)) {
				ExecutableInfo.Param param = new ExecutableInfo.Param(p.getTagName(), info.getTitle() == null ? table : info.getTitle());
				copy(p, param);
				// Children with any other tag name are parsed into a Param but then dropped.
				if (p.getTagName().equals("attr")) info.getColumns().add(param);
				else if (p.getTagName().equals("input")) info.getInputs().add(param);
				else if (p.getTagName().equals("output")) info.getOutputs().add(param);
			}
		}
	}

	/**
	 * Attribute names are trimmed and values are kept as they are; the type of the target decides
	 * whether they go through setAttribute or into the param's attribute map.
	 */
	private static void copy(Element e, Object into) {
		NamedNodeMap a = e.getAttributes();
		for (int i = 0; i < a.getLength(); i++) {
			String key = a.item(i).getNodeName().trim(), value = a.item(i).getNodeValue();
			if (into instanceof ExecutableInfo) ((ExecutableInfo) into).setAttribute(key, value);
			else ((ExecutableInfo.Param) into).getAttributes().put(key, value);
		}
	}

	/**
	 * first and next skip text, comment and other non-element nodes, and return null when no
	 * element remains.
	 */
	private static Element first(Node n) {
		Node c = n.getFirstChild();
		while (c != null && !(c instanceof Element)) c = c.getNextSibling();
		return (Element) c;
	}

	private static Element next(Node n) {
		Node c = n.getNextSibling();
		while (c != null && !(c instanceof Element)) c = c.getNextSibling();
		return (Element) c;
	}

	@Override
	public ExecutableInfo getInfo() {
		return info;
	}

	@Override
	public void writeTo(DebugContext context) throws ConnectionException {
		run(root, context);
	}

	private void run(Element parent, DebugContext context) throws ConnectionException {
		for (Element e = first(parent); e != null; e = next(e)) {
			switch (e.getTagName()) {
			case "rsb:set":
				context.getItem().set(e.getAttribute("attr"), e.getAttribute("value"));
				break;
			case "rsb:script":
				// A nested script with no method attribute always runs; one with a method runs
				// only when it matches the context's method, ignoring case.
				if (e.getAttribute("method").isEmpty() || e.getAttribute("method").equalsIgnoreCase(context.method)) run(e, context);
				break;
			case "rsb:call":
				// output takes precedence over out when both are present.
				String out = e.hasAttribute("output") ? e.getAttribute("output") : e.getAttribute("out");
				// The operation receives the current item. The body then runs once for each
				// returned row, with that row set as the named item so that later steps in the
				// body can see it.
				for (ConnectionParams row : context.call(e.getAttribute("op"), context.getItem())) {
					context.setItem(out, row);
					run(e, context);
				}
				break;
			case "rsb:push":
				if (e.hasAttribute("op")) {
					for (ConnectionParams row : context.call(e.getAttribute("op"), context.getItem())) context.push(row);
				} else {
					context.push(context.getItem(e.getAttribute("item")));
				}
				break;
			default: // rsb:info describes the script
			}
		}
	}
}
