package ZenvoZo;

/** An element of any tag that a TrailerCodec starts from. */
class EncodingParams extends BerElement {
}
