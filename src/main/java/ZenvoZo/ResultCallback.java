/*
 * Receiver with one method for each result kind: an error with a code, a record, an entry, a
 * member list, a detailed event and a raw message payload. Each result is delivered through the
 * method that matches its kind.
 */
package ZenvoZo;

public interface ResultCallback {
    void onError(int errorCode, String description);

    void onRecord(String alias, String client, String role, String action, String subject, String object, int startTime, int duration);

    void onEntry(String objectId, String subject, String action, boolean success, String object, int timestamp);

    void onList(String subject, String action, String[] members);

    void onDetail(String subject, String action, String object, int timestamp, int duration, String status, String transaction, String userId, boolean suspicious);

    void onMessage(String payload);
}
