package ZenvoZo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

/** Base of the text readers: an input named by a URI (file:, http: …) or a file path, read and appended to as UTF-8. */
class ReaderBase {
    /** The local file of the input, or null for a remote URI. */
    protected static Path localPath(String input) {
        if (input.startsWith("file:")) return Path.of(URI.create(input));
        return input.matches("^[A-Za-z][A-Za-z0-9+.-]+:/.*") ? null : Path.of(input);
    }

    /** The whole input; a local file that does not exist yet reads as empty. */
    protected static String readText(String input) throws IOException {
        Path path = localPath(input);
        if (path != null) return Files.exists(path) ? Files.readString(path, StandardCharsets.UTF_8) : "";
        try (InputStream in = URI.create(input).toURL().openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    protected static void appendText(String input, String text) throws IOException {
        Path path = localPath(input);
        if (path == null) throw new IOException("Cannot write to " + input + ".");
        Files.writeString(path, text, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
}
