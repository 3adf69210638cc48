package ZenvoZo;

import java.util.regex.Pattern;

/** A compiled regular expression. */
class RegexPattern {
    private final Pattern pattern;

    /** {@code flags}: 2 ignores case, 4 lets ^ and $ match at each line. */
    RegexPattern(String regex, int flags) { pattern = Pattern.compile(regex, ((flags & 2) != 0 ? Pattern.CASE_INSENSITIVE : 0) | ((flags & 4) != 0 ? Pattern.MULTILINE : 0)); }

    /** Finds the first match in the input. */
    PatternMatch match(String input) { return new PatternMatch(pattern.matcher(input)); }
}
