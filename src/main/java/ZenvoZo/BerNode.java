package ZenvoZo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Reads and writes BER-encoded data. The different components are referenced to by an index. To skip components
 * use the skipElements() method.
 */
public class BerNode
{
	/**
	 * Raw data BER 
	 */ 
	protected byte[] data= ByteArrays.EMPTY;
	/**
	 * position of data read en decode
	 */
	protected int pos= 0;
	/**
	 * position after the last skipped element
	 */
	private int markPos= 0;
	/**
	 * number of elements skipped so far
	 */
	private int markIndex= 0;
	protected int limit= 0;
	/**
	 * current byte elementar de tag del TLV
	 */
	protected int tagByte= 0;
	/**
	 * length del Tag
	 */
	protected int length= 0;
	/**
	 * Simbolo que valida si es longitud indefinida
	 * de contenido del Tag
	 */
	protected boolean indefinite= false;
	/**
	 * Simbolo que valida si tiene longitud indefinida el Nodo Parent del Objecto actual.
	 */
	protected boolean parentIndefinite= false;

	/**
	 * Simbolo que valida el fin de los blockes del elementos.
	 */
	protected boolean endOfContents= false;
	/**
	 * current byte elementar del tag encode
	 */
	private int tag= 0;
	/**
	 * Buffer del encode
	 */
	private ByteArrayOutputStream encoded= null;
	/**
	 * Nodo del arbol de encabezados.
	 */
	protected BerNode parent= null;
	/**
	 * Simbolo que indica si la salida del TLV es definida o indefinida.
	 */
	boolean definiteLengths= true;
	int extraReserve= 0;
	/**
	 * Vector de referencias para el handle de blockes de encode
	 */
	private Vector marks= new Vector();
	private Vector children= null;

	
	BerNode(byte[] bytes, int tagValue, BerNode parentNode)
	{
		data= bytes;
		tag= tagValue;
		// A child of an indefinite element expects its contents to end with 00 00.
		parentIndefinite= parentNode.indefinite;
		limit= bytes.length;
		parent= parentNode;
	}

	BerNode(byte[] bytes, int tagValue)
	{
		data= bytes;
		tag= tagValue;
		limit= bytes.length;
	}

	BerNode(final byte[] bytes)
	{
		data= bytes;
		limit= bytes.length;
	}


	/** reset del stream buffer de Tag ENCODE */
	void reset() 
	{ 
		// definiteLengths, children and the indefinite flags keep their values.
		encoded= new ByteArrayOutputStream();
		data= ByteArrays.EMPTY;
		tag= 0;
		parent= null;
		pos= 0;
		markPos= 0;
		markIndex= 0;
		limit= 0;
		tagByte= 0;
		length= 0;			
		extraReserve= 0;
		marks.clear();
	}
	/**
     * Devuelve el tag Type
     */
	int getTag() { return tag; }

	/**
     * Devuelve el byteTag Type
     */
	int getTagByte() {return tagByte; }

	byte[] getData() { return data; }

	/** Appends the given bytes to the data to decode. */
	void append(byte[] e)
	{
		if (e == null) { e= new byte[0]; }
		byte[] data0= data;
		limit+= e.length;
		data= new byte[limit];
		// Expects limit to equal data.length before the call; a null argument appends nothing.
		System.arraycopy(data0, 0, data, 0, data0.length);
		System.arraycopy(e, 0, data, data0.length, e.length);
	}

	/**
     * Cuando el cursor esta al final de los datos.
     * Nota: llama al hasRemaining.
     * 
     * @return  boolean value
     */
	boolean isAtEnd() throws BerException
	{
		return !hasRemaining();
	}
	
	/**
     * Checks whether another element can be read; the cursor is restored afterwards.
     * @return  boolean value
     */
	protected boolean hasRemaining() throws BerException 
	{
		boolean b= false;
		// indefinite and endOfContents are not restored, so afterwards they describe the peeked
		// element.
		int backupPos=pos;
		int backupTagPos=tagByte;
		int backupLength=length;
		try
		{
			if (pos < limit)
			{
				readTag();
				if (endOfContents) 
				{
					b = false;
				} 
				else if(parentIndefinite) 
				{
					// Inside an indefinite parent a readable tag is enough; its length is not
					// checked.
					b = true;
				} 
				else 
				{
					b = pos+length-1 < data.length;
				}
			}
		}
		catch (BerException ee)
		{
			// Running out of data while peeking means no element remains; other codes propagate.
			if (ee.getCode() != 447) { throw ee; }
		}
		pos=backupPos;
		length=backupLength;
		tagByte=backupTagPos;
		return b;
	}

	/** Drops the bytes already read. */
	void discardRead()
	{
		limit-= pos;
		byte[] data0= data;
		data= new byte[limit];
		System.arraycopy(data0, pos, data, 0, limit);
		pos= 0;
	}

