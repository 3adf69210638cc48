/*
 * Converts RSA, DSA, EC and EdDSA keys, certificates and certificate requests between in-memory
 * objects and their encodings: DER, PEM, XML key values, JWK, PuTTY PPK and OpenSSH text. It also
 * builds X.509 certificates, self-signed or issuer-signed, and packs a new key and its certificate
 * into a password-protected PKCS#12 blob. Keys flow from KeyRequest or KeyModel objects into the
 * byte-array holders RsaKeyData, DsaKeyData and EcKeyData, then out through encoders that resize
 * or add sign bytes as each format needs. Parsing runs the other way: the PEM label picks the
 * block, the DER's algorithm OID picks a parser, and copyKeyToModel flattens the resulting
 * KeyModel into a KeyRecord. Methods share the static OID_NAMES table, filled once by the static
 * initializer, and LOCK around some decryptor calls.
 */
package ZenvoZo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.RSAPublicKeySpec;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Random;
import java.util.TimeZone;
import java.util.Vector;

class KeyEncoder {
   /**
    * Single-bit masks from the high bit down, index-aligned with KEY_USAGE_NAMES: entry i of this
    * array is the bit that entry i of the names array describes, so 128 pairs with "Digital
    * Signatures" and 1 with "Encryption Only".
    */
   public static final int[] KEY_USAGE_BITS = new int[]{128, 64, 32, 16, 8, 4, 2, 1};
   public static final String[] KEY_USAGE_NAMES = new String[]{"Digital Signatures", "Key Authentication", "Key Encryption", "Data Encryption", "Key Agreement", "Certificate Signing", "Key Signing", "Encryption Only"};
   /**
    * Matches one armored block: four or five dashes, BEGIN with an optional label before PRIVATE
    * or PUBLIC KEY or the word CERTIFICATE, optional "Name: value" header lines with backslash
    * continuations, a base64 body, and an END line. The backreferences \2 and \3 make the END line
    * repeat the same dash run and label. Group 8 holds the header lines and group 9 the base64
    * body that unwrapPemBody extracts.
    */
   public static RegexPattern PEM_BLOCK_PATTERN = new RegexPattern("((-{4,5})[ \\t]?BEGIN ((((?:(.+) )?(PRIVATE|PUBLIC)) KEY)|CERTIFICATE)[ \\t]?\\2)(?:[\\r\\n|\\r|\\n]*)((?:.*:(?:[ \\t](?:[^\\\\\\r\\n]*(?:\\\\(?:\\r\\n|\\r|\\n)?)?)*)?(?:\\r\\n|\\r|\\n))*)(?:[\\r\\n|\\r|\\n]*)((?:[a-zA-Z0-9+/]+={0,2}(?:[\\r\\n|\\r|\\n]+))+)(\\2[ \\t]?END \\3[ \\t]?\\2)(?:[\\r\\n|\\r|\\n]*)", 6);
   /**
    * One-line SSH public key: group 1 is the key type, group 6 the base64 blob and group 7 the
    * optional comment after a space.
    */
   public static RegexPattern SSH_KEY_PATTERN = new RegexPattern("((ssh-(rsa|dsa|dss|ed25519|ed448))|(ecdsa-sha2-nistp(256|384|521))) ([a-zA-Z0-9+/]+={0,2})(?: (.*))?", 6);
   /**
    * Groups used by parsePuttyKey: 1 file version, 2 key type, 7 encryption, 8 comment, 10 public
    * base64 lines, 12 private base64 lines, 13 the hex MAC. The line counts in groups 9 and 11 are
    * matched but not read back; the base64 classes include whitespace, so multi-line bodies are
    * captured whole.
    */
   public static RegexPattern PUTTY_KEY_PATTERN = new RegexPattern("PuTTY-User-Key-File-(1|2):[ \\t]*((ssh-(rsa|dsa|dss|ed25519|ed448))|(ecdsa-sha2-nistp(256|384|521)))[ \\t]*(?:[\\r\\n|\\r|\\n]*)Encryption:[ \\t]*(aes256-cbc|none)[ \\t]*(?:[\\r\\n|\\r|\\n]*)Comment:[ \\t]*(.*)[ \\t]*(?:[\\r\\n|\\r|\\n]*)Public-Lines:[ \\t]*(\\d+)[ \\t]*(?:[\\r\\n|\\r|\\n]*)([a-zA-Z0-9+/\\s]+={0,2})[ \\t]*(?:[\\r\\n|\\r|\\n]*)Private-Lines:[ \\t]*(\\d+)[ \\t]*(?:[\\r\\n|\\r|\\n]*)([a-zA-Z0-9+/\\s]+={0,2})[ \\t]*(?:[\\r\\n|\\r|\\n]*)Private-MAC:[ \\t]*([a-zA-Z0-9]+)[ \\t]*(?:[\\r\\n|\\r|\\n]*)", 6);
   /**
    * Maps attribute OIDs to short names for display. oidForName searches it in reverse, returning
    * the first OID whose name is equal in the table's iteration order.
    */
   protected static Hashtable OID_NAMES = new Hashtable();
   public static int counter = 0;
   /**
    * Shared monitor that serializes the decryptor transform in symmetricCryptWithOptions and
    * decryptPbeAes256 across threads; the other cipher uses in this class run without it.
    */
   private static Object LOCK = new Object();

   // tag 24 is the ASN.1 GeneralizedTime; anything else is read as UTCTime
   public static Date parseAsn1Date(int tag, String value) {
      Date date;
      if (tag == 24) {
         // GeneralizedTime may carry hours only, minutes, seconds or fractions of a second, each
         // with or without a trailing Z, so every layout is offered to DateFormatter.parse.
         date = DateFormatter.parse(value, new String[]{"yyyyMMddHH", "yyyyMMddHHmm", "yyyyMMddHHmmss", "yyyyMMddHHmmss.SSS", "yyyyMMddHH'Z'", "yyyyMMddHHmm'Z'", "yyyyMMddHHmmss'Z'", "yyyyMMddHHmmss.SS'Z'", "yyyyMMddHHmmss.SSS'Z'"}, true);
      } else {
         // UTCTime has a two-digit year: a value starting with 00 to 49 gets "20" prefixed before
         // parsing, while one starting with 50 to 99 is handed on as it is.
         if (ByteUtil.parseInt(value.substring(0, 2)) < 50) {
            value = "20" + value;
         }

         date = DateFormatter.parseUtcTime(value);
      }

      return date;
   }

   /**
    * Returns null for an OID not in the table; formatDistinguishedName and normalizeDn use that
    * null or a containsKey check to tell known attributes from unknown ones.
    */
   public static String oidName(String oid) {
      return (String)MapUtil.get(OID_NAMES, oid);
   }

   /**
    * Splits "NAME=value, NAME=value" in one pass: spaces are dropped from names, a comma outside
    * double quotes ends an attribute, and quote characters are kept in the value. Each attribute
    * becomes its own single-attribute Rdn, the name mapped to an OID by oidForName and the value
    * tagged by attributeValueTag. Example: CN=Test, O="A, B" gives CN with value Test and O with
    * value "A, B", quotes included. An empty string gives an empty name.
    */
   public static DistinguishedName parseDistinguishedName(String dn) {
      DistinguishedName name = new DistinguishedName();
      StringBuffer attributeName = new StringBuffer();
      StringBuffer attributeValue = new StringBuffer();
      boolean readingName = true;
      boolean inQuotes = false;
      boolean complete = false;

      for(int index = 0; index < dn.length(); ++index) {
         char ch = dn.charAt(index);
         // While reading a name, '=' switches to the value; spaces, including the one after a
         // separating comma, are skipped here.
         if (readingName) {
            if (ch == '=') {
               readingName = false;
            } else if (ch != ' ') {
               attributeName.append(ch);
            }
         } else {
            // Inside quotes a comma is just text, so quoted values can hold commas; the quotes
            // themselves stay in the value.
            if (inQuotes) {
               if (ch == '"') {
                  inQuotes = false;
                  attributeValue.append(ch);
               } else {
                  attributeValue.append(ch);
               }
            } else if (ch == '"') {
               inQuotes = true;
               attributeValue.append(ch);
            } else if (ch == ',') {
               readingName = true;
               complete = true;
            } else {
               attributeValue.append(ch);
            }

            // The last character closes the final attribute because no comma follows it; text
            // still being read as a name at the end, with no '=', is dropped.
            if (index == dn.length() - 1) {
               complete = true;
            }

            if (complete) {
               NameAttribute attribute = new NameAttribute();
               String oid = oidForName(attributeName.toString());
               attribute.a.a = oid;
               attribute.b.k = attributeValueTag(oid);
               attribute.b.l = ByteUtil.toBytes(attributeValue.toString());
               Rdn rdn = new Rdn();
               rdn.add(attribute);
               name.add(rdn);
               complete = false;
               // Fresh buffers for the next attribute; the flags go back to name mode through the
               // comma branch above.
               attributeName = new StringBuffer();
               attributeValue = new StringBuffer();
            }
         }
      }

      return name;
   }

   public static String distinguishedNameToString(DistinguishedName name) {
      return formatDistinguishedName(name, false);
   }

   /**
    * Joins every attribute of every Rdn, in stored order, as "NAME=value" separated by ", ". Known
    * OIDs are shown by short name; unknown ones keep the dotted OID. With hexForUnknown set, an
    * unknown attribute's value is "#" plus the hex of its whole encoding. Tag 30 values are
    * decoded as UTF-16BE and all others as UTF-8.
    */
   public static String formatDistinguishedName(DistinguishedName name, boolean hexForUnknown) {
      Vector rdns = name.a;
      String result = "";

      for(int index = 0; index < rdns.size(); ++index) {
         Vector attributes = ((Rdn)rdns.get(index)).a;

         for(int attributeIndex = 0; attributeIndex < attributes.size(); ++attributeIndex) {
            NameAttribute attribute = (NameAttribute)attributes.get(attributeIndex);
            String attributeName = attribute.a.a;
            boolean known = false;
            if (oidName(attributeName) != null) {
               attributeName = oidName(attributeName);
               known = true;
            }

            String value;
            if (!known && hexForUnknown) {
               value = "#" + ByteUtil.toHex(attribute.b.getEncoded());
            } else if (attribute.b.k == 30) {
               value = ByteUtil.decodeText(attribute.b.l, "UTF-16BE");
            } else {
               value = ByteUtil.utf8String(attribute.b.l);
            }

            // A value holding a comma is wrapped in quotes so the joined text can be split on
            // commas again; one that already starts or ends with a quote is left alone. Example:
            // A, B becomes "A, B".
            if (value.indexOf(",") >= 0 && !value.startsWith("\"") && !value.endsWith("\"")) {
               value = "\"" + value + "\"";
            }

            result = result + (result.length() > 0 ? ", " : "") + attributeName + "=" + value;
         }
      }

      return result;
   }

   /**
    * Reverse lookup over OID_NAMES by exact, case-sensitive name; "cn" does not match "CN" and is
    * returned unchanged, as is any name missing from the table.
    */
   private static String oidForName(String name) {
      KeyIterator keys = MapUtil.keys(OID_NAMES);

      while(keys.hasNext()) {
         String oid = (String)keys.next();
         if (name.equals((String)MapUtil.get(OID_NAMES, oid))) {
            return oid;
         }
      }

      return name;
   }

   // 22 is IA5String (mail-like attributes), 19 is PrintableString
   private static int attributeValueTag(String oid) {
      // The four OIDs listed here get tag 22 and every other OID gets 19; parseDistinguishedName
      // stores the result as the value's tag.
      return !oid.equals("1.2.840.113549.1.9.1") && !oid.equals("0.9.2342.19200300.100.1.25") && !oid.equals("0.9.2342.19200300.100.1.3") && !oid.equals("1.2.840.113549.1.9.2") ? 19 : 22;
   }

   /**
    * Formats the same instant in GMT twice, as two-digit-year UTCTime and as four-digit
    * GeneralizedTime, both ending in Z. Comparing the first four characters of the GeneralizedTime
    * with "2050" as text picks UTCTime for earlier years and GeneralizedTime from then on; the
    * text comparison works because those characters are always four digits.
    */
   public static String formatAsn1Time(Date date) {
      DateFormat format = new SimpleDateFormat("yyMMddHHmmss");
      format.setTimeZone(TimeZone.getTimeZone("GMT"));
      String utcTime = format.format(date) + "Z";
      format = new SimpleDateFormat("yyyyMMddHHmmss");
      format.setTimeZone(TimeZone.getTimeZone("GMT"));
      String generalizedTime = format.format(date) + "Z";
      return generalizedTime.substring(0, 4).compareTo("2050") < 0 ? utcTime : generalizedTime;
   }

   public static Object extractRsaKeys(KeyRequest certificate) {
      return extractRsaKeysOptionalPrivate(certificate, false);
   }

   /**
    * Reads both halves from the request, then drops the public key when its base64 text is empty
    * and the private key when hasPrivateKey is false, so only halves the request reports as
    * present reach toRsaKeyData. With publicOnly set the private key is never requested. The casts
    * need an RSA key, which is why callers check getKeyType before calling.
    */
   public static Object extractRsaKeysOptionalPrivate(KeyRequest certificate, boolean publicOnly) {
      RSAPrivateKey privateKey = publicOnly ? null : (RSAPrivateKey)certificate.getPrivateKey();
      RSAPublicKey publicKey = (RSAPublicKey)certificate.getPublicKey();
      if (certificate.getPublicKeyBase64().length() <= 0) {
         publicKey = null;
      }

      if (!certificate.hasPrivateKey()) {
         privateKey = null;
      }

      return toRsaKeyData(privateKey, publicKey);
   }

   /**
    * Returns null only when both keys are null. Public values are filled first and then
    * overwritten from the private key, so a CRT key's modulus and public exponent win when both
    * are given. Values come from toUnsignedBytes and may carry a leading zero byte: a 2048-bit
    * modulus gives 257 bytes, which normalizeRsaKey trims back to 256.
    */
   public static Object toRsaKeyData(RSAPrivateKey privateKey, RSAPublicKey publicKey) {
      if (privateKey == null && publicKey == null) {
         return null;
      } else {
         RsaKeyData keyData = new RsaKeyData();
         if (publicKey != null) {
            keyData.modulus = toUnsignedBytes(publicKey.getModulus());
            keyData.publicExponent = toUnsignedBytes(publicKey.getPublicExponent());
         }

         if (privateKey != null) {
            keyData.modulus = toUnsignedBytes(privateKey.getModulus());
            keyData.privateExponent = toUnsignedBytes(privateKey.getPrivateExponent());
            // Only a CRT key exposes the primes and CRT exponents; a plain RSAPrivateKey leaves
            // those fields null, and the encoders skip null fields.
            if (privateKey instanceof RSAPrivateCrtKey) {
               RSAPrivateCrtKey crtKey = (RSAPrivateCrtKey)privateKey;
               keyData.publicExponent = toUnsignedBytes(crtKey.getPublicExponent());
               keyData.primeP = toUnsignedBytes(crtKey.getPrimeP());
               keyData.primeQ = toUnsignedBytes(crtKey.getPrimeQ());
               keyData.primeExponentP = toUnsignedBytes(crtKey.getPrimeExponentP());
               keyData.primeExponentQ = toUnsignedBytes(crtKey.getPrimeExponentQ());
               keyData.coefficient = toUnsignedBytes(crtKey.getCrtCoefficient());
            }
         }

         return keyData;
      }
   }

   /**
    * Same presence filtering as the RSA variant, for DSA keys; the casts need a DSA key.
    */
   public static Object extractDsaKeys(KeyRequest certificate) {
      DSAPrivateKey privateKey = (DSAPrivateKey)certificate.getPrivateKey();
      DSAPublicKey publicKey = (DSAPublicKey)certificate.getPublicKey();
      if (certificate.getPublicKeyBase64().length() <= 0) {
         publicKey = null;
      }

      if (!certificate.hasPrivateKey()) {
         privateKey = null;
      }

      return toDsaKeyData(privateKey, publicKey);
   }

   /**
    * p, q and g come from whichever key is present, the private key's params overriding the public
    * key's; with no params on either, the three fields stay null.
    */
   public static Object toDsaKeyData(DSAPrivateKey privateKey, DSAPublicKey publicKey) {
      if (privateKey == null && publicKey == null) {
         return null;
      } else {
         DsaKeyData keyData = new DsaKeyData();
         DSAParams params = null;
         if (publicKey != null) {
            keyData.y = toUnsignedBytes(publicKey.getY());
            params = publicKey.getParams();
         }

         if (privateKey != null) {
            keyData.x = toUnsignedBytes(privateKey.getX());
            params = privateKey.getParams();
         }

         if (params != null) {
            keyData.p = toUnsignedBytes(params.getP());
            keyData.g = toUnsignedBytes(params.getG());
            keyData.q = toUnsignedBytes(params.getQ());
         }

         return keyData;
      }
   }

   /**
    * Same presence filtering as the RSA variant, for EC keys; the casts need EC keys.
    */
   public static Object extractEcKeys(KeyRequest certificate) {
      ECPrivateKey privateKey = (ECPrivateKey)certificate.getPrivateKey();
      ECPublicKey publicKey = (ECPublicKey)certificate.getPublicKey();
      if (certificate.getPublicKeyBase64().length() <= 0) {
         publicKey = null;
      }

      if (!certificate.hasPrivateKey()) {
         privateKey = null;
      }

      return toEcKeyData(privateKey, publicKey);
   }

   /**
    * The curve number comes from the private key's parameters if present, else from the public
    * key's. The scalar and both coordinates pass through EcKeyData.toLength with the curve's
    * coordinate length.
    */
   public static Object toEcKeyData(ECPrivateKey privateKey, ECPublicKey publicKey) {
      if (privateKey == null && publicKey == null) {
         return null;
      } else {
         EcKeyData keyData = new EcKeyData();
         ECParameterSpec spec = null;
         int curve = -1;
         if (privateKey != null) {
            spec = privateKey.getParams();
            curve = EcKey.curveOf(spec);
            keyData.privateKey = EcKeyData.toLength(toUnsignedBytes(privateKey.getS()), EcCurve.coordinateLength(curve));
         }

         if (publicKey != null) {
            spec = publicKey.getParams();
            if (curve == -1) {
               curve = EcKey.curveOf(spec);
            }

            keyData.x = EcKeyData.toLength(toUnsignedBytes(publicKey.getW().getAffineX()), EcCurve.coordinateLength(curve));
            keyData.y = EcKeyData.toLength(toUnsignedBytes(publicKey.getW().getAffineY()), EcCurve.coordinateLength(curve));
         }

         // At this point curve is -1 only when a key was present but EcKey.curveOf did not
         // recognize its parameters, which is reported as an unsupported curve.
         if (spec != null) {
            if (curve == -1) {
               throw new CryptoException2(280, "Error decoding key: unsupported EC curve.");
            }

            keyData.curve = curve;
         }

         return keyData;
      }
   }

   /**
    * Same presence filtering as the RSA variant, for Edwards keys.
    */
   public static Object extractEdKeys(KeyRequest certificate) {
      EdPrivateKey privateKey = (EdPrivateKey)certificate.getPrivateKey();
      EdPublicKey publicKey = (EdPublicKey)certificate.getPublicKey();
      if (certificate.getPublicKeyBase64().length() <= 0) {
         publicKey = null;
      }

      if (!certificate.hasPrivateKey()) {
         privateKey = null;
      }

      return toEdKeyData(privateKey, publicKey);
   }

   /**
    * Stores the raw key bytes in the edPrivateKey and edPublicKey fields of an EcKeyData, which
    * serves as the holder for Edwards keys too. The curve number comes from the private key's
    * EdCurve first, else from the public key's.
    */
   public static Object toEdKeyData(EdPrivateKey privateKey, EdPublicKey publicKey) {
      if (privateKey == null && publicKey == null) {
         return null;
      } else {
         EcKeyData keyData = new EcKeyData();
         EdCurve edCurve = null;
         int curve = -1;
         if (privateKey != null) {
            edCurve = privateKey.getCurve();
            curve = edCurve.getCurve();
            keyData.edPrivateKey = privateKey.getKey();
         }

         if (publicKey != null) {
            edCurve = publicKey.getCurve();
            if (curve == -1) {
               curve = edCurve.getCurve();
            }

            keyData.edPublicKey = publicKey.getKey();
         }

         if (edCurve != null) {
            if (curve == -1) {
               throw new CryptoException2(280, "Error decoding key: unsupported EdDSA curve.");
            }

            keyData.curve = curve;
         }

         return keyData;
      }
   }

   /**
    * Rounds the size of p to a multiple of 64 bits so that a sign byte disappears: a 1024-bit p as
    * 129 bytes gives (1032 + 8) / 64 * 64 = 1024, and as 128 bytes gives (1024 + 8) / 64 * 64 =
    * 1024. y, g and p are then padded or trimmed to 128 bytes. p must be set; the other fields may
    * be null.
    */
   public static void normalizeDsaKey(DsaKeyData key) {
      int bits = (key.p.length * 8 + 8) / 64 * 64;
      key.y = padBytesToLength(bits / 8, key.y);
      key.g = padBytesToLength(bits / 8, key.g);
      key.p = padBytesToLength(bits / 8, key.p);
      int subgroupBits;
      // Subgroup size: 160 bits below 2048-bit p, 256 bits at 3072 and above. At 2048 the length
      // of q decides: 31 to 33 bytes means 256 bits, otherwise 224.
      if (bits < 2048) {
         subgroupBits = 160;
      } else if (bits < 3072) {
         if (key.q.length <= 33 && key.q.length >= 31) {
            subgroupBits = 256;
         } else {
            subgroupBits = 224;
         }
      } else {
         subgroupBits = 256;
      }

      // q and x are resized to the subgroup size in bytes, for example 20 bytes for 160 bits; a
      // null x stays null.
      key.q = padBytesToLength(subgroupBits / 8, key.q);
      key.x = padBytesToLength(subgroupBits / 8, key.x);
   }

   /**
    * Rounds the modulus byte length to the nearest multiple of 8: 257 bytes gives 257 - 1 + 0 =
    * 256 bytes, i.e. 2048 bits, and 255 bytes gives 248 + 8 = 256. The modulus and private
    * exponent are resized to that length and the five CRT values to half of it, 128 bytes in the
    * example. The public exponent is left as is, and null fields stay null.
    */
   public static void normalizeRsaKey(RsaKeyData key) {
      if (key.modulus != null) {
         int bits = key.modulus.length - key.modulus.length % 8 + (key.modulus.length % 8 >= 4 ? 8 : 0);
         bits *= 8;
         key.modulus = padBytesToLength(bits / 8, key.modulus);
         key.privateExponent = padBytesToLength(bits / 8, key.privateExponent);
         key.primeP = padBytesToLength(bits / 16, key.primeP);
         key.primeQ = padBytesToLength(bits / 16, key.primeQ);
         key.primeExponentQ = padBytesToLength(bits / 16, key.primeExponentQ);
         key.coefficient = padBytesToLength(bits / 16, key.coefficient);
         key.primeExponentP = padBytesToLength(bits / 16, key.primeExponentP);
      }

   }

