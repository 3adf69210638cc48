/*
 * Walks an XML document through XmlScanner events and captures the raw text of every xmlenc
 * EncryptedData and EncryptedKey element. onEvent keeps one text buffer per kind; a start tag
 * switches it on and the matching end tag flushes it into its list. findEncryptedElements resets
 * that state, runs scan, then copies both lists into the caller's lists and logs each entry. An
 * EncryptedKey inside an EncryptedData is recorded on its own and also kept within the data text,
 * while the CipherValue text of the data itself is dropped.
 */
package ZenvoZo;

class EncryptedElementFinder extends XmlScanner {
	private StringList encryptedDataList = new StringList();
	private StringList encryptedKeyList = new StringList();
	private TextBuffer dataBuffer = new TextBuffer();
	private TextBuffer keyBuffer = new TextBuffer();
	private boolean inEncryptedData;
	private boolean inEncryptedKey;
	private boolean resetFlag;

	public EncryptedElementFinder() {
		super(null, new Object());
	}

	public void findEncryptedElements(StringList dataNodes, StringList keyNodes) {
		log("Finding all <EncryptedData> and <EncryptedKey> elements.");
		dataBuffer.clear();
		keyBuffer.clear();
		encryptedDataList.clear();
		encryptedKeyList.clear();
		inEncryptedData = false;
		inEncryptedKey = false;
		resetFlag = false;
		// Both caller lists are cleared first, so they hold only this scan's results afterwards.
		dataNodes.clear();
		keyNodes.clear();
		reportProgress(0, 0);
		// scan calls onEvent for each parsed node, filling the two internal lists.
		scan();
		reportProgress(100, 0);
		log(format("Found {0} <EncryptedData> elements.", encryptedDataList.size()));
		for (int num = 0; num < encryptedDataList.size(); num++) {
			dataNodes.add(encryptedDataList.get(num));
			String msg = format("Encrypted Data {0}:", num);
			log(msg);
			log(encryptedDataList.get(num));
		}
		log(format("Found {0} <EncryptedKey> elements.", encryptedKeyList.size()));
		for (int num = 0; num < encryptedKeyList.size(); num++) {
			keyNodes.add(encryptedKeyList.get(num));
			String msg = format("Encrypted Key {0}:", num);
			log(msg);
			log(encryptedKeyList.get(num));
		}
		log("Finished finding all <EncryptedData> and <EncryptedKey> elements.");
	}

	@Override
	protected void onEvent(int type, String rawXml, String symbol,
			String namespaceURI, String localName) {
		reportProgress(ByteUtils.toBytes(rawXml).length, 0);
		// 2 = end of element
		if (type == 2) {
			if (isElement(symbol, "EncryptedData", "http://www.w3.org/2001/04/xmlenc#")) {
				inEncryptedData = false;
				dataBuffer.append(rawXml);
				encryptedDataList.add(dataBuffer.getText());
				dataBuffer.clear();
				return;
			} else if (isElement(symbol, "EncryptedKey", "http://www.w3.org/2001/04/xmlenc#")) {
				inEncryptedKey = false;
				keyBuffer.append(rawXml);
				encryptedKeyList.add(keyBuffer.getText());
				keyBuffer.clear();
				// The closing key tag also goes into the data text when the key sits inside
				// EncryptedData, matching the start tag added there.
				if (inEncryptedData) {
					dataBuffer.append(rawXml);
				}
				return;
			}
		}
		// 1 = start of element
		else if (type == 1) {
			boolean isEncryptedData = isElement(symbol, "EncryptedData", "http://www.w3.org/2001/04/xmlenc#");
			boolean isEncryptedKey = isElement(symbol, "EncryptedKey", "http://www.w3.org/2001/04/xmlenc#");
			if (isEncryptedData) {
				inEncryptedData = true;
				dataBuffer.append(rawXml);
			}
			if (isEncryptedKey) {
				inEncryptedKey = true;
				keyBuffer.append(rawXml);
				if (inEncryptedData) {
					dataBuffer.append(rawXml);
				}
			}
			// Returning here keeps the start tag from being appended a second time by the generic
			// path below.
			if (isEncryptedData || isEncryptedKey) {
				return;
			}
		}
		ElementInfo pathSegment = getCurrentElement();
		// The name is empty when no element is current.
		String parentSymbol = pathSegment == null ? "" : pathSegment.getName();
		// 0 = text content; the cipher value of the data itself is left out
		boolean isCipherValue = inEncryptedData && !inEncryptedKey
				&& type == 0
				&& isElement(parentSymbol, "CipherValue",
						"http://www.w3.org/2001/04/xmlenc#");
		// Every other event inside an EncryptedData is kept, while key text is kept in full,
		// CipherValue included.
		if (inEncryptedData && !isCipherValue) {
			dataBuffer.append(rawXml);
		}
		if (inEncryptedKey) {
			keyBuffer.append(rawXml);
		}
	}

}
