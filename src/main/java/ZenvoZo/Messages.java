package ZenvoZo;

/** The gateway's message texts; no translations ship, so a text is its own message. */
final class Messages {
    private Messages() {
    }

    static String get(String text) {
        return text;
    }
}
