package ZenvoZo;

/** A member name of a JSON object. */
class JsonKey {
    /**
     * Only the member name is kept; the member's value is not stored here.
     */
    private final String name;

    JsonKey(String name) { this.name = name; }

    String getName() { return name; }
}
