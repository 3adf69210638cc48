/*
 * Subclass of DataHandler that adds nothing and inherits everything unchanged.
 */
package ZenvoZo;


class EmptyDataHandler extends DataHandler {
}
