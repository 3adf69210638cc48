package ZenvoZo;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * An XML updategram: {@code <sync>} blocks (any prefix, e.g. {@code updg:} of
 * {@code urn:schemas-microsoft-com:xml-updategram}) of {@code <before>} and {@code <after>} elements whose children
 * are rows: the element's name is the table, its attributes (and leaf child elements) the columns. A before row
 * with an after row of the same {@code updg:id} (without ids: at the same position) is an UPDATE, a before row
 * alone a DELETE, an after row alone an INSERT.
 */
public class UpdategramDocument {
	private final SyncBlock[] blocks;

	public UpdategramDocument(String xml) throws ConnectionException {
		NodeList syncs;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			// Any DOCTYPE makes parsing fail, so no entity declaration can reach the parsed rows.
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			// Matched by local name in any namespace and in document order, so every sync element
			// counts, whatever its prefix or depth.
			syncs = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getElementsByTagNameNS("*", "sync");
		} catch (Exception e) {
			throw new ConnectionException("updategram", "The updategram is not well-formed XML: " + e.getMessage(), e);
		}
		blocks = new SyncBlock[syncs.getLength()];
		for (int i = 0; i < blocks.length; i++) blocks[i] = block((Element) syncs.item(i));
	}

	public SyncBlock[] getSyncBlocks() {
		return blocks;
	}

	private static SyncBlock block(Element sync) {
		// inserts starts as every after row. Each after row paired with a before row is taken out,
		// and the ones left become INSERTs.
		List<Element> before = rows(sync, "before"), after = rows(sync, "after"), inserts = new ArrayList<>(after);
		SyncBlock block = new SyncBlock();
		for (int i = 0; i < before.size(); i++) {
			Element b = before.get(i), a = null;
			// The first match wins. It needs the same table and the same id. Without ids on either
			// row, the after row must also sit at index i among all after rows, as the before row
			// does.
			for (Element e : inserts)
				if (a == null && e.getLocalName().equals(b.getLocalName()) && id(e).equals(id(b)) && (!id(b).isEmpty() || after.indexOf(e) == i)) a = e;
			// With no match, a is null and the list is unchanged.
			inserts.remove(a);
			// Parameters follow the ? order: the after row's columns for SET, then the before
			// row's for WHERE.
			SyncStatement s = new SyncStatement(a == null ? "DELETE FROM [" + b.getLocalName() + "]" + where(b)
					: "UPDATE [" + b.getLocalName() + "] SET " + list(a, " = ?", ", ") + where(b));
			if (a != null) add(s, a);
			block.add(add(s, b));
		}
		for (Element a : inserts) {
			// The same list serves for the VALUES part, with each bracketed name replaced by ?:
			// "[a], [b]" gives "?, ?".
			String cols = list(a, "", ", ");
			block.add(add(new SyncStatement("INSERT INTO [" + a.getLocalName() + "] (" + cols + ") VALUES ("
					+ cols.replaceAll("\\[[^\\]]*\\]", "?") + ")"), a));
		}
		return block;
	}

	/** The row elements of the sync's before or after elements. */
	private static List<Element> rows(Element sync, String name) {
		List<Element> rows = new ArrayList<>();
		for (Node n = sync.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && name.equals(n.getLocalName()))
				for (Node r = n.getFirstChild(); r != null; r = r.getNextSibling()) if (r instanceof Element) rows.add((Element) r);
		return rows;
	}

	/** The updg:id of a row, or "". */
	private static String id(Element row) {
		NamedNodeMap attrs = row.getAttributes();
		// Any namespaced attribute whose local name is id counts, whatever the namespace.
		for (int i = 0; i < attrs.getLength(); i++)
			if (attrs.item(i).getNamespaceURI() != null && "id".equals(attrs.item(i).getLocalName())) return attrs.item(i).getNodeValue();
		return "";
	}

	/** The columns of a row: its attributes outside a namespace, then its child elements without child elements. */
	private static Map<String, String> columns(Element row) {
		Map<String, String> cols = new LinkedHashMap<>();
		NamedNodeMap attrs = row.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++)
			if (attrs.item(i).getNamespaceURI() == null) cols.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		// A column element must have no element descendants. A later column of the same name
		// replaces the value but keeps the first position.
		for (Node n = row.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && ((Element) n).getElementsByTagName("*").getLength() == 0) cols.put(n.getLocalName(), n.getTextContent());
		return cols;
	}

	private static String list(Element row, String suffix, String separator) {
		StringBuilder sb = new StringBuilder();
		for (String c : columns(row).keySet()) sb.append(sb.length() > 0 ? separator : "").append('[').append(c).append(']').append(suffix);
		return sb.toString();
	}

	private static String where(Element row) {
		// A row without columns gets no WHERE clause.
		return columns(row).isEmpty() ? "" : " WHERE " + list(row, " = ?", " AND ");
	}

	private static SyncStatement add(SyncStatement s, Element row) {
		for (Map.Entry<String, String> c : columns(row).entrySet()) s.parameters.add(new SyncParameter(c.getKey(), c.getValue()));
		return s;
	}
}