	/**
	 * Replaces the data with the value of the current element.
	 * @throws BerException 
	 */
	void trimToValue() throws BerException
	{
		readTag();
		if (pos + length > data.length) throw new BerException(447, "No more data."); 
		byte[] data0= new byte[length];
		System.arraycopy(data, pos, data0, 0, data0.length);
		data= data0;
		limit= data0.length;
		// The node now holds only the content bytes, so cached skip positions are cleared.
		markPos= markIndex= 0;
		pos= 0;
	}

	
	static String oidToString(int oid[])
	{
		int stop = oid.length;
		StringBuffer sb = new StringBuffer();
		for (int x=0; x<stop; x++) {
			// Arcs of 2^31 and above are held as negative ints; the mask prints them unsigned.
			sb.append(0xFFFFFFFFL & oid[x]);
			if (x<(stop-1)) sb.append('.');
		}
		return sb.toString();
	}
	
	/**
	 * Returns the raw bytes of the first element and removes them from the data.
	 * @throws BerException 
	 */
	byte[] readContent() throws BerException
	{
		byte[] data0=null;
		if (hasRemaining()) 
		{
			skipElements(1);
			// After skipElements(1), markPos is the end of the first element, so this copies its
			// tag, length and value from offset 0.
			data0= new byte[markPos];
			System.arraycopy(data, 0, data0, 0, data0.length);
			// pos equals markPos here, so the copied element is dropped and the rest moves to
			// offset 0.
			discardRead();
			// reset state
			markPos= pos;
			markIndex= 0;
			tagByte= 0;
			length= 0;
			tag= 0;
		}
		return data0;
	}
	/**
	 * It is usually used to ask if it still has more data.
	 * 
	 * @return  BerNode
	 */
	BerNode readChildIfMore() throws BerException 
	{
		return hasRemaining()?new BerNode(readValue(), tagByte):null;
	}

	/**
	 * @return BerNode
	 */
	BerNode readChild() throws BerException { return new BerNode(readValue(), tagByte); }

	/** 
	 * @return BerNode - Objecto consistente en el Nodo de lectura de los Componentes o hijos. 
	 */
	BerNode readChildAt(int index) throws BerException 
	{
		BerNode child= new BerNode(readBytesAt(index), tagByte);
		return child;
	}

	/** Returns null when the error with code errCode occurs. */
	BerNode tryReadChildAt(int index, int errCode)
	{
		BerNode child=null;
		try 
		{
			byte[] data0= tryReadBytesAt(index, errCode);
			if (data0 != null) child= new BerNode(data0, tagByte);
		} 
		catch (BerException ex) 
		{ 
			// Only errCode becomes null; other errors propagate.
			if (ex.getCode() != errCode) throw ex; 
			return null;
		}
		return child;
	}

	/**
	 * Reads the INTEGER of the component index.
	 * 
	 * @return int
	 */
	int readIntAt(int index) throws BerException
	{
		skipElements(index);
		return readInt();
	}

	/**
	 * Obtiene el valor Integer de los bytes de decodificacion. 
	 * @return int
	 */
	int readInt() throws BerException 
	{
		readTag();
		if (length > 4) 
		{
			// Octets beyond the last four must be zero, so only values that fit in 32 bits are
			// accepted.
			for (int x=0; x<(length-4); x++) 
			{
				if (readByte() != 0) { throw new BerException(446, "Error decoding."); }
			}
		}
		int value;
		// The sign comes from the first of the last four octets: 02 02 FF 7F starts at -1 and
		// yields -129.
		if ((peekByte()&128) != 0) { value= -1; } 
		else { value= 0; }
		for (int x=0; x<Math.min(length, 4); x++) { value= (value << 8) | readByte(); }
		return value;
	}

	/**
	 * @param index - Componente, leido del arbol
	 * @return byte[] - Decodificacion de los bytes leidos del Componente index del Nodo
	 * Del arbol.
	 */
	byte[] readBytesAt(int index) throws BerException 
	{ 
		skipElements(index);
		return readValue();
	}

	/** Returns null at the end of the data or when the error with code errCode occurs. */
	byte[] tryReadBytesAt(int index, int errCode)
	{
		byte[] data0= null;
		try
		{
			skipElements(index);
			data0=(!(pos < limit))?null:readValue();
		}
		catch (BerException ex) 
		{ 
			if (ex.getCode() != errCode) throw ex; 
			data0=null; 
		}
		return data0;
	}

	/**
	 * Opens a reader over the contents of the current element.
	 * 
	 * @return  BerNode
	 */
	protected BerNode openConstructed() throws BerException 
	{
		readTag();

		BerNode child = new BerNode(data, tagByte, this);
		
		child.pos = pos;
		// An indefinite element keeps the full limit; its end is found by its end-of-contents
		// bytes.
		if (!indefinite) {
			child.limit = pos + length;
		}
		return child;
	}

	
	/**
	 * Es realmente unicamente util si la codificacion es indefinida.
	 * 
	 */
	protected void skipEndOfContents() throws BerException 
	{
		if (!isAtEnd()) throw new BerException(446, "Error decoding.");
		
		// Only an element inside an indefinite parent ends with the two end-of-contents bytes.
		if (parentIndefinite) pos+= 2;

		// The parent shares the same data array, so copying pos resumes it after this element.
		if (parent != null) parent.pos= pos;		
	}
	
