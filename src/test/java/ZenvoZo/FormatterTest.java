package ZenvoZo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FormatterTest {
    private static final String[] NONE = new String[0];

    /**
     * Checks both the source name, whose case differs per formatter, and the exact message.
     */
    private static void fails(String source, String message, Executable call) {
        ConnectionException e = assertThrows(ConnectionException.class, call::run);
        assertEquals(source, e.getSource());
        assertEquals(message, e.getMessage());
    }

    interface Executable {
        void run() throws Exception;
    }

    @Test
    void eachFormatterOnRealInput() throws Exception {
        String[] values = { "3", "1", "3", "2", "2", "10" };
        // 3 and 2 each occur twice. With no argument the result is 2, argument 2 gives 3, and
        // argument 3 gives an empty string because no third repeated value exists.
        assertEquals("2", new ArrayModeFunction().evaluate(values, NONE));
        assertEquals("3", new ArrayModeFunction().evaluate(values, new String[] { "2" }));
        assertEquals("", new ArrayModeFunction().evaluate(values, new String[] { "3" }));
        // When no value repeats, the result is an empty string.
        assertEquals("", new ArrayModeFunction().evaluate(new String[] { "1", "2" }, NONE));

        assertEquals("65", new AsciiFunction().evaluate(new String[] { "AB" }));
        // An empty string gives 0 rather than an error.
        assertEquals("0", new AsciiFunction().evaluate(new String[] { "" }));

        AttributeNotEqualsFunction ne = new AttributeNotEqualsFunction();
        assertEquals("false", ne.evaluate("a", new String[] { "a" }));
        assertEquals("true", ne.evaluate("a", new String[] { "b" }));
        // With extra arguments, an equal pair returns the third argument instead of "false".
        assertEquals("no", ne.evaluate("a", new String[] { "a", "yes", "no" }));

        FileSizeFunction fs = new FileSizeFunction();
        assertEquals("512 Bytes", fs.evaluate("512", NONE));
        // 1536 / 1024 = 1.5 KB, 2359296 / 1048576 = 2.25 MB, and 3221225472 = 3 * 2^30 gives 3 GB,
        // which lies beyond the int range.
        assertEquals("1.5 KB", fs.evaluate("1536", NONE));
        assertEquals("2.25 MB", fs.evaluate("2359296", NONE));
        assertEquals("3 GB", fs.evaluate("3221225472", NONE));
        assertTrue(fs.getInfo().startsWith("<rsb:info title='[rss:attr | filesize([bytes])]'"));

        assertEquals("3", new FloorFunction().evaluate(new String[] { "3.7" }));
        // Surrounding spaces are trimmed, and the floor goes toward negative infinity, so -1.5
        // becomes -2.
        assertEquals("-2", new FloorFunction().evaluate(new String[] { " -1.5 " }));

        assertEquals("say \\\"hi\\\"\\n\\tbye\\\\", new JsonEscapeFunction().evaluate("say \"hi\"\n\tbye\\", NONE));

        assertEquals("15", new DayFunction().evaluate(new String[] { "2024-03-15" }));
        // The day is taken as written; the +02:00 offset does not move 23:10 onto another day.
        assertEquals("5", new DayFunction().evaluate(new String[] { "2024-03-05T23:10:00+02:00" }));
        assertEquals("9", new DayFunction().evaluate(new String[] { "2024-12-09 08:30:00" }));
    }

    @Test
    void argumentErrorsCarryTheFormattersMessage() {
        fails("attributenotequals", "You must set at least one parameter.",
                () -> new AttributeNotEqualsFunction().evaluate("a", NONE));
        fails("FLOOR", "You must set one parameter.", () -> new FloorFunction().evaluate(new String[] { "1", "2" }));
        fails("FLOOR", "The value [ten] is not a valid number.", () -> new FloorFunction().evaluate(new String[] { "ten" }));
        fails("DAY", "You must set one parameter.", () -> new DayFunction().evaluate(NONE));
        fails("DatePart", "Invalid date: [soon].", () -> new DayFunction().evaluate(new String[] { "soon" }));
        assertThrows(ConnectionException.class, () -> new FileSizeFunction().evaluate("lots", NONE));
    }

    @Test
    void everyFormReachesTheFormatter() throws Exception {
        // an attribute formatter called as a function, a function applied to an attribute and to an array attribute
        assertEquals("false", new AttributeNotEqualsFunction().evaluate(new String[] { "x", "x" }));
        assertEquals("66", new AsciiFunction().evaluate("B", NONE));
        // Only the first array element is used: 4.2 floors to 4 and 9.9 is ignored.
        assertEquals("4", new FloorFunction().evaluate(new String[] { "4.2", "9.9" }, NONE));
        assertEquals("a\\nb", new JsonEscapeFunction().evaluate(new String[] { "a\nb" }));
    }
}
