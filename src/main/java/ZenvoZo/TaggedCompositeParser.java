/*
 * Encodes and decodes a BER composite tagged 48: an optional lead element, six mandatory fields in
 * fixed order, then three optional context-tagged slots. parseAt advances one offset through the
 * fields and stops at the first mandatory field that fails. Slot presence comes from peeking the
 * next tag, with one flag per slot so each is checked once. writeTo emits the present parts in the
 * same order.
 */
package ZenvoZo;

class TaggedCompositeParser extends TaggedSequence {

	ExplicitTaggedElement 			       lead;
	TagsElement 				        serialNumber;
	AbstractCryptoParams 				       signatureAlgorithm;
	DescriptorElement 			 issuer;
	IndexElement 				        validity;
	DescriptorElement 				         subject;
	ExtraElement 			         subjectPublicKeyInfo;
	OptionalSlotElement 				        slotA;
	OptionalSlotElement 				        slotB;
	OptionalSlotElement 				        slotC;
	
	/**
	 * Each flag is set once its slot's tag has been peeked; nothing in this class clears them, so
	 * a reused parser keeps its earlier slot decisions.
	 */
	private boolean firstDone; 
	private boolean secondDone;
	private boolean thirdDone;
	
	public TaggedCompositeParser() {
		super();

		this.firstDone = false;
		this.secondDone = false;
		this.thirdDone = false;

		// 0x30 (48) is the BER universal constructed SEQUENCE tag.
		this.tag = 48;
		
		this.lead = new ExplicitTaggedElement( 160 );
		this.serialNumber = new TagsElement();
		this.signatureAlgorithm = new AbstractCryptoParams();
		this.issuer = new DescriptorElement();
		this.validity = new IndexElement();
		this.subject = new DescriptorElement();
		this.subjectPublicKeyInfo = new ExtraElement();
		this.slotA = new OptionalSlotElement();
		this.slotB = new OptionalSlotElement();
		this.slotC = new OptionalSlotElement();
		
		// The slots use context-specific constructed tags [1], [2] and [3] (0xA1 to 0xA3), and
		// each starts absent until parsing or a caller marks it present.
		this.slotA.setTag( 161 );
		this.slotB.setTag( 162 );
		this.slotC.setTag( 163 );
		this.slotA.setPresent( false );
		this.slotB.setPresent( false );
		this.slotC.setPresent( false );

		this.lead.content = new FieldCodecA();
	}

	@Override
	public void writeTo(BerNode encoder) throws BerException {
		

		// Fields are encoded into a separate node, and its bytes are copied raw into encoder at
		// the end.
		BerNode childEncoder = new BerNode();
		
		if (this.lead.present) 
			this.lead.writeTo( childEncoder );
				
		this.serialNumber.writeTo( childEncoder );

		this.signatureAlgorithm.writeTo( childEncoder );

		this.issuer.writeTo( childEncoder );

		this.validity.writeTo( childEncoder );

		this.subject.writeTo( childEncoder );

		this.subjectPublicKeyInfo.writeTo( childEncoder );

		childEncoder.setTag( this.tag );
		if (this.slotA.isPresent()) {
			this.slotA.setTag( 161 );
			this.slotA.writeTo( childEncoder );
		}
		if (this.slotB.isPresent()) {
			this.slotB.setTag( 162 );
			this.slotB.writeTo( childEncoder );
		}
		if (this.slotC.isPresent()) {
			this.slotC.setTag( 163 );
			this.slotC.writeTo( childEncoder );
		}
		
		encoder.writeRaw( childEncoder.getEncoded() );		
	}

	@Override
	protected int parseAt(byte[] content, int offset){
		
		// Past the end of input nothing is read, and the offset comes back unchanged.
		if (offset >= content.length) return offset;
		// 0xA0 is 160, the lead's tag; any other tag means the lead is absent, so parsing starts
		// at serialNumber.
		if (peekTag(content, offset) == 0xA0) {
			offset = this.lead.parse( content, offset );
		} else {
			this.lead.setPresent( false );
		}
		offset = this.serialNumber.parse( content, offset );
		// A failed mandatory field ends parsing and returns the offset it reached, without calling
		// finishParse.
		if( !this.serialNumber.parsed ) return offset;		
		
		offset = this.signatureAlgorithm.parse( content, offset );
		if( !this.signatureAlgorithm.parsed ) return offset;		
		
		offset = this.issuer.parse( content, offset );
		if( !this.issuer.parsed ) return offset;		
		
		offset = this.validity.parse( content, offset );
		if( !this.validity.parsed ) return offset;		
		
		offset = this.subject.parse( content, offset );
		if( !this.subject.parsed ) return offset;		
		
		offset = this.subjectPublicKeyInfo.parse( content, offset );
		if( !this.subjectPublicKeyInfo.parsed ) return offset;		

		// If input ends before a slot is checked, parsing finishes there. For example, if the tag
		// after subjectPublicKeyInfo is 0xA2 (162), checkFirst leaves slotA absent, checkSecond
		// marks slotB present, and slotB then parses.
		if (!this.firstDone) {
			if (offset >= content.length) return finishParse( content, offset );
			checkFirst( content, offset );
		}
		if (this.slotA.isPresent()) {
			offset = this.slotA.parse( content, offset );
		}
		if (!this.secondDone) {
			if (offset >= content.length) return finishParse( content, offset );
			checkSecond(content, offset);
		}
		if (this.slotB.isPresent()) {
			offset = this.slotB.parse( content, offset );
		}
		if (!this.thirdDone) {
			if (offset >= content.length) return finishParse( content, offset );
			checkThird(content, offset);
		}
		if (this.slotC.isPresent()) {
			offset = this.slotC.parse( content, offset );
		}

		return finishParse( content, offset);		
	}
	
	private void checkFirst(byte[] content, int offset){
		if (peekTag(content, offset) == 161) {
			this.slotA.setPresent( true );
		}
		this.firstDone = true;
	}
	
	private void checkSecond(byte[] content, int offset){
		if (peekTag(content, offset) == 162) {
			this.slotB.setPresent( true );
		}
		this.secondDone = true;
	}
	
	/**
	 * Only tag 163 marks slotC present, but the flag is set either way.
	 */
	private void checkThird(byte[] content, int offset){
		if (peekTag(content, offset) == 163) {
			this.slotC.setPresent( true );
		}
		this.thirdDone = true;
	}
}
