package ZenvoZo;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Reads a JSON document and selects values by paths such as {@code /json/kty} ({@code /json/} is the root).
 * Value types: 0 object, 1 array, 2 string, 3 number, 4 boolean, 5 null.
 */
class JsonPointerReader {
    private String text = "";
    private int pos;
    private Object root;
    private Object current;

    JsonPointerReader(Object listener, Object owner) { }

    void b(int option) { }
    void j(boolean option) { }
    void b(boolean option) { }

    void f(String json) { text = json; pos = 0; root = value(); current = root; }

    /** Selects the path; false when it does not exist. */
    boolean e(String path) {
        Object v = root;
        for (String part : path.substring(Math.min(path.length(), 6)).split("/")) {
            if (part.isEmpty()) continue;
            if (!(v instanceof Map) || !((Map) v).containsKey(part)) return false;
            v = ((Map) v).get(part);
        }
        current = v;
        return true;
    }

    void d(String path) {
        if (!e(path)) throw new CryptoException2(271, "JSON path not found: " + path);
    }

    String u() {
        if (current instanceof Raw) return ((Raw) current).text;
        return current instanceof String ? (String) current : null;
    }

    Vector r() {
        Vector keys = new Vector();
        if (current instanceof Map) for (Object key : ((Map) current).keySet()) keys.add(new JsonKey((String) key));
        return keys;
    }

    int q() { return current instanceof Map ? 0 : current instanceof String ? 2 : ((Raw) current).type; }

    private static class Raw {
        final String text; final int type;
        Raw(String text, int type) { this.text = text; this.type = type; }
    }

    private Object value() {
        skip();
        if (pos >= text.length()) throw new CryptoException2(271, "Unexpected end of JSON data.");
        char c = text.charAt(pos);
        int start = pos;
        if (c == '{') {
            Map<String, Object> map = new LinkedHashMap<>();
            pos++; skip();
            if (text.charAt(pos) == '}') { pos++; return map; }
            while (true) {
                skip();
                String key = string();
                skip(); expect(':');
                map.put(key, value());
                skip();
                if (text.charAt(pos) == ',') { pos++; continue; }
                expect('}');
                return map;
            }
        }
        if (c == '[') {
            pos++; skip();
            if (text.charAt(pos) != ']') while (true) { value(); skip(); if (text.charAt(pos) == ',') { pos++; continue; } break; }
            expect(']');
            return new Raw(text.substring(start, pos), 1);
        }
        if (c == '"') return string();
        while (pos < text.length() && ",}] \t\r\n".indexOf(text.charAt(pos)) < 0) pos++;
        String word = text.substring(start, pos);
        if (word.equals("null")) return new Raw(word, 5);
        if (word.equals("true") || word.equals("false")) return new Raw(word, 4);
        try { Double.parseDouble(word); } catch (NumberFormatException e) { throw new CryptoException2(271, "Bad JSON value: " + word); }
        return new Raw(word, 3);
    }

    private String string() {
        expect('"');
        StringBuilder s = new StringBuilder();
        while (text.charAt(pos) != '"') {
            char c = text.charAt(pos++);
            if (c == '\\') {
                c = text.charAt(pos++);
                if (c == 'u') { c = (char) Integer.parseInt(text.substring(pos, pos + 4), 16); pos += 4; }
                else if ("bfnrt".indexOf(c) >= 0) c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
            }
            s.append(c);
        }
        pos++;
        return s.toString();
    }

    private void expect(char c) {
        if (pos >= text.length() || text.charAt(pos) != c) throw new CryptoException2(271, "Malformed JSON: '" + c + "' expected at " + pos + ".");
        pos++;
    }

    private void skip() { while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++; }
}