   // left-pads with zeros or drops leading bytes so the result has the given length
   public static byte[] padBytesToLength(int length, byte[] data) {
      if (data == null) {
         return null;
      } else {
         // Example: length 4 with {1, 2} gives {0, 0, 1, 2}; length 2 with {0, 1, 2} drops the
         // first byte and gives {1, 2}. Dropped bytes are not inspected, so a length shorter than
         // the value's real size cuts off significant bytes.
         int difference = length - data.length;
         if (difference != 0) {
            byte[] resized = new byte[data.length + difference];
            if (difference > 0) {
               System.arraycopy(data, 0, resized, difference, data.length);
            } else {
               System.arraycopy(data, -difference, resized, 0, resized.length);
            }

            // When the length already matches, the same array object is returned rather than a
            // copy.
            data = resized;
         }

         return data;
      }
   }

   /**
    * Only key type 1 (RSA) and key type 2 (DSA) produce XML. Any other type, a null request, or a
    * request with neither key half gives an empty string.
    */
   public static String keyToXml(KeyRequest certificate, boolean includePrivate) {
      if (certificate == null) {
         return "";
      } else {
         if (certificate.getKeyType() == 1) {
            Object rsaKey = extractRsaKeys(certificate);
            if (rsaKey == null) {
               return "";
            }

            return rsaKeyToXml((RsaKeyData)rsaKey, includePrivate);
         }

         if (certificate.getKeyType() == 2) {
            Object dsaKey = extractDsaKeys(certificate);
            if (dsaKey == null) {
               return "";
            }

            return dsaKeyToXml((DsaKeyData)dsaKey, includePrivate);
         }

         return "";
      }
   }

   /**
    * normalizeRsaKey runs first and reassigns fields of the passed RsaKeyData, so the caller's
    * object holds the resized arrays afterwards. Elements follow the order Modulus, Exponent, then
    * P, Q, DP, DQ, InverseQ and D when includePrivate is set; appendXmlElement skips null or empty
    * values, so a public-only key simply gives fewer elements.
    */
   public static String rsaKeyToXml(RsaKeyData key, boolean includePrivate) {
      StringBuffer xml = new StringBuffer();
      normalizeRsaKey(key);
      xml.append("<RSAKeyValue>");
      appendXmlElement(xml, "Modulus", key.modulus);
      appendXmlElement(xml, "Exponent", key.publicExponent);
      if (includePrivate) {
         appendXmlElement(xml, "P", key.primeP);
         appendXmlElement(xml, "Q", key.primeQ);
         appendXmlElement(xml, "DP", key.primeExponentP);
         appendXmlElement(xml, "DQ", key.primeExponentQ);
         appendXmlElement(xml, "InverseQ", key.coefficient);
         appendXmlElement(xml, "D", key.privateExponent);
      }

      xml.append("</RSAKeyValue>");
      return xml.toString();
   }

   /**
    * Normalizes p, q, g, y and x in place first. J is written only when the key carries it, and X
    * only when includePrivate is set.
    */
   public static String dsaKeyToXml(DsaKeyData key, boolean includePrivate) {
      normalizeDsaKey(key);
      StringBuffer xml = new StringBuffer();
      xml.append("<DSAKeyValue>");
      appendXmlElement(xml, "P", key.p);
      appendXmlElement(xml, "Q", key.q);
      appendXmlElement(xml, "G", key.g);
      appendXmlElement(xml, "Y", key.y);
      appendXmlElement(xml, "J", key.j);
      if (includePrivate) {
         appendXmlElement(xml, "X", key.x);
      }

      xml.append("</DSAKeyValue>");
      return xml.toString();
   }

   /**
    * Null and empty values are skipped entirely, so an absent field leaves no empty element;
    * present values are written as base64 text between the tags.
    */
   private static void appendXmlElement(StringBuffer xml, String element, byte[] value) {
      if (value != null && value.length > 0) {
         xml.append("<" + element + ">");
         xml.append(ByteUtil.latin1String(ByteUtil.base64Encode(value, false)));
         xml.append("</" + element + ">");
      }

   }

   /**
    * Passes null through; otherwise returns BigInteger.toByteArray, the minimal two's-complement
    * form, which starts with a zero byte when the top bit of the highest byte is set. For example,
    * 128 becomes {0x00, 0x80}.
    */
   private static byte[] toUnsignedBytes(BigInteger value) {
      if (value == null) {
         return null;
      } else {
         return value.toByteArray();
      }
   }

   /**
    * Store types 2 and 3 map to PKCS12; types 1, 4 and 5, and any other value, map to JKS. The
    * returned KeyStore is created but not loaded, and the standard KeyStore API requires load
    * before use. A non-empty provider name selects that JCA provider; getInstance failures are
    * rethrown as CryptoException2.
    */
   public static KeyStore openKeyStore(int storeType, String provider) {
      String type;
      switch(storeType) {
      case 1:
      default:
         type = "jks";
         break;
      case 2:
         type = "pkcs12";
         break;
      case 3:
         type = "pkcs12";
         break;
      case 4:
         type = "jks";
         break;
      case 5:
         type = "jks";
      }

      try {
         KeyStore store;
         if (provider != null && provider.length() > 0) {
            store = KeyStore.getInstance(type, provider);
         } else {
            store = KeyStore.getInstance(type);
         }

         return store;
      } catch (Exception e) {
         throw new CryptoException2(271, "Cannot open certificate store: " + CryptoException2.messageOf(e));
      }
   }

   /**
    * Sizes the buffer from File.length before reading and loops until the buffer is full or read
    * returns 0 or -1. The stream is closed in finally whether reading failed or not. A file that
    * yields fewer bytes than its reported length raises the unexpected-EOF error, while an empty
    * file returns an empty array.
    */
   public static byte[] readFileBytes(String path) {
      FileInputStream stream;
      try {
         stream = new FileInputStream(path);
      } catch (IOException e) {
         throw new CryptoException2(303, "Could not open file (" + path + ").");
      }

      byte[] data = new byte[(int)(new File(path)).length()];
      int offset = 0;

      try {
         int read;
         while((read = stream.read(data, offset, data.length - offset)) > 0 && offset < data.length) {
            offset += read;
         }
      } catch (IOException e) {
         throw new CryptoException2(305, "Could not read file contents (" + path + ").");
      } finally {
         try {
            stream.close();
         } catch (IOException ignored) {
         }

      }

      if (offset < data.length) {
         throw new CryptoException2(305, "Could not read file contents: reached unexpected EOF (" + path + ").");
      } else {
         return data;
      }
   }

   /**
    * Null or empty input gives an empty string. A failure to create or run the digest is swallowed
    * and CryptoConfig.Y is encoded instead, so a bad algorithm name does not throw. The digest
    * bytes are converted to text by ByteUtil.encode with format 8.
    */
   public static String digestHex(String algorithm, byte[] data) {
      if (data != null && data.length != 0) {
         byte[] digest = CryptoConfig.Y;

         try {
            digest = Digest.getInstance(algorithm).digest(data);
         } catch (Exception ignored) {
         }

         return ByteUtil.utf8String(ByteUtil.encode(8, digest, 0, digest.length));
      } else {
         return "";
      }
   }

   /**
    * Returns the input unchanged when no PEM block is found. Otherwise it keeps only group 9, the
    * base64 body, and decodes it through toPositiveEncoding; header lines such as Proc-Type are
    * discarded here.
    */
   protected static byte[] unwrapPemBody(byte[] data) {
      PatternMatch match = PEM_BLOCK_PATTERN.match(ByteUtil.latin1String(data));
      if (!match.isFound()) {
         return data;
      } else {
         return toPositiveEncoding(ByteUtil.latin1Bytes(match.group(9)));
      }
   }

   /**
    * Decodes only when ByteUtil.isBinary says the data is not already binary, so raw DER passes
    * through untouched while text bodies, such as PEM and PPK base64 lines, are decoded by
    * ByteUtil.decode with format 1.
    */
   public static byte[] toPositiveEncoding(byte[] data) {
      if (!ByteUtil.isBinary(data)) {
         data = ByteUtil.decode(1, data);
      }

      return data;
   }

   /**
    * Shortcut for symmetricCryptWithOptions with no KDF name, zero iterations and no explicit IV.
    */
   public static byte[] symmetricCrypt(byte[] data, String password, String cipherName, byte[] salt, boolean deriveIv) {
      return symmetricCryptWithOptions(data, password, cipherName, salt, deriveIv, null, 0, null);
   }

   /**
    * Decrypts data under a password-derived key, using cipher.decryptor. A null cipher name or
    * "none" returns the data untouched. Accepted names are DES-EDE3-CBC, 3des-cbc and
    * DES-EDE3-CFB, matched case-sensitively and taking a 24-byte 3DES key, and AES-128-CBC or
    * AES-256-CBC, matched case-insensitively and taking 16 or 32 bytes. Any other name throws
    * before work begins.
    */
   public static byte[] symmetricCryptWithOptions(byte[] data, String password, String cipherName, byte[] salt, boolean deriveIv, String kdfName, int iterations, byte[] iv) {
      if (cipherName != null && !cipherName.equalsIgnoreCase("none")) {
         CipherEngine cipher;
         byte[] derivedIv = null;
         String algorithm;
         int keyLength;
         if (!cipherName.equals("DES-EDE3-CBC") && !cipherName.equals("3des-cbc") && !cipherName.equals("DES-EDE3-CFB")) {
            if (cipherName.equalsIgnoreCase("AES-128-CBC")) {
               algorithm = "aes";
               keyLength = 16;
            } else {
               if (!cipherName.equalsIgnoreCase("AES-256-CBC")) {
                  throw new CryptoException2(271, "Cannot open certificate store: unknown algorithm identifer \"" + cipherName + "\".");
               }

               algorithm = "aes";
               keyLength = 32;
            }
         } else {
            algorithm = "3des";
            keyLength = 24;
         }

         byte[] key = new byte[keyLength];
         // An 8-byte IV buffer exists only when the IV is to be derived along with the key.
         if (deriveIv) {
            derivedIv = new byte[8];
         }

         try {
            cipher = CryptoHelper.cipher(algorithm);
         } catch (Exception e) {
            throw new CryptoException2(271, CryptoException2.messageOf(e));
         }

         // The mode follows the name suffix: CFB names select mode 4, all others mode 1. Padding
         // mode 1 is set here, while decryptWithCipher uses 2.
         if (cipherName.endsWith("CFB")) {
            CryptoHelper.setMode(cipher, 4);
         } else {
            CryptoHelper.setMode(cipher, 1);
         }

         CryptoHelper.setPadding(cipher, 1);

         try {
            PbeParams params = new PbeParams();
            // Without a KDF name, PbeParams keeps its default derivation.
            if (kdfName != null) {
               params.setKdf(kdfName);
            }

            params.setPassword(password);
            // Only the first eight salt bytes feed key derivation, so a 16-byte AES IV can serve
            // as the salt while the full array is still used as the IV below.
            if (salt != null && salt.length > 8) {
               params.setSalt(ByteUtil.slice(salt, 0, 8));
            } else {
               params.setSalt(salt);
            }

            params.deriveKey(iterations, key, derivedIv, deriveIv);
            // IV precedence: a non-empty explicit iv wins, then the derived IV when deriveIv is
            // set, otherwise the full salt array.
            byte[] cipherIv = deriveIv ? derivedIv : salt;
            if (iv != null && iv.length > 0) {
               cipherIv = iv;
            }

            // Only the decryptor call is held under LOCK; key derivation runs outside it.
            synchronized(LOCK) {
               data = cipher.decryptor(key, cipherIv).transform(data, 0, data.length);
            }
         } catch (Exception e) {
            throw new CryptoException2(e, 271, "Cannot open certificate store: could not decrypt data (" + CryptoException2.messageOf(e) + ").");
         }
      }

      return data;
   }

   /**
    * An empty cipher name selects the 3DES branch of decryptWithCipher, and the salt also serves
    * as the IV. encryptToPemBlock relies on this pairing to match its DES-EDE3-CBC header.
    */
   public static byte[] decryptWithDefaultCipher(byte[] data, String password, byte[] salt) {
      return decryptWithCipher(data, password, "", salt, null, 0, null);
   }

   /**
    * Encrypts under a password-derived key, using cipher.encryptor. It accepts the same cipher
    * names as symmetricCryptWithOptions, and a null or empty name also selects 3DES with a 24-byte
    * key. No IV is derived and padding mode 2 is set. Failures are reported as could-not-encrypt.
    */
   public static byte[] decryptWithCipher(byte[] data, String password, String cipherName, byte[] salt, String kdfName, int iterations, byte[] iv) {
      String algorithm;
      int keyLength;
      if (!ByteUtil.isEmpty(cipherName) && !cipherName.equals("DES-EDE3-CBC") && !cipherName.equals("3des-cbc") && !cipherName.equals("DES-EDE3-CFB")) {
         if (cipherName.equalsIgnoreCase("AES-128-CBC")) {
            algorithm = "aes";
            keyLength = 16;
         } else {
            if (!cipherName.equalsIgnoreCase("AES-256-CBC")) {
               throw new CryptoException2(271, "Cannot open certificate store: unknown algorithm identifer \"" + cipherName + "\".");
            }

            algorithm = "aes";
            keyLength = 32;
         }
      } else {
         algorithm = "3des";
         keyLength = 24;
      }

      byte[] key = new byte[keyLength];
      CipherEngine cipher;
      try {
         cipher = CryptoHelper.cipher(algorithm);
      } catch (Exception e) {
         throw new CryptoException2(271, CryptoException2.messageOf(e));
      }

      if (cipherName.endsWith("CFB")) {
         CryptoHelper.setMode(cipher, 4);
      } else {
         CryptoHelper.setMode(cipher, 1);
      }

      CryptoHelper.setPadding(cipher, 2);

      try {
         PbeParams params = new PbeParams();
         if (kdfName != null) {
            params.setKdf(kdfName);
         }

         params.setPassword(password);
         // As in decryption, only the first eight salt bytes feed the KDF.
         if (salt != null && salt.length > 8) {
            params.setSalt(ByteUtil.slice(salt, 0, 8));
         } else {
            params.setSalt(salt);
         }

         params.deriveKey(iterations, key, null, false);
         // Without an explicit iv the full salt is the IV; for 3DES that is 8 bytes, the cipher's
         // block size. encryptPrivateKeyInfo passes its own random 8-byte IV.
         byte[] cipherIv = salt;
         if (iv != null && iv.length > 0) {
            cipherIv = iv;
         }

         return cipher.encryptor(key, cipherIv).transform(data, 0, data.length);
      } catch (Exception e) {
         throw new CryptoException2(271, "Could not encrypt data (" + CryptoException2.messageOf(e) + ").");
      }
   }

   /**
    * Uses one fresh 8-byte random salt for both the key derivation and the IV, and writes it into
    * the DEK-Info header after the cipher name. A reader of that header therefore recovers
    * everything needed to decrypt apart from the password.
    */
   public static byte[] encryptToPemBlock(byte[] data, String blockType, String password) {
      byte[] salt = CryptoHelper.randomBytes(8);
      return ByteUtil.toPem(decryptWithDefaultCipher(data, password, salt), blockType, 5, 64, "Proc-Type: 4,ENCRYPTED\r\nDEK-Info: DES-EDE3-CBC," + ByteUtil.latin1String(ByteUtil.encode(8, salt, true)) + "\r\n\r\n");
   }

   /**
    * Decrypts a PuTTY private blob. Null or "none" returns the data unchanged, and any name other
    * than aes256-cbc (case ignored) throws. The key comes from two SHA-1 digests of the password
    * and the IV is sixteen zero bytes. Mode 1 is set and padding is left at the engine's setting.
    */
   public static byte[] decryptPbeAes256(byte[] data, String password, String cipherName) {
      if (cipherName != null && !cipherName.equalsIgnoreCase("none")) {
         String name = cipherName.toLowerCase();
         if (!name.equals("aes256-cbc")) {
            throw new CryptoException2(271, "Cannot open certificate store: unknown algorithm identifer \"" + name + "\".");
         } else {
            CipherEngine cipher;
            try {
               cipher = CryptoHelper.cipher("aes");
            } catch (Exception e) {
               throw new CryptoException2(271, CryptoException2.messageOf(e));
            }

            CryptoHelper.setMode(cipher, 1);

            try {
               // key = SHA1(0,0,0,0 || password) || first 12 bytes of SHA1(0,0,0,1 || password)
               byte[] passwordBytes = ByteUtil.toBytes(password);
               byte[] key = new byte[32];
               Digest digest = CryptoHelper.digest("SHA1");
               digest.update(new byte[]{0, 0, 0, 0}, 0, 4, key, 0);
               digest.update(passwordBytes, 0, passwordBytes.length);
               // The first digest fills key bytes 0 to 19; the second digest's first 12 bytes fill
               // bytes 20 to 31, giving the 20 + 12 = 32 bytes AES-256 needs.
               MapUtil.arraycopy(CryptoHelper.doFinal(digest), 0, key, 0, 20);
               // Reset so the second digest starts fresh rather than continuing from the first.
               digest.reset();
               digest.update(new byte[]{0, 0, 0, 1}, 0, 4, key, 20);
               digest.update(passwordBytes, 0, passwordBytes.length);
               MapUtil.arraycopy(CryptoHelper.doFinal(digest), 0, key, 20, 12);
               synchronized(LOCK) {
                  data = cipher.decryptor(key, new byte[16]).transform(data, 0, data.length);
               }
            } catch (Exception e) {
               throw new CryptoException2(e, 271, "Cannot open certificate store: could not decrypt data (" + CryptoException2.messageOf(e) + ").");
            }
         }
      }

      return data;
   }

   private static AlgorithmIdentifierInfo rsaPublicKeyInfo(RsaKeyData key) {
      // Stores the eight RSA integers, each forced non-negative, and wraps their encoding with the
      // RSA algorithm OID in an AlgorithmIdentifierInfo. issueCertificate encrypts that encoding
      // into the shrouded key bag. All eight fields must be non-null, since prependZeroIfNegative
      // reads the first byte.
      RsaPrivateKeyAsn1 privateKey = new RsaPrivateKeyAsn1();
      privateKey.a.a = 0;
      privateKey.b.l = prependZeroIfNegative(key.modulus);
      privateKey.c.l = prependZeroIfNegative(key.publicExponent);
      privateKey.d.l = prependZeroIfNegative(key.privateExponent);
      privateKey.e.l = prependZeroIfNegative(key.primeP);
      privateKey.f.l = prependZeroIfNegative(key.primeQ);
      privateKey.g.l = prependZeroIfNegative(key.primeExponentP);
      privateKey.h.l = prependZeroIfNegative(key.primeExponentQ);
      privateKey.i.l = prependZeroIfNegative(key.coefficient);
      privateKey.j.n = false;
      AlgorithmIdentifierInfo info = new AlgorithmIdentifierInfo();
      info.a.a = 0;
      info.b.a.a = "1.2.840.113549.1.1.1";
      info.c.l = privateKey.getEncoded();
      info.d.n = true;
      return info;
   }

   private static AlgorithmIdentifierInfo dsaPublicKeyInfo(DsaKeyData key) {
      // DSA form: p, q and g go into DsaParameters attached next to the DSA algorithm OID, and
      // only the private value x is encoded as the key body.
      DsaParameters params = new DsaParameters();
      params.c.l = prependZeroIfNegative(key.g);
      params.a.l = prependZeroIfNegative(key.p);
      params.b.l = prependZeroIfNegative(key.q);
      DsaPrivateKeyAsn1 privateKey = new DsaPrivateKeyAsn1();
      privateKey.l = prependZeroIfNegative(key.x);
      AlgorithmIdentifierInfo info = new AlgorithmIdentifierInfo();
      info.a.a = 0;
      info.b.a.a = "1.2.840.10040.4.1";
      info.b.b = params;
      info.c.l = privateKey.getEncoded();
      info.d.n = true;
      return info;
   }

   private static AlgorithmIdentifierInfo ecPublicKeyInfo(EcKeyData keyData) {
      // Edwards keys, as EcCurve.isEdDsa reports them, use the curve's own OID as the algorithm
      // and put the raw private and public bytes into EcParametersAsn1. Other curves use OID
      // 1.2.840.10045.2.1 with the named-curve OID as parameter, and EcPublicKeyAsn1 encodes the
      // whole EcKeyData.
      AlgorithmIdentifierInfo info = new AlgorithmIdentifierInfo();
      info.a.a = 0;
      if (EcCurve.isEdDsa(keyData)) {
         String oid = EdKey.curveOid(keyData.curve);
         EcParametersAsn1 edKey = new EcParametersAsn1();
         edKey.a = oid;
         edKey.b = keyData.edPrivateKey;
         edKey.c = keyData.edPublicKey;
         info.c.l = edKey.getEncoded();
         info.b.a.a = oid;
         info.b.b.n = false;
         info.d.n = true;
      } else {
         EcPublicKeyAsn1 ecKey = new EcPublicKeyAsn1();
         ecKey.a = keyData;
         info.c.l = ecKey.getEncoded();
         ObjectId curveOid = new ObjectId();
         curveOid.a = EcCurve.oid(keyData.curve);
         info.b.a.a = "1.2.840.10045.2.1";
         info.b.b = curveOid;
         info.d.n = true;
      }

      return info;
   }

