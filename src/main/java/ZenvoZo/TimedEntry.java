/*
 * Pairs a payload with a millisecond time stamp, checks its age against a timeout given in
 * seconds, and copies itself.
 */
package ZenvoZo;

class TimedEntry {

    public long timestamp;    // time stamp in milliseconds
    public Object payload;        // the payload

    public boolean isExpired(int timeout) {
        // Multiplying by 1000L makes the product long, so large timeouts do not overflow int.
        return (System.currentTimeMillis() - timestamp >= (timeout * 1000L));
    }

    @Override
    public TimedEntry clone() {
        TimedEntry entry = new TimedEntry();
        entry.timestamp = timestamp;
        // The payload must be an Object[], or the cast throws; only the array is cloned, so its
        // elements stay shared.
        entry.payload = ((Object[])payload).clone();
        return entry;
    }

}
