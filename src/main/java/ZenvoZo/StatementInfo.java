package ZenvoZo;

import java.util.ArrayList;
import java.util.List;

/** A client's statement: its text, tokens and what it is. */
final class StatementInfo {
    private final String text;
    private final List<String> tokens;
    private final Query query;

    StatementInfo(String text, List<String> tokens, Query query) {
        this.text = text;
        this.tokens = tokens;
        this.query = query;
    }

    String getText() {
        return text;
    }

    List<String> getTokens() {
        return tokens;
    }

    Query getQuery() {
        return query;
    }

    /** The first two words, in upper case. */
    List<String> getWords() {
        List<String> words = new ArrayList<>();
        for (String t : tokens)
            if (words.size() < 2 && Character.isLetter(t.charAt(0)))
                words.add(t.toUpperCase());
        return words;
    }

    CommandType getCommand() {
        return CommandType.of(getWords());
    }

    /** SELECT for the statements that return rows. */
    StatementType getKind() {
        switch (getCommand()) {
            case SELECT: case SHOW_TABLES: case SHOW_COLUMNS: case SHOW_OTHERS: case DESCRIBE: return StatementType.SELECT;
            default: return StatementType.UNKNOWN;
        }
    }
}
