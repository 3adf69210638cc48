package ZenvoZo;

import java.util.ArrayList;
import java.util.List;

/** A statement as it goes to the driver: a body of tokens that the preprocessor may change. */
final class ParsedStatement {
    private final String text;
    private final List<String> body;
    private final StatementType type;

    ParsedStatement(String text, List<String> tokens, StatementType type) {
        this.text = text;
        this.body = new ArrayList<>(tokens);
        this.type = type;
    }

    String getText() {
        return text;
    }

    List<String> getBody() {
        return body;
    }

    StatementType getType() {
        return type;
    }

    String getSql() {
        return String.join("", body);
    }
}
