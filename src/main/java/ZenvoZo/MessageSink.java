/*
 * Callback interface receiving errors, plain messages and typed events with a detail string.
 */
package ZenvoZo;

public interface MessageSink 
{
    void handleError(Exception e);
    void handleMessage(String msg);
    void handleEvent(String eventType, String detail);
}
