package ZenvoZo;

/** An element of any tag, kept as its tag and contents. */
class OptionalSlotElement extends BerElement {
}