	/**
	 * 
	 * Obtiene un flujo de bytes de la decodificacion BER.
	 * @return byte[]
	 */
	byte[] readValue() throws BerException 
	{
		byte[] data0;

		readTag();
		if (!indefinite) 
		{
			if (pos+length > limit) 
			{
				throw new BerException(447, "No more data.");
			}

			data0= new byte[length];
			System.arraycopy(data, pos, data0, 0, data0.length);
			pos+= length;
		}
		else 
		{			
			// Only constructed elements may use the indefinite form. Their segments are read one
			// by one and joined, so the result holds the contents without headers.
			if ((tagByte & 0x20) == 0) throw new BerException(446, "Error decoding.");
			
			// An indefinite header is always two bytes, one tag byte and 0x80, because readTag
			// rejects multi-byte tags. Stepping back lets openConstructed read it again.
			pos-= 2;
			
			BerNode child=openConstructed();
			
			ContentAccumulator sb= new ContentAccumulator();
			
			while (!child.isAtEnd()) 
			{
				sb.append(child.readValue());
			}
			
			// Moves past the closing 00 00 and hands the position back to this node.
			child.skipEndOfContents();
			
			data0= sb.toByteArray();
		}
		return data0;
	}


	/**
	 * Reads a BIT STRING; the first byte gives the unused bits.
	 */
	byte[] readBitString() throws BerException
	{
		byte[] data0= readValue();
		// The first content byte counts the unused bits of the last byte and must be 0 to 7.
		if ((length == 0) || (data0[0] > 7)) throw new BerException(446, "Error decoding.");
		return data0;
	}

	/**
	 * Lee el OID del componente index.
	 */
	int[] readOidAt(int index) throws BerException 
	{
		skipElements(index);
		return readOid();
	}

	/**
	 * Lee un OID y lo devuelve como texto separado por puntos.
	 */
	String readOidString() throws BerException 
	{
		return oidToString(readOid());
	}

	int[] readOid() throws BerException 
	{
		// Slot 0 is kept for the first arc split off below, so at most 254 subidentifiers are
		// read.
		int index= 1;
		int[] oids= new int[255];
		readTag();

		if (length == 0) return new int[1]; 

		for(int x=length; x>0; ) 
		{
			int loids= 0;
			int coid;
			for (;;) {
				coid= readByte();
				// If any of the top seven bits are set, another seven-bit shift would lose them,
				// so subidentifiers above 32 bits are rejected.
				if ((loids&0xFE000000) != 0) throw new BerException(446, "Error decoding: subidentifier too long.");
				loids= (loids << 7)+(coid & 127);
				x--;
				if ((coid & 128) == 0) break;
			}
			if (index == 255) throw new BerException(446, "Error decoding: MaxObjID value (255) has been reached.");
			oids[index++]= loids;
		}

		int[] oid= new int[index];
		System.arraycopy(oids, 0, oid, 0, index);

		// The first subidentifier packs two arcs as 40*X+Y with X at most 2: 43 gives 1.3 and 180
		// gives 2.100.
		int a0=oid[1];
		oid[0]= Math.min(a0/40, 2);
		oid[1]= a0-40*oid[0];
		return oid;
	}


	String readOidStringAt(int index) throws BerException
	{
		return oidToString(readOidAt(index));
	}

	/**
	 * Reads a NULL, which must have no content.
	 */
	void readNull() throws BerException 
	{
		readTag();
		if (length != 0) throw new BerException(446, "Error decoding: malformed NULL.");
	}

	/**
	 * Reads the tag byte and the length of the next element.
	 */
	void readTag() throws BerException
	{
		tagByte= readByte(); 
		// Tag number 31 would need further tag bytes; only single-byte tags are read.
		if ((tagByte&31) == 31) throw new BerException(305, "Unsupported version.");
		readLength();
	}

	/**
	 * Reads the length of the current element.
	 */
	void readLength() throws BerException 
	{
		// length octet
		int loff= readByte();
		indefinite= false;
		// Two bytes that are each 0x00 or 0x20 count as end-of-contents; length is then left
		// unchanged.
		endOfContents= ((tagByte&~0x20) == 0) && ((loff&~0x20) == 0);
		if (endOfContents) return ;
		if ((loff&0x80) > 0) 
		{ 
			// long form: the low bits give the number of length octets
			byte count = (byte)(loff&~0x80);

			// A count of zero marks the indefinite form and leaves length unchanged. Otherwise
			// 0x82 0x01 0x2C gives two length octets and length 300.
			indefinite = count == 0;
			if (indefinite) 
			{
				return;
			} 
			else if (count > 4) 
			{
				throw new BerException(446, "Error decoding.");
			} 
			else 
			{
				
				length = 0;
				for (int x=0; x<count; x++) 
				{
					length = (length << 8) | readByte();
				}
			}
		} 
		else 
		{
			length= loff;
		}
		// Four length octets can exceed Integer.MAX_VALUE and wrap negative.
		if (length < 0) { throw new BerException(446, "Error decoding."); }
	}

		
	protected int peekByte() throws BerException 
	{
		if (pos >= limit) throw new BerException(447, "No more data.");
		return data[pos] & 255;
	}

