package ZenvoZo;

import java.util.regex.Matcher;

/** The result of a regular-expression search. */
class PatternMatch {
    private final Matcher matcher;
    private final boolean found;

    /**
     * The search runs once, here; group then returns null whenever nothing matched.
     */
    PatternMatch(Matcher matcher) { this.matcher = matcher; found = matcher.find(); }

    boolean isFound() { return found; }
    String group(int group) { return found ? matcher.group(group) : null; }
}
