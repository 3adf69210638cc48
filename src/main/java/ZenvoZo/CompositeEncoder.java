/*
 * BER SEQUENCE of header, body and trailer parts, each encoded into one inner node that is then
 * tagged and written into the caller's encoder; decoding reads the parts in the same order and
 * returns early at the first one not decoded.
 */
package ZenvoZo;

class CompositeEncoder extends BerSequence 
{
    HeaderCodec headerPart = new HeaderCodec();
    BodyCodec bodyPart = new BodyCodec();
    TrailerCodec trailerPart = new TrailerCodec();
    
    public CompositeEncoder()
    {
        this.tag = 48;
    }

    public CompositeEncoder(EncodingParams params) 
    {
        this.tag = 48;
        // Field initializers have already built a default trailer; this replaces it with one
        // configured by params.
        this.trailerPart=new TrailerCodec(params);
    }

    @Override
    public void encode(BerNode berDataEncoder) throws BerException
    {
    	BerNode partEncoder = new BerNode();
    	headerPart.encode( partEncoder );
    	bodyPart.encode( partEncoder );
    	trailerPart.encode( partEncoder );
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
    	next = trailerPart.decode(berData, next);
    	if (!trailerPart.decoded ) return next;
    	return decodeEnd(berData, next);
    }       
    
}