	int getPosition() { return pos; }
	
	/** Lee el siguiente byte. */
	int readByte() throws BerException 
	{
		if (pos >= limit) throw new BerException(447, "No more data.");
		return data[pos++] & 255;
	}

	/**
	 * Moves the cursor to the component index.
	 */
	void skipElements(int index) throws BerException {
		// The position after the last skip is cached. Moving forward continues from there, moving
		// back rescans from offset 0.
		if (index < markIndex) { markPos= markIndex= 0; }
		pos= markPos;
		while (markIndex < index) {
			readTag();
			pos+= length;
			markIndex+= 1;
		}
		markPos= pos;
	}




/* Constructor */
BerNode() { 
	// Only this constructor and reset() create the encode buffer; the others leave it null.
	encoded = new ByteArrayOutputStream(); 
}

static int [] parseOid(String oid)
{
	// Any run of non-digits separates numbers, so "1.2.840" and "1 2 840" both give {1, 2, 840};
	// an empty string gives an empty array.
	int []parts=new int[255];
	int ai=0, tindex, nindex;
	tindex= 0;
	int len= oid.length();
	while (tindex < len) {
		// move tindex to next digit
		while ((tindex < len) && !Character.isDigit(oid.charAt(tindex))) tindex++;
		// find next nondigit
		nindex= tindex;
		while ((nindex < len) && Character.isDigit(oid.charAt(nindex))) nindex++;
		if (tindex != nindex) {
			// Numbers beyond the int range wrap in the cast.
			parts[ai++]= (int) Long.parseLong(oid.substring(tindex, nindex));
		}
		tindex= nindex;
	}  
	
	int oids[]= new int[ai];
	System.arraycopy(parts, 0, oids, 0, ai);
	return oids;
}

 void setTag(int tag) { this.tag = tag; }


/** Appends the given array to the currently held contents. */
 void writeEncoded(EncodedChunk seq) throws BerException
 {
	if (seq.reserve > 0) 
    {
		// A chunk carrying a reserve makes finishEncoding use the indefinite form for this node.
		extraReserve= seq.reserve+encoded.size();
    }
    try { encoded.write(seq.bytes); } catch (IOException ex) { throw new BerException(ex); }
 }

 /** Appends the given bytes to the currently held contents. */
 void writeRaw(byte[] bytes) throws BerException
 {
	 try { encoded.write(bytes); } catch (IOException ex) { throw new BerException(ex); }
 }

 /** Inserts bytes inside an OCTET STRING into this sequence. */
 void writeOctetString(byte[] bytes) throws BerException
 {
	 writeBytesWithTag(bytes, 4);
 }

 /** Inserts an INTEGER into this sequence. */
 void writeInteger(int i) throws BerException { writeIntegerTagged(i, 2); }

 /** Inserts a BOOLEAN into this sequence. */
 void writeBooleanTagged(boolean i, int tag) throws BerException
 {
	try
	{
		writeTagAndLength(encoded, tag, 1);
    encoded.write(i? 255:0);
	}
	catch (IOException ex) { throw new BerException(ex); }
 }

 /** Inserts a BOOLEAN into this sequence. */
 void writeBoolean(boolean i) throws BerException
 {
	 writeBooleanTagged(i, 1);
 }

 /** Inserts an ENUMERATED into this sequence. */
 void writeEnumerated(int i) throws BerException
 {
	 writeEnumeratedTagged(i, 10);
 }

/** Inserts the given bytes with the given tag into this sequence. */
 void writeTagged(byte[] b, int tag) throws BerException
 {
	 writeBytesWithTag(b, tag);
 }

 void writeNull() throws BerException
 {
	 writeEmptyTag(5);
 }

 void writeOidTagged(String oid, int tag) throws BerException
 {
	 writeOidArray(parseOid(oid), tag);
}

 void writeOid(String oid) throws BerException
 {
	 writeOidArray(parseOid(oid), 6);
 }

 /** Marks this node as a SEQUENCE. */
 void tagAsSequence() throws BerException
 {
	 tag= 48;
 }

 /** Marks this node as a SET. */
 void tagAsSet() throws BerException
 {
	 tag= 49;
 }

