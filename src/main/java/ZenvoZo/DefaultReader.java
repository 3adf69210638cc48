/*
 * Package-private concrete subclass that adds nothing to ReaderBase, so all its behavior is
 * inherited.
 */
package ZenvoZo;

class DefaultReader extends ReaderBase {
}
