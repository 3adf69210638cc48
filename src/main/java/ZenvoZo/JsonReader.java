/*
 * Parses the whole text into a tree in one recursive-descent pass. moveTo and moveToProperty then
 * move a cursor over that tree, and the getters read the cursor node. load, then parse, must come
 * before any move: moveTo walks from root, which is null until parse succeeds. Objects and arrays
 * keep the exact source slice as text, escapes and whitespace included, while strings keep their
 * unescaped content.
 */
package ZenvoZo;

import java.util.ArrayList;
import java.util.List;

/**
 * A JSON document read into a tree, with a current node moved by paths: {@code $} (the root), {@code .name},
 * {@code ['name']}, {@code [i]}, and {@code ..} (the parent). Node types: 0 object, 1 array, 2 string, 3 number,
 * 4 boolean, 5 null. Lenient reading also takes single-quoted strings and unquoted names.
 */
public class JsonReader {
    /**
     * An object keeps names and items as parallel lists, so the member name at index i belongs to
     * item i. Arrays use items only, and leaves use text.
     */
    private static final class Node {
        final int type;
        final Node parent;
        String text;
        final List<String> names = new ArrayList<>();
        final List<Node> items = new ArrayList<>();

        Node(int type, Node parent) {
            this.type = type;
            this.parent = parent;
        }
    }

    private boolean lenient;
    private String json;
    private int pos;
    private Node root;
    private Node current;

    public void setLenient(boolean lenient) {
        this.lenient = lenient;
    }

    public void load(String json) {
        this.json = json;
        root = current = null;
    }

    /**
     * After the top value only whitespace may follow, so "{} x" fails at the x.
     */
    public void parse() throws ConnectionException {
        pos = 0;
        root = current = value(null);
        skipBlanks();
        if (pos < json.length()) throw invalid();
    }

    /** Moves to the node of the path; a path that names no node leaves no current node (type -1). */
    public void moveTo(String path) {
        // ".." is relative to the current node and does nothing at the root. Every other path is
        // resolved from the root.
        if ("..".equals(path)) {
            if (current != null && current.parent != null) current = current.parent;
            return;
        }
        Node n = root;
        int i = path.startsWith("$") ? 1 : 0;
        while (n != null && i < path.length()) {
            char c = path.charAt(i);
            if (c == '.') {
                i++;
                continue;
            }
            int end;
            String name;
            // A quoted name runs up to the same quote followed by ']'. For example, "['a.b']"
            // gives the name a.b, and end then skips past the quote and bracket.
            if (c == '[' && i + 1 < path.length() && (path.charAt(i + 1) == '\'' || path.charAt(i + 1) == '"')) {
                end = path.indexOf(path.charAt(i + 1) + "]", i + 2);
                if (end < 0) return;
                name = path.substring(i + 2, end);
                end += 2;
            } else if (c == '[') {
                end = path.indexOf(']', i);
                if (end < 0) return;
                int index = StringUtils.parseInt(path.substring(i + 1, end), -1);
                // An index applied to a non-array, or outside the array, gives no node, which ends
                // the walk.
                n = n.type == 1 && index >= 0 && index < n.items.size() ? n.items.get(index) : null;
                i = end + 1;
                continue;
            } else {
                // A bare name runs to the next '.' or '['. For example, "$.items[0].id" resolves
                // items, then [0], then id.
                end = i;
                while (end < path.length() && path.charAt(end) != '.' && path.charAt(end) != '[') end++;
                name = path.substring(i, end);
            }
            n = child(n, name);
            i = end;
        }
        // A segment that finds nothing leaves n null, so a failed move clears any earlier current
        // node.
        current = n;
    }

    /** Moves to the named member of the current object; false (and no move) if it has none. */
    public boolean moveToProperty(String name) {
        // Unlike moveTo, this looks only among the members of the current node and keeps the
        // current node on failure.
        Node n = current == null ? null : child(current, name);
        if (n != null) current = n;
        return n != null;
    }

    public int getNodeType() {
        return current == null ? -1 : current.type;
    }

    /** The number of items (array) or members (object) of the current node. */
    public int getLength() {
        return current == null ? 0 : current.items.size();
    }

    /** The current node as JSON text; a string keeps its quotes around its unescaped content. */
    public String getText() {
        if (current == null) return null;
        // The inner text is not re-escaped, so callers strip the first and last characters to get
        // the raw string.
        return current.type == 2 ? '"' + current.text + '"' : current.text;
    }

