/*
 * Tokenizes an XML string and calls the subclass's onEvent once per token. It keeps a stack of
 * open elements so that a name's prefix resolves through the namespace declarations in scope. scan
 * holds the shared lock for the whole pass and restarts from an empty stack each time. Malformed
 * input raises ChecksumException with the offset where scanning stopped.
 */
package ZenvoZo;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A streaming XML tokenizer that keeps the raw text of each token. {@link #scan} calls {@link #onEvent} per token:
 * type 0 text (CDATA included), 1 start tag, 2 end tag (an empty-element tag gives 1 with its text, then 2 with ""),
 * 3 other markup (comment, processing instruction, declaration). Element names resolve through the namespace
 * declarations in scope.
 */
public abstract class XmlScanner {
    /**
     * Matches name = "value" or name = 'value'. Group 2 keeps its quotes.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("([^\\s=/>]+)\\s*=\\s*(\"[^\"]*\"|'[^']*')");

    /**
     * Scanners that share this lock run their scans one at a time.
     */
    private final Object lock;
    private String input;
    /**
     * The stack of elements still open, each holding the namespaces it declared itself.
     */
    private final ArrayList<ElementInfo> open = new ArrayList<>();
    private final StringBuilder logText = new StringBuilder();
    private int progress;

    public XmlScanner(String input, Object lock) {
        this.input = input == null ? "" : input;
        this.lock = lock;
    }

    public void setInput(String xml) {
        input = xml;
    }

    public String getLog() {
        return logText.toString();
    }

    public int getProgress() {
        return progress;
    }

    protected void log(String message) {
        logText.append(message).append("\r\n");
    }

    protected void reportProgress(int value, int total) {
        progress = value;
    }

    protected static String format(String pattern, int arg) {
        return pattern.replace("{0}", String.valueOf(arg));
    }

    /** The innermost open element, or null. */
    protected ElementInfo getCurrentElement() {
        return open.isEmpty() ? null : open.get(open.size() - 1);
    }

    /** Whether qname, resolved in the current scope, is the element localName of namespace nsUri. */
    protected boolean isElement(String qname, String localName, String nsUri) {
        if (qname == null)
            return false;
        int c = qname.indexOf(':');
        // When there is no colon, c is -1, so the whole qname is the local name and the lookup
        // uses the default key "xmlns".
        return qname.substring(c + 1).equals(localName)
                && XmlUtils.namespaceEquals(resolve(c < 0 ? "xmlns" : qname.substring(0, c)), nsUri);
    }

    private String resolve(String prefix) {
        // The innermost declaration wins. An undeclared prefix resolves to "".
        for (int i = open.size() - 1; i >= 0; i--)
            for (XmlNamespace ns : open.get(i).namespaces)
                if (ns.getPrefix().equals(prefix))
                    return ns.getUri();
        return "";
    }

    protected abstract void onEvent(int type, String rawXml, String symbol, String namespaceURI, String localName);

    private void element(int type, String raw, String qname) {
        int c = qname.indexOf(':');
        onEvent(type, raw, qname, resolve(c < 0 ? "xmlns" : qname.substring(0, c)), qname.substring(c + 1));
    }

    private int end(String s, String token, int from) {
        int j = s.indexOf(token, from);
        if (j < 0)
            throw new ChecksumException(306, "Malformed XML: missing \"" + token + "\" after offset " + from + ".");
        // Returns the offset just past the closing token, so the raw text includes it.
        return j + token.length();
    }

    public void scan() {
        synchronized (lock) {
            String s = input;
            open.clear();
            int i = 0;
            while (i < s.length()) {
                int j;
                if (s.charAt(i) != '<') {
                    j = s.indexOf('<', i);
                    j = j < 0 ? s.length() : j;
                    onEvent(0, s.substring(i, j), "", "", "");
                } else if (s.startsWith("<![CDATA[", i)) {
                    j = end(s, "]]>", i);
                    onEvent(0, s.substring(i, j), "", "", "");
                } else if (s.startsWith("<!--", i)) {
                    j = end(s, "-->", i);
                    onEvent(3, s.substring(i, j), "", "", "");
                } else if (s.startsWith("<?", i)) {
                    j = end(s, "?>", i);
                    onEvent(3, s.substring(i, j), "", "", "");
                } else if (s.startsWith("<!", i)) {
                    j = end(s, ">", i);
                    // A declaration with an internal subset, such as a DOCTYPE with [...], has a
                    // '[' before its first '>', so it ends at the "]>" that follows instead.
                    int b = s.indexOf('[', i);
                    if (b >= 0 && b < j)
                        j = end(s, "]>", b);
                    onEvent(3, s.substring(i, j), "", "", "");
                } else if (s.startsWith("</", i)) {
                    j = end(s, ">", i);
                    // The end event fires before the pop, so the name resolves in the scope of the
                    // element it closes.
                    element(2, s.substring(i, j), s.substring(i + 2, j - 1).trim());
                    if (!open.isEmpty())
                        open.remove(open.size() - 1);
                } else {
                    j = i + 1;
                    // q holds the quote character currently open, and a '>' inside quotes does not
                    // end the tag. For example, in <a b="x>y">, the tag ends only at the last '>'.
                    for (char q = 0; j < s.length() && (q != 0 || s.charAt(j) != '>'); j++)
                        if (s.charAt(j) == '"' || s.charAt(j) == '\'')
                            q = q == 0 ? s.charAt(j) : q == s.charAt(j) ? 0 : q;
                    if (j >= s.length())
                        throw new ChecksumException(306, "Malformed XML: unclosed tag at offset " + i + ".");
                    String raw = s.substring(i, ++j);
                    // The body drops '<' and either '>' or '/>'.
                    String body = raw.substring(1, raw.length() - (raw.endsWith("/>") ? 2 : 1));
                    // The name runs up to the first whitespace or slash.
                    String qname = body.split("[\\s/]", 2)[0];
                    ElementInfo e = new ElementInfo(qname);
                    for (Matcher m = ATTRIBUTE.matcher(body.substring(qname.length())); m.find(); ) {
                        String name = m.group(1), value = m.group(2);
                        if (name.equals("xmlns") || name.startsWith("xmlns:")) {
                            XmlNamespace ns = new XmlNamespace(value.substring(1, value.length() - 1),
                                    name.equals("xmlns") ? "xmlns" : name.substring(6));
                            ns.setDeclared(true);
                            e.namespaces.add(ns);
                        }
                    }
                    // The element is pushed before its start event, so its own xmlns declarations
                    // apply to its name.
                    open.add(e);
                    element(1, raw, qname);
                    if (raw.endsWith("/>")) {
                        // An empty-element tag is closed straight away with an end event that has
                        // empty raw text.
                        element(2, "", qname);
                        open.remove(open.size() - 1);
                    }
                }
                // Scanning continues just past the token that was handled.
                i = j;
            }
        }
    }
}
