/*
 * Encodes and decodes a BER SEQUENCE of two FieldCodec parts, a header then a body, written and
 * read in that same order; decoding stops at the first part that fails to decode.
 */
package ZenvoZo;

class BasicCompositeEncoder extends BerSequence
{

    FieldCodec headerPart = new FieldCodec();
    FieldCodec bodyPart = new FieldCodec();

    public BasicCompositeEncoder()
    {
        // 48 is 0x30, the BER universal constructed SEQUENCE tag.
        this.tag = 48;
    }

    @Override
    public void encode(BerNode berDataEncoder) throws BerException
    {
        BerNode partEncoder = new BerNode();
        headerPart.encode( partEncoder );
        bodyPart.encode( partEncoder );
        partEncoder.setTag(tag);
        berDataEncoder.writeEncoded(partEncoder.finishEncoding());
    }

    @Override
    protected int decodeContent(byte[] berData, int pos) 
    {
        int next = headerPart.decode( berData, pos );
        if (!headerPart.decoded ) return next;
        next = bodyPart.decode(berData, next);
        if (!bodyPart.decoded ) return next;
        return decodeEnd(berData, next);
    }

}