	void writeIntegerTagged(int i, int tag) throws BerException
	{
		// Remove as many leading ff/00's as possible
		int nb;
		// Leading bytes are dropped while the top nine bits are all zero or all one, which keeps
		// the sign: 127 gives 7F, 128 gives 00 80, -129 gives FF 7F, 0 gives 00.
		int clearBitsMask= 0xFF800000;
		for (nb=4; 
				(((i & clearBitsMask)==0) 
				||((i & clearBitsMask)==clearBitsMask)) 
				&&(nb>1); 
				nb--, i<<=8);
		
		try
		{
			writeTagAndLength(encoded, tag, nb);

			int word= 0xFF000000;
			for (; nb>0; nb--) 
			{ 
				encoded.write((byte)((i&word)>>>24)); 
				i<<=8; 
			}
		}
		catch (IOException ex) { throw new BerException(ex); }
	}

	void writeEnumeratedTagged(int i, int tag) throws BerException
	{
	    // ENUMERATED values are written as unsigned 32-bit numbers. A set top bit adds a zero
	    // byte, so -1 becomes 00 FF FF FF FF.
	    boolean shift=false;
		int nb= 4;
		// If the high-order bit of the value is set, we write an extra
		// leading byte of zeros.
		if ((((i & 0xFF000000) >>> 24) & 128)!=0) { shift= true; nb++; }
		// Remove as many leading 00's as possible
		int clearBitsMask= 0xFF800000;
		// Only leading zero bytes are dropped, keeping at least one.
		for (; ((i&clearBitsMask)==0)&&(nb>1); nb--, i<<=8);

		try
		{
			    writeTagAndLength(encoded, tag, nb);
			
			if (shift) { encoded.write(0); nb--; }
			int word= 0xFF000000;
			for (; nb>0; nb--) { encoded.write((byte)((i&word)>>>24)); i<<=8; }
		}
	    catch (IOException ex) { throw new BerException(ex); }
	}

	/**
	 * Bytes con TAG
	 * @param bytes
	 * @param tag
	 * @throws BerException 
	 */
	void writeBytesWithTag(byte[] bytes, int tag) throws BerException
	{
		if (bytes==null) throw new BerException(445, "Error encoding.");
		try
		{
				writeTagAndLength(encoded, tag, bytes.length);
		    encoded.write(bytes);
		}
		catch (IOException ex) { throw new BerException(ex); }
	}
	
	/** Inserts a byte array, interpreted as an unsigned integer, into this sequence. */
	void writeIntegerBytes(byte[] bytes) throws BerException
	{
		writeIntegerBytesTagged(bytes, 2);
	}
	
	/** Inserts a byte array, interpreted as an unsigned integer, into this sequence. */
	void writeIntegerBytesTagged(byte[] bytes, int tag) throws BerException
	{
		if (bytes==null) throw new BerException(445, "Error encoding.");
		int start= 0; // DER: the fewest octets, so leading zeros are dropped (the sign byte is added below)
		while (start<bytes.length-1 && bytes[start]==0) start++;
		bytes= java.util.Arrays.copyOfRange(bytes, start, bytes.length);

		// A zero byte is prepended when the top bit is set so the value stays positive: {00, 00,
		// 80} becomes 02 02 00 80.
		boolean shift=false;
		int off= 0;
		// If the high-order bit of the value is set, we write an extra
		// leading byte of zeros.
		if (bytes.length>0 && (bytes[0]&255)>=128) { shift= true; off=1; }
		
		try
		{
		    writeTagAndLength(encoded, tag, bytes.length+off);
			if (shift) encoded.write(0);
		    encoded.write(bytes);	
		}
		catch (IOException ex) { throw new BerException(ex); }
	}
	
	void writeBitStringTagged(byte[] bits, int tag) throws BerException
	{
		if  ((bits == null)  ||  bits.length == 0) throw new BerException(445, "Error encoding.");

		// Prepend the unused-bits byte
		byte[] bytes= new byte[bits.length+1];
		bytes[0]= 0; // no bits skipped
		System.arraycopy(bits, 0, bytes, 1, bits.length);
		writeBytesWithTag(bytes, tag);
	}

	/** Inserts a BIT STRING into this sequence. */
	void writeBitString(byte[] bits, int tag) throws BerException
	{
		// The caller supplies the unused-bits byte as the first element.
		if  ((bits == null)  ||  bits.length == 0  ||  bits[0] > 7) throw new BerException(445, "Error encoding.");
		writeBytesWithTag(bits, tag);
	}  

	void writeEmptyTag(int tag) throws BerException
	{
		try{
	    writeTagAndLength(encoded, tag, 0);
		}catch (IOException ex) { throw new BerException(ex); }
	}

