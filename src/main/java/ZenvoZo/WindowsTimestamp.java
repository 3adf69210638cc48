package ZenvoZo;

import java.time.Instant;

/** A point in time shown as UTC text. */
class WindowsTimestamp {
    private final long millis;

    WindowsTimestamp(long millisSince1970) {
        millis = millisSince1970;
    }

    @Override
    public String toString() {
        return Instant.ofEpochMilli(millis).toString();
    }
}