   // Generates a key pair and a certificate for it and returns both as a PKCS#12 store
   public static byte[] issueCertificate(String subject, int serialNumber, String password, int validFrom, int validDays, KeyRequest issuer, KeySigningInfo keyInfo, Vector extensions, int keySize, String signatureAlgorithm, String keyAlgorithm) throws Exception {
      // An explicit keyAlgorithm name wins. Without one, the issuer's key type, then keyInfo's
      // algorithm, selects DSA, ECC with curve 0 (P-256) or EdDSA with curve 3 (Ed25519), and RSA
      // is the fallback. For the ECDSA and Ed names the stored string is only compared below with
      // the RSA and DSA OIDs: every other value takes the ECDSA generator with the curve number
      // chosen here.
      int curve = -1;
      String keyAlgorithmOid;
      if (!ByteUtil.isEmpty(keyAlgorithm)) {
         if (keyAlgorithm.equalsIgnoreCase("RSA")) {
            keyAlgorithmOid = "1.2.840.113549.1.1.1";
         } else if (keyAlgorithm.equalsIgnoreCase("DSA")) {
            keyAlgorithmOid = "1.2.840.10040.4.1";
         } else if (keyAlgorithm.equalsIgnoreCase("ECDSA_P256")) {
            keyAlgorithmOid = "1.2.840.10045.4.3.2";
            curve = 0;
         } else if (keyAlgorithm.equalsIgnoreCase("ECDSA_P384")) {
            keyAlgorithmOid = "1.2.840.10045.4.3.3";
            curve = 1;
         } else if (keyAlgorithm.equalsIgnoreCase("ECDSA_P521")) {
            keyAlgorithmOid = "1.2.840.10045.4.3.4";
            curve = 2;
         } else if (keyAlgorithm.equalsIgnoreCase("Ed25519")) {
            keyAlgorithmOid = "1.3.101.112";
            curve = 3;
         } else {
            if (!keyAlgorithm.equalsIgnoreCase("Ed448")) {
               // Names are matched case-insensitively; any name outside RSA, DSA, the three ECDSA
               // sizes, Ed25519 and Ed448 is rejected before a key is generated.
               throw new AlgorithmException("Unsupported public key algorithm.");
            }

            keyAlgorithmOid = "1.3.101.113";
            curve = 4;
         }
      } else {
         keyAlgorithmOid = "1.2.840.113549.1.1.1";
         if (issuer != null && issuer.getKeyTypeName().equals("DSA")) {
            keyAlgorithmOid = "1.2.840.10040.4.1";
         } else if (issuer != null && issuer.getKeyTypeName().equals("ECC")) {
            keyAlgorithmOid = "1.2.840.10045.4.3.2";
            curve = 0;
         } else if (issuer != null && issuer.getKeyTypeName().equals("EdDSA")) {
            keyAlgorithmOid = "1.3.101.112";
            curve = 3;
         } else if (keyInfo != null && keyInfo.getAlgorithm().equals("DSA")) {
            keyAlgorithmOid = "1.2.840.10040.4.1";
         } else if (keyInfo != null && keyInfo.getAlgorithm().equals("ECC")) {
            keyAlgorithmOid = "1.2.840.10045.4.3.2";
            curve = 0;
         } else if (keyInfo != null && keyInfo.getAlgorithm().equals("EdDSA")) {
            keyAlgorithmOid = "1.3.101.112";
            curve = 3;
         }
      }

      AlgorithmIdentifierInfo privateKeyInfo;
      Object keyData;
      if (keyAlgorithmOid.equals("1.2.840.113549.1.1.1")) {
         // keySize applies only to RSA and DSA; for EC and EdDSA the key size follows from the
         // curve number.
         KeyGenerator generator = CryptoHelper.keyGenerator("RSA");
         CryptoHelper.setKeySize(generator, keySize);
         RsaKeyData rsaKey = (RsaKeyData)CryptoHelper.generateKey(generator, true);
         privateKeyInfo = rsaPublicKeyInfo(rsaKey);
         keyData = rsaKey;
      } else if (keyAlgorithmOid.equals("1.2.840.10040.4.1")) {
         KeyGenerator generator = CryptoHelper.keyGenerator("DSA");
         CryptoHelper.setKeySize(generator, keySize);
         DsaKeyData dsaKey = (DsaKeyData)CryptoHelper.generateKey(generator, true);
         privateKeyInfo = dsaPublicKeyInfo(dsaKey);
         keyData = dsaKey;
      } else {
         KeyGenerator generator = CryptoHelper.keyGenerator("ECDSA");
         ((EcCurve)generator).setCurve(curve);
         EcKeyData ecKey = (EcKeyData)CryptoHelper.generateKey(generator, true);
         privateKeyInfo = ecPublicKeyInfo(ecKey);
         keyData = ecKey;
      }

      // shrouded key bag, encrypted with pbeWithSHAAnd3-KeyTripleDES-CBC
      PbeEncryptionInfo pbeParams = new PbeEncryptionInfo();
      // The same PbeEncryptionInfo and salt array are reused for the certificate bags. keyBags is
      // encoded into keyBagsData before the salt is refilled, which fixes the key bag's salt in
      // those bytes; moving that encoding later would give both bags the second salt.
      byte[] salt = CryptoHelper.randomBytes(8);
      CryptoHelper.fillRandom(salt);
      pbeParams.a.l = salt;
      // 2000 iterations serve both the key bag and the certificate bags, because the object is
      // shared.
      pbeParams.b.a = 2000;
      ShroudedKeyBag keyBag = new ShroudedKeyBag();
      keyBag.a.a.a = "1.2.840.113549.1.12.1.3";
      keyBag.a.b = pbeParams;
      // OID 1.2.840.113549.1.12.1.3 makes pbeCrypt derive a 192-bit key and use its triple-DES
      // branch.
      keyBag.b.l = pbeCrypt(privateKeyInfo.getEncoded(), "1.2.840.113549.1.12.1.3", pbeParams.a.l, pbeParams.b.a, password);
      EmptyDataHandler localKeyId = new EmptyDataHandler();
      localKeyId.a.a = "1.2.840.113549.1.9.21";
      Asn1Integer localKeyIdValue = new Asn1Integer();
      // The same localKeyId attribute object is attached to the key bag and to the new
      // certificate's bag, which is what pairs the key with its certificate in the store.
      localKeyIdValue.l = ByteUtil.intToBytes(16777216);
      localKeyId.b.add(localKeyIdValue);
      EmptyDataHandler friendlyName = new EmptyDataHandler();
      friendlyName.a.a = "1.2.840.113549.1.9.20";
      String friendlyNameText = "";
      Random random = new Random();

      // The friendly name is 18 random decimal digits, each from 0 to 8 because nextInt(9) never
      // returns 9; it is stored with tag 30 as UTF-16BE.
      for(int index = 0; index < 18; ++index) {
         friendlyNameText = friendlyNameText + random.nextInt(9);
      }

      Asn1Value friendlyNameValue = new Asn1Value();
      friendlyNameValue.setTag(30);
      friendlyNameValue.l = ByteUtil.encodeText(friendlyNameText, "UTF-16BE");
      friendlyName.b.add(friendlyNameValue);
      SafeBag keySafeBag = new SafeBag();
      keySafeBag.a.a = "1.2.840.113549.1.12.10.1.2";
      keySafeBag.b.a = keyBag;
      keySafeBag.c.add(localKeyId);
      keySafeBag.c.add(friendlyName);
      SafeBagList keyBags = new SafeBagList();
      keyBags.add(keySafeBag);
      OctetStringHolder keyBagsData = new OctetStringHolder();
      keyBagsData.l = keyBags.getEncoded();
      ContentInfo keyContent = new ContentInfo();
      keyContent.contentType.value = "1.2.840.113549.1.7.1";
      keyContent.content.value = keyBagsData;
      // Builds and signs the certificate for the generated key; keyData here also carries the
      // private half needed for self-signing.
      X509Cert certificate = buildCertificateStructure(keyData, subject, serialNumber, validFrom, validDays, issuer, extensions, signatureAlgorithm);
      EncodedBlob certificateData = new EncodedBlob();
      certificateData.l = certificate.getEncoded();
      SafeBagList certBags = new SafeBagList();
      // Only the new certificate's bag carries localKeyId; certificates from the issuer's chain
      // follow with no attributes.
      addCertBag(certBags, localKeyId, certificateData);
      if (issuer != null) {
         KeyRequest[] chain = issuer.getChain();

         for(int index = 0; index < chain.length; ++index) {
            EncodedBlob chainData = new EncodedBlob();
            chainData.l = chain[index].getEncoded();
            addCertBag(certBags, null, chainData);
         }
      }

      // certificate bags, encrypted with pbeWithSHAAnd40BitRC2-CBC
      CryptoHelper.fillRandom(salt);
      pbeParams.a.l = salt;
      EncryptedContentInfo encryptedCerts = new EncryptedContentInfo();
      encryptedCerts.a.a = 0;
      encryptedCerts.b.a.a = "1.2.840.113549.1.7.1";
      encryptedCerts.b.b.a.a = "1.2.840.113549.1.12.1.6";
      encryptedCerts.b.b.b = pbeParams;
      // OID 1.2.840.113549.1.12.1.6 makes pbeCrypt derive a 40-bit key and use its RC2 branch,
      // which is refused when CryptoConfig.ai is set.
      encryptedCerts.b.c.l = pbeCrypt(certBags.getEncoded(), "1.2.840.113549.1.12.1.6", pbeParams.a.l, pbeParams.b.a, password);
      ContentInfo certContent = new ContentInfo();
      certContent.contentType.value = "1.2.840.113549.1.7.6";
      certContent.content.value = encryptedCerts;
      AuthSafe authSafe = new AuthSafe();
      authSafe.add(keyContent);
      authSafe.add(certContent);
      DigestInfo macData = new DigestInfo();
      // The integrity MAC names algorithm 1.3.14.3.2.26, which oidToName lists as OIWSEC_sha1. It
      // is HMAC-SHA1 over the encoded AuthSafe, keyed from a fresh 20-byte salt and the password.
      macData.a.a.a.a = "1.3.14.3.2.26";
      macData.a.a.b.setIncluded(false);
      byte[] macSalt = new byte[20];
      CryptoHelper.fillRandom(macSalt);
      macData.b.l = macSalt;
      macData.a.b.l = hmacSha1WithKey(authSafe.getEncoded(), macSalt, password);
      macData.c.setIncluded(false);
      ContentInfoWrapper pfx = new ContentInfoWrapper();
      // PFX version 3.
      pfx.a.a = 3;
      pfx.b.contentType.value = "1.2.840.113549.1.7.1";
      // authSafe is encoded twice, once for the MAC and once as content; both must give the same
      // bytes for the MAC to verify, so nothing may change authSafe between the two calls.
      pfx.b.content.value = new Asn1Integer(authSafe.getEncoded());
      pfx.c = macData;
      return pfx.getEncoded();
   }

   /**
    * Fills a version-3 X509Cert for keyData: serial number, issuer name, validity, subject, public
    * key and any extensions. It then signs the encoded TBS part, with the issuer's key when an
    * issuer is given and otherwise with keyData's own private key. The signature OID starts from
    * signatureAlgorithm, is replaced by key-specific choices for DSA, EC and EdDSA, and is chosen
    * again from the issuer's key type when an issuer signs.
    */
   public static X509Cert buildCertificateStructure(Object keyData, String subject, int serialNumber, int validFrom, int validDays, KeyRequest issuer, Vector extensions, String signatureAlgorithm) throws AlgorithmException {
      String keyAlgorithmOid = "1.2.840.113549.1.1.1";
      String signatureOid = signatureAlgorithmOid(signatureAlgorithm);
      // The key type comes from the class of keyData; anything that is neither DsaKeyData nor
      // EcKeyData is treated as RSA.
      if (keyData instanceof DsaKeyData) {
         keyAlgorithmOid = "1.2.840.10040.4.1";
         // dsa-with-sha1, or dsa-with-sha256 for a subgroup longer than SHA-1's 160 bits
         signatureOid = (new BigInteger(1, ((DsaKeyData)keyData).q)).bitLength() > 160 ? "2.16.840.1.101.3.4.3.2" : "1.2.840.10040.4.3";
      } else if (keyData instanceof EcKeyData) {
         // For curves 3 and 4, Ed25519 and Ed448, the signature OID equals the key OID; the other
         // curves take the ECDSA OID that ecCurveSignatureOid picks for their size.
         if (((EcKeyData)keyData).curve == 3) {
            keyAlgorithmOid = "1.3.101.112";
            signatureOid = "1.3.101.112";
         } else if (((EcKeyData)keyData).curve == 4) {
            keyAlgorithmOid = "1.3.101.113";
            signatureOid = "1.3.101.113";
         } else {
            keyAlgorithmOid = "1.2.840.10045.2.1";
            signatureOid = ecCurveSignatureOid(((EcKeyData)keyData).curve);
         }
      }

      MsSerial version = new MsSerial();
      // The value 2 is how X.509 marks a version 3 certificate.
      version.a = 2;
      X509Cert certificate = new X509Cert();
      certificate.a.a.a = version;
      // BigInteger(1, ...) reads the serial's bytes as unsigned, and toByteArray then adds a zero
      // byte when the first byte is 0x80 or more, so the DER INTEGER stays positive even for a
      // negative int.
      certificate.a.b.l = (new BigInteger(1, ByteUtil.intToBytes(serialNumber))).toByteArray();
      if (issuer == null) {
         // The issuer name is the issuer's subject when one is given; otherwise it is the
         // certificate's own subject, which makes the certificate self-issued.
         certificate.a.d.b = parseDistinguishedName(subject);
      } else {
         certificate.a.d.b = parseDistinguishedName(issuer.getSubject());
      }

      Calendar calendar = Calendar.getInstance();
      // Calendar field 5 is DAY_OF_MONTH, so validFrom shifts notBefore by whole days from now,
      // and a negative value back-dates it. validDays is then added to notBefore: validFrom -1 and
      // validDays 365 give a window from one day ago to 364 days ahead.
      calendar.add(5, validFrom);
      Date notBefore = calendar.getTime();
      calendar.add(5, validDays);
      Date notAfter = calendar.getTime();
      certificate.a.e.a.a = formatAsn1Time(notBefore);
      certificate.a.e.b.a = formatAsn1Time(notAfter);
      certificate.a.f.b = parseDistinguishedName(subject);
      byte[] encoded = null;
      if (keyAlgorithmOid.equals("1.2.840.113549.1.1.1")) {
         RsaKeyData rsaKey = (RsaKeyData)keyData;
         // Normalizing trims the modulus sign byte in the caller's RsaKeyData, so the same resized
         // arrays are both encoded here and used for self-signing below.
         normalizeRsaKey(rsaKey);
         RsaPublicKeyAsn1 publicKey = new RsaPublicKeyAsn1();
         publicKey.b.l = rsaKey.publicExponent;
         publicKey.a.l = rsaKey.modulus;
         encoded = publicKey.getEncoded();
         // A BIT STRING body starts with its count of unused bits, so a zero byte is prepended to
         // the encoded key. The EC point, the EdDSA key and the signature bits are built the same
         // way.
         byte[] bitString = new byte[encoded.length + 1];
         System.arraycopy(encoded, 0, bitString, 1, encoded.length);
         certificate.a.g.a.a.a = "1.2.840.113549.1.1.1";
         certificate.a.g.b.l = bitString;
         certificate.a.g.c = publicKey;
         certificate.a.c.a.a = signatureOid;
      } else if (keyAlgorithmOid.equals("1.2.840.10040.4.1")) {
         DsaKeyData dsaKey = (DsaKeyData)keyData;
         normalizeDsaKey(dsaKey);
         DsaParameters params = new DsaParameters();
         params.c.l = dsaKey.g;
         params.a.l = dsaKey.p;
         params.b.l = dsaKey.q;
         DsaPublicKeyAsn1 publicKey = new DsaPublicKeyAsn1();
         publicKey.l = dsaKey.y;
         encoded = publicKey.getEncoded();
         byte[] bitString = new byte[encoded.length + 1];
         System.arraycopy(encoded, 0, bitString, 1, encoded.length);
         certificate.a.g.a.a.a = "1.2.840.10040.4.1";
         certificate.a.g.b.l = bitString;
         certificate.a.g.c = publicKey;
         certificate.a.g.a.b = params;
         certificate.a.c.a.a = signatureOid;
      } else if (keyAlgorithmOid.equals("1.2.840.10045.2.1")) {
         EcKeyData ecKey = (EcKeyData)keyData;
         // Both public coordinates are needed to encode the EC point; without them the certificate
         // cannot carry a key, so this is an error.
         if (ecKey.x == null || ecKey.y == null) {
            throw new CryptoException2("No EC public key.");
         }

         byte[] point = EcKey.encodePoint(ecKey.x, ecKey.y, ecKey.curve);
         EcPointBitString publicKey = new EcPointBitString(point);
         byte[] bitString = new byte[point.length + 1];
         System.arraycopy(point, 0, bitString, 1, point.length);
         certificate.a.g.a.a.a = "1.2.840.10045.2.1";
         certificate.a.g.b.l = bitString;
         certificate.a.g.c = publicKey;
         ObjectId curveOid = new ObjectId();
         curveOid.a = EcCurve.oid(ecKey.curve);
         signatureOid = ecCurveSignatureOid(ecKey.curve);
         certificate.a.g.a.b = curveOid;
         certificate.a.c.a.a = signatureOid;
      } else if (keyAlgorithmOid.equals("1.3.101.112") || keyAlgorithmOid.equals("1.3.101.113")) {
         EcKeyData edKey = (EcKeyData)keyData;
         // Both Edwards halves are required here, even when an issuer signs and the private half
         // is not used for the signature.
         if (edKey.edPublicKey == null || edKey.edPrivateKey == null) {
            throw new CryptoException2("No EdDSA public key.");
         }

         EcPointBitString publicKey = new EcPointBitString(edKey.edPublicKey);
         byte[] bitString = new byte[edKey.edPublicKey.length + 1];
         System.arraycopy(edKey.edPublicKey, 0, bitString, 1, edKey.edPublicKey.length);
         certificate.a.g.a.a.a = keyAlgorithmOid;
         certificate.a.g.b.l = bitString;
         certificate.a.g.c = publicKey;
         certificate.a.g.a.b.n = false;
         certificate.a.c.a.a = signatureOid;
      }

      // Each ExtensionInfo becomes an Extension with its OID and value. A critical one carries the
      // byte 0xFF (-1), which toExtensionList reads back as critical because it is non-zero.
      if (extensions != null && extensions.size() > 0) {
         certificate.a.j.n = true;
         ExtensionList extensionList = new ExtensionList();

         for(int index = 0; index < extensions.size(); ++index) {
            ExtensionInfo info = (ExtensionInfo)extensions.get(index);
            String oid = info.getOid();
            Extension extension = new Extension();
            extension.a.a = oid;
            extension.c.l = info.getValue();
            if (info.isCritical()) {
               extension.b.n = true;
               extension.b.l = new byte[]{-1};
            } else {
               extension.b.n = false;
            }

            extensionList.add(extension);
         }

         certificate.a.j.l = extensionList.getEncoded();
      }

      if (issuer != null) {
         // the issuer's key signs, so its type gives the signature algorithm
         if (issuer.getKeyType() == 1) {
            // The signature OID is written into the TBS part before it is encoded, because the TBS
            // contains it; changing it after signing would make the signed bytes differ from the
            // certificate's.
            signatureOid = signatureAlgorithmOid(signatureAlgorithm);
            certificate.a.c.a.a = signatureOid;
            certificate.b.a.a = signatureOid;
            // The issuer's RSA key comes from extractRsaKeys, so the issuer must hold its private
            // key for signing to work.
            encoded = CryptoHelper.sign((RsaKeyData)extractRsaKeys(issuer), certificate.a.getEncoded(), hashFromSignatureOid(signatureOid));
         } else if (issuer.getKeyType() == 2) {
            DsaKeyData issuerKey = (DsaKeyData)extractDsaKeys(issuer);
            // The issuer's q decides the DSA OID: more than 160 bits selects dsa-with-sha256,
            // otherwise dsa-with-sha1.
            signatureOid = (new BigInteger(1, issuerKey.q)).bitLength() > 160 ? "2.16.840.1.101.3.4.3.2" : "1.2.840.10040.4.3";
            certificate.a.c.a.a = signatureOid;
            certificate.b.a.a = signatureOid;
            byte[] signature = CryptoHelper.sign(issuerKey, certificate.a.getEncoded(), signatureHashName(signatureOid));
            DsaSignatureAsn1 dsaSignature = new DsaSignatureAsn1();
            // The raw DSA signature is split into two equal halves for the two integers of
            // DsaSignatureAsn1; 40 bytes give two 20-byte halves. verifySignatureWithKey joins
            // them back the same way.
            dsaSignature.a.l = ByteUtil.slice(signature, 0, signature.length / 2);
            dsaSignature.b.l = ByteUtil.slice(signature, signature.length / 2, signature.length / 2);
            encoded = dsaSignature.getEncoded();
         } else {
            // Issuers with EC or EdDSA keys are rejected; those key types can only self-sign here.
            if (issuer.getKeyType() == 3) {
               throw new CryptoException2("Issue EC certificate is not supported.");
            }

            if (issuer.getKeyType() == 4) {
               throw new CryptoException2("Issue EdDSA certificate is not supported.");
            }
         }
      } else if (keyAlgorithmOid.equals("1.2.840.113549.1.1.1")) {
         // Self-signed RSA: the outer signature algorithm repeats the OID already placed in the
         // TBS, and the new key signs with the hash that OID names.
         certificate.b.a.a = signatureOid;
         encoded = CryptoHelper.sign((RsaKeyData)keyData, certificate.a.getEncoded(), hashFromSignatureOid(signatureOid));
      } else if (keyAlgorithmOid.equals("1.2.840.10040.4.1")) {
         certificate.b.a.a = signatureOid;
         byte[] signature = CryptoHelper.sign((DsaKeyData)keyData, certificate.a.getEncoded(), signatureHashName(signatureOid));
         DsaSignatureAsn1 dsaSignature = new DsaSignatureAsn1();
         dsaSignature.a.l = ByteUtil.slice(signature, 0, signature.length / 2);
         dsaSignature.b.l = ByteUtil.slice(signature, signature.length / 2, signature.length / 2);
         encoded = dsaSignature.getEncoded();
      } else if (keyAlgorithmOid.equals("1.2.840.10045.2.1")) {
         certificate.b.a.a = signatureOid;
         // The ECDSA result is split in halves into the two integers of EcSignatureAsn1, as for
         // DSA; for curve 0, 64 bytes give two 32-byte halves.
         byte[] signature = CryptoHelper.sign((EcKeyData)keyData, certificate.a.getEncoded(), ecHashFromSignatureOid(signatureOid));
         EcSignatureAsn1 ecSignature = new EcSignatureAsn1();
         ecSignature.a.l = ByteUtil.slice(signature, 0, signature.length / 2);
         ecSignature.b.l = ByteUtil.slice(signature, signature.length / 2, signature.length / 2);
         encoded = ecSignature.getEncoded();
      } else if (keyAlgorithmOid.equals("1.3.101.112") || keyAlgorithmOid.equals("1.3.101.113")) {
         certificate.b.a.a = signatureOid;
         // The Edwards signature algorithm goes out without parameters, and no hash name is passed
         // to sign because EdDSA hashes internally.
         certificate.b.b.setIncluded(false);
         encoded = CryptoHelper.sign((EcKeyData)keyData, certificate.a.getEncoded(), null);
      }

      // The unused-bits byte is prepended to whichever signature encoding the branch produced.
      byte[] signatureBits = new byte[encoded.length + 1];
      System.arraycopy(encoded, 0, signatureBits, 1, encoded.length);
      certificate.c.l = signatureBits;
      return certificate;
   }

   /**
    * Parses the certificate DER and checks its signature against the key that KeyRequest loads
    * from issuerData; true means that key verifies the signature.
    */
   public static boolean verifyWithPublicKey(byte[] certificateData, byte[] issuerData) throws AlgorithmException {
      CertificateParser parser = new CertificateParser();
      parser.parse(certificateData);
      return verifySignatureWithKey(parser.a, new KeyRequest(issuerData));
   }

