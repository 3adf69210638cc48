/*
 * Encodes and decodes three stage codecs in a fixed order under one outer tag. writeTo collects
 * the three stage encodings in a fresh node, sets tag 48 on it and appends its encoding raw.
 * parseFrom reads the stages in the same order, each starting at the offset the previous one
 * returned.
 */
package ZenvoZo;

class PipelineCodec extends CodecBase {

    FirstStageCodec firstStage = new FirstStageCodec();
    SecondStageCodec secondStage = new SecondStageCodec();
    ThirdStageCodec thirdStage = new ThirdStageCodec();

    public PipelineCodec() {
        tag = 48;
    }

    @Override
    public void writeTo(BerNode buffer) throws CryptoException2 {
        BerNode publicKeyBuffer = new BerNode();
        firstStage.writeTo(publicKeyBuffer);
        secondStage.writeTo(publicKeyBuffer);
        thirdStage.writeTo(publicKeyBuffer);
        publicKeyBuffer.setTag(tag);
        buffer.writeRaw(publicKeyBuffer.getEncoded());
    }

    @Override
    protected int parseFrom(byte[] data, int offset) {
        int newOffset = firstStage.parse(data, offset);
        // A stage that fails to parse stops decoding here, and its offset is returned so later
        // stages stay unparsed.
        if (!firstStage.parsed) {
            return newOffset;
        } // if
        newOffset = secondStage.parse(data, newOffset);
        if (!secondStage.parsed) {
            return newOffset;
        } // if
        newOffset = thirdStage.parse(data, newOffset);
        if (!thirdStage.parsed) {
            return newOffset;
        } // if
        // parseTail runs only after all three stages have parsed.
        newOffset = parseTail(data, newOffset);
        return newOffset;
    }

}
