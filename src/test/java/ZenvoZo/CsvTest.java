package ZenvoZo;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CsvTest {
    @TempDir
    Path dir;

    private static String[] fields(Row row) {
        String[] f = new String[row.size()];
        for (int i = 0; i < f.length; i++) f[i] = row.get(i);
        return f;
    }

    @Test
    void recordsReadAndWrittenBack() throws Exception {
        Path file = dir.resolve("t.csv");
        // The file mixes a CRLF header, a quoted comma, doubled quotes, a line break inside
        // quotes, backslash escapes, a blank line and a trailing empty field.
        Files.writeString(file, "Name,Note,Path\r\n\"Smith, J\",\"said \"\"hi\"\"\nthen left\",\"C:\\\\tmp\\\"x\"\n\nplain, b ,\n");
        DelimitedTextStream in = new DelimitedTextStream(file.toString());
        assertEquals(3, in.columnCount());
        assertArrayEquals(new String[] { "Name", "Note", "Path" }, fields(in.nextRecord()));
        // The lookup ignores case, so "note" finds Note; null means the column exists.
        assertNull(in.checkField("note"));
        assertEquals("The column [Age] does not exist.", in.checkField("Age").getMessage());
        // From here on, each record must have exactly three fields.
        in.setColumnCount(3);
        // Peeking does not consume the record: the next record is the same object.
        Row quoted = in.peekRecord();
        // In the file the Path field is "C:\\tmp\"x", and its backslash escapes make it C:\tmp"x.
        assertArrayEquals(new String[] { "Smith, J", "said \"hi\"\nthen left", "C:\\tmp\"x" }, fields(in.nextRecord()));
        assertSame(quoted, in.currentRecord());
        assertEquals("2", in.currentLine());
        assertTrue(in.currentRaw().startsWith("\"Smith, J\",\"said") && in.currentRaw().endsWith("x\""));
        // Spaces around a field are kept, and the trailing comma gives an empty field.
        assertArrayEquals(new String[] { "plain", " b ", "" }, fields(in.nextRecord()));
        assertEquals("5", in.currentLine());
        assertFalse(in.hasMore());
        assertNull(in.nextRecord());

        // written back: each record reads as it was
        Path copy = dir.resolve("copy.csv");
        // The output is named by a file URI and the input by a plain path.
        DelimitedTextStream out = new DelimitedTextStream(copy.toUri().toString());
        DelimitedTextStream again = new DelimitedTextStream(file.toString());
        while (again.hasMore()) out.writeRecord(DelimitedTextStream.escapeRow(again.nextRecord()));
        out.writeField("x,y");
        // A null field is written empty.
        out.writeField(null);
        out.writeRecord(DelimitedTextStream.escapeRecord(new Value(ValueType.STRING, "back\\slash")));
        // Index 4 is the written record: the header, the two-line record and "plain" take 0 to 3,
        // and the blank line is not copied. A backslash is doubled inside quotes.
        assertEquals("\"x,y\",,\"back\\\\slash\"\r\n", Files.readAllLines(copy).get(4) + "\r\n");
        DelimitedTextStream check = new DelimitedTextStream(copy.toString());
        DelimitedTextStream orig = new DelimitedTextStream(file.toString());
        while (orig.hasMore()) assertArrayEquals(fields(orig.nextRecord()), fields(check.nextRecord()));
        assertArrayEquals(new String[] { "x,y", "", "back\\slash" }, fields(check.nextRecord()));
        assertFalse(check.hasMore());
    }

    @Test
    void badRecordsAreRefused() throws Exception {
        Path file = dir.resolve("bad.csv");
        Files.writeString(file, "a,b\n1,2,3\n\"open,4\n");
        DelimitedTextStream in = new DelimitedTextStream(file.toString());
        in.nextRecord();
        in.setColumnCount(2);
        assertEquals("The record at line 2 has 3 fields; 2 were expected.",
                assertThrows(ConnectionException.class, in::nextRecord).getMessage());
        assertTrue(in.hasMore());
        assertEquals("The quoted field of the record at line 3 is not closed.",
                assertThrows(ConnectionException.class, in::skipRecord).getMessage());
        // without an escape character a backslash is an ordinary character
        Files.writeString(file, "\"a\\\",b\n");
        assertArrayEquals(new String[] { "a\\", "b" }, fields(new DelimitedTextStream(file.toString(), null).nextRecord()));
        // With the default backslash escape the closing quote is escaped, so the field never
        // closes.
        assertThrows(ConnectionException.class, new DelimitedTextStream(file.toString())::nextRecord);
    }

    private static JsonPathIterator rows(String json, String path) throws Exception {
        ResultData row = new ResultData() {
            public ColumnInfo[] getColumns() { return new ColumnInfo[0]; }
            public boolean next() { return false; }
            // Only column 1 holds the JSON text.
            public Object getValue(int i, int sqlType) { return i == 1 ? json : null; }
            public void close() { }
        };
        return new JsonPathIterator(row, 1, new CommandElement(path));
    }

    @Test
    void jsonArrayColumnGivesRows() throws Exception {
        JsonPathIterator it = rows("{\"items\": [{\"id\": \"a\", \"n\": 1, \"ok\": true},"
                + " {\"id\": \"b\\\"q\\u00e9\", \"n\": -2.5e1, \"x\": null}, {\"id\": \"c\", \"sub\": {\"k\": [1]}}]}", "$.items");
        assertTrue(it.next());
        assertEquals("a", it.getValue("id"));
        // Numbers come back as their source text, so -2.5e1 is not normalized.
        assertEquals("1", it.getValue("n"));
        assertEquals("true", it.getValue("ok"));
        assertTrue(it.next());
        assertEquals("b\"q\u00e9", it.getValue("id"));
        assertEquals("-2.5e1", it.getValue("n"));
        assertNull(it.getValue("x"));
        // A key absent from an element reads as null, and so does a nested object.
        assertNull(it.getValue("ok"));
        assertTrue(it.next());
        assertEquals("c", it.getValue("id"));
        assertNull(it.getValue("sub"));
        assertFalse(it.next());
        // reset(true) starts again from the first element.
        it.reset(true);
        assertTrue(it.next());
        assertEquals("a", it.getValue("id"));

        // one object is one row, again after reset(false); lenient text; a missing column or an empty array gives no row
        it = rows("{items: [{'id': 'z',}]}", "$.items[0]");
        assertTrue(it.next());
        assertEquals("z", it.getValue("id"));
        assertFalse(it.next());
        it.reset(false);
        assertTrue(it.next());
        assertEquals("z", it.getValue("id"));
        assertFalse(it.next());
        // A null path takes the top-level array; the non-object 8 still makes a row, with every
        // column null.
        it = rows("[{\"id\": 7}, 8]", null);
        assertTrue(it.next());
        assertEquals("7", it.getValue("id"));
        assertTrue(it.next());
        assertNull(it.getValue("id"));
        assertFalse(it.next());
        assertFalse(rows(null, "$").next());
        assertFalse(rows("{\"items\": []}", "$.items").next());
    }

    @Test
    void malformedJsonIsRefused() throws Exception {
        // A cut-off array, a missing colon, trailing text, an unknown escape and a misspelt
        // literal.
        for (String bad : new String[] { "[1,", "{\"a\" 1}", "[1] 2", "[\"\\x\"]", "[tru]" }) {
            ConnectionException e = assertThrows(ConnectionException.class, rows(bad, "$")::next, bad);
            assertTrue(e.getMessage().startsWith("Invalid JSON markup. Expected json, but instead found ["), e.getMessage());
        }
    }
}