   public static boolean verifySignatureWithKey(X509Cert certificate, KeyRequest issuer) throws AlgorithmException {
      // Dispatches on the issuer's key type. RSA passes the stored signature field with the hash
      // from the outer signature OID. DSA decodes the DER signature from offset 1, past the
      // unused-bits byte, and joins the two integers. EC and Edwards keys drop the first byte with
      // ByteAccumulator. Any other type returns false.
      if (issuer.getKeyType() == 1) {
         return CryptoHelper.verify((RsaKeyData)extractRsaKeys(issuer), certificate.c.l, certificate.a.getEncoded(), hashFromSignatureOid(certificate.b.a.a));
      } else if (issuer.getKeyType() == 2) {
         DsaKeyData dsaKey = (DsaKeyData)extractDsaKeys(issuer);
         DsaSignatureAsn1 dsaSignature = new DsaSignatureAsn1();
         dsaSignature.decodeAt(certificate.c.l, 1);
         byte[] signature = new byte[dsaSignature.a.l.length + dsaSignature.b.l.length];
         System.arraycopy(dsaSignature.a.l, 0, signature, 0, dsaSignature.a.l.length);
         System.arraycopy(dsaSignature.b.l, 0, signature, dsaSignature.a.l.length, dsaSignature.b.l.length);
         // dsa-with-sha256 (2.16.840.1.101.3.4.3.2) selects SHA256; any other OID is checked with
         // SHA1.
         return CryptoHelper.verify(dsaKey, signature, certificate.a.getEncoded(), certificate.b.a.a.equals("2.16.840.1.101.3.4.3.2") ? "SHA256" : "SHA1");
      } else if (issuer.getKeyType() == 3) {
         return CryptoHelper.verify((EcKeyData)extractEcKeys(issuer), (new ByteAccumulator(certificate.c.l, 1, certificate.c.l.length - 1)).toByteArray(), certificate.a.getEncoded(), ecHashFromSignatureOid(certificate.b.a.a));
      } else {
         return issuer.getKeyType() == 4 ? CryptoHelper.verify((EcKeyData)extractEdKeys(issuer), (new ByteAccumulator(certificate.c.l, 1, certificate.c.l.length - 1)).toByteArray(), certificate.a.getEncoded(), null) : false;
      }
   }

   /**
    * Maps RSA signature OIDs to hash names. Both 1.2.840.113549.1.1.5 and 1.3.14.3.2.29 give SHA1,
    * and any OID outside the list throws AlgorithmException.
    */
   private static String hashFromSignatureOid(String oid) throws AlgorithmException {
      if (oid.equals("1.2.840.113549.1.1.2")) {
         return "MD2";
      } else if (oid.equals("1.2.840.113549.1.1.4")) {
         return "MD5";
      } else if (!oid.equals("1.2.840.113549.1.1.5") && !oid.equals("1.3.14.3.2.29")) {
         if (oid.equals("1.2.840.113549.1.1.11")) {
            return "SHA256";
         } else if (oid.equals("1.2.840.113549.1.1.12")) {
            return "SHA384";
         } else if (oid.equals("1.2.840.113549.1.1.13")) {
            return "SHA512";
         } else if (oid.equals("1.2.840.113549.1.1.14")) {
            return "SHA224";
         } else {
            throw new AlgorithmException("Unsupported hash.");
         }
      } else {
         return "SHA1";
      }
   }

   /**
    * Maps ECDSA signature OIDs to hash names: 1.2.840.10045.4.1 gives SHA1, and 4.3.1 to 4.3.4
    * give SHA224, SHA256, SHA384 and SHA512; anything else throws.
    */
   private static String ecHashFromSignatureOid(String oid) throws AlgorithmException {
      if (oid.equals("1.2.840.10045.4.1")) {
         return "SHA1";
      } else if (oid.equals("1.2.840.10045.4.3.2")) {
         return "SHA256";
      } else if (oid.equals("1.2.840.10045.4.3.3")) {
         return "SHA384";
      } else if (oid.equals("1.2.840.10045.4.3.4")) {
         return "SHA512";
      } else if (oid.equals("1.2.840.10045.4.3.1")) {
         return "SHA224";
      } else {
         throw new AlgorithmException("Unsupported hash.");
      }
   }

   /**
    * Curves 0, 1 and 2 get ECDSA with SHA256, SHA384 and SHA512, matching each curve's size.
    * Edwards curves 3 and 4 throw here, so buildCertificateStructure routes them to their own
    * branch before calling this.
    */
   private static String ecCurveSignatureOid(int curve) throws AlgorithmException {
      String oid;
      if (curve == 0) {
         oid = "1.2.840.10045.4.3.2";
      } else if (curve == 1) {
         oid = "1.2.840.10045.4.3.3";
      } else if (curve == 2) {
         oid = "1.2.840.10045.4.3.4";
      } else {
         throw new AlgorithmException("Unsupported curve.");
      }

      return oid;
   }

   /**
    * Matches by substring on the upper-cased name, testing MD2, MD5, SHA1, SHA256, SHA384, SHA512
    * and SHA224 in that order, each with or without a hyphen. SHA256withRSA gives
    * 1.2.840.113549.1.1.11, and RSA-SHA-384 gives 1.2.840.113549.1.1.12. An unmatched name is
    * returned unchanged, so callers may pass an OID directly; null or empty defaults to
    * 1.2.840.113549.1.1.5.
    */
   public static String signatureAlgorithmOid(String algorithm) {
      if (algorithm != null && algorithm.length() > 0) {
         String upper = algorithm.toUpperCase();
         if (upper.indexOf("MD2") >= 0) {
            return "1.2.840.113549.1.1.2";
         } else if (upper.indexOf("MD5") >= 0) {
            return "1.2.840.113549.1.1.4";
         } else if (upper.indexOf("SHA1") >= 0 || upper.indexOf("SHA-1") >= 0) {
            return "1.2.840.113549.1.1.5";
         } else if (upper.indexOf("SHA256") >= 0 || upper.indexOf("SHA-256") >= 0) {
            return "1.2.840.113549.1.1.11";
         } else if (upper.indexOf("SHA384") >= 0 || upper.indexOf("SHA-384") >= 0) {
            return "1.2.840.113549.1.1.12";
         } else if (upper.indexOf("SHA512") >= 0 || upper.indexOf("SHA-512") >= 0) {
            return "1.2.840.113549.1.1.13";
         } else {
            return upper.indexOf("SHA224") >= 0 || upper.indexOf("SHA-224") >= 0 ? "1.2.840.113549.1.1.14" : algorithm;
         }
      } else {
         return "1.2.840.113549.1.1.5";
      }
   }

   // PKCS#12 PBE encryption; the key length follows from the algorithm OID
   private static byte[] pbeCrypt(byte[] data, String algorithmOid, byte[] salt, int iterations, String password) {
      // Key sizes for PBE OIDs 1.2.840.113549.1.12.1.1 to .6 are 128, 40, 192, 128, 128 and 40
      // bits. An OID outside that list keeps the 40-bit default but matches none of the cipher
      // branches below, so CryptoConfig.Y is returned.
      int keyBits = 40;
      if (algorithmOid.equals("1.2.840.113549.1.12.1.1")) {
         keyBits = 128;
      } else if (algorithmOid.equals("1.2.840.113549.1.12.1.2")) {
         keyBits = 40;
      } else if (algorithmOid.equals("1.2.840.113549.1.12.1.3")) {
         keyBits = 192;
      } else if (algorithmOid.equals("1.2.840.113549.1.12.1.4")) {
         keyBits = 128;
      } else if (algorithmOid.equals("1.2.840.113549.1.12.1.5")) {
         keyBits = 128;
      } else if (algorithmOid.equals("1.2.840.113549.1.12.1.6")) {
         keyBits = 40;
      }

      // Key and IV come from the same PbeKdf over SHA-1, salt and password with the given
      // iterations: the key is keyBits / 8 bytes, for example 192 / 8 = 24 for 3DES, and the IV is
      // 8 bytes.
      PbeKdf kdf = new PbeKdf();
      kdf.setSalt(salt);
      kdf.setHash("SHA1");
      kdf.setPassword(password);

      try {
         byte[] key = kdf.deriveKey(iterations, keyBits / 8);
         byte[] iv = kdf.deriveIv(iterations, 8);
         if (algorithmOid.equals("1.2.840.113549.1.12.1.1") || algorithmOid.equals("1.2.840.113549.1.12.1.2")) {
            // With CryptoConfig.ai set, the RC4 OIDs here and the RC2 OIDs below are refused with
            // a FIPS message instead of encrypting.
            if (CryptoConfig.ai) {
               throw new CryptoException2(271, "Cannot open certificate store: RC4 is not supported in FIPS compliance mode.");
            }

            return RC4Cipher.encrypt(data, key);
         }

         if (algorithmOid.equals("1.2.840.113549.1.12.1.3") || algorithmOid.equals("1.2.840.113549.1.12.1.4")) {
            return TripleDesCipher.encrypt(data, key, iv);
         }

         if (algorithmOid.equals("1.2.840.113549.1.12.1.5") || algorithmOid.equals("1.2.840.113549.1.12.1.6")) {
            if (CryptoConfig.ai) {
               throw new CryptoException2(271, "Cannot open certificate store: RC2 is not supported in FIPS compliance mode.");
            }

            return Rc2Cipher.encrypt(data, key, iv, keyBits);
         }
      } catch (Exception e) {
         // Any exception from derivation or encryption is reported with the incorrect-password
         // message.
         throw new CryptoException2(271, "Cannot open certificate store: The specified password is not correct.");
      }

      return CryptoConfig.Y;
   }

   // keeps an ASN.1 INTEGER positive when its top bit is set
   private static byte[] prependZeroIfNegative(byte[] value) {
      // Example: {0x80, 0x01} becomes {0x00, 0x80, 0x01}, while {0x7F} is returned as is. Arrays
      // from toByteArray already carry the zero and pass unchanged; arrays trimmed by
      // normalizeRsaKey or normalizeDsaKey get it back here. An empty array or null would fail on
      // the first-byte read.
      if ((value[0] & 0xFF) >= 128) {
         byte[] extended = new byte[value.length + 1];
         System.arraycopy(value, 0, extended, 1, value.length);
         return extended;
      } else {
         return value;
      }
   }

   private static void addCertBag(SafeBagList bags, EmptyDataHandler attribute, EncodedBlob certificateData) {
      // Wraps the certificate DER in a certificate bag inside a SafeBag; the attribute, when
      // given, goes on the SafeBag so readers can match the certificate to its key.
      SafeBagAttribute certBag = new SafeBagAttribute();
      certBag.a.a = "1.2.840.113549.1.9.22.1";
      certBag.b.a = certificateData;
      SafeBag bag = new SafeBag();
      bag.a.a = "1.2.840.113549.1.12.10.1.3";
      bag.b.a = certBag;
      if (attribute != null) {
         bag.c.add(attribute);
      }

      bags.add(bag);
   }

   private static byte[] hmacSha1WithKey(byte[] data, byte[] salt, String password) {
      // Derives a 20-byte MAC key from salt and password with one iteration and returns HMAC-SHA1
      // over data. Any failure is reported with the incorrect-password message.
      PbeKdf kdf = new PbeKdf();
      kdf.setSalt(salt);
      kdf.setHash("SHA1");
      kdf.setPassword(password);

      try {
         byte[] macKey = kdf.deriveMacKey(1, 20);
         BinaryValueBase hmac = CryptoHelper.mac("HMACSHA1");
         CryptoHelper.setKey(hmac, macKey);
         return hmac.doFinal(data);
      } catch (Exception e) {
         throw new CryptoException2(222, "The specified password is not correct.");
      }
   }

   // returns the next name, value, "=" or "," from the remaining DN text, or null at the end
   private static String nextDnToken(ByteBuffer text) {
      ByteBuffer token = new ByteBuffer();
      // Whitespace is trimmed before every token, which removes spaces around names, values, '='
      // and ','.
      text.trim();
      if (text.length() == 0) {
         return null;
      } else if (text.charAt(0) != '=' && text.charAt(0) != ',') {
         int index;
         // A quoted value runs to the next unescaped quote and keeps both quotes; a backslash
         // skips the following character, so an escaped quote does not end it. A quote that never
         // closes gives null.
         if (text.charAt(0) == '"') {
            for(index = 1; index < text.length(); ++index) {
               if (text.charAt(index) == '\\') {
                  ++index;
               } else if (text.charAt(index) == '"') {
                  token.copyFrom(text);
                  token.keepRange(0, index + 1);
                  text.dropFirst(index + 1);
                  return token.getText();
               }
            }

            return null;
         } else {
            // An unquoted token ends just before the next unescaped ',' or '=', which stays in the
            // buffer for the next call. With neither left, the rest of the text is the token and
            // the buffer is emptied.
            for(index = 0; index < text.length(); ++index) {
               if (text.charAt(index) == '\\') {
                  ++index;
               } else if (text.charAt(index) == ',' || text.charAt(index) == '=') {
                  token.copyFrom(text);
                  token.keepRange(0, index);
                  text.dropFirst(index);
                  return token.getText();
               }
            }

            token.copyFrom(text);
            text.clear();
            return token.getText();
         }
      } else {
         // '=' and ',' are returned as one-character tokens so the caller can check the structure.
         token.copyFrom(text);
         token.keepRange(0, 1);
         text.dropFirst(1);
         return token.getText();
      }
   }

   /**
    * Builds a comparable form of a DN: names are upper-cased, dotted OIDs with a known name are
    * replaced, and S, EMAIL, EMAILADDRESS and TITLE are folded to ST, E, E and T. The pairs are
    * then sorted by name and value and joined with ',' and no spaces, so "o=B, CN=A" gives
    * "CN=A,O=B". Values keep their case and quotes. Input whose structure cannot be followed is
    * returned unchanged.
    */
   public static String normalizeDn(String dn) {
      String result = "";

      try {
         Vector names = new Vector();
         Vector values = new Vector();
         ByteBuffer text = new ByteBuffer();
         text.setText(dn);

         while(text.length() > 0) {
            String name = nextDnToken(text);
            // Each pair must be name, '=', value; a missing '=' returns the original text. A null
            // token here throws, and the catch below also returns the original text.
            if (!nextDnToken(text).equals("=")) {
               return dn;
            }

            String value = nextDnToken(text);
            if (name.contains(".") && OID_NAMES.containsKey(name)) {
               name = oidName(name);
            }

            names.add(name.toUpperCase());
            values.add(value);
            String separator = nextDnToken(text);
            // The loop ends cleanly only when no separator is left and the buffer is empty; any
            // token other than ',' between pairs returns the original text.
            if (separator == null && text.length() == 0) {
               break;
            }

            if (!separator.equals(",")) {
               return dn;
            }
         }

         for(int index = 0; index < names.size(); ++index) {
            // Folding runs before sorting so that aliases sort and compare the same; "EMAIL=x" and
            // "E=x" give the same result.
            if (((String)names.get(index)).equals("S")) {
               names.setElementAt("ST", index);
            }

            if (((String)names.get(index)).equals("EMAIL")) {
               names.setElementAt("E", index);
            }

            if (((String)names.get(index)).equals("EMAILADDRESS")) {
               names.setElementAt("E", index);
            }

            if (((String)names.get(index)).equals("TITLE")) {
               names.setElementAt("T", index);
            }
         }

         // sort by name, then by value
         for(int index = 0; index < names.size(); ++index) {
            // Bubble sort: each pass carries the smallest remaining pair down to position index.
            // compareTo is case-sensitive, but names are already upper-cased; equal names are
            // ordered by value.
            for(int current = names.size() - 1; current > index; --current) {
               String previousName = (String)names.get(current - 1);
               String currentName = (String)names.get(current);
               String previousValue = (String)values.get(current - 1);
               String currentValue = (String)values.get(current);
               if (previousName.compareTo(currentName) > 0 || previousName.compareTo(currentName) == 0 && previousValue.compareTo(currentValue) > 0) {
                  names.setElementAt(currentName, current - 1);
                  values.setElementAt(currentValue, current - 1);
                  names.setElementAt(previousName, current);
                  values.setElementAt(previousValue, current);
               }
            }
         }

         for(int index = 0; index < names.size(); ++index) {
            if (result.length() > 0) {
               result = result + ",";
            }

            result = result + names.get(index) + "=" + values.get(index);
         }

         return result;
      } catch (Exception e) {
         result = dn;
      }

      return result;
   }

