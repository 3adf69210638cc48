package ZenvoZo;

/** An element of any tag, or a SEQUENCE whose subclass reads and writes its parts (the element base under this name). */
class BaseCodec extends BerElement {
}
