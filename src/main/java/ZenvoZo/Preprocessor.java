package ZenvoZo;

import java.util.List;

/** Readies a statement body for the driver: turns comments into blanks and, if asked, a closing semicolon. */
final class Preprocessor {
    private final boolean trimEnd;

    Preprocessor(Object owner, boolean trimEnd) {
        this.trimEnd = trimEnd;
    }

    void process(List<String> body, Object scope) {
        body.replaceAll(t -> StatementInfo.isComment(t) ? " " : t);
        while (trimEnd && !body.isEmpty() && (body.get(body.size() - 1).isBlank() || body.get(body.size() - 1).equals(";")))
            body.remove(body.size() - 1);
    }
}