	/**
	 * Encodes the subidentifiers of an OID in base 128.
	 */
	private void writeOidArray(int[] octs, int tag) throws BerException
	{
		int fstb, idx;
		int sz = octs.length;
		int idx1, q;
		int oct;
		int mask1 = 0x7F;
		int mask2 = 0x7F;
		idx= 0;
		ByteArrayOutputStream baos= new ByteArrayOutputStream();
		if (sz < 2) { fstb= 0; idx++; } 
		else { fstb= octs[0]*40+octs[1]; idx+= 2; }
		// The first two arcs are joined as 40*X+Y. When that exceeds 127, as 2.100 gives 180, it
		// is put back into a copy of the array so the loop below writes it base-128 as 0x81 0x34.
		// The caller's array is left unchanged.
		if (fstb > 127) { octs= octs.clone(); octs[--idx]= fstb; } // arc 2 past 47: base-128 like the others
		else baos.write(fstb);
		while (idx < sz) {
			oct = octs[idx++];
			if ((0 <= oct) && (oct < 127)) 
			{
				baos.write(oct);
			} 
			else 
			{
				mask1= 0x7F;
				mask2= 0x7F;
				q= 0;
				idx1 = 0;
				// Finds the highest non-zero seven-bit group, treating negative ints as unsigned
				// 32-bit values. 840 gives mask1 0x3F80 and q 7, written as 0x86 0x48.
				while (mask2 != 0) 
				{
					if ((oct&mask2)!=0) 
					{
						mask1= mask2;
						q= idx1;
					}
					mask2 <<= 7;
					idx1 += 7;
				}
				while (mask1 != 0x7F) 
				{
					// Above the top group only four bits remain in an int, so shifting that mask
					// down gives 0x1E00000; it is widened back to a full seven-bit group here.
					if (mask1 == 0x1E00000) mask1= 0xFE00000;
					baos.write((((oct&mask1)>>>q) | 0x80));
					mask1 >>>= 7;
					q -= 7;
				}
				baos.write(oct&mask1);
			}
		}
		byte[] bytes = baos.toByteArray();
		try
		{
			writeTagAndLength(encoded, tag, bytes.length);
			encoded.write(bytes);
		}
		catch(IOException ex) { throw new BerException(ex); }
	}

	/** Writes the encoded contents of the child, with its tag when it has one. */
	void writeChild(BerNode child) throws BerException {
		try 
		{
			// A child with tag 0 is spliced in without a header, merging its contents into this
			// node.
			if (child.tag != 0) writeTagAndLength(encoded, child.tag, child.encoded.size());
			encoded.write(child.encoded.toByteArray());
		}
		catch(IOException ex) { throw new BerException(ex); }
	}


	private static void writeTagAndLength(OutputStream s, int tag, int len) throws IOException
	{
		// One tag byte is written; OutputStream.write keeps the low eight bits of tag.
		s.write(tag);
		writeLength(s, len);
	}

	private static void writeIndefiniteTag(OutputStream s, int tag) throws IOException
	{
		s.write(tag); 
		s.write(128);
	}

	  // Encodes length according to BER definite form
	private static void writeLength(OutputStream stream, int v) throws IOException
	{
	    if (v < 128) 
	    {
	    	stream.write(v); // One byte
	    } 
	    else 
	    {
	    int nb= 0; // bytes needed to represent this length
	    	for (int x= 0; x < 4; x++) 
	    	{
	    		// nb counts the significant bytes, so 300 is written as 82 01 2C.
	    		if (v>>>8*x != 0) nb= x + 1;
	    	}
	    	stream.write(nb | 0x80); // First byte of length
	    	for (int x= nb; x > 0; x--) 
	    	{
	    		stream.write((v >>> (x*8)-8) & 0xFF); // big-endian
	    	}
	    }
	  }

 void setDefiniteLength(boolean definiteLengths) 
 { 
	this.definiteLengths= definiteLengths; 
 }

 /* Obtiene los bytes codificados */
 byte[] getEncoded() 
 {
	 return finishEncoding().bytes;
 }
 
