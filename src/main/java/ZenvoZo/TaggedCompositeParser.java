package ZenvoZo;

class TaggedCompositeParser extends TaggedSequence {

	ExplicitTaggedElement 			       lead;
	TagsElement 				        tags;
	AbstractCryptoParams 				       codes;
	DescriptorElement 			 descriptors;
	IndexElement 				        indexes;
	DescriptorElement 				         checks;
	ExtraElement 			         extras;
	OptionalSlotElement 				        slotA;
	OptionalSlotElement 				        slotB;
	OptionalSlotElement 				        slotC;
	
	private boolean firstDone; 
	private boolean secondDone;
	private boolean thirdDone;
	
	public TaggedCompositeParser() {
		super();

		this.firstDone = false;
		this.secondDone = false;
		this.thirdDone = false;

		this.tag = 48;
		
		this.lead = new ExplicitTaggedElement( 160 );
		this.tags = new TagsElement();
		this.codes = new AbstractCryptoParams();
		this.descriptors = new DescriptorElement();
		this.indexes = new IndexElement();
		this.checks = new DescriptorElement();
		this.extras = new ExtraElement();
		this.slotA = new OptionalSlotElement();
		this.slotB = new OptionalSlotElement();
		this.slotC = new OptionalSlotElement();
		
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
		

		BerNode childEncoder = new BerNode();
		
		if (this.lead.present) 
			this.lead.writeTo( childEncoder );
				
		this.tags.writeTo( childEncoder );

		this.codes.writeTo( childEncoder );

		this.descriptors.writeTo( childEncoder );

		this.indexes.writeTo( childEncoder );

		this.checks.writeTo( childEncoder );

		this.extras.writeTo( childEncoder );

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
		
		if (offset >= content.length) return offset;
		if (peekTag(content, offset) == 0xA0) {
			offset = this.lead.parse( content, offset );
		} else {
			this.lead.setPresent( false );
		}
		offset = this.tags.parse( content, offset );
		if( !this.tags.parsed ) return offset;		
		
		offset = this.codes.parse( content, offset );
		if( !this.codes.parsed ) return offset;		
		
		offset = this.descriptors.parse( content, offset );
		if( !this.descriptors.parsed ) return offset;		
		
		offset = this.indexes.parse( content, offset );
		if( !this.indexes.parsed ) return offset;		
		
		offset = this.checks.parse( content, offset );
		if( !this.checks.parsed ) return offset;		
		
		offset = this.extras.parse( content, offset );
		if( !this.extras.parsed ) return offset;		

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
	
	private void checkThird(byte[] content, int offset){
		if (peekTag(content, offset) == 163) {
			this.slotC.setPresent( true );
		}
		this.thirdDone = true;
	}
}
