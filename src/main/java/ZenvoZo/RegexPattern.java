package ZenvoZo;

import java.util.regex.Pattern;

/** A compiled regular expression. */
class RegexPattern {
    private final Pattern pattern;

    RegexPattern(String regex, int flags) { pattern = Pattern.compile(regex); }

    /** Finds the first match in the input. */
    PatternMatch b(String input) { return new PatternMatch(pattern.matcher(input)); }
}
