package ZenvoZo;

class HuffmanTable {

    private short[] codeTable;

    /**
     * Fixed deflate literal/length code: lengths 8, 9, 7 and 8 over symbols 0-143, 144-255,
     * 256-279 and 280-287. A code-101 error yields null; any other error is rethrown.
     */
    static HuffmanTable fixedLiteralTable() {
        try {
            byte[] literalCodeLengths = new byte[288];
            for (int i = 0; i < 144; i++) {
                literalCodeLengths[i] = 8;
            } // for
            for (int i = 144; i < 256; i++) {
                literalCodeLengths[i] = 9;
            } // for
            for (int i = 256; i < 280; i++) {
                literalCodeLengths[i] = 7;
            } // for
            for (int i = 280; i < 288; i++) {
                literalCodeLengths[i] = 8;
            } // for
            return new HuffmanTable(literalCodeLengths);
        } catch (BerException e) {
            if (e.getCode() == 101) {
                return null;
            } else {
                throw e;
            }
        }
    }

    static HuffmanTable fixedDistanceTable() {
        try {
            byte[] distanceCodeLengths = new byte[32];
            for (int i = 0; i < 32; i++) {
                distanceCodeLengths[i] = 5;
            } // for
            return new HuffmanTable(distanceCodeLengths);
        } catch (BerException e) {
            if (e.getCode() == 101) {
                return null;
            } else {
                throw e;
            }
        }
    }

    HuffmanTable(byte[] codeLengths) throws BerException {
        buildTable(codeLengths);
    }

    /**
     * The first 512 entries are indexed by 9 bit-reversed input bits and hold symbol << 4 |
     * length. A negative entry points to a sub-table, and its low 4 bits give the longest length
     * under that prefix.
     */
    private void buildTable(byte[] codeLengths) throws BerException {

        int[] blCount = new int[16];
        for (int i = 0; i < 16; i++) {
            blCount[i] = 0;
        } // for

        int[] nextCode = new int[16];
        for (int i = 0; i < 16; i++) {
            nextCode[i] = 0;
        } // for

        int bits;

        for (int i = 0; i < codeLengths.length; i++) {
            if (codeLengths[i] > 0) {
                blCount[codeLengths[i]]++;
            } // if
        } // for

        int code = 0;
        int treeSize = 512;

        for (bits = 1; bits <= 15; bits++) {
            nextCode[bits] = code;
            // Codes are left-aligned in 16 bits, so a complete code sums to 65536. For example,
            // two 1-bit codes give 2 * 32768.
            code += blCount[bits] << (16 - bits);
            if (bits >= 10) {
                // For each new 9-bit prefix used by codes of this length, reserve 1 << (bits - 9)
                // sub-table entries. At 10 bits that is 2 per prefix.
                treeSize += ((code & 0x1FF80) - (nextCode[bits] & 0x1FF80))
                    >> (16 - bits);
            }
        } // for

        // a complete code; or none at all, or a single one-bit code, which deflate allows for distances
        if (code != 65536 && code != 0 && (code != 32768 || blCount[1] != 1)) {
            throw new BerException(101, "Code lengths don't add up ");
        }

        // Allocate the tree array

        this.codeTable = new short[treeSize];

        // Second step: fill tree array

        int treeptr = 512;
        // Longest lengths are handled first. A prefix shared with a longer length falls at the
        // exclusive end, so its sub-table is sized for the longest code under it.
        for (bits = 15; bits >= 10; bits--) {
            int end = code & 0x1FF80; // index of first based entry of next bit length
            code -= blCount[bits] << (16 - bits); // beginning code
            int start = code & 0x1FF80;
            for (int ptr = start; ptr < end; ptr += 128) {
                // A negated offset makes the entry negative, which marks it as a pointer for
                // decodeSymbol.
                this.codeTable[BitUtil.reverse(ptr)] = (short)((-treeptr << 4) | bits);
                treeptr += 1 << (bits - 9);
            } // for
        } // for

        for (int i = 0; i < codeLengths.length; i++) {
            int bitLength = codeLengths[i];
            if (bitLength != 0) {
                code = nextCode[bitLength];
                int lex = BitUtil.reverse(code);
                // Unary plus binds first, so this advances by one code of this length.
                nextCode[bitLength] += + 1 << (16 - bitLength);

                if (bitLength <= 9) {
                    // A short code fills every first-level slot whose low bits match it. A 7-bit
                    // code fills 4 slots.
                    do {
                        this.codeTable[lex] = (short)((i << 4) | bitLength);
                        lex += 1 << bitLength;
                    } while (lex < 512);
                } else {
                    // long codes go into the sub-table referenced by the first-level entry
                    short treeEntry = codeTable[lex & 0x1FF];
                    int freeTreePtr = 1 << (treeEntry & 15);
                    treeptr = -(treeEntry >> 4);

                    do {
                        this.codeTable[treeptr | (lex >> 9)] = (short)((i << 4) | bitLength);
                        lex += 1 << bitLength;
                    } while (lex < freeTreePtr);
                }

            }
        } // for
    }

    /**
     * Returns -1 when the buffered bits end before a whole code. Bits are skipped only when a
     * symbol is returned.
     */
    public int decodeSymbol(BitReader reader) {
        int lookahead, symbol, bits;
        short codeEntry;

        if ((lookahead = reader.peekBits(9)) >= 0) {
            codeEntry = codeTable[lookahead];
            if (codeEntry < 0) {
                int treeptr = -(codeEntry >> 4);
                bits = codeEntry & 15;
                if ((lookahead = reader.peekBits(bits)) >= 0) {
                    // The bits beyond the first nine index into the sub-table.
                    codeEntry = codeTable[treeptr | (lookahead >> 9)];
                    reader.skipBits(codeEntry & 15);
                    symbol = codeEntry >> 4;
                } else {
                    bits = reader.getBitCount();
                    lookahead = reader.peekBits(bits);
                    codeEntry = codeTable[treeptr | (lookahead >> 9)];
                    if ((codeEntry & 15) <= bits) {
                        reader.skipBits(codeEntry & 15);
                        symbol = codeEntry >> 4;
                    } else {
                        symbol = -1;
                    }
                }
            } else {
                reader.skipBits(codeEntry & 15);
                symbol = codeEntry >> 4;
            }
        } else {
            bits = reader.getBitCount();
            lookahead = reader.peekBits(bits);
            codeEntry = codeTable[lookahead];
            if (codeEntry >= 0 && (codeEntry & 15) <= bits) {
                reader.skipBits(codeEntry & 15);
                symbol = codeEntry >> 4;
            } else {
                symbol = -1;
            }
        }
        return symbol;
    }

}
