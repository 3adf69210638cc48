package ZenvoZo;

/** A SEQUENCE whose subclass reads and writes its parts (the element base under this name). */
abstract class BerSequence extends BerElement {
}
