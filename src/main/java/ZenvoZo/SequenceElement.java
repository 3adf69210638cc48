/*
 * Encodes and parses a pair made of a prefix element and a suffix element. On write, both are
 * encoded in order into a child encoder, which is then tagged as a sequence and written raw. On
 * parse, both are read in the same order.
 */
package ZenvoZo;

class SequenceElement extends BerSequence {

	PrefixElement			  		    first;
	SuffixElement 		        second;
	
	public SequenceElement() {
		super();
		this.tag = 48;
	 	this.first = new PrefixElement();
		this.second = new SuffixElement();
	}

	@Override
	public void writeTo( BerNode encoder ) throws CryptoException2 {
		
		BerNode childEncoder = new BerNode();
		first.writeTo(childEncoder);
		second.writeTo(childEncoder);		
				
		childEncoder.tagAsSequence();
		encoder.writeRaw(childEncoder.getEncoded());		
	}
	
	@Override
	protected int parseAt(byte[] content, int offset){
		
		offset = first.parse( content, offset );
		// Parsing stops at the first element that fails, and that element's returned offset is
		// passed back without completing the parse.
		if( !first.parsed ) return offset;		
		
		offset = second.parse( content, offset );
		if( !second.parsed ) return offset;

		return completeParse(content, offset);		
	}

}
