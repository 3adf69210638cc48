package ZenvoZo;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import org.junit.jupiter.api.Test;

class KeyTest {
    static String hex(byte[] b) { return String.format("%0" + (b.length * 2) + "x", new BigInteger(1, b)); }

    @Test
    void mgf1Sha1AlgorithmIdentifierEncodesWithoutHashParameters() {
        assertEquals("301406092a864886f70d010108300706052b0e03021a", hex(new SignatureAlgorithmHolder().d()));
    }
}