 EncodedChunk finishEncoding() throws BerException
 {
	EncodedChunk between= new EncodedChunk();
	//Si es un SEQUENCE o SET
	if (tag != 0) 
	{
		ByteArrayOutputStream baos= new ByteArrayOutputStream();
		try 
		{
			// Output tag enc
			if ((extraReserve > 0) || !definiteLengths) 
			{
				writeIndefiniteTag(baos, tag);
				between.reserve= extraReserve + 2;
			} 
			else 
			{
				writeTagAndLength(baos, tag, encoded.size());
			}
			// Output tag len content
			baos.write(encoded.toByteArray());
			if (between.reserve != 0) { baos.write(new byte[2]); }
			between.bytes= baos.toByteArray();
		} 
		catch (IOException ex) { throw new BerException(ex); }
	}
	else 
	{
		// An untagged node passes its contents and reserve up unchanged.
		between.bytes= encoded.toByteArray();
		between.reserve= extraReserve;
	}
	return between;
 }


public static boolean isWellFormed(byte[] encoded) 
{
	// Work list of slices, each of which must start with a complete element followed by its
	// siblings. Any exception, empty input included, means not well-formed.
	Vector stack = new Vector();
	stack.add(encoded);
	while (stack.size() > 0) 
	{
		byte[] v = (byte[]) stack.get(0);
		stack.removeElementAt(0);
		try {
			BerNode r = new BerNode(v);
			r.readTag();
			int elemlength = r.length;
			if (r.indefinite) {
				byte b1 = 0x00, b2 = 0x00;
				boolean success = false;
				int stop = r.limit - 1;
				for (int x = r.pos; x < stop; x++) {
					b1 = r.data[x];
					b2 = r.data[x + 1];
					// The first byte pair that reads as end-of-contents is taken as the end,
					// without regard to nesting.
					success = (((b1 & ~0x20) == 0) && ((b2 & ~0x20) == 0));
					if (success) {
						if (((r.tagByte & 0x20) == 0x20)
								&& (x > r.pos)) {
							// constructed
							stack.add(ByteSlices.slice(
									r.data, r.pos,
									x - r.pos));
						}
						if (x + 2 < r.limit) {
							stack.add(ByteSlices.slice(
									r.data, x + 2,
									r.limit - x - 2));
						}
						x = stop;
					}
				}
				if (!success) {
					// Did not find any
					// end-of-contents
					// bytes. Not
					// well-formed.
					return false;
				}
			} else {
				if (r.pos + elemlength > r.limit) {
					// Data ended abruptly
					return false;
				}
				if (((r.tagByte & 0x20) != 0)
						&& (elemlength > 0)) {
					// constructed
					stack.add(ByteSlices.slice(r.data,
							r.pos, elemlength));
				}
				if (r.pos + elemlength < r.limit) {
					stack.add(ByteSlices.slice(r.data,
							r.pos + elemlength, r.limit
									- r.pos - elemlength));
				}
			}
		} catch (Exception be) {
			return false;
		}
	}
	return true;
}

/********************************************************/
/*   Jerarquia de Nodos para el Arbol de decodificacion */
/********************************************************/

public void parseChildren() {
	int[] obp_tag = { 0 };
	int[] obp_val_s = { 0 };
	int[] obp_val_e = { 0 };
	int[] obp_elem_s = { 0 };
	int[] obp_elem_e = { 0 };

	// The range from pos to limit must hold exactly one element; trailing bytes are rejected.
	if (!parseTlv(pos, limit, obp_tag, obp_val_s, obp_val_e, obp_elem_s, obp_elem_e))
		throw new BerException(446, "No more data.");

	if (obp_elem_e[0] != limit)
		throw new BerException(446, "Too many data.");

	tagByte = obp_tag[0];

	if ((tagByte & 0x20) == 0x20) {
		// Constructed - parse subfields (components)
		children = new Vector();

		int offset = obp_val_s[0];
		int limitx = obp_val_e[0];

		while (offset < limitx) {
			if (!parseTlv(offset, limitx, obp_tag, obp_val_s, obp_val_e, obp_elem_s, obp_elem_e))
				throw new BerException(446, "No more data.");

			// Each child gets a slice of its whole element, header included. Only its tag byte is
			// set until parseChildren runs on it.
			BerNode child = new BerNode
					(ByteSlices.slice(data, obp_elem_s[0], obp_elem_e[0] - obp_elem_s[0]));
			child.tagByte = obp_tag[0];
			children.add(child);

			offset = obp_elem_e[0];
		}
	}
}

public void parseAll() {
	parseChildren();
	for (int i = 0, count = childCount(); i < count; i++) {
		childAt(i).parseAll();
	}
}

public int childCount() {
	return children == null ? 0 : children.size();
}

public BerNode childAt(int index) {
	// children stays null until parseChildren finds a constructed element.
	return (BerNode) children.get(index);
}

public BerNode childByTag(int tag) {
	for (int i = 0, count = childCount(); i < count; i++) {
		// Compares the whole tag byte, class and constructed bit included; the first match wins.
		if (childAt(i).getTagByte() == tag) return childAt(i);
	}
	return null;
}

/**
 * Results come back through the one-element arrays: tag, value start and end, element start and
 * end. False means the data ran out; malformed lengths throw.
 */
private boolean parseTlv(int offset0, int limit0, int[] obp_tag, int[] obp_val_s,
		int[] obp_val_e, int[] obp_elem_s, int[] obp_elem_e) {
	int offset = offset0;
	if (offset + 2 > limit0) return false; // no room for the tag and length
	obp_elem_s[0] = offset;
	obp_tag[0] = data[offset++] & 255;
	int loff = data[offset++] & 255;

	if ((obp_tag[0] == 0) && (loff == 0)) {
		// end-of-contents marker
		obp_val_s[0] = offset;
		obp_val_e[0] = offset;
		obp_elem_e[0] = offset;
		return true;
	}
	boolean indefinite = false;
	int length = 0;
	int count;
	if ((loff & 128) > 0) { // long content length
		count = (byte) (loff & ~128);

		if (count > 4) {
			throw new BerException(446, "Error decoding.");
		}
		if (count == 0) {
			indefinite = true;
		} else {
			if (offset + count > limit0) return false;
			for (int x = 0; x < count; x++) {
				length = (length << 8)
						| (data[offset++] & 255);
			}
		}
	} else {
		length = loff;
	}

	if (length < 0) { // length does not fit in an int
		throw new BerException(446, "Error decoding.");
	}
	obp_val_s[0] = offset;
	if (indefinite) {
		if ((obp_tag[0] & 0x20) == 0x20) {
			// Constructed
			int[] ob_tag = { 0 };
			int[] ob_val_s = { 0 };
			int[] ob_val_e = { 0 };
			int[] ob_elem_s = { 0 };
			int[] ob_elem_e = { 0 };
			int limit = limit0;
			int off = offset;
			for (;;) {
				if ((off >= limit)
						|| !parseTlv(off, limit0, ob_tag, ob_val_s, ob_val_e,
								ob_elem_s, ob_elem_e)) {
					return false;
				}
				// Nested elements are parsed in turn, so only an end-of-contents at this level
				// ends the element. The value end excludes its two bytes.
				if( (ob_tag[0] == 0) && ((ob_elem_e[0] - ob_elem_s[0]) == 2) ) {
					// found eoc marker
					obp_val_e[0] = ob_elem_e[0] - 2;
					obp_elem_e[0] = ob_elem_e[0];
					return true;
				}
				off= ob_elem_e[0];
			}
		} else {
			// Primitive; scan for eoc marker
			int stop= limit0 - 1;
			int x;
			// A primitive has no nested elements, so the first pair of bytes that are each 0x00 or
			// 0x20 ends it.
			for (x= offset; x < stop; x++) {
				int b1= data[x];
				int b2= data[x + 1]; 
				if (((b1&~0x20) == 0) 
						&& ((b2&~0x20) == 0)) { 
						// found eoc marker
						obp_val_e[0]= x;
						obp_elem_e[0]= x + 2;
					return true;
				}
			}
			return false;
		}
	} else {
		if (offset + length <= limit0) {
			obp_val_e[0]= offset + length;
			obp_elem_e[0]= offset + length;
			return true;
		}
		return false;
	}
}


