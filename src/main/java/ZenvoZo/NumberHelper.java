package ZenvoZo;

/** Number parsing for the formatters. */
final class NumberHelper {
    private NumberHelper() {
    }

    /** Parses the text into {@code out[0]}; false if it is not a number. */
    static boolean tryParse(String text, double[] out) {
        try {
            out[0] = Double.parseDouble(text.trim());
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    static void reportInvalidNumber(String function, String value) throws ConnectionException {
        throw ErrorMessages.createException(function, "The value [{0}] is not a valid number.", value);
    }
}