   /**
    * Runs the standard JCA X.509 CertificateFactory over the bytes. Empty or null input and any
    * parse failure both become CryptoException2 with code 280, and the stream is closed in
    * finally.
    */
   public static X509Certificate parseX509Certificate(byte[] data) {
      if (data != null && data.length != 0) {
         InputStream stream = new ByteArrayInputStream(data);

         try {
            return (X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(stream);
         } catch (Exception e) {
            throw new CryptoException2(280, "The certificate could not be decoded: " + CryptoException2.messageOf(e));
         } finally {
            try {
               if (stream != null) {
                  stream.close();
               }
            } catch (IOException ignored) {
            }

         }
      } else {
         throw new CryptoException2(280, "The certificate could not be decoded: certificate data is empty.");
      }
   }

   public static String signatureAlgorithmName(String oid) {
      // Display names for common signature OIDs, with both Edwards OIDs shown as "EdDSA"; anything
      // else goes to oidToName, which returns the OID itself when it has no name.
      return oid.equals("1.3.14.3.2.29") ? "sha1RSA" : (oid.equals("1.2.840.113549.1.1.5") ? "RSA_SHA1RSA" : (oid.equals("1.2.840.10040.4.3") ? "DATA_STRUCTURE" : (oid.equals("1.2.840.113549.1.1.4") ? "RSA_MD5" : (oid.equals("1.2.840.10045.4.1") ? "ECDSA_SHA1" : (oid.equals("1.2.840.10045.4.3.1") ? "ECDSA_SHA224" : (oid.equals("1.2.840.10045.4.3.2") ? "ECDSA_SHA256" : (oid.equals("1.2.840.10045.4.3.3") ? "ECDSA_SHA384" : (oid.equals("1.2.840.10045.4.3.4") ? "ECDSA_SHA512" : (!oid.equals("1.3.101.112") && !oid.equals("1.3.101.113") ? oidToName(oid) : "EdDSA")))))))));
   }

   public static String oidToName(String oid) {
      // A chain of exact string matches over RSA, PKCS, X9.57, OIW and INFOSEC arcs; the first
      // match wins and an unlisted OID is returned unchanged.
      if (oid.equals("1.2.840.113549")) {
         return "RSA";
      } else if (oid.equals("1.2.840.113549.1")) {
         return "PKCS";
      } else if (oid.equals("1.2.840.113549.2")) {
         return "RSA_HASH";
      } else if (oid.equals("1.2.840.113549.3")) {
         return "RSA_ENCRYPT";
      } else if (oid.equals("1.2.840.113549.1.1")) {
         return "PKCS_1";
      } else if (oid.equals("1.2.840.113549.1.2")) {
         return "PKCS_2";
      } else if (oid.equals("1.2.840.113549.1.3")) {
         return "PKCS_3";
      } else if (oid.equals("1.2.840.113549.1.4")) {
         return "PKCS_4";
      } else if (oid.equals("1.2.840.113549.1.5")) {
         return "PKCS_5";
      } else if (oid.equals("1.2.840.113549.1.6")) {
         return "PKCS_6";
      } else if (oid.equals("1.2.840.113549.1.7")) {
         return "PKCS_7";
      } else if (oid.equals("1.2.840.113549.1.8")) {
         return "PKCS_8";
      } else if (oid.equals("1.2.840.113549.1.9")) {
         return "PKCS_9";
      } else if (oid.equals("1.2.840.113549.1.10")) {
         return "PKCS_10";
      } else if (oid.equals("1.2.840.113549.1.12")) {
         return "PKCS_12";
      } else if (oid.equals("1.2.840.113549.1.1.2")) {
         return "RSA_MD2";
      } else if (oid.equals("1.2.840.113549.1.1.3")) {
         return "RSA_MD4";
      } else if (oid.equals("1.2.840.113549.1.1.4")) {
         return "RSA_MD5";
      } else if (oid.equals("1.2.840.113549.1.1.1")) {
         return "RSA_RSA";
      } else if (oid.equals("1.2.840.113549.1.1.2")) {
         return "RSA_MD2RSA";
      } else if (oid.equals("1.2.840.113549.1.1.3")) {
         return "RSA_MD4RSA";
      } else if (oid.equals("1.2.840.113549.1.1.4")) {
         return "RSA_MD5RSA";
      } else if (oid.equals("1.2.840.113549.1.1.5")) {
         return "RSA_SHA1RSA";
      } else if (oid.equals("1.2.840.113549.1.1.6")) {
         return "RSA_SETOAEP_RSA";
      } else if (oid.equals("1.2.840.113549.1.1.11")) {
         return "RSA_SHA256RSA";
      } else if (oid.equals("1.2.840.113549.1.1.12")) {
         return "RSA_SHA384RSA";
      } else if (oid.equals("1.2.840.113549.1.1.13")) {
         return "RSA_SHA512RSA";
      } else if (oid.equals("1.2.840.113549.1.1.14")) {
         return "RSA_SHA224RSA";
      } else if (oid.equals("1.2.840.113549.1.3.1")) {
         return "RSA_DH";
      } else if (oid.equals("1.2.840.113549.1.7.1")) {
         return "RSA_data";
      } else if (oid.equals("1.2.840.113549.1.7.2")) {
         return "RSA_signedData";
      } else if (oid.equals("1.2.840.113549.1.7.3")) {
         return "RSA_envelopedData";
      } else if (oid.equals("1.2.840.113549.1.7.4")) {
         return "RSA_signEnvData";
      } else if (oid.equals("1.2.840.113549.1.7.5")) {
         return "RSA_digestedData";
      } else if (oid.equals("1.2.840.113549.1.7.5")) {
         return "RSA_hashedData";
      } else if (oid.equals("1.2.840.113549.1.7.6")) {
         return "RSA_encryptedData";
      } else if (oid.equals("1.2.840.113549.1.9.1")) {
         return "RSA_emailAddr";
      } else if (oid.equals("1.2.840.113549.1.9.2")) {
         return "RSA_unstructName";
      } else if (oid.equals("1.2.840.113549.1.9.3")) {
         return "RSA_contentType";
      } else if (oid.equals("1.2.840.113549.1.9.4")) {
         return "RSA_messageDigest";
      } else if (oid.equals("1.2.840.113549.1.9.5")) {
         return "RSA_signingTime";
      } else if (oid.equals("1.2.840.113549.1.9.6")) {
         return "RSA_counterSign";
      } else if (oid.equals("1.2.840.113549.1.9.7")) {
         return "RSA_challengePwd";
      } else if (oid.equals("1.2.840.113549.1.9.8")) {
         return "RSA_unstructAddr";
      } else if (oid.equals("1.2.840.113549.1.9.9")) {
         return "RSA_extCertAttrs";
      } else if (oid.equals("1.2.840.113549.1.9.15")) {
         return "RSA_SMIMECapabilities";
      } else if (oid.equals("1.2.840.113549.1.9.15.1")) {
         return "RSA_preferSignedData";
      } else if (oid.equals("1.2.840.113549.3.2")) {
         return "RSA_RC2CBC";
      } else if (oid.equals("1.2.840.113549.3.4")) {
         return "RSA_RC4";
      } else if (oid.equals("1.2.840.113549.3.7")) {
         return "RSA_DES_EDE3_CBC";
      } else if (oid.equals("1.2.840.113549.3.9")) {
         return "RSA_RC5_CBCPad";
      } else if (oid.equals("1.2.840.10046")) {
         return "ANSI_x942";
      } else if (oid.equals("1.2.840.10046.2.1")) {
         return "ANSI_x942_DH";
      } else if (oid.equals("1.2.840.10040")) {
         return "X957";
      } else if (oid.equals("1.2.840.10040.4.1")) {
         return "X957_DSA";
      } else if (oid.equals("1.2.840.10040.4.3")) {
         return "DATA_STRUCTURE";
      } else if (oid.equals("2.16.840.1.101.3.4.3.2")) {
         return "dsa-with-sha256";
      } else if (oid.equals("2.5")) {
         return "DS";
      } else if (oid.equals("2.5.8")) {
         return "DSALG";
      } else if (oid.equals("2.5.8.1")) {
         return "DSALG_CRPT";
      } else if (oid.equals("2.5.8.2")) {
         return "DSALG_HASH";
      } else if (oid.equals("2.5.8.3")) {
         return "DSALG_SIGN";
      } else if (oid.equals("2.5.8.1.1")) {
         return "DSALG_RSA";
      } else if (oid.equals("1.3.14")) {
         return "OIW";
      } else if (oid.equals("1.3.14.3.2")) {
         return "OIWSEC";
      } else if (oid.equals("1.3.14.3.2.2")) {
         return "OIWSEC_md4RSA";
      } else if (oid.equals("1.3.14.3.2.3")) {
         return "OIWSEC_md5RSA";
      } else if (oid.equals("1.3.14.3.2.4")) {
         return "OIWSEC_md4RSA2";
      } else if (oid.equals("1.3.14.3.2.6")) {
         return "OIWSEC_desECB";
      } else if (oid.equals("1.3.14.3.2.7")) {
         return "OIWSEC_desCBC";
      } else if (oid.equals("1.3.14.3.2.8")) {
         return "OIWSEC_desOFB";
      } else if (oid.equals("1.3.14.3.2.9")) {
         return "OIWSEC_desCFB";
      } else if (oid.equals("1.3.14.3.2.10")) {
         return "OIWSEC_desMAC";
      } else if (oid.equals("1.3.14.3.2.11")) {
         return "OIWSEC_rsaSign";
      } else if (oid.equals("1.3.14.3.2.12")) {
         return "OIWSEC_dsa";
      } else if (oid.equals("1.3.14.3.2.13")) {
         return "OIWSEC_shaDSA";
      } else if (oid.equals("1.3.14.3.2.14")) {
         return "OIWSEC_mdc2RSA";
      } else if (oid.equals("1.3.14.3.2.15")) {
         return "OIWSEC_shaRSA";
      } else if (oid.equals("1.3.14.3.2.16")) {
         return "OIWSEC_dhCommMod";
      } else if (oid.equals("1.3.14.3.2.17")) {
         return "OIWSEC_desEDE";
      } else if (oid.equals("1.3.14.3.2.18")) {
         return "OIWSEC_sha";
      } else if (oid.equals("1.3.14.3.2.19")) {
         return "OIWSEC_mdc2";
      } else if (oid.equals("1.3.14.3.2.20")) {
         return "OIWSEC_dsaComm";
      } else if (oid.equals("1.3.14.3.2.21")) {
         return "OIWSEC_dsaCommSHA";
      } else if (oid.equals("1.3.14.3.2.22")) {
         return "OIWSEC_rsaXchg";
      } else if (oid.equals("1.3.14.3.2.23")) {
         return "OIWSEC_keyHashSeal";
      } else if (oid.equals("1.3.14.3.2.24")) {
         return "OIWSEC_md2RSASign";
      } else if (oid.equals("1.3.14.3.2.25")) {
         return "OIWSEC_md5RSASign";
      } else if (oid.equals("1.3.14.3.2.26")) {
         return "OIWSEC_sha1";
      } else if (oid.equals("1.3.14.3.2.27")) {
         return "OIWSEC_dsaSHA1";
      } else if (oid.equals("1.3.14.3.2.28")) {
         return "OIWSEC_dsaCommSHA1";
      } else if (oid.equals("1.3.14.3.2.29")) {
         return "OIWSEC_sha1RSASign";
      } else if (oid.equals("1.3.14.7.2")) {
         return "OIWDIR";
      } else if (oid.equals("1.3.14.7.2.1")) {
         return "OIWDIR_CRPT";
      } else if (oid.equals("1.3.14.7.2.2")) {
         return "OIWDIR_HASH";
      } else if (oid.equals("1.3.14.7.2.3")) {
         return "OIWDIR_SIGN";
      } else if (oid.equals("1.3.14.7.2.2.1")) {
         return "OIWDIR_md2";
      } else if (oid.equals("1.3.14.7.2.3.1")) {
         return "OIWDIR_md2RSA";
      } else if (oid.equals("2.16.840.1.101.2.1")) {
         return "INFOSEC";
      } else if (oid.equals("2.16.840.1.101.2.1.1.1")) {
         return "INFOSEC_sdnsSignature";
      } else if (oid.equals("2.16.840.1.101.2.1.1.2")) {
         return "INFOSEC_mosaicSignature";
      } else if (oid.equals("2.16.840.1.101.2.1.1.3")) {
         return "INFOSEC_sdnsConfidentiality";
      } else if (oid.equals("2.16.840.1.101.2.1.1.4")) {
         return "INFOSEC_mosaicConfidentiality";
      } else if (oid.equals("2.16.840.1.101.2.1.1.5")) {
         return "INFOSEC_sdnsIntegrity";
      } else if (oid.equals("2.16.840.1.101.2.1.1.6")) {
         return "INFOSEC_mosaicIntegrity";
      } else if (oid.equals("2.16.840.1.101.2.1.1.7")) {
         return "INFOSEC_sdnsTokenProtection";
      } else if (oid.equals("2.16.840.1.101.2.1.1.8")) {
         return "INFOSEC_mosaicTokenProtection";
      } else if (oid.equals("2.16.840.1.101.2.1.1.9")) {
         return "INFOSEC_sdnsKeyManagement";
      } else if (oid.equals("2.16.840.1.101.2.1.1.10")) {
         return "INFOSEC_mosaicKeyManagement";
      } else if (oid.equals("2.16.840.1.101.2.1.1.11")) {
         return "INFOSEC_sdnsKMandSig";
      } else if (oid.equals("2.16.840.1.101.2.1.1.12")) {
         return "INFOSEC_mosaicKMandSig";
      } else if (oid.equals("2.16.840.1.101.2.1.1.13")) {
         return "INFOSEC_SuiteASignature";
      } else if (oid.equals("2.16.840.1.101.2.1.1.14")) {
         return "INFOSEC_SuiteAConfidentiality";
      } else if (oid.equals("2.16.840.1.101.2.1.1.15")) {
         return "INFOSEC_SuiteAIntegrity";
      } else if (oid.equals("2.16.840.1.101.2.1.1.16")) {
         return "INFOSEC_SuiteATokenProtection";
      } else if (oid.equals("2.16.840.1.101.2.1.1.17")) {
         return "INFOSEC_SuiteAKeyManagement";
      } else if (oid.equals("2.16.840.1.101.2.1.1.18")) {
         return "INFOSEC_SuiteAKMandSig";
      } else if (oid.equals("2.16.840.1.101.2.1.1.19")) {
         return "INFOSEC_mosaicUpdatedSig";
      } else if (oid.equals("2.16.840.1.101.2.1.1.20")) {
         return "INFOSEC_mosaicKMandUpdSig";
      } else {
         return oid.equals("2.16.840.1.101.2.1.1.21") ? "INFOSEC_mosaicUpdatedInteg" : oid;
      }
   }

   public static String rsaPrivateKeyPem(RsaKeyData key) {
      // The traditional PEM label follows the key: "RSA PRIVATE KEY" when private fields exist,
      // "RSA PUBLIC KEY" otherwise.
      return ByteUtil.utf8String(encodeRsaKeyDer(key, true));
   }

   /**
    * Writes the present fields into one SEQUENCE in the order n, e, d, p, q, dp, dq, qinv, with a
    * leading version INTEGER 0 only for a private key. A key counts as private when it has a
    * private exponent or both primes. Null or empty fields are skipped rather than written as
    * zero.
    */
   public static byte[] encodeRsaKeyDer(RsaKeyData key, boolean asPem) {
      BerNode der = new BerNode();
      der.tagAsSequence();
      boolean isPrivate = key.privateExponent != null && key.privateExponent.length > 0 || key.primeP != null && key.primeP.length > 0 && key.primeQ != null && key.primeQ.length > 0;
      if (isPrivate) {
         der.writeInteger(0);
      }

      if (key.modulus != null && key.modulus.length > 0) {
         der.writeIntegerBytes(key.modulus);
      }

      if (key.publicExponent != null && key.publicExponent.length > 0) {
         der.writeIntegerBytes(key.publicExponent);
      }

      if (key.privateExponent != null && key.privateExponent.length > 0) {
         der.writeIntegerBytes(key.privateExponent);
      }

      if (key.primeP != null && key.primeP.length > 0) {
         der.writeIntegerBytes(key.primeP);
      }

      if (key.primeQ != null && key.primeQ.length > 0) {
         der.writeIntegerBytes(key.primeQ);
      }

      if (key.primeExponentP != null && key.primeExponentP.length > 0) {
         der.writeIntegerBytes(key.primeExponentP);
      }

      if (key.primeExponentQ != null && key.primeExponentQ.length > 0) {
         der.writeIntegerBytes(key.primeExponentQ);
      }

      if (key.coefficient != null && key.coefficient.length > 0) {
         der.writeIntegerBytes(key.coefficient);
      }

      if (asPem) {
         return ByteUtil.toPem(der.getEncoded(), "RSA " + (isPrivate ? "PRIVATE" : "PUBLIC") + " KEY");
      } else {
         return der.getEncoded();
      }
   }

   public static String dsaPrivateKeyPem(DsaKeyData key) {
      return ByteUtil.utf8String(encodeDsaKeyDer(key, true));
   }

   /**
    * Writes the present fields in the order p, q, g, y, x after a version INTEGER 0 when x is
    * present; an x that is present is what makes the key private and selects the PRIVATE label.
    */
   public static byte[] encodeDsaKeyDer(DsaKeyData key, boolean asPem) {
      BerNode der = new BerNode();
      der.tagAsSequence();
      boolean isPrivate = key.x != null && key.x.length > 0;
      if (isPrivate) {
         der.writeInteger(0);
      }

      if (key.p != null && key.p.length > 0) {
         der.writeIntegerBytes(key.p);
      }

      if (key.q != null && key.q.length > 0) {
         der.writeIntegerBytes(key.q);
      }

      if (key.g != null && key.g.length > 0) {
         der.writeIntegerBytes(key.g);
      }

      if (key.y != null && key.y.length > 0) {
         der.writeIntegerBytes(key.y);
      }

      if (key.x != null && key.x.length > 0) {
         der.writeIntegerBytes(key.x);
      }

      if (asPem) {
         return ByteUtil.toPem(der.getEncoded(), "DSA " + (isPrivate ? "PRIVATE" : "PUBLIC") + " KEY");
      } else {
         return der.getEncoded();
      }
   }

   /**
    * A private key is wrapped as PKCS#8: version 0, the RSA OID with NULL parameters, and the
    * PKCS#1 DER inside tag 4. A public key is wrapped as SubjectPublicKeyInfo: no version, and the
    * DER as a tag 3 bit string. The PEM label follows the same choice.
    */
   public static String rsaPublicKeyPem(RsaKeyData key) {
      BerNode der = new BerNode();
      der.tagAsSequence();
      boolean isPrivate = key.privateExponent != null && key.privateExponent.length > 0 || key.primeP != null && key.primeP.length > 0 && key.primeQ != null && key.primeQ.length > 0;
      byte[] keyDer = encodeRsaKeyDer(key, false);
      if (isPrivate) {
         der.writeInteger(0);
      }

      BerNode algorithm = new BerNode();
      algorithm.tagAsSequence();
      algorithm.writeOid("1.2.840.113549.1.1.1");
      algorithm.writeNull();
      der.writeChild(algorithm);
      if (isPrivate) {
         der.writeBytesWithTag(keyDer, 4);
      } else {
         der.writeBitStringTagged(keyDer, 3);
      }

      return ByteUtil.utf8String(ByteUtil.toPem(der.getEncoded(), isPrivate ? "PRIVATE KEY" : "PUBLIC KEY"));
   }

   /**
    * Same split as rsaPublicKeyPem, with p, q and g as parameters of the DSA OID. The private form
    * holds an INTEGER x inside tag 4 and the public form an INTEGER y inside a tag 3 bit string.
    * p, q and g are written without null checks.
    */
   public static String dsaPublicKeyPem(DsaKeyData key) {
      BerNode der = new BerNode();
      der.tagAsSequence();
      boolean isPrivate = key.x != null && key.x.length > 0;
      if (isPrivate) {
         der.writeInteger(0);
      }

      BerNode algorithm = new BerNode();
      algorithm.tagAsSequence();
      algorithm.writeOid("1.2.840.10040.4.1");
      BerNode params = new BerNode();
      params.tagAsSequence();
      params.writeIntegerBytes(key.p);
      params.writeIntegerBytes(key.q);
      params.writeIntegerBytes(key.g);
      algorithm.writeChild(params);
      der.writeChild(algorithm);
      if (isPrivate) {
         BerNode value = new BerNode();
         value.writeIntegerBytes(key.x);
         der.writeBytesWithTag(value.getEncoded(), 4);
      } else {
         BerNode value = new BerNode();
         value.writeIntegerBytes(key.y);
         der.writeBitStringTagged(value.getEncoded(), 3);
      }

      return ByteUtil.utf8String(ByteUtil.toPem(der.getEncoded(), isPrivate ? "PRIVATE KEY" : "PUBLIC KEY"));
   }

   /**
    * Handles only curves 0, 1 and 2, written with their named-curve OIDs, and returns an empty
    * string for any other. The private form is PKCS#8 around an inner structure of version 1, the
    * scalar, and the public point when both coordinates exist. The public form is a
    * SubjectPublicKeyInfo with the uncompressed point, 0x04 followed by X and Y.
    */
   public static String encodeEcKey(EcKeyData key, boolean publicOnly) {
      if (key.curve != 0 && key.curve != 1 && key.curve != 2) {
         return "";
      } else {
         // publicOnly forces the public form even when the scalar is present.
         boolean isPrivate = !publicOnly && key.privateKey != null && key.privateKey.length > 0;
         BerNode der = new BerNode();
         der.openSequence();
         if (isPrivate) {
            der.writeInteger(0);
         }

         der.openSequence();
         der.writeOid("1.2.840.10045.2.1");
         int coordinateLength;
         if (key.curve == 0) {
            der.writeOid("1.2.840.10045.3.1.7");
            // Coordinate lengths are the curve sizes in whole bytes: 256 / 8 = 32, 384 / 8 = 48,
            // and 521 bits round up to 66.
            coordinateLength = 32;
         } else if (key.curve == 1) {
            der.writeOid("1.3.132.0.34");
            coordinateLength = 48;
         } else {
            der.writeOid("1.3.132.0.35");
            coordinateLength = 66;
         }

         der.closeSequence();
         if (isPrivate) {
            der.openIndefinite(4);
            der.openSequence();
            der.writeInteger(1);
            der.writeBytesWithTag(key.privateKey, 4);
            if (key.x != null && key.x.length > 0 && key.y != null && key.y.length > 0) {
               ByteAccumulator point = new ByteAccumulator();
               point.append((byte)4);
               // Both coordinates are brought to the fixed coordinate length, so a 65-byte P-256
               // point is 1 + 32 + 32 whatever sign bytes the arrays carried.
               point.append(EcKeyData.toLength(key.x, coordinateLength));
               point.append(EcKeyData.toLength(key.y, coordinateLength));
               der.openIndefinite(161);
               der.writeBitStringTagged(point.toByteArray(), 3);
               der.closeIndefinite(false);
            }

            der.closeSequence();
            der.closeIndefinite(false);
         } else {
            ByteAccumulator point = new ByteAccumulator();
            point.append((byte)4);
            point.append(EcKeyData.toLength(key.x, coordinateLength));
            point.append(EcKeyData.toLength(key.y, coordinateLength));
            der.writeBitStringTagged(point.toByteArray(), 3);
         }

         der.closeSequence();
         return ByteUtil.utf8String(ByteUtil.toPem(der.getEncoded(), isPrivate ? "PRIVATE KEY" : "PUBLIC KEY"));
      }
   }

   /**
    * Curves 3 and 4 write the Ed25519 or Ed448 OID with no parameters; any other curve gives an
    * empty string. The private form uses version 1 when a public key is present and 0 otherwise,
    * nests the raw private key inside tag 4 twice, and adds the public key under tag 129. The
    * public form is a SubjectPublicKeyInfo with the key as a tag 3 bit string.
    */
   public static String encodeEdKey(EcKeyData key, boolean publicOnly) {
      if (key.curve != 4 && key.curve != 3) {
         return "";
      } else {
         boolean isPrivate = !publicOnly && key.edPrivateKey != null && key.edPrivateKey.length > 0;
         boolean hasPublic = key.edPublicKey != null && key.edPublicKey.length > 0;
         BerNode der = new BerNode();
         der.openSequence();
         if (isPrivate) {
            der.writeInteger(hasPublic ? 1 : 0);
         }

         der.openSequence();
         der.writeOid(key.curve == 3 ? "1.3.101.112" : "1.3.101.113");
         der.closeSequence();
         if (isPrivate) {
            der.openIndefinite(4);
            der.writeBytesWithTag(key.edPrivateKey, 4);
            der.closeIndefinite(false);
            if (hasPublic) {
               der.writeBitStringTagged(key.edPublicKey, 129);
            }
         } else {
            der.writeBitStringTagged(key.edPublicKey, 3);
         }

         der.closeSequence();
         return ByteUtil.utf8String(ByteUtil.toPem(der.getEncoded(), isPrivate ? "PRIVATE KEY" : "PUBLIC KEY"));
      }
   }

   /**
    * Parses comma-separated "type:value" entries, the type matched case-insensitively by prefix.
    * email, uri, dns, rid and ip map to choices 1, 6, 2, 8 and 7. dirname, othername and any other
    * type throw, as does an entry whose colon is missing or first. Entries are not trimmed, so a
    * space after a comma makes the next type start with a space and fail.
    */
   public static JsonGeneralNames parseSubjectAltNames(String altNames) {
      JsonGeneralNames names = new JsonGeneralNames();
      String[] entries = ByteUtil.split(altNames, ",");

      for(int index = 0; index < entries.length; ++index) {
         String entry = entries[index];
         int separator = entry.indexOf(':');
         if (separator <= 0 || separator >= entry.length()) {
            throw new CryptoException2("Bad format in SubjectAltNames");
         }

         String type = entry.substring(0, separator).toLowerCase();
         String value = entry.substring(separator + 1);
         GeneralName generalName = new GeneralName();
         generalName.a = value;
         Asn1Value nameValue = generalName;
         int tag;
         if (type.startsWith("email")) {
            tag = 1;
         } else if (type.startsWith("uri")) {
            tag = 6;
         } else if (type.startsWith("dns")) {
            tag = 2;
         } else if (type.startsWith("rid")) {
            tag = 8;
         } else if (type.startsWith("ip")) {
            tag = 7;
         } else if (type.startsWith("dirname")) {
            throw new CryptoException2(type + " not supported.");
         } else {
            if (type.startsWith("othername")) {
               throw new CryptoException2(type + " not supported.");
            }

            throw new CryptoException2(type + " not supported.");
         }

         // context-specific tag of the GeneralName choice
         nameValue.setTag(tag | 0x80);
         names.add(nameValue);
      }

      return names;
   }

   public static String subjectAltNamesToString(byte[] data) {
      // Accepts the extension value either wrapped in an OCTET STRING, whose first byte is 4, or
      // bare, and unwraps it before decoding the names.
      if (data[0] == 4) {
         Asn1Integer octetString = new Asn1Integer();
         octetString.decode(data);
         data = octetString.l;
      }

      JsonGeneralNames names = new JsonGeneralNames();
      names.decode(data);
      String result = "";

      for(int index = 0; index < names.size(); ++index) {
         GeneralName name = (GeneralName)names.get(index);
         // Entries with a null value are skipped; the rest are joined with commas as type:value,
         // the reverse of parseSubjectAltNames. Choice 0 prints the value with no prefix, choice 4
         // prints dirname, and unlisted choices such as 3 or 5 throw.
         if (name.a != null) {
            if (result.length() > 0) {
               result = result + ",";
            }

            switch(name.b) {
            case 0:
               break;
            case 1:
               result = result + "email:";
               break;
            case 2:
               result = result + "dns:";
               break;
            case 4:
               result = result + "dirname:";
               break;
            case 6:
               result = result + "uri:";
               break;
            case 7:
               result = result + "ip:";
               break;
            case 8:
               result = result + "rid:";
               break;
            default:
               throw new CryptoException2("SubjectAltName type is not supported.");
            }

            result = result + name.a;
         }
      }

      return result;
   }

   public static int keyBitLength(byte[] value) {
      // Rounds the bit length up to a whole number of bytes, in bits: a 255-bit value gives (255 +
      // 7) / 8 * 8 = 256. A 2048-bit modulus with its leading zero byte still has bitLength 2048
      // and gives 2048.
      return ((new BigInteger(value)).bitLength() + 7) / 8 * 8;
   }

   public static int keySizeBits(PublicKeyInfo info) {
      // Returns 0 when the key was decoded into a class other than the three handled here.
      Asn1Value key = info.c;
      if (key instanceof RsaPublicKeyAsn1) {
         return keyBitLength(((RsaPublicKeyAsn1)key).a.l);
      } else if (key instanceof DsaPublicKeyAsn1) {
         return keyBitLength(((DsaPublicKeyAsn1)key).l);
      } else if (key instanceof EcPointBitString) {
         return keyBitLength(((EcPointBitString)key).l);
      }

      return 0;
   }

   public static String keyAlgorithmName(PublicKeyInfo info) {
      // Names the key algorithm from the AlgorithmIdentifier OID: RSA, DSA, ECC, or EdDSA for
      // either Edwards OID, and an empty string for anything else.
      String oid = info.a.a.a;
      if (oid.equals("1.2.840.113549.1.1.1")) {
         return "RSA";
      } else if (oid.equals("1.2.840.10040.4.1")) {
         return "DSA";
      } else if (oid.equals("1.2.840.10045.2.1")) {
         return "ECC";
      } else if (!oid.equals("1.3.101.112") && !oid.equals("1.3.101.113")) {
         return "";
      }

      return "EdDSA";
   }

   /**
    * Rebuilds a JCA PublicKey from decoded SubjectPublicKeyInfo parts. RSA and DSA go through
    * KeyFactory specs built from unsigned magnitudes. EC uses the curve found from the parameter
    * OID and the decoded point. Edwards keys become an EdPublicKey over the raw bytes. Every
    * failure becomes "Could not validate key data", while an unrecognized key class gets its own
    * message.
    */
   public static PublicKey toPublicKey(PublicKeyInfo info) {
      Asn1Value key = info.c;
      PublicKey publicKey;
      if (key instanceof RsaPublicKeyAsn1) {
         try {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            BigInteger modulus = new BigInteger(1, ((RsaPublicKeyAsn1)key).a.l);
            BigInteger exponent = new BigInteger(1, ((RsaPublicKeyAsn1)key).b.l);
            publicKey = factory.generatePublic(new RSAPublicKeySpec(modulus, exponent));
         } catch (Exception e) {
            throw new CryptoException2(280, "Could not validate key data.");
         }
      } else if (key instanceof DsaPublicKeyAsn1) {
         try {
            DsaParameters params = new DsaParameters();
            // The DSA domain parameters are re-read from the encoded algorithm parameters, not
            // from the key body.
            params.decode(info.a.b.getEncoded());
            BigInteger y = new BigInteger(1, ((DsaPublicKeyAsn1)key).l);
            BigInteger p = new BigInteger(1, params.a.l);
            BigInteger q = new BigInteger(1, params.b.l);
            BigInteger g = new BigInteger(1, params.c.l);
            DSAPublicKeySpec spec = new DSAPublicKeySpec(y, p, q, g);
            publicKey = KeyFactory.getInstance("DSA").generatePublic(spec);
         } catch (Exception e) {
            throw new CryptoException2(280, "Could not validate key data.");
         }
      } else {
         if (!(key instanceof EcPointBitString)) {
            throw new CryptoException2(280, "Unrecognized public key format.");
         }

         try {
            String curveOid = "";
            Asn1Value params = info.a.b;
            if (params.n) {
               curveOid = ((ObjectId)params).a;
            }

            // Otherwise the algorithm OID picks one of the two Edwards curve OIDs used below, so
            // EcCurve.fromOid can return the Edwards curve numbers 3 or 4.
            if (!params.n) {
               String algorithmOid = info.a.a.a;
               if (algorithmOid.equals("1.3.101.112")) {
                  curveOid = "1.3.6.1.4.1.11591.15.1";
               } else if (algorithmOid.equals("1.3.101.113")) {
                  curveOid = "1.3.6.1.4.1.11591.15.2";
               }
            }

            // Curves 3 and 4 take the Edwards path; every other curve number goes through EcKey to
            // a parameter spec and a decoded point.
            int curve = EcCurve.fromOid(curveOid);
            if (curve != 3 && curve != 4) {
               ECParameterSpec spec = EcKey.parameterSpec(curve);
               ECPoint point = EcKey.decodePoint(key.l, curveOid);
               publicKey = new EcPublicKeyImpl(point.getAffineX(), point.getAffineY(), spec, curveOid);
            } else {
               EdCurve edCurve = new EdCurve(curve);
               publicKey = new EdPublicKey(key.l, edCurve);
            }
         } catch (Exception e) {
            throw new CryptoException2(280, "Could not validate key data.");
         }
      }

      return publicKey;
   }

   /**
    * Encodes the whole info and labels it RSA PUBLIC KEY or DSA PUBLIC KEY by algorithm, and
    * PUBLIC KEY for EC and both Edwards OIDs. For any other OID the DER bytes come back as text
    * with no PEM armor.
    */
   public static String publicKeyToPem(PublicKeyInfo info) {
      byte[] data = info.getEncoded();
      String oid = info.a.a.a;
      if (oid.equals("1.2.840.113549.1.1.1")) {
         data = ByteUtil.toPem(data, "RSA PUBLIC KEY");
      } else if (oid.equals("1.2.840.10040.4.1")) {
         data = ByteUtil.toPem(data, "DSA PUBLIC KEY");
      } else if (oid.equals("1.2.840.10045.2.1") || oid.equals("1.3.101.112") || oid.equals("1.3.101.113")) {
         data = ByteUtil.toPem(data, "PUBLIC KEY");
      }

      return ByteUtil.utf8String(data);
   }

   /**
    * Looks only at attributes with OID 1.2.840.113549.1.9.14 and takes their first value. It reads
    * child sequences one after another until readChildAt throws, which is the loop's only exit.
    * From each child it keeps the OID at index 0 and the data of the element at index 1, and every
    * resulting extension is marked non-critical.
    */
   public static ExtensionList extractExtensionRequests(AttributeList attributes) {
      ExtensionList result = new ExtensionList();

      for(int index = 0; index < attributes.size(); ++index) {
         DataHandler attribute = (DataHandler)attributes.get(index);
         if (attribute.a.a.equals("1.2.840.113549.1.9.14")) {
            Asn1Value value = attribute.b.get(0);
            BerNode extensionsDer = new BerNode(value.l);
            int extensionIndex = 0;

            while(true) {
               BerNode extensionDer;
               try {
                  extensionDer = extensionsDer.readChildAt(extensionIndex);
               } catch (Exception e) {
                  break;
               }

               String oid = extensionDer.readOidStringAt(0);
               BerNode extensionValue = extensionDer.readChildAt(1);
               Extension extension = new Extension();
               extension.a.a = oid;
               extension.c.l = extensionValue.getData();
               extension.b.n = false;
               result.add(extension);
               ++extensionIndex;
            }
         }
      }

      return result;
   }

   /**
    * Lists every attribute except 1.2.840.113549.1.9.14, which extensionsToString covers. Each
    * appears as its OID on one line and its first value in lower-case hex, 16 bytes per line,
    * indented four more spaces.
    */
   public static String attributesToString(String indent, AttributeList attributes) {
      String result = "";

      for(int index = 0; index < attributes.size(); ++index) {
         DataHandler attribute = (DataHandler)attributes.get(index);
         String oid = attribute.a.a;
         if (!oid.equals("1.2.840.113549.1.9.14")) {
            result = result + indent + oid + ":\n";
            result = result + formatHexBytes(attribute.b.get(0).l, indent + "    ", ":", false, 16, "\n");
         }
      }

      return result;
   }

   /**
    * Converts each Extension to ExtensionInfo, treating it as critical only when the flag is
    * included and its first byte is non-zero; the value is passed on in its encoded form.
    */
   public static Vector toExtensionList(ExtensionList extensions) {
      Vector result = new Vector();

      for(int index = 0; index < extensions.size(); ++index) {
         Extension extension = (Extension)extensions.get(index);
         result.add(new ExtensionInfo(extension.a.a, extension.c.getEncoded(), extension.b.isIncluded() && extension.b.l[0] != 0));
      }

      return result;
   }

   /**
    * Known X.509 extension OIDs get readable headers, and unknown ones show the OID. The subject
    * alternative name is decoded to text and skips the hex dump through continue; every other
    * extension, named or not, is dumped as hex under its header.
    */
   public static String extensionsToString(String indent, Vector extensions) {
      if (extensions.size() == 0) {
         return "";
      } else {
         String result = indent + "Requested Extension:\n";
         String nameIndent = indent + "    ";
         String valueIndent = indent + "        ";

         for(int index = 0; index < extensions.size(); ++index) {
            ExtensionInfo extension = (ExtensionInfo)extensions.elementAt(index);
            if (extension.getOid().equals("2.5.29.14")) {
               result = result + nameIndent + "X509v3 Subject Key Identifier:\n";
            } else if (extension.getOid().equals("2.5.29.15")) {
               result = result + nameIndent + "X509v3 Key Usage:\n";
            } else if (extension.getOid().equals("2.5.29.17")) {
               result = result + nameIndent + "X509 Subject Alternative Name:\n";
               result = result + valueIndent + subjectAltNamesToString(extension.getValue()) + "\n";
               continue;
            } else if (extension.getOid().equals("2.5.29.19")) {
               result = result + nameIndent + "X509v3 Basic Constraints:\n";
            } else if (extension.getOid().equals("2.5.29.31")) {
               result = result + nameIndent + "X509v3 CRL Distribution Points:\n";
            } else if (extension.getOid().equals("2.5.29.32")) {
               result = result + nameIndent + "X509v3 Certificate Policies:\n";
            } else if (extension.getOid().equals("2.5.29.35")) {
               result = result + nameIndent + "X509v3 Authority Key Identifier:\n";
            } else if (extension.getOid().equals("2.5.29.37")) {
               result = result + nameIndent + "X509v3 Extended Key Usage:\n";
            } else {
               result = result + nameIndent + extension.getOid() + ":\n";
            }

            result = result + formatHexBytes(extension.getValue(), valueIndent, ":", false, 16, "\n");
         }

         return result;
      }
   }

   /**
    * A missing file returns CryptoConfig.Y instead of throwing. Otherwise the file is read in 64
    * KiB chunks until read returns 0 or -1, and any read error becomes CryptoException2 naming
    * only the file, not the path.
    */
   public static byte[] readFileIfExists(String path) {
      File file = new File(path);
      if (!file.exists()) {
         return CryptoConfig.Y;
      } else {
         ByteAccumulator content = new ByteAccumulator();
         byte[] buffer = new byte[65536];
         FileInputStream stream = null;

         try {
            stream = new FileInputStream(file);

            int read;
            while((read = stream.read(buffer)) > 0) {
               content.append(buffer, 0, read);
            }

            stream.close();
         } catch (Exception e) {
            throw new CryptoException2(305, "Could not read file (" + file.getName() + ").");
         } finally {
            if (stream != null) {
               try {
                  stream.close();
               } catch (Exception ignored) {
               }
            }

         }

         return content.toByteArray();
      }
   }

   /**
    * Treats csr as a path when such a file exists, and as text otherwise. Either PEM label, with
    * or without NEW, is accepted; other text is taken as Latin-1 DER bytes. The request's
    * signature is checked against the key it carries before anything is described, and a failure
    * at each stage becomes CryptoException2 with code 0.
    */
   public static KeyRequest parseCsr(String csr, String[] description) {
      if (new File(csr).exists()) {
         try {
            csr = ByteUtil.latin1String(readFileIfExists(csr));
         } catch (Exception e) {
            throw new CryptoException2(303, "Failed to open CSR file.(error: " + CryptoException2.messageOf(e) + ")");
         }
      }

      String newBegin = "-----BEGIN NEW CERTIFICATE REQUEST-----";
      String newEnd = "-----END NEW CERTIFICATE REQUEST-----";
      String begin = "-----BEGIN CERTIFICATE REQUEST-----";
      String end = "-----END CERTIFICATE REQUEST-----";
      byte[] csrData;
      if (csr.contains(newBegin)) {
         int start = csr.indexOf(newBegin) + newBegin.length();
         int stop = csr.indexOf(newEnd);
         // stop < start also catches a missing END marker, since indexOf then returns -1.
         if (stop < start) {
            throw new CryptoException2(0, "Cannot find \"" + newEnd + "\" in the CSR string.");
         }

         // The base64 body is trimmed and its line breaks removed before decoding.
         csrData = ByteUtil.base64Decode(csr.substring(start, stop).trim().replace("\r", "").replace("\n", ""));
      } else if (csr.contains(begin)) {
         int start = csr.indexOf(begin) + begin.length();
         int stop = csr.indexOf(end);
         if (stop < start) {
            throw new CryptoException2(0, "Cannot find \"" + end + "\" in the CSR string.");
         }

         csrData = ByteUtil.base64Decode(csr.substring(start, stop).trim().replace("\r", "").replace("\n", ""));
      } else {
         csrData = ByteUtil.latin1Bytes(csr);
      }

      CertificateRequest request = new CertificateRequest();

      try {
         request.decode(csrData);
      } catch (Exception e) {
         throw new CryptoException2(0, "Failed to parse CSR ASN.1 data.(error: " + CryptoException2.messageOf(e) + ")");
      }

      try {
         // readBytesAt(0) takes the request's first element; a parser over those bytes that skips
         // one element reports where that element ends, and exactly that many bytes are kept as
         // the data the signature covers.
         byte[] requestInfo = new BerNode(csrData).readBytesAt(0);
         BerNode requestInfoDer = new BerNode(requestInfo);
         requestInfoDer.skipElements(1);
         byte[] signedData = ByteUtil.slice(requestInfo, 0, requestInfoDer.getPosition());
         // toKeyData and signatureHashName cover only RSA and DSA, so requests with other key or
         // signature types end up here as failed verifications.
         if (!CryptoHelper.verify(toKeyData(request.a.c), CryptoHelper.bitStringBytes(request.c.l), signedData, signatureHashName(request.b.a.a))) {
            throw new Exception("Verify Failed.");
         }
      } catch (Exception e) {
         throw new CryptoException2(0, "Failed to verify CSR signature.(error: " + CryptoException2.messageOf(e) + ")");
      }

      // The result is built from the request's public key as PEM and then marked as a request,
      // with version, signature algorithm, subject and extensions filled from the decoded request.
      KeyRequest result = new KeyRequest(ByteUtil.latin1Bytes(publicKeyToPem(request.a.c)));
      result.getDescription().setRequest(true);
      result.getDescription().setVersion("" + request.a.a.a);
      result.getDescription().setSignatureAlgorithm(signatureAlgorithmName(request.b.a.a));
      result.getDescription().setSubject(distinguishedNameToString(request.a.b.b));
      result.getDescription().setSubjectHex(formatDistinguishedName(request.a.b.b, true));
      Vector extensions = toExtensionList(extractExtensionRequests(request.a.d));
      result.getDescription().setExtensions(extensions);
      if (description != null && description.length > 0) {
         // The template's placeholders {0} to {5} are filled after the text is assembled, from the
         // built KeyRequest and the raw request; {1} is the version in hex.
         description[0] = "Certificate Request:\n    Data:\n        Version: {0} (0x{1})\n        Subject: {2}\n        Subject Public Key Info:\n            Public Key Algorithm: {3}\n                Public-Key: ({4} bit)\n" + publicKeyDump(request.a.c, "                ", 16, "\n") + "        Attributes:\n" + extensionsToString("        ", extensions) + attributesToString("        ", request.a.d) + "    Signature Algorithm: {5}\n" + formatHexBytes(request.c.l, "         ", ":", false, 16, "\n");
         description[0] = description[0].replace("{0}", result.getVersion());
         description[0] = description[0].replace("{1}", ByteUtil.toHex(request.a.a.a));
         description[0] = description[0].replace("{2}", result.getSubject());
         description[0] = description[0].replace("{3}", result.getKeyTypeName() + " (" + request.a.c.a.a.a + ")");
         description[0] = description[0].replace("{4}", result.getKeyBits() + "");
         description[0] = description[0].replace("{5}", result.getSignatureAlgorithm() + " (" + request.b.a.a + ")");
      }

      return result;
   }

   /**
    * Writes each byte as two hex digits followed by the separator. The line prefix starts each
    * group of bytesPerLine bytes, lineBreak separates groups, and one more lineBreak ends the
    * text. {0xAB, 0x01} with prefix "  ", separator ":" and 16 per line gives "  ab:01:" and a
    * line break. The separator follows the last byte too, and empty data gives only lineBreak.
    */
   public static String formatHexBytes(byte[] data, String linePrefix, String separator, boolean upperCase, int bytesPerLine, String lineBreak) {
      StringBuilder builder = new StringBuilder();

      char[] digits;
      if (upperCase) {
         digits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
      } else {
         digits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
      }

      int index = 0;
      while(index < data.length) {
         if (index % bytesPerLine == 0) {
            builder.append(linePrefix);
         }

         builder.append(digits[(data[index] & 240) >> 4]);
         builder.append(digits[data[index] & 15]);
         builder.append(separator);
         ++index;
         if (index % bytesPerLine == 0 && index < data.length) {
            builder.append(lineBreak);
         }
      }

      builder.append(lineBreak);
      return builder.toString();
   }

   /**
    * RSA prints the modulus in hex and the exponent as a decimal and hex int. DSA prints pub, P, Q
    * and G from the key and its decoded parameters. Any other key dumps its raw bytes, 16 per line
    * with "\n". A failure inside the RSA or DSA branch appends "Error!!!" instead of throwing.
    */
   public static String publicKeyDump(PublicKeyInfo info, String indent, int bytesPerLine, String lineBreak) {
      StringBuilder builder = new StringBuilder();
      Asn1Value key = info.c;
      if (key instanceof RsaPublicKeyAsn1) {
         try {
            builder.append(indent + "Modulus:\n");
            builder.append(formatHexBytes(((RsaPublicKeyAsn1)key).a.l, indent + "    ", ":", false, bytesPerLine, lineBreak));
            builder.append(indent + "Exponent: ");
            BigInteger exponent = new BigInteger(1, ((RsaPublicKeyAsn1)key).b.l);
            builder.append(exponent.intValue() + " (0x");
            builder.append(ByteUtil.toHex(exponent.intValue()));
            builder.append(")\n");
         } catch (Exception e) {
            builder.append(indent + "Error!!!");
         }
      } else if (key instanceof DsaPublicKeyAsn1) {
         try {
            DsaParameters params = new DsaParameters();
            params.decode(info.a.b.getEncoded());
            builder.append(indent + "pub:\n");
            builder.append(formatHexBytes(((DsaPublicKeyAsn1)key).l, indent + "    ", ":", false, bytesPerLine, lineBreak));
            builder.append(indent + "P:\n");
            builder.append(formatHexBytes(params.a.l, indent + "    ", ":", false, bytesPerLine, lineBreak));
            builder.append(indent + "Q:\n");
            builder.append(formatHexBytes(params.b.l, indent + "    ", ":", false, bytesPerLine, lineBreak));
            builder.append(indent + "G:\n");
            builder.append(formatHexBytes(params.c.l, indent + "    ", ":", false, bytesPerLine, lineBreak));
         } catch (Exception e) {
            builder.append(indent + "Error!!!");
         }
      } else {
         builder.append(indent + "Data:\n");
         builder.append(formatHexBytes(key.l, indent + "    ", ":", false, 16, "\n"));
      }

      return builder.toString();
   }

   /**
    * Turns a decoded public key into the byte holders used for verification: RsaKeyData with
    * modulus and exponent, or DsaKeyData with y and the parameters decoded from the algorithm
    * identifier. Any other key type throws.
    */
   public static Object toKeyData(PublicKeyInfo info) {
      Asn1Value key = info.c;
      if (key instanceof RsaPublicKeyAsn1) {
         try {
            RsaKeyData rsaKey = new RsaKeyData();
            rsaKey.modulus = ((RsaPublicKeyAsn1)key).a.l;
            rsaKey.publicExponent = ((RsaPublicKeyAsn1)key).b.l;
            return rsaKey;
         } catch (Exception e) {
            throw new CryptoException2(0, "Failed to parse RSA public key.");
         }
      } else if (key instanceof DsaPublicKeyAsn1) {
         try {
            DsaParameters params = new DsaParameters();
            params.decode(info.a.b.getEncoded());
            DsaKeyData dsaKey = new DsaKeyData();
            dsaKey.y = ((DsaPublicKeyAsn1)key).l;
            dsaKey.p = params.a.l;
            dsaKey.q = params.b.l;
            dsaKey.g = params.c.l;
            return dsaKey;
         } catch (Exception e) {
            throw new CryptoException2(0, "Failed to parse DSA public key.");
         }
      } else {
         throw new CryptoException2(0, "Failed to parse public key.");
      }
   }

   /**
    * Hash names for DSA with SHA-1 or SHA-256 and RSA with SHA-1, SHA-256, SHA-384 or SHA-512; any
    * other OID throws with the OID in the message.
    */
   public static String signatureHashName(String oid) {
      if (oid.equals("1.2.840.10040.4.3")) {
         return "SHA1";
      } else if (oid.equals("2.16.840.1.101.3.4.3.2")) {
         return "SHA256";
      } else if (oid.equals("1.2.840.113549.1.1.5")) {
         return "SHA1";
      } else if (oid.equals("1.2.840.113549.1.1.11")) {
         return "SHA256";
      } else if (oid.equals("1.2.840.113549.1.1.12")) {
         return "SHA384";
      } else if (oid.equals("1.2.840.113549.1.1.13")) {
         return "SHA512";
      } else {
         throw new CryptoException2(0, "Unknown signature Hash algorithm: " + oid + ".");
      }
   }

   // PKCS#8 EncryptedPrivateKeyInfo using PBES2 with PBKDF2 and DES-EDE3-CBC
   public static byte[] encryptPrivateKeyInfo(String password, byte[] privateKey) {
      // 2048 PBKDF2 iterations, a fresh 8-byte salt and an 8-byte random IV, 8 bytes being the
      // 3DES block size.
      int iterations = 2048;
      String pbes2Oid = "1.2.840.113549.1.5.13";
      String pbkdf2Oid = "1.2.840.113549.1.5.12";
      String cipherOid = "1.2.840.113549.3.7";
      byte[] salt = CryptoHelper.randomBytes(8);
      byte[] iv = CryptoHelper.randomBytes(8);
      BerNode kdfParams = new BerNode();
      kdfParams.writeOctetString(salt);
      kdfParams.writeInteger(iterations);
      kdfParams.tagAsSequence();
      BerNode kdf = new BerNode();
      kdf.writeOid(pbkdf2Oid);
      kdf.writeChild(kdfParams);
      kdf.tagAsSequence();
      BerNode pbes2Params = new BerNode();
      pbes2Params.writeChild(kdf);
      BerNode cipher = new BerNode();
      cipher.writeOid(cipherOid);
      cipher.writeOctetString(iv);
      cipher.tagAsSequence();
      pbes2Params.writeChild(cipher);
      pbes2Params.tagAsSequence();
      BerNode algorithm = new BerNode();
      algorithm.writeOid(pbes2Oid);
      algorithm.writeChild(pbes2Params);
      algorithm.tagAsSequence();
      BerNode result = new BerNode();
      result.writeChild(algorithm);
      // decryptWithCipher encrypts the DER with DES-EDE3-CBC, the hmacsha1 KDF and the same salt,
      // iteration count and IV written into the parameters above, so a reader can derive the same
      // key from what it reads.
      result.writeOctetString(decryptWithCipher(privateKey, password, "DES-EDE3-CBC", salt, "hmacsha1", iterations, iv));
      result.tagAsSequence();
      return result.getEncoded();
   }

   /**
    * Any PEM containing "RSA" is read as an RSA key and everything else as a DSA key. The fields
    * are copied out of the parser's integers and written back as traditional PEM. With a password,
    * that PEM is unwrapped to DER again and re-wrapped by encryptToPemBlock with DEK-Info headers.
    */
   public static String reencryptPrivateKey(String pem, String password) {
      if (pem.contains("RSA")) {
         byte[] der = ByteUtil.fromPem(ByteUtil.latin1Bytes(pem), "RSA PRIVATE KEY");
         RsaPrivateKeyParser parser = new RsaPrivateKeyParser(der, "");
         RsaKeyData keyData = new RsaKeyData();
         keyData.publicExponent = parser.publicExponentE == null ? null : parser.publicExponentE.toByteArray();
         keyData.modulus = parser.modulusN == null ? null : parser.modulusN.toByteArray();
         keyData.privateExponent = parser.privateExponentD == null ? null : parser.privateExponentD.toByteArray();
         keyData.primeExponentP = parser.primeExponentP == null ? null : parser.primeExponentP.toByteArray();
         keyData.primeExponentQ = parser.primeExponentQ == null ? null : parser.primeExponentQ.toByteArray();
         keyData.primeP = parser.primeP == null ? null : parser.primeP.toByteArray();
         keyData.primeQ = parser.primeQ == null ? null : parser.primeQ.toByteArray();
         keyData.coefficient = parser.coefficientU == null ? null : parser.coefficientU.toByteArray();
         if (ByteUtil.isEmpty(password)) {
            return rsaPrivateKeyPem(keyData);
         }

         return ByteUtil.latin1String(encryptToPemBlock(ByteUtil.fromPem(ByteUtil.latin1Bytes(rsaPrivateKeyPem(keyData)), "RSA PRIVATE KEY"), "RSA PRIVATE KEY", password));
      } else {
         byte[] der = ByteUtil.fromPem(ByteUtil.latin1Bytes(pem), "DSA PRIVATE KEY");
         DsaKeyDecoder parser = new DsaKeyDecoder(der, "");
         DsaKeyData keyData = new DsaKeyData();
         keyData.p = parser.p == null ? null : parser.p.toByteArray();
         keyData.q = parser.q == null ? null : parser.q.toByteArray();
         keyData.g = parser.g == null ? null : parser.g.toByteArray();
         keyData.x = parser.x == null ? null : parser.x.toByteArray();
         keyData.y = parser.y == null ? null : parser.y.toByteArray();
         if (ByteUtil.isEmpty(password)) {
            return dsaPrivateKeyPem(keyData);
         }

         return ByteUtil.latin1String(encryptToPemBlock(ByteUtil.fromPem(ByteUtil.latin1Bytes(dsaPrivateKeyPem(keyData)), "DSA PRIVATE KEY"), "DSA PRIVATE KEY", password));
      }
   }

   /**
    * Produces PKCS#8 output. Input labelled BEGIN PRIVATE KEY is used as it is; any other input is
    * parsed into a KeyRecord and rewritten through toPemString first. The result is then either
    * armored as PRIVATE KEY or, with a password, encrypted by encryptPrivateKeyInfo and armored as
    * ENCRYPTED PRIVATE KEY.
    */
   public static String encodePrivateKeyPem(String pem, String password) {
      byte[] der;
      if (pem.contains("RSA PRIVATE KEY")) {
         der = ByteUtil.fromPem(ByteUtil.latin1Bytes(pem), "RSA PRIVATE KEY");
      } else if (pem.contains("DSA PRIVATE KEY")) {
         der = ByteUtil.fromPem(ByteUtil.latin1Bytes(pem), "DSA PRIVATE KEY");
      } else if (pem.contains("EC PRIVATE KEY")) {
         der = ByteUtil.fromPem(ByteUtil.latin1Bytes(pem), "EC PRIVATE KEY");
      } else {
         der = ByteUtil.fromPem(ByteUtil.latin1Bytes(pem), "PRIVATE KEY");
      }

      if (!pem.contains("BEGIN PRIVATE KEY")) {
         // a traditional RSA, DSA or EC key is rewritten as PKCS#8 first
         KeyRecord record = new KeyRecord();
         parseKeyPem(record, pem);
         der = ByteUtil.fromPem(ByteUtil.latin1Bytes(toPemString(record)), "PRIVATE KEY");
      }

      if (ByteUtil.isEmpty(password)) {
         return ByteUtil.latin1String(ByteUtil.toPem(der, "PRIVATE KEY"));
      } else {
         return ByteUtil.latin1String(ByteUtil.toPem(encryptPrivateKeyInfo(password, der), "ENCRYPTED PRIVATE KEY"));
      }
   }

   /**
    * The label chooses which PEM block to read, and the algorithm OID inside the DER chooses the
    * parser; every parser gets an empty password. An OID outside RSA, DSA, EC and the two Edwards
    * curves throws.
    */
   public static KeyModel parsePrivateKey(String pem) {
      String password = "";
      byte[] der;
      if (pem.contains("RSA PRIVATE KEY")) {
         der = ByteUtil.fromPem(ByteUtil.latin1Bytes(pem), "RSA PRIVATE KEY");
      } else if (pem.contains("DSA PRIVATE KEY")) {
         der = ByteUtil.fromPem(ByteUtil.latin1Bytes(pem), "DSA PRIVATE KEY");
      } else if (pem.contains("EC PRIVATE KEY")) {
         der = ByteUtil.fromPem(ByteUtil.latin1Bytes(pem), "EC PRIVATE KEY");
      } else {
         der = ByteUtil.fromPem(ByteUtil.latin1Bytes(pem), "PRIVATE KEY");
      }

      String oid = privateKeyAlgorithmOid(der);
      KeyModel key;
      if (oid.equals("1.2.840.113549.1.1.1")) {
         key = new RsaPrivateKeyParser(der, password);
      } else if (oid.equals("1.2.840.10040.4.1")) {
         key = new DsaKeyDecoder(der, password);
      } else if (oid.equals("1.2.840.10045.2.1")) {
         key = new EcPrivateKeyParser(der, password);
      } else {
         if (!oid.equals("1.3.101.112") && !oid.equals("1.3.101.113")) {
            throw new CryptoException2("Unsupported private key algorithm: " + oid);
         }

         key = new EdPrivateKeyParser(der, password);
      }

      return key;
   }

   /**
    * Any text containing PUBLIC is accepted, and text without it throws before decoding. Only the
    * RSA, DSA and EC OIDs have parsers here; any other OID ends in the unknown-OID error.
    */
   public static KeyModel parsePublicKey(String pem) {
      String password = "";
      byte[] der;
      if (pem.contains("RSA PUBLIC")) {
         der = ByteUtil.fromPem(ByteUtil.latin1Bytes(pem), "RSA PUBLIC KEY");
      } else if (pem.contains("DSA PUBLIC")) {
         der = ByteUtil.fromPem(ByteUtil.latin1Bytes(pem), "DSA PUBLIC KEY");
      } else if (pem.contains("EC PUBLIC")) {
         der = ByteUtil.fromPem(ByteUtil.latin1Bytes(pem), "EC PUBLIC KEY");
      } else {
         if (!pem.contains("PUBLIC")) {
            throw new CryptoException2(271, "The key format is unknown");
         }

         der = ByteUtil.fromPem(ByteUtil.latin1Bytes(pem), "PUBLIC KEY");
      }

      String oid = publicKeyAlgorithmOid(der);
      KeyModel key;
      if (oid.equals("1.2.840.113549.1.1.1")) {
         key = new RsaPublicKeyParser(der, password);
      } else if (oid.equals("1.2.840.10040.4.1")) {
         key = new DsaPublicKeyParser(der, password);
      } else {
         if (!oid.equals("1.2.840.10045.2.1")) {
            throw new CryptoException2(271, "Cannot open certificate store: unknown algorithm OID: " + oid);
         }

         key = new EcPublicKeyParser(der, password);
      }

      return key;
   }

   /**
    * Branches on record.a: value 1 builds an RsaKey from the b fields, 3 an EcKey from d, 4 an
    * EdKey from e, and 2 a DsaKey from c; any other value returns null. Byte arrays are read as
    * unsigned, and null or empty ones leave the matching field unset. The passphrase is set on the
    * result in every branch.
    */
   public static KeyModel keyFromModel(KeyRecord record, String passphrase) {
      KeyModel key = null;
      if (record.a == 1) {
         RsaKey rsaKey = new RsaKey();
         if (record.b.modulus != null && record.b.modulus.length > 0) {
            rsaKey.modulusN = new BigInteger(1, record.b.modulus);
         }

         if (record.b.publicExponent != null && record.b.publicExponent.length > 0) {
            rsaKey.publicExponentE = new BigInteger(1, record.b.publicExponent);
         }

         if (record.b.privateExponent != null && record.b.privateExponent.length > 0) {
            rsaKey.privateExponentD = new BigInteger(1, record.b.privateExponent);
         }

         if (record.b.primeP != null && record.b.primeP.length > 0) {
            rsaKey.primeP = new BigInteger(1, record.b.primeP);
         }

         if (record.b.primeQ != null && record.b.primeQ.length > 0) {
            rsaKey.primeQ = new BigInteger(1, record.b.primeQ);
         }

         if (record.b.primeExponentP != null && record.b.primeExponentP.length > 0) {
            rsaKey.primeExponentP = new BigInteger(1, record.b.primeExponentP);
         }

         if (record.b.primeExponentQ != null && record.b.primeExponentQ.length > 0) {
            rsaKey.primeExponentQ = new BigInteger(1, record.b.primeExponentQ);
         }

         if (record.b.coefficient != null && record.b.coefficient.length > 0) {
            rsaKey.coefficientU = new BigInteger(1, record.b.coefficient);
         }

         rsaKey.setPassword(passphrase);
         key = rsaKey;
      } else if (record.a == 3) {
         EcKey ecKey = new EcKey();
         // EC coordinates and curve are copied only when both x and y exist, so a key holding only
         // the scalar keeps EcKey's default curve.
         if (record.d.x != null && record.d.y != null && record.d.x.length > 0 && record.d.y.length > 0) {
            ecKey.x = new BigInteger(1, record.d.x);
            ecKey.y = new BigInteger(1, record.d.y);
            ecKey.curve = record.d.curve;
         }

         if (record.d.privateKey != null && record.d.privateKey.length > 0) {
            ecKey.s = new BigInteger(1, record.d.privateKey);
         }

         ecKey.setPassword(passphrase);
         key = ecKey;
      } else if (record.a == 4) {
         key = new EdKey(record.e.curve, record.e.edPublicKey, record.e.edPrivateKey, "", passphrase);
      } else if (record.a == 2) {
         DsaKey dsaKey = new DsaKey();
         if (record.c.p != null && record.c.p.length > 0) {
            dsaKey.p = new BigInteger(1, record.c.p);
         }

         if (record.c.q != null && record.c.q.length > 0) {
            dsaKey.q = new BigInteger(1, record.c.q);
         }

         if (record.c.g != null && record.c.g.length > 0) {
            dsaKey.g = new BigInteger(1, record.c.g);
         }

         if (record.c.y != null && record.c.y.length > 0) {
            dsaKey.y = new BigInteger(1, record.c.y);
         }

         if (record.c.x != null && record.c.x.length > 0) {
            dsaKey.x = new BigInteger(1, record.c.x);
         }

         dsaKey.setPassword(passphrase);
         key = dsaKey;
      }

      return key;
   }

   /**
    * Writes a PuTTY version 2 key file. It builds the public and private blobs in SSH string form,
    * pads and AES-256-CBC encrypts the private blob when a password is given, computes an
    * HMAC-SHA1 over type, encryption, comment and both blobs, and writes both blobs as base64
    * lines. An empty comment becomes a type prefix such as rsa-key- plus the current date as
    * yyyyMMdd.
    */
   public static byte[] encodePuttyKey(KeyRecord key, String password, String comment) {
      String keyComment = comment;
      String encryption = password.length() > 0 ? "aes256-cbc" : "none";
      SshBuffer privateBlob = new SshBuffer();
      SshBuffer publicBlob = new SshBuffer();
      DateFormatter dateFormatter = new DateFormatter();
      int algorithm = key.a;
      String keyType;
      if (algorithm == 1) {
         keyType = "ssh-rsa";
         if (keyComment.length() == 0) {
            keyComment = "rsa-key-" + dateFormatter.format("yyyyMMdd");
         }

         // RSA public blob order is type, e, n; the private blob holds d, p, q and the CRT
         // coefficient, the same order parsePuttyKey reads back.
         publicBlob.writeString("ssh-rsa");
         publicBlob.writeString(key.b.publicExponent);
         publicBlob.writeString(key.b.modulus);
         privateBlob.writeString(key.b.privateExponent);
         privateBlob.writeString(key.b.primeP);
         privateBlob.writeString(key.b.primeQ);
         privateBlob.writeString(key.b.coefficient);
      } else if (algorithm == 2) {
         keyType = "ssh-dss";
         if (keyComment.length() == 0) {
            keyComment = "dsa-key-" + dateFormatter.format("yyyyMMdd");
         }

         publicBlob.writeString("ssh-dss");
         publicBlob.writeString(key.c.p);
         publicBlob.writeString(key.c.q);
         publicBlob.writeString(key.c.g);
         publicBlob.writeString(key.c.y);
         privateBlob.writeString(key.c.x);
      } else if (algorithm == 3) {
         if (keyComment.length() == 0) {
            keyComment = "ecdsa-key-" + dateFormatter.format("yyyyMMdd");
         }

         int curve = key.d.curve;
         if (curve == 0) {
            keyType = "ecdsa-sha2-nistp256";
            publicBlob.writeString("ecdsa-sha2-nistp256");
            publicBlob.writeString("nistp256");
         } else if (curve == 1) {
            keyType = "ecdsa-sha2-nistp384";
            publicBlob.writeString("ecdsa-sha2-nistp384");
            publicBlob.writeString("nistp384");
         } else {
            if (curve != 2) {
               throw new CryptoException2(283, "Unsupported curve.");
            }

            keyType = "ecdsa-sha2-nistp521";
            publicBlob.writeString("ecdsa-sha2-nistp521");
            publicBlob.writeString("nistp521");
         }

         // The public point is encoded by EcKey.encodePoint for the curve; the private blob holds
         // only the scalar.
         publicBlob.writeString(EcKey.encodePoint(key.d.x, key.d.y, curve));
         privateBlob.writeString(key.d.privateKey);
      } else {
         if (algorithm != 4) {
            throw new CryptoException2("Unsupported key algorithm.");
         }

         byte[] publicKey = key.e.edPublicKey;
         String edKeyType = key.e.curve == 3 ? "ssh-ed25519" : "ssh-ed448";
         keyType = edKeyType;
         if (keyComment.length() == 0) {
            keyComment = (key.e.curve == 3 ? "ed25519-key-" : "ed448-key-") + dateFormatter.format("yyyyMMdd");
         }

         publicBlob.writeString(edKeyType);
         publicBlob.writeString(publicKey);
         byte[] privateKey = key.e.edPrivateKey;
         // The Edwards private key is written as a 4-byte length followed by the raw bytes.
         privateBlob.writeInt(privateKey.length);
         privateBlob.writeRaw(privateKey);
      }

      if (password.length() > 0) {
         // pad the private blob to the AES block size
         int padding = (privateBlob.size() + 16 - 1) / 16 * 16 - privateBlob.size();
         if (padding > 0) {
            try {
               privateBlob.writeRaw(DigestFunctions.digest("SHA1", privateBlob.toByteArray()), 0, padding);
            } catch (AlgorithmException e) {
               throw new CryptoException2(283, CryptoException2.messageOf(e));
            }
         }
      }

      // The MAC is computed after padding and before encryption, over the plain padded blob, which
      // is the form parsePuttyKey sees again after decrypting.
      String mac;
      try {
         // the MAC key is SHA1 of the fixed label followed by the password
         ByteBuffer macKeyText = new ByteBuffer();
         macKeyText.setText("putty-private-key-file-mac-key");
         // With no password the MAC key is SHA-1 of the label alone, matching parsePuttyKey for
         // Encryption: none.
         if (password.length() > 0) {
            macKeyText.append(ByteUtil.toBytes(password));
         }

         SshBuffer macData = new SshBuffer();
         macData.writeString(keyType);
         macData.writeString(encryption);
         macData.writeString(keyComment);
         macData.writeString(publicBlob.toByteArray());
         macData.writeString(privateBlob.toByteArray());
         BinaryValueBase hmac = CryptoHelper.mac("HMACSHA1");
         hmac.reset();
         CryptoHelper.setKey(hmac, DigestFunctions.digest("SHA1", macKeyText.toArray()));
         hmac.update(macData.toByteArray(), 0, macData.size());
         mac = ByteUtil.toHex(CryptoHelper.doFinal(hmac));
      } catch (AlgorithmException e) {
         throw new CryptoException2(283, CryptoException2.messageOf(e));
      }

      ByteBuffer privateData = new ByteBuffer();
      if (password.length() > 0) {
         try {
            // The key is SHA-1 of a 4-byte zero counter and the password, followed by the first 12
            // bytes of SHA-1 with counter 1, matching decryptPbeAes256; the IV is all zeros.
            byte[] aesKey = new byte[32];
            byte[] iv = new byte[16];
            byte[] plain = privateBlob.toByteArray();
            if (ByteUtil.equalsIgnoreCase(encryption, "aes256-cbc")) {
               CipherEngine cipher = CryptoHelper.cipher("aes");
               SshBuffer keyInput = new SshBuffer();
               keyInput.writeInt(0);
               keyInput.writeRaw(ByteUtil.toBytes(password));
               byte[] keyPart1 = DigestFunctions.digest("SHA1", keyInput.toByteArray());
               keyInput.reset();
               keyInput.writeInt(1);
               keyInput.writeRaw(ByteUtil.toBytes(password));
               byte[] keyPart2 = DigestFunctions.digest("SHA1", keyInput.toByteArray());
               System.arraycopy(keyPart1, 0, aesKey, 0, 20);
               System.arraycopy(keyPart2, 0, aesKey, 20, 12);
               Arrays.fill(iv, (byte)0);
               CryptoHelper.setMode(cipher, 1);
               CryptoHelper.setPadding(cipher, 1);
               CipherStream stream = cipher.encryptor(aesKey, iv);

               try {
                  privateData.append(stream.transform(plain, 0, plain.length));
               } catch (Exception e) {
                  throw new CryptoException2(283, CryptoException2.messageOf(e));
               }
            }
         } catch (AlgorithmException e) {
            throw new CryptoException2(271, "Failed to encode PPK private key: " + CryptoException2.messageOf(e));
         }
      } else {
         // Without a password the private blob is stored unpadded and in the clear.
         privateData.append(privateBlob.toByteArray());
      }

      OpenSshWriter publicEncoder = new OpenSshWriter(null, new Object());
      OpenSshWriter privateEncoder = new OpenSshWriter(null, new Object());
      publicEncoder.write(publicBlob.toByteArray(), 0, publicBlob.size());
      publicEncoder.setFormat(1);
      publicEncoder.setLineLength(64);
      publicEncoder.encode();
      privateEncoder.write(privateData.toArray(), 0, privateData.length());
      privateEncoder.setFormat(1);
      privateEncoder.setLineLength(64);
      privateEncoder.encode();
      // A trailing CRLF from the encoder is removed so that the template below adds exactly one
      // line break after each block.
      String publicLines = ByteUtil.utf8String(publicEncoder.getOutput());
      if (publicLines.endsWith("\r\n")) {
         publicLines = publicLines.substring(0, publicLines.length() - 2);
      }

      String privateLines = ByteUtil.utf8String(privateEncoder.getOutput());
      if (privateLines.endsWith("\r\n")) {
         privateLines = privateLines.substring(0, privateLines.length() - 2);
      }

      StringBuilder ppk = new StringBuilder();
      ppk.append("PuTTY-User-Key-File-2: ").append(keyType).append("\r\n");
      ppk.append("Encryption: ").append(encryption).append("\r\n");
      ppk.append("Comment: ").append(keyComment).append("\r\n");
      // Line counts assume 48 bytes per 64-character base64 line: a 279-byte blob needs (279 + 47)
      // / 48 = 6 lines.
      ppk.append("Public-Lines: ").append((publicBlob.size() + 47) / 48).append("\r\n");
      ppk.append(publicLines).append("\r\n");
      ppk.append("Private-Lines: ").append((privateData.length() + 47) / 48).append("\r\n");
      ppk.append(privateLines).append("\r\n");
      ppk.append("Private-MAC: ").append(mac).append("\r\n");
      return ByteUtil.latin1Bytes(ppk.toString());
   }

   /**
    * Writes JSON for RSA, record type 1, and EC, record type 3; any other type throws. Each number
    * has at most one leading zero byte removed by stripLeadingZero before base64url encoding,
    * since JWK values are unsigned big-endian. Private members are written only when
    * includePrivate is set.
    */
   public static String encodeJwk(KeyRecord key, boolean includePrivate) {
      ByteBuffer json = new ByteBuffer();
      json.appendText("{");
      if (key.a == 1) {
         json.appendText("\"kty\":\"RSA\"");
         json.appendText(",\"n\":\"" + ByteUtil.base64UrlEncode(stripLeadingZero(key.b.modulus)) + "\"");
         json.appendText(",\"e\":\"" + ByteUtil.base64UrlEncode(stripLeadingZero(key.b.publicExponent)) + "\"");
         if (includePrivate) {
            json.appendText(",\"d\":\"" + ByteUtil.base64UrlEncode(stripLeadingZero(key.b.privateExponent)) + "\"");
            json.appendText(",\"p\":\"" + ByteUtil.base64UrlEncode(stripLeadingZero(key.b.primeP)) + "\"");
            json.appendText(",\"q\":\"" + ByteUtil.base64UrlEncode(stripLeadingZero(key.b.primeQ)) + "\"");
            json.appendText(",\"dp\":\"" + ByteUtil.base64UrlEncode(stripLeadingZero(key.b.primeExponentP)) + "\"");
            json.appendText(",\"dq\":\"" + ByteUtil.base64UrlEncode(stripLeadingZero(key.b.primeExponentQ)) + "\"");
            json.appendText(",\"qi\":\"" + ByteUtil.base64UrlEncode(stripLeadingZero(key.b.coefficient)) + "\"");
         }
      } else {
         if (key.a != 3) {
            throw new CryptoException2("Unsupported key algorithm.");
         }

         json.appendText("\"kty\":\"EC\"");
         if (key.d.curve == 0) {
            json.appendText(",\"crv\":\"P-256\"");
         } else if (key.d.curve == 1) {
            json.appendText(",\"crv\":\"P-384\"");
         } else {
            if (key.d.curve != 2) {
               throw new CryptoException2(283, "Unsupported curve.");
            }

            json.appendText(",\"crv\":\"P-521\"");
         }

         json.appendText(",\"x\":\"" + ByteUtil.base64UrlEncode(stripLeadingZero(key.d.x)) + "\"");
         json.appendText(",\"y\":\"" + ByteUtil.base64UrlEncode(stripLeadingZero(key.d.y)) + "\"");
         if (includePrivate) {
            json.appendText(",\"d\":\"" + ByteUtil.base64UrlEncode(stripLeadingZero(key.d.privateKey)) + "\"");
         }
      }

      // extra JWK members are kept as "JWK_<type>_<name>" entries
      if (key.f != null && MapUtil.size(key.f) > 0) {
         KeyIterator entries = MapUtil.keys(key.f);

         while(entries.hasNext()) {
            String entryKey = (String)entries.next();
            if (!entryKey.startsWith("JWK_")) {
               continue;
            }

            // Keys have the form JWK_<digit>_<name>: for JWK_2_use the type is read from the
            // single character after "JWK_" and the name from index 6, giving "use".
            int valueType = (int)ByteUtil.parseLong(ByteUtil.substring(entryKey, 4, 5));
            String name = ByteUtil.substring(entryKey, 6);
            // Skips kty and member names that belong to the key material, so values kept from
            // parsing do not overwrite the fields written above.
            if ("kty".equals(name) || key.a == 1 && ("n".equals(name) || "e".equals(name) || "d".equals(name) || "p".equals(name)) || "q".equals(name) || "dp".equals(name) || "dq".equals(name) || "qi".equals(name) || key.a == 3 && ("crv".equals(name) || "x".equals(name) || "y".equals(name) || "d".equals(name))) {
               continue;
            }

            // Stored type 5 is written as JSON null, type 2 as a quoted string, and any other type
            // verbatim as stored.
            if (valueType == 5) {
               json.appendFormat(",\"%s\":null", new Object[]{name});
               continue;
            }

            if (valueType == 2) {
               json.appendFormat(",\"%s\":\"%s\"", name, MapUtil.get(key.f, entryKey));
               continue;
            }

            json.appendFormat(",\"%s\":%s", name, MapUtil.get(key.f, entryKey));
         }
      }

      json.appendText("}");
      return json.getText();
   }

   /**
    * Dispatches on the record type to the PEM writers. RSA and DSA give PKCS#8 or
    * SubjectPublicKeyInfo depending on whether private fields exist, EC and Edwards keys include
    * the private part when present, and any other type gives an empty string.
    */
   public static String toPemString(KeyRecord key) {
      switch(key.a) {
      case 1:
         return rsaPublicKeyPem(key.b);
      case 2:
         return dsaPublicKeyPem(key.c);
      case 3:
         return encodeEcKey(key.d, false);
      case 4:
         return encodeEdKey(key.e, false);
      default:
         return "";
      }
   }

   /**
    * Copies a KeyModel into a KeyRecord. The record is cleared first, so fields missing from the
    * key do not keep old values. Each BigInteger is copied with toByteArray, which may add a sign
    * byte, and Edwards key arrays are assigned directly.
    */
   public static void copyKeyToModel(KeyRecord record, KeyModel key) {
      record.clear();
      if (key.algorithm == 1) {
         RsaKey rsaKey = (RsaKey)key;
         record.a = 1;
         if (rsaKey.publicExponentE != null) {
            record.b.publicExponent = rsaKey.publicExponentE.toByteArray();
         }

         if (rsaKey.modulusN != null) {
            record.b.modulus = rsaKey.modulusN.toByteArray();
         }

         if (rsaKey.primeP != null) {
            record.b.primeP = rsaKey.primeP.toByteArray();
         }

         if (rsaKey.primeQ != null) {
            record.b.primeQ = rsaKey.primeQ.toByteArray();
         }

         if (rsaKey.primeExponentP != null) {
            record.b.primeExponentP = rsaKey.primeExponentP.toByteArray();
         }

         if (rsaKey.primeExponentQ != null) {
            record.b.primeExponentQ = rsaKey.primeExponentQ.toByteArray();
         }

         if (rsaKey.coefficientU != null) {
            record.b.coefficient = rsaKey.coefficientU.toByteArray();
         }

         if (rsaKey.privateExponentD != null) {
            record.b.privateExponent = rsaKey.privateExponentD.toByteArray();
         }
      } else if (key.algorithm == 2) {
         DsaKey dsaKey = (DsaKey)key;
         record.a = 2;
         if (dsaKey.p != null) {
            record.c.p = dsaKey.p.toByteArray();
         }

         if (dsaKey.q != null) {
            record.c.q = dsaKey.q.toByteArray();
         }

         if (dsaKey.g != null) {
            record.c.g = dsaKey.g.toByteArray();
         }

         if (dsaKey.y != null) {
            record.c.y = dsaKey.y.toByteArray();
         }

         if (dsaKey.x != null) {
            record.c.x = dsaKey.x.toByteArray();
         }
      } else if (key.algorithm == 3) {
         EcKey ecKey = (EcKey)key;
         record.a = ecKey.algorithm;
         if (ecKey.x != null) {
            record.d.x = ecKey.x.toByteArray();
         }

         if (ecKey.y != null) {
            record.d.y = ecKey.y.toByteArray();
         }

         if (ecKey.s != null) {
            record.d.privateKey = ecKey.s.toByteArray();
         }

         record.d.curve = ecKey.curve;
      } else if (key.algorithm == 4) {
         EdKey edKey = (EdKey)key;
         record.a = edKey.algorithm;
         record.e.curve = edKey.curve;
         if (edKey.getPublicKey() != null) {
            record.e.edPublicKey = edKey.publicKey;
         }

         if (edKey.getPrivateKey() != null) {
            record.e.edPrivateKey = edKey.privateKey;
         }
      }

   }

   /**
    * Matches the whole PPK text, decrypts the private lines when Encryption is aes256-cbc, and
    * checks the MAC before any key field is read. A wrong password therefore shows up as a MAC
    * mismatch rather than as garbage key values. The key type is then read from the public blob
    * and the fields are filled in the order encodePuttyKey writes them.
    */
   public static void parsePuttyKey(KeyRecord record, String ppk, String password) {
      PatternMatch match = PUTTY_KEY_PATTERN.match(ppk);
      if (!match.isFound()) {
         throw new CryptoException2(271, "Cannot open certificate store: PPK encoding method is unknown.");
      } else {
         String encryption = match.group(7);
         String publicLines = match.group(10);
         String privateLines = match.group(12);
         byte[] privateData = decryptPbeAes256(toPositiveEncoding(ByteUtil.toBytes(privateLines)), password, encryption);
         byte[] publicData = toPositiveEncoding(ByteUtil.toBytes(publicLines));
         SshBuffer privateBlob = new SshBuffer(privateData);
         SshBuffer publicBlob = new SshBuffer(publicData);
         String keyType;

         // the Private-MAC covers the key type, encryption, comment and both blobs (version 1: the private blob alone)
         try {
            SshBuffer macData = new SshBuffer();
            macData.writeString(match.group(2));
            macData.writeString(encryption);
            macData.writeString(match.group(8));
            macData.writeString(publicData);
            macData.writeString(privateData);
            BinaryValueBase hmac = CryptoHelper.mac("HMACSHA1");
            // The MAC key is SHA-1 of the fixed label followed by the password, with the password
            // left out when Encryption is none. The hex MAC is compared case-insensitively.
            CryptoHelper.setKey(hmac, DigestFunctions.digest("SHA1", ByteUtil.toBytes("putty-private-key-file-mac-key" + (encryption.equalsIgnoreCase("none") ? "" : password))));
            if (!ByteUtil.toHex(hmac.doFinal(match.group(1).equals("1") ? privateData : macData.toByteArray())).equalsIgnoreCase(match.group(13))) {
               throw new CryptoException2(280, encryption.equalsIgnoreCase("none") ? "Error decoding key: the Private-MAC does not match." : "Error decoding key: password was incorrect.");
            }
         } catch (AlgorithmException e) {
            throw new CryptoException2(283, CryptoException2.messageOf(e));
         }

         try {
            // The key type comes from the public blob, not from the header line.
            keyType = publicBlob.readString();
         } catch (CryptoException2 e) {
            throw new CryptoException2(e, 271, "Cannot open certificate store: unknown key structure. Please verify that the PEM data is correctly encoded.");
         }

         if (keyType.equalsIgnoreCase("ssh-rsa")) {
            record.a = 1;

            try {
               record.b.publicExponent = publicBlob.readBytes();
               record.b.modulus = publicBlob.readBytes();
               record.b.privateExponent = privateBlob.readBytes();
               record.b.primeP = privateBlob.readBytes();
               record.b.primeQ = privateBlob.readBytes();
               record.b.coefficient = privateBlob.readBytes();
            } catch (Exception e) {
               // A read failure after the MAC matched is still reported with the
               // incorrect-password message.
               throw new CryptoException2(280, "Error decoding key: password was incorrect.");
            }
         } else if (keyType.equalsIgnoreCase("ssh-dss")) {
            record.a = 2;

            try {
               record.c.p = publicBlob.readBytes();
               record.c.q = publicBlob.readBytes();
               record.c.g = publicBlob.readBytes();
               record.c.y = publicBlob.readBytes();
               record.c.x = privateBlob.readBytes();
            } catch (Exception e) {
               throw new CryptoException2(280, "Error decoding key: password was incorrect.");
            }
         } else if (!keyType.equalsIgnoreCase("ssh-ed25519") && !keyType.equalsIgnoreCase("ssh-ed448")) {
            if (!keyType.equalsIgnoreCase("ecdsa-sha2-nistp256") && !keyType.equalsIgnoreCase("ecdsa-sha2-nistp384") && !keyType.equalsIgnoreCase("ecdsa-sha2-nistp521")) {
               throw new CryptoException2(271, "Cannot open certificate store: unrecognized SSH public key algorithm.");
            }

            record.a = 3;

            try {
               // The curve name in the blob is mapped to an OID, which gives both the curve number
               // and the point decoding; the coordinates come from toByteArray and may carry a
               // sign byte.
               String curveOid = EcKey.sshCurveOid(publicBlob.readString());
               record.d.curve = EcCurve.fromOid(curveOid);
               ECPoint point = EcKey.decodePoint(publicBlob.readBytes(), curveOid);
               record.d.x = point.getAffineX().toByteArray();
               record.d.y = point.getAffineY().toByteArray();
               record.d.privateKey = privateBlob.readBytes();
            } catch (Exception e) {
               throw new CryptoException2(280, "Error decoding key: password was incorrect.");
            }
         } else {
            record.a = 4;

            byte[] privateKey;
            byte[] publicKey;
            try {
               privateKey = privateBlob.readBytes();
               publicKey = publicBlob.readBytes();
            } catch (Exception e) {
               throw new CryptoException2(280, "Error decoding key: password was incorrect.");
            }

            int curve = keyType.equalsIgnoreCase("ssh-ed25519") ? 3 : 4;
            record.e.curve = curve;
            record.e.edPublicKey = publicKey;
            record.e.edPrivateKey = privateKey;
         }

      }
   }

   /**
    * Parses the JSON and requires kty to be RSA or EC; anything else, or a missing kty, throws.
    * Every top-level member is then visited: RSA members are base64url-decoded into the matching
    * fields, and EC's crv, x, y and d are mapped. Each member is also stored raw in record.f as
    * JWK_<nodeType>_<name>, which encodeJwk reads to write other members back. n and e, or x and
    * y, must be present.
    */
   public static void parseJwk(KeyRecord record, String jwk) {
      JsonPointerReader reader = new JsonPointerReader(null, new Object());
      reader.b(1);
      reader.j(true);
      reader.b(true);
      reader.parse(jwk);
      if (reader.trySelect("/json/kty")) {
         String keyType = reader.getValue();
         if (keyType.equals("RSA")) {
            record.a = 1;
         } else {
            if (!keyType.equals("EC")) {
               throw new CryptoException2(271, "Unsupported 'kty'.");
            }

            record.a = 3;
         }

         reader.select("/json/");
         Vector members = reader.getKeys();

         for(int index = 0; index < members.size(); ++index) {
            String name = ((JsonKey)members.get(index)).getName();
            reader.select("/json/" + name);
            String value = reader.getValue();
            if (record.a == 3) {
               if ("crv".equals(name)) {
                  // crv values map to the curve numbers used throughout: P-256 is 0, P-384 is 1
                  // and P-521 is 2; other curves throw.
                  if ("P-256".equals(value)) {
                     record.d.curve = 0;
                  } else if ("P-384".equals(value)) {
                     record.d.curve = 1;
                  } else {
                     if (!"P-521".equals(value)) {
                        throw new CryptoException2(271, "Unsupported 'crv' value.");
                     }

                     record.d.curve = 2;
                  }
               } else if ("x".equals(name)) {
                  record.d.x = ByteUtil.base64UrlDecode(value);
               } else if ("y".equals(name)) {
                  record.d.y = ByteUtil.base64UrlDecode(value);
               } else if ("d".equals(name)) {
                  record.d.privateKey = ByteUtil.base64UrlDecode(value);
               }
            }

            if (record.a == 1) {
               byte[] decoded = ByteUtil.base64UrlDecode(value);
               if ("n".equals(name)) {
                  record.b.modulus = decoded;
               } else if ("e".equals(name)) {
                  record.b.publicExponent = decoded;
               } else if ("d".equals(name)) {
                  record.b.privateExponent = decoded;
               } else if ("p".equals(name)) {
                  record.b.primeP = decoded;
               } else if ("q".equals(name)) {
                  record.b.primeQ = decoded;
               } else if ("dp".equals(name)) {
                  record.b.primeExponentP = decoded;
               } else if ("dq".equals(name)) {
                  record.b.primeExponentQ = decoded;
               } else if ("qi".equals(name)) {
                  record.b.coefficient = decoded;
               }
            }

            MapUtil.put(record.f, "JWK_" + reader.getNodeType() + "_" + name, value);
         }

         if (record.a == 1 && (record.b.modulus == null || record.b.publicExponent == null)) {
            throw new CryptoException2(271, "RSA's 'n' and/or 'e' header is missing.");
         } else if (record.a == 3 && (record.d.x == null || record.d.y == null)) {
            throw new CryptoException2(271, "ECDSA's 'x' and/or 'y' header is missing.");
         }
      } else {
         throw new CryptoException2(271, "No 'kty' found.");
      }
   }

   /**
    * Any PEM containing PRIVATE KEY goes to parsePrivateKey and all other text to parsePublicKey;
    * the record is cleared and refilled from the result.
    */
   public static void parseKeyPem(KeyRecord record, String pem) {
      KeyModel key;
      if (pem.contains("PRIVATE KEY")) {
         key = parsePrivateKey(pem);
      } else {
         key = parsePublicKey(pem);
      }

      copyKeyToModel(record, key);
   }

   /**
    * Turns an unencrypted PEM key into PuTTY PPK text, which is encrypted when password is
    * non-empty.
    */
   public static String reencodeKeyWithPassphrase(String pem, String password, String comment) {
      KeyRecord record = new KeyRecord();
      parseKeyPem(record, pem);
      return ByteUtil.latin1String(encodePuttyKey(record, password, comment));
   }

   /**
    * Removes a single leading zero byte: {0x00, 0x80} becomes {0x80}, and arrays without a leading
    * zero are returned unchanged.
    */
   private static byte[] stripLeadingZero(byte[] value) {
      return value[0] == 0 ? ByteUtil.slice(value, 1, value.length - 1) : value;
   }

   /**
    * The input PEM is read with an empty password. password and comment are used only for the
    * OpenSSH output, which OpenSshEncoder builds and which is armored as OPENSSH PRIVATE KEY.
    */
   public static String toOpenSshPrivateKey(String pem, String password, String comment) {
      String keyPassword = "";
      byte[] der;
      if (pem.contains("RSA PRIVATE KEY")) {
         der = ByteUtil.fromPem(ByteUtil.latin1Bytes(pem), "RSA PRIVATE KEY");
      } else if (pem.contains("DSA PRIVATE KEY")) {
         der = ByteUtil.fromPem(ByteUtil.latin1Bytes(pem), "DSA PRIVATE KEY");
      } else if (pem.contains("EC PRIVATE KEY")) {
         der = ByteUtil.fromPem(ByteUtil.latin1Bytes(pem), "EC PRIVATE KEY");
      } else {
         der = ByteUtil.fromPem(ByteUtil.latin1Bytes(pem), "PRIVATE KEY");
      }

      String oid = privateKeyAlgorithmOid(der);
      KeyModel key;
      if (oid.equals("1.2.840.113549.1.1.1")) {
         key = new RsaPrivateKeyParser(der, keyPassword);
      } else if (oid.equals("1.2.840.10040.4.1")) {
         key = new DsaKeyDecoder(der, keyPassword);
      } else if (oid.equals("1.2.840.10045.2.1")) {
         key = new EcPrivateKeyParser(der, keyPassword);
      } else {
         if (!oid.equals("1.3.101.112") && !oid.equals("1.3.101.113")) {
            throw new CryptoException2("Unsupported private key algorithm: " + oid);
         }

         key = new EdPrivateKeyParser(der, keyPassword);
      }

      return ByteUtil.latin1String(ByteUtil.toPem(OpenSshEncoder.encode(key, password, comment), "OPENSSH PRIVATE KEY"));
   }

   /**
    * Steps over the outer SEQUENCE header and the first element, then looks at the next tag: a
    * SEQUENCE there is a PKCS#8 AlgorithmIdentifier, whose OID is returned. A parse error is also
    * handed to PrivateKeyReader.legacyOid.
    */
   public static String privateKeyAlgorithmOid(byte[] der) {
      try {
         BerNode buffer = new BerNode(der);
         buffer.readTag();
         buffer.readValue();
         buffer.readTag();
         if (buffer.getTagByte() != 0x30) return PrivateKeyReader.legacyOid(der); // a traditional key: its second element is an INTEGER, not PKCS#8's AlgorithmIdentifier
         return buffer.readOidString();
      } catch (Exception e) {
         return PrivateKeyReader.legacyOid(der);
      }
   }

   /**
    * The OID is the first child of the first child, as SubjectPublicKeyInfo nests it inside the
    * AlgorithmIdentifier; when that path fails, PrivateKeyReader.legacyOid is asked instead.
    */
   public static String publicKeyAlgorithmOid(byte[] der) {
      try {
         BerNode buffer = new BerNode(der);
         buffer.parseAll();
         return buffer.childAt(0).childAt(0).readOidString();
      } catch (Exception e) {
         return PrivateKeyReader.legacyOid(der);
      }
   }

   /**
    * Each BEGIN CERTIFICATE marker found after position 0 ends the previous piece, so every
    * certificate runs from its marker to the next one and the last runs to the end. Text before
    * the first marker comes out as its own piece, and text with no marker comes out whole as one
    * piece.
    */
   public static String[] splitPemCertificates(String pem) {
      NodeList certificates = new NodeList();
      int start = 0;
      int position = 0;

      while(true) {
         position = pem.indexOf("-----BEGIN CERTIFICATE-----", position);
         if (position > start) {
            certificates.add(pem.substring(start, position));
            start = position;
         } else if (position < 0) {
            if (start >= 0) {
               certificates.add(pem.substring(start));
            }

            return certificates.toArray();
         }

         ++position;
      }
   }

   /**
    * Adds the start certificate, then repeatedly searches the remaining candidates for one whose
    * normalized subject equals the current normalized issuer and whose key verifies the current
    * certificate. A match is appended, removed from the pool and becomes current, and the walk
    * stops after a pass with no match. Removing each used candidate keeps a self-signed root from
    * matching itself again.
    */
   public static void buildCertificateChain(KeyRequest certificate, String chainPem, Vector chain) {
      chain.add(certificate);
      if (ByteUtil.isEmpty(chainPem)) {
         return;
      }

      String[] pems = splitPemCertificates(chainPem);
      Vector candidates = new Vector();

      for(int index = 0; index < pems.length; ++index) {
         candidates.add(new KeyRequest(7, pems[index], "", "*"));
      }

      KeyRequest current = certificate;

      while(true) {
         String issuerName = normalizeDn(current.getIssuer());
         int index = 0;

         while(true) {
            if (index < candidates.size()) {
               KeyRequest candidate = (KeyRequest)candidates.get(index);

               try {
                  if (!normalizeDn(candidate.getSubject()).equals(issuerName) || !verifyWithPublicKey(current.getEncoded(), candidate.getEncoded())) {
                     ++index;
                     continue;
                  }

                  current = candidate;
                  chain.add(candidate);
               } catch (AlgorithmException ignored) {
               }
            }

            if (index < candidates.size()) {
               candidates.removeElementAt(index);
               break;
            }

            return;
         }
      }
   }

   /**
    * Compares two arrays as unsigned magnitudes, so leading zero bytes do not matter: {0x00, 0x80}
    * equals {0x80}. Two nulls are equal; a single null is not equal to anything.
    */
   public static boolean bigIntegersEqual(byte[] first, byte[] second) {
      if (first == null && second == null) {
         return true;
      } else {
         return first != null && second != null ? (new BigInteger(1, first)).equals(new BigInteger(1, second)) : false;
      }
   }

   static {
      MapUtil.put(OID_NAMES, "1.2.840.113549.1.9.1", "E");
      MapUtil.put(OID_NAMES, "2.5.4.3", "CN");
      MapUtil.put(OID_NAMES, "2.5.4.6", "C");
      MapUtil.put(OID_NAMES, "2.5.4.7", "L");
      MapUtil.put(OID_NAMES, "2.5.4.8", "S");
      MapUtil.put(OID_NAMES, "2.5.4.9", "STREET");
      MapUtil.put(OID_NAMES, "2.5.4.10", "O");
      MapUtil.put(OID_NAMES, "2.5.4.11", "OU");
      MapUtil.put(OID_NAMES, "2.5.4.12", "T");
      MapUtil.put(OID_NAMES, "2.5.4.17", "PostalCode");
      MapUtil.put(OID_NAMES, "2.5.4.4", "SN");
      MapUtil.put(OID_NAMES, "2.5.4.42", "G");
      MapUtil.put(OID_NAMES, "2.5.4.43", "I");
      MapUtil.put(OID_NAMES, "0.9.2342.19200300.100.1.25", "DC");
      MapUtil.put(OID_NAMES, "0.9.2342.19200300.100.1.1", "UID");
      MapUtil.put(OID_NAMES, "2.5.4.5", "SERIALNUMBER");
   }
}
