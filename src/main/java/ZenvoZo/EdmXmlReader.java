package ZenvoZo;

import java.io.StringReader;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads an OData CSDL ($metadata) document by paths of element local names with optional 1-based positions,
 * e.g. "/Edmx/DataServices/Schema/EntityType[2]/Key/PropertyRef[1]". A found path becomes the current node.
 */
public class EdmXmlReader {
    private final Element root;
    private Element current;
    private String currentPath = "";

    public EdmXmlReader(String xml) throws ConnectionException {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // Namespace awareness is needed for getLocalName to return the unprefixed names that
            // paths use.
            f.setNamespaceAware(true);
            // Any DOCTYPE makes parsing fail, so no DTD or external entity is read.
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            javax.xml.parsers.DocumentBuilder b = f.newDocumentBuilder();
            b.setErrorHandler(null);
            root = b.parse(new InputSource(new StringReader(xml))).getDocumentElement();
        } catch (Exception e) {
            throw new ConnectionException("EDM", "Cannot read the metadata document: " + e.getMessage(), e);
        }
    }

    public String getCurrentPath() {
        return currentPath;
    }

    /** Whether the path exists; if so it becomes the current node. */
    public boolean exists(String path) {
        Element e = find(path);
        if (e == null)
            return false;
        current = e;
        currentPath = path;
        return true;
    }

    /**
     * Unlike exists, a missing path makes the current node null, and getAttribute then returns "".
     */
    public void restoreContext(String path) {
        current = find(path);
        currentPath = path;
    }

    /** An attribute of the current node, "" when absent. */
    public String getAttribute(String name) {
        // Element.getAttribute already returns "" for an absent attribute.
        return current == null ? "" : current.getAttribute(name);
    }

    private Element find(String path) {
        Element e = null;
        // A leading, trailing or doubled slash gives empty steps, which are skipped.
        for (String step : path.split("/")) {
            if (step.isEmpty())
                continue;
            int bracket = step.indexOf('[');
            String name = bracket < 0 ? step : step.substring(0, bracket);
            // The position lies between '[' and the last character, so "EntityType[2]" gives 2. A
            // step without brackets means position 1.
            int n = bracket < 0 ? 1 : Integer.parseInt(step.substring(bracket + 1, step.length() - 1));
            if (e == null) {
                // The first step must name the root itself, and only position 1 can match it.
                e = root.getLocalName().equals(name) && n == 1 ? root : null;
            } else {
                Node c = e.getFirstChild();
                for (; c != null; c = c.getNextSibling())
                    if (c instanceof Element && name.equals(c.getLocalName()) && --n == 0)
                        break;
                // c is null when there are fewer matches than the position.
                e = (Element) c;
            }
            if (e == null)
                return null;
        }
        return e;
    }
}
