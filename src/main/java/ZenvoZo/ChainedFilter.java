/*
 * Encodes a header stage then a body stage into one buffer tagged 48, and decodes them in the same
 * order, stopping at the first stage left undecoded.
 */
package ZenvoZo;

class ChainedFilter
  extends BaseCodec
{
  HeaderCodec headerStage = new HeaderCodec();
  BaseCodec bodyStage = new BaseCodec();
  
  public ChainedFilter()
  {
    tag = 48;
    bodyStage.setOptional(false);
  }
  
  @Override
  public void writeTo(BerNode out)
    throws ChecksumException
  {
    BerNode buffer = new BerNode();
    headerStage.writeTo(buffer);
    bodyStage.writeTo(buffer);
    buffer.setTag(tag);
    out.writeRaw(buffer.getEncoded());
  }
  
  @Override
  protected int readFrom(byte[] data, int offset)
  {
    offset = headerStage.decode(data, offset);
    if (!headerStage.decoded) {
      return offset;
    }
    offset = bodyStage.decode(data, offset);
    if (!bodyStage.decoded) {
      return offset;
    }
    // Reached only after both stages decoded; the trailer starts where the body ended.
    bodyStage.markComplete();
    return decodeTrailer(data, offset);
  }
}
