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
        Files.writeString(file, "Name,Note,Path\r\n\"Smith, J\",\"said \"\"hi\"\"\nthen left\",\"C:\\\\tmp\\\"x\"\n\nplain, b ,\n");
        DelimitedTextStream in = new DelimitedTextStream(file.toString());
        assertEquals(3, in.columnCount());
        assertArrayEquals(new String[] { "Name", "Note", "Path" }, fields(in.nextRecord()));
        assertNull(in.checkField("note"));
        assertEquals("The column [Age] does not exist.", in.checkField("Age").getMessage());
        in.setColumnCount(3);
        Row quoted = in.peekRecord();
        assertArrayEquals(new String[] { "Smith, J", "said \"hi\"\nthen left", "C:\\tmp\"x" }, fields(in.nextRecord()));
        assertSame(quoted, in.currentRecord());
        assertEquals("2", in.currentLine());
        assertTrue(in.currentRaw().startsWith("\"Smith, J\",\"said") && in.currentRaw().endsWith("x\""));
        assertArrayEquals(new String[] { "plain", " b ", "" }, fields(in.nextRecord()));
        assertEquals("5", in.currentLine());
        assertFalse(in.hasMore());
        assertNull(in.nextRecord());

        // written back: each record reads as it was
        Path copy = dir.resolve("copy.csv");
        DelimitedTextStream out = new DelimitedTextStream(copy.toUri().toString());
        DelimitedTextStream again = new DelimitedTextStream(file.toString());
        while (again.hasMore()) out.writeRecord(DelimitedTextStream.escapeRow(again.nextRecord()));
        out.writeField("x,y");
        out.writeField(null);
        out.writeRecord(DelimitedTextStream.escapeRecord(new Value("back\\slash")));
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
        assertThrows(ConnectionException.class, new DelimitedTextStream(file.toString())::nextRecord);
    }
}