    /** The member names of the current object. */
    List<String> getNames() {
        // The node's own list is returned, not a copy.
        return current == null ? new ArrayList<>() : current.names;
    }

    private static Node child(Node n, String name) {
        // Name lookup is case-sensitive and works only in objects. With duplicate names, indexOf
        // returns the first.
        int i = n.type == 0 ? n.names.indexOf(name) : -1;
        return i < 0 ? null : n.items.get(i);
    }

    private ConnectionException invalid() {
        // The message quotes at most 20 characters from the failing position.
        String found = pos >= json.length() ? "end of text" : json.substring(pos, Math.min(json.length(), pos + 20));
        return ErrorMessages.createException("JsonReader", ErrorMessages.MSG_INVALID_JSON, found);
    }

    private void skipBlanks() {
        while (pos < json.length() && Character.isWhitespace(json.charAt(pos))) pos++;
    }

    private Node value(Node parent) throws ConnectionException {
        skipBlanks();
        if (pos >= json.length()) throw invalid();
        char c = json.charAt(pos);
        int start = pos;
        Node n;
        if (c == '{' || c == '[') {
            n = new Node(c == '{' ? 0 : 1, parent);
            char close = c == '{' ? '}' : ']';
            pos++;
            skipBlanks();
            while (pos < json.length() && json.charAt(pos) != close) {
                if (c == '{') {
                    n.names.add(name());
                    skipBlanks();
                    if (pos >= json.length() || json.charAt(pos++) != ':') throw invalid();
                }
                n.items.add(value(n));
                skipBlanks();
                // A comma directly before the closing bracket, as in "[1,]", is accepted only when
                // lenient.
                if (pos < json.length() && json.charAt(pos) == ',') {
                    pos++;
                    skipBlanks();
                    if (!lenient && pos < json.length() && json.charAt(pos) == close) throw invalid();
                } else if (pos < json.length() && json.charAt(pos) != close) {
                    throw invalid();
                }
            }
            // Consuming the closer here also catches an unclosed container: "[1,2" leaves pos at
            // the end and throws.
            if (pos++ >= json.length()) throw invalid();
            n.text = json.substring(start, pos);
        } else if (c == '"' || c == '\'' && lenient) {
            n = new Node(2, parent);
            n.text = string();
        } else {
            while (pos < json.length() && ",:]} \t\r\n".indexOf(json.charAt(pos)) < 0) pos++;
            String word = json.substring(start, pos);
            int type = word.equals("true") || word.equals("false") ? 4 : word.equals("null") ? 5
                    : word.matches("-?(0|[1-9]\\d*)(\\.\\d+)?([eE][+-]?\\d+)?") ? 3 : -1;
            if (type < 0) {
                // Resetting pos makes the error message quote the bad word itself.
                pos = start;
                throw invalid();
            }
            n = new Node(type, parent);
            n.text = word;
        }
        return n;
    }

    private String name() throws ConnectionException {
        char c = pos < json.length() ? json.charAt(pos) : 0;
        if (c == '"' || c == '\'' && lenient) return string();
        int start = pos;
        while (lenient && pos < json.length() && (Character.isLetterOrDigit(json.charAt(pos)) || json.charAt(pos) == '_')) pos++;
        if (pos == start) throw invalid();
        return json.substring(start, pos);
    }

    private String string() throws ConnectionException {
        char quote = json.charAt(pos++);
        StringBuilder sb = new StringBuilder();
        while (pos < json.length()) {
            char c = json.charAt(pos++);
            if (c == quote) return sb.toString();
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            if (pos >= json.length()) break;
            char e = json.charAt(pos++);
            // Each escape letter maps to the character at the same index of the second string. \'
            // is accepted even in strict mode.
            int k = "\"\\/bfnrt'".indexOf(e);
            if (k >= 0) {
                sb.append("\"\\/\b\f\n\r\t'".charAt(k));
            } else if (e == 'u' && pos + 4 <= json.length()) {
                try {
                    sb.append((char) Integer.parseInt(json.substring(pos, pos + 4), 16));
                } catch (NumberFormatException x) {
                    throw invalid();
                }
                pos += 4;
            } else {
                throw invalid();
            }
        }
        // Reached by an unterminated string or a backslash at the end of the text.
        throw invalid();
    }
}
