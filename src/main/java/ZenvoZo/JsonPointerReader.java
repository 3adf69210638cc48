package ZenvoZo;

import java.util.Vector;

/** A JsonReader addressed by paths such as {@code /json/kty} ({@code /json/} is the root). */
class JsonPointerReader extends JsonReader {
    JsonPointerReader(Object listener, Object owner) { }

    void b(int option) { }
    void j(boolean option) { }
    void b(boolean option) { }

    void parse(String json) {
        load(json);
        try {
            parse();
        } catch (ConnectionException e) {
            throw new CryptoException2(e, 271, CryptoException2.messageOf(e));
        }
    }

    /** Selects the path; false when it does not exist. */
    boolean trySelect(String path) {
        // The first five characters are dropped and slashes become dots, so "/json/kty" is
        // selected as "$.kty".
        moveTo("$" + path.substring(Math.min(path.length(), 5)).replace('/', '.'));
        // A negative node type means the path was not found.
        return getNodeType() >= 0;
    }

    void select(String path) { trySelect(path); }

    /** The value: a string's content, or the JSON text of any other value. */
    String getValue() {
        String text = getText();
        // For node type 2, the surrounding quotes are cut off, so the text "\"RSA\"" gives RSA.
        return getNodeType() == 2 ? text.substring(1, text.length() - 1) : text;
    }

    Vector getKeys() {
        Vector keys = new Vector();
        for (String name : getNames()) keys.add(new JsonKey(name));
        return keys;
    }
}