	public void openIndefinite(int octet) {
		// Records the offset of the tag byte; 0x80 is a placeholder length, patched or kept on
		// close.
		pushMark(encoded.size());
		try {
			encoded.write(new byte[] { (byte) octet, (byte) 128 });
		} catch (Exception ex) {
			throw new BerException(ex);
		}
	}

	public void closeSequence() {
		closeConstructed(false);
	}

	public void closeConstructed(boolean withEndOfContents) {
		// Elements close innermost first. Inserting length bytes only moves data after this mark,
		// so the marks of still-open outer elements stay valid.
		int mark = popMark();
		int contentLength;

		// The placeholder 0x80 stays and 00 00 closes the indefinite form.
		if (withEndOfContents) {
			try {
				encoded.write(new byte[] { 0x00, 0x00 });
			} catch (Exception ex) {
				throw new BerException(ex);
			}
		} else {
			// Content starts two bytes after the mark, past the tag and the placeholder 0x80.
			contentLength = encoded.size() - (mark + 2);

			byte[] bytes = encoded.toByteArray();

			// A short length overwrites the placeholder. A content length of 300 sets it to 0x82
			// and inserts 01 2C after it, moving the contents two bytes on.
			if (contentLength < 0x80) {
				bytes[mark + 1] = (byte) contentLength;
			} else {
				byte[] contentLengthBuf = new byte[4];
				int x = 0;
				while (contentLength > 0) {
					contentLengthBuf[3 - x] = (byte) (contentLength & 0xFF);
					contentLength >>= 8;
					x += 1;
				}
				bytes[mark + 1] = (byte) (x | 0x80);

				byte[] tmp = new byte[bytes.length + x];
				System.arraycopy(bytes, 0, tmp, 0, mark + 2);
				System.arraycopy(contentLengthBuf, 4 - x, tmp, mark + 2, x);
				System.arraycopy(bytes, mark + 2, tmp, mark + 2 + x,
						bytes.length - mark - 2);
				bytes = tmp;
			}

			encoded.reset();
			try {
				encoded.write(bytes);
			} catch (Exception ex) {
				throw new BerException(ex);
			}
		}
	}

	public void openSequence()
	{
		openIndefinite(48);
	}

	public void closeSequenceDefinite() 
	{
		closeDefinite(false);
	}

	public void closeDefinite(boolean b)
	{
		closeConstructed(b);
	}

	public void openConstructedString() 
	{
		openIndefinite(36);
	}

	public void closeConstructedString() 
	{
		// With false this patches in a definite length and writes no end-of-contents.
		closeIndefinite(false);
	}

	public void closeIndefinite(boolean b) 
	{
		closeConstructed(b);
	}

	/** Pushes the position of an opened element. */
	private void pushMark(int mark) {
		marks.add(Integer.valueOf(mark));
	}

	/** Pops the latest mark from the marks vector. */
	private int popMark() {
		// Closing with no element open is an encoding error.
		if (marks.size() > 0) {
			int val = ((Integer) marks.lastElement())
					.intValue();
			marks.removeElementAt(marks.size() - 1);
			return val;
		} else {
			throw new BerException(
					445,
					"Asn encoding error.");
		}
	}

}
