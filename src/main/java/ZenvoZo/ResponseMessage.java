package ZenvoZo;

/** A server response to one command. */
abstract class ResponseMessage {
    abstract void write(ConnectionInfo out) throws Exception;
}
