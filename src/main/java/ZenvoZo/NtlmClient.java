package ZenvoZo;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Vector;
import java.util.zip.CRC32;

class NtlmClient extends AuthMechanism
{
  /**
   * Client-to-server signing magic constant (null-terminated).
   */
  private static String CLIENT_SIGNING_MAGIC = "session key to client-to-server signing key magic constant\0";

  /**
   * Client-to-server sealing magic constant (null-terminated).
   */
  private static String CLIENT_SEALING_MAGIC = "session key to client-to-server sealing key magic constant\0";

  /**
   * Server-to-client signing magic constant (null-terminated).
   */
  private static String SERVER_SIGNING_MAGIC = "session key to server-to-client signing key magic constant\0";

  /**
   * Server-to-client sealing magic constant (null-terminated).
   */
  private static String SERVER_SEALING_MAGIC = "session key to server-to-client sealing key magic constant\0";

  /**
   * <p>Plaintext encrypted to make the LM hash.
   */
  private static final byte[] LM_MAGIC_PLAINTEXT = new byte[] { 0x4b, 0x47, 0x53, 0x21, (byte)0x40, 0x23, 0x24, 0x25 };

  /**
   * OID bytes searched for in a decoded token.
   */
  private static final byte[] NTLM_OID_BYTES = new byte[] { 0x2b, 0x06, 0x01, 0x04, 0x01, (byte)0x82, 0x37, 0x02, 0x02, 0x0a };

  /**
   * <p>ORed set of the negotiation flags activated for the most recent NTLM exchange.</p>
   */
  private int negotiatedFlags = 0;

  /**
   * <p>Indicates if this mechanism is on the server or client side.</p>
   */
  private boolean serverSide = false;

  /**
   * <p>Client-to-server sealing cipher.</p>
   */
  private Cipher clientSealCipher = null;

  /**
   * <p>Server-to-client sealing cipher.</p>
   */
  private Cipher serverSealCipher = null;

  /**
   * <p>Client-to-server signing key.</p>
   */
  private byte[] clientSigningKey = null;

  /**
   * <p>Client-to-server sealing key.</p>
   */
  private byte[] clientSealKeyBytes = null;

  /**
   * <p>Server-to-client signing key.</p>
   */
  private byte[] serverSigningKey = null;

  /**
   * <p>Server-to-client sealing key.</p>
   */
  private byte[] serverSealKeyBytes = null;

  /**
   * Character set name for the NTLM exchange. Valid options are
   * "ASCII", "UTF-16LE".
   */
  private String charsetName = "ASCII";

  /**
   * User name for NTLM authentication.
   */
  private String userName = "";

  /**
   * Domain name for NTLM authentication.
   */
  private String domainName = "";

  /**
   * Password for NTLM authentication.
   */
  private String password = "";

  /**
   * Workstation name for NTLM authentication.
   */
  private String workstationName = "";

  /**
   * Server name for NTLM authentication.
   */
  private String serverName = "";

  /**
   * <p>Signing flag given at construction.</p>
   */
  private boolean signEnabled = false;

  /**
   * <p>Sealing flag given at construction.</p>
   */
  private boolean sealEnabled = false;

  /**
   * <p>Indicates if the NT response is also sent as the LM response. True by default.</p>
   */
  private boolean useNtlmV2 = true;

  /**
   * Major version of the operating system.
   */
  private static byte defaultMajorVersion = 0;

  /**
   * Minor version of the operating system.
   */
  private static byte defaultMinorVersion = 0;

  /**
   * Build number of the operating system.
   */
  private static int defaultBuildNumber = 0;

  /**
   * Current revision number of the NTLM protocol.
   */
  private static int ntlmRevision = 0x0F;

  private int unusedCounter = 0;

  /**
   * <p>Indicates if the NTLMv2-style response with a client blob is built.</p>
   */
  private boolean micEnabled = false;

  /**
   * <p>Indicates if signing, sealing and key exchange are requested in the negotiate message.</p>
   */
  private boolean sealed = false;

  /**
   * Channel bindings.
   */
  private Attribute channelBindings = null;

  /**
   * Key store path.
   */
  private String keyStorePath = "";

  /**
   * Key store password.
   */
  private String keyStorePassword = "";

  /**
   * Key alias.
   */
  private String keyAlias = "";

  /**
   * Use default credentials.
   */
  private boolean useDefaultCredentials = false;

  /**
   * Stores a log message of the last attempt.
   */
  private StringBuffer log = new StringBuffer();

  /**
   * Constructs a new NTLM security mechanism.
   */
  public NtlmClient(boolean serverSide, boolean signEnabled,
                         boolean sealEnabled)
  {
    this.serverSide = serverSide;
    this.signEnabled = signEnabled;
    this.sealEnabled = sealEnabled;
    // Asking for either signing or sealing sets sealed, which requests signing, sealing and key
    // exchange together.
    this.sealed = signEnabled || sealEnabled;
  }

  /**
   * Set the key store path.
   */
  public void setKeyStorePath(String keyStorePath) {
    this.keyStorePath = keyStorePath;
  }

  /**
   * Set the key store password.
   */
  public void setKeyStorePassword(String keyStorePassword) {
    this.keyStorePassword = keyStorePassword;
  }

  /**
   * Set the key alias.
   */
  public void setKeyAlias(String keyAlias) {
    this.keyAlias = keyAlias;
  }

  /**
   * Set whether to use default credentials.
   */
  public void setUseDefaultCredentials(boolean useDefaultCredentials) {
    this.useDefaultCredentials = useDefaultCredentials;
  }

  /**
   * Return the log of the last processing attempt.
   */
  public String getLog() {
    return log.toString();
  }

  /**
   * Determines whether the NT response is also sent as the LM response.
   */
  public void setUseNtlmV2(boolean value) {
    useNtlmV2 = value;
  }

  /**
   * Provides the channel bindings.
   */
  public void setChannelBindings(Attribute value) {
    channelBindings = value;
  }

  /**
   * Checks whether the decoded value contains the mechanism OID bytes.
   */
  public static boolean isNtlmMechanism(String mech)
  {
    if (StringUtils.isEmpty(mech)) {
      return false;
    }
    // The OID bytes may appear anywhere in the parsed value. A null or empty value gives false.
    return ArrayUtil.indexOf(ByteSlices.parseBytes(mech), NTLM_OID_BYTES) >= 0;
  }

  /**
   * On the client side, an empty input yields the negotiate message and a type-2 challenge yields
   * the authenticate message. The server side returns DEFAULT_TOKEN. Every call appends to the
   * log.
   */
  public byte[] getAuthToken(
      String securityMech, String userName, String domainName, String password,
      String serverName, byte[] inputToken, Object authState)  {
    // Clear log at first attempt
    if (inputToken == null || inputToken.length == 0) {
      // The log is reset only when an exchange starts, so it collects every step of one exchange.
      log = new StringBuffer();
    }

    if (domainName.length() == 0) {
      int delimIdx = userName.indexOf("\\");
      if (delimIdx > -1) {
        domainName = userName.substring(0, delimIdx);
        userName = userName.substring(delimIdx + 1);
      }
    }
    // The fields keep the last credentials given. Hashing and the reply read these fields, not the
    // parameters.
    if (!userName.equals(this.userName) || !domainName.equals(this.domainName) ||
        !password.equals(this.password) || !serverName.equals(this.serverName)) {
      this.userName = userName;
      this.domainName = domainName;
      this.password = password;
      this.serverName = serverName;
    }

    // Initial Negotiate tokens are requested from NativeSspi first
    if (securityMech.equalsIgnoreCase("Negotiate") && !serverSide &&
        (inputToken == null || inputToken.length == 0)) {
      // For Negotiate, the first token comes from NativeSspi. A BerException there falls through
      // to the negotiate message built below.
      try {
        return NativeSspi.getToken(
            userName, domainName, password, serverName, keyStorePath, keyStorePassword, keyAlias,
            useDefaultCredentials, log);
      } catch (BerException ignored) {

      }
    }

    // Else, do it ourselves:
    try {
      log.append("Getting authentication token.").append("\r\n");
      log.append("Parameters:").append("\r\n");
      log.append("\tprotocol=\"").append(securityMech).append("\", user=\"").append(userName).append("\"");
      log.append(", domain=\"").append(domainName).append("\", password(len)=\"").append(
          password == null ? "null" : "" + password.length()).append("\"");
      log.append(", server=\"").append(serverName).append("\"");
      log.append(", server side=\"").append(serverSide).append("\r\n");
      if (inputToken != null && inputToken.length > 0) {
        log.append("Input token - ");
        describeToken(inputToken, log);
      }
      if (!serverSide) {
        byte[] response = null;
        if ((inputToken == null) || (inputToken.length == 0)) {
          log.append("Generating negotiate data.").append("\r\n");
          response = createNegotiateToken();
        }
        else {
          log.append("Generating authentication data.").append("\r\n");
          response = processChallenge(inputToken);
        }
        log.append("Generated token - ");
        describeToken(response, log);
        return response;
      }
      else {
        return DEFAULT_TOKEN;
      }
    }
    finally {
      log.append("Finished getting authentication token.").append("\r\n");
    }
  }

  public byte[] decryptPlaceholder(byte[] data, int offset, boolean enforceIntegrity) {
    return new byte[0];
  }

  private void initServerSealing() {
    // Create the server-to-client sealing cipher from its key once.
    if (serverSealCipher == null && serverSealKeyBytes != null) {
      // The cipher is built once per key, and processChallenge clears it when keys change. Without
      // a sealing key the cipher stays null.
      KeyedCipherBuilder csp = new KeyedCipherBuilder();
      try {
        csp.setKey(serverSealKeyBytes);
        serverSealCipher = csp.createDecryptor();
      }
      catch(CryptoException e) {
        throw new BerException(e);
      }
    }
  }

  private void initClientSealing() {
    // Create the client-to-server sealing cipher from its key once.
    if(clientSealCipher == null && clientSealKeyBytes != null) {
      KeyedCipherBuilder csp = new KeyedCipherBuilder();
      try {
        csp.setKey(clientSealKeyBytes);
        clientSealCipher = csp.createDecryptor();
      }
      catch(CryptoException e) {
        throw new BerException(e);
      }
    }
  }


  /**
   * <p>Strips the 16-byte signature from an inbound packet and decrypts the rest with the
   * peer's sealing cipher, if one exists (else the rest is the message). With enforceIntegrity
   * set, a signature that does not match the message is refused.</p>
   */
  public byte[] decryptMessage(byte[] data,
                               int enforceIntegrity,
                               boolean[] isEncrypted)
  {
    // Parse off the signature.
    byte[] signature = ByteSlices.slice(data, 0, 16);
    // The first 16 bytes are the signature, so data must hold at least 16 bytes; the result is
    // everything after them.
    byte[] result = new byte[data.length - signature.length];

    Cipher cipher = null;
    // Each side opens what the other side sealed: the server side uses the client-to-server cipher
    // and keys, and the client side the server-to-client ones.
    if (serverSide) {
      initClientSealing();
      cipher = clientSealCipher;
    } else {
      initServerSealing();
      cipher = serverSealCipher;
    }

    try {
      if (cipher != null) {
        // Body first, then the signature, in the order the peer sealed them. The cipher keeps its
        // state between calls, so each message continues the same key stream and inbound messages
        // must arrive here in order.
        cipher.processBlock(data, signature.length,
                  result.length, result, 0);
        // The peer sealed the signature after the message (with extended session security only its
        // checksum, under key exchange): open it too, keeping the key stream in step.
        if ((negotiatedFlags & 0x00080000) != 0x00080000) {
          cipher.processBlock(signature, 4, 12, signature, 4);
        }
        else if ((negotiatedFlags & 0x40000000) == 0x40000000) {
          cipher.processBlock(signature, 4, 8, signature, 4);
        }
      }
      else {
        // No sealing key was derived, so the message follows its signature in the clear.
        System.arraycopy(data, signature.length, result, 0, result.length);
      }
    }
    catch (Exception e) {
      throw new BerException(e);
    }

    if (enforceIntegrity != 0) {
      // Checksum: a keyed MD5 of the sequence number and message with extended session security,
      // otherwise the CRC-32 of the message.
      byte[] checksum;
      byte[] expected;
      // With extended session security, bytes 4..11 must equal the first 8 bytes of HMAC-MD5 over
      // the sequence number (signature bytes 12..15) followed by the plaintext, keyed with the
      // peer's signing key.
      if ((negotiatedFlags & 0x00080000) == 0x00080000) {
        checksum = ByteSlices.slice(signature, 4, 8);
        expected = ByteSlices.slice(hmacMd5(ByteSlices.concat(ByteSlices.slice(signature, 12, 4), result),
                                            serverSide ? clientSigningKey : serverSigningKey), 0, 8);
      }
      else {
        // Without it, bytes 8..11 must equal the CRC-32 of the plaintext, in the byte order
        // NtlmByteBuffer.writeInt produces.
        checksum = ByteSlices.slice(signature, 8, 4);
        CRC32 crc = new CRC32();
        crc.update(result);
        BinaryBuffer bb = new NtlmByteBuffer();
        bb.writeInt((int) crc.getValue());
        expected = bb.toByteArray();
      }
      // Byte 0 is the signature version and must be 1.
      if (signature[0] != 1 || !Arrays.equals(checksum, expected)) {
        throw new BerException(0, "Could not verify the message signature.");
      }
    }
    return result;
  }

  /**
   * <p>Sets whether the NTLMv2-style response is built.</p>
   */
  public void setMicEnabled(boolean micEnabled)
  {
    this.micEnabled = micEnabled;
  }

  /**
   * <p>Returns true if the NTLMv2-style response is built.</p>
   */
  public boolean isMicEnabled()
  {
    return micEnabled;
  }

  /**
   * <p>Sets whether signing, sealing and key exchange are requested.</p>
   */
  public void setSealed(boolean sealed)
  {
    this.sealed = sealed;
  }

  /**
   * <p>Returns true if signing, sealing and key exchange are requested.</p>
   */
  public boolean isSealed()
  {
    return sealed;
  }

  /**
   * Writes the version structure to an NTLM-formatted buffer.
   * @param bb The buffer to which the default values should be applied.
   */
  private static void writeDefaults(BinaryBuffer bb)
  {
    // Write major & minor versions:
    bb.writeByte(defaultMajorVersion);
    // The version is always 8 bytes, and the fixed offsets of both outgoing messages count on
    // that.
    bb.writeByte(defaultMinorVersion);
    // Write build number:
    bb.writeShort(defaultBuildNumber);
    // Write zeroed bytes:
    bb.writeBytes(new byte[3]);
    // Write revision:
    bb.writeUnsignedByte(ntlmRevision);
  }

  /**
   * Constructs a field from a given string for insertion into an NTLM packet.
   * @param bb               Buffer to write the field to.
   * @param instr            String to make a field from.
   * @param charsetName      Charset name to use.
   * @param offset           Offset in the packet where the string should be inserted.
   * @param flags            Flag structure from which to mask.
   * @param flag             Flag to mask.
   */
  private static void writeFlaggedString(BinaryBuffer bb, String instr, String charsetName, int offset,
                                         int[] flags, int flag)
  {
    writeFlaggedBuffer(bb, toCharsetBytes(instr, charsetName), offset, flags, flag);
  }

  /**
   * <p>Constructs a field for insertion into an NTLM packet.</p>
   */
  private static void writeFlaggedBuffer(BinaryBuffer bb, byte[] data, int offset, int[] flags, int flag)
  {
    // The flag bit is added only when a payload follows, so the bit is set exactly when the field
    // is present.
    if (data.length > 0)
    {
      writeBufferHeader(bb, data, offset);
      flags[0] |= flag;
    }
  }

  /**
   * Constructs a field from a given string for insertion into an NTLM packet.
   * @param bb          Buffer to write the field to.
   * @param instr       String to make a field from.
   * @param charsetName Charset name to use.
   * @param offset      Offset in the packet where the string should be inserted.
   */
  private static void writeString(BinaryBuffer bb, String instr, String charsetName, int offset)
  {
    writeBufferHeader(bb, toCharsetBytes(instr, charsetName), offset);
  }

  /**
   * Entails the necessary changes to the packet header to insert the given field.
   * @param bb         Buffer to write the field to.
   * @param fieldBytes Field to insert.
   * @param offset     Offset in the packet where the field should be inserted.
   */
  private static void writeBufferHeader(BinaryBuffer bb, byte[] fieldBytes, int offset)
  {
    if (fieldBytes.length > 0)
    {
      // Length and maximum length are both the payload length. An empty field writes nothing and
      // keeps its zeroed header.
      bb.putShort(offset + 0, fieldBytes.length);
      bb.putShort(offset + 2, fieldBytes.length);
      // The offset is the buffer size before the payload is appended. The fixed part must
      // therefore be complete before the first call, and payloads follow in call order. Example:
      // after the 72-byte authenticate header, a 10-byte domain gets offset 72 and the next field
      // gets offset 82.
      bb.putUnsignedInt(offset + 4, bb.size());
      bb.writeBytes(fieldBytes);
    }
  }

  /**
   * Creates an NTLM Negotiate Packet.
   * @return byte[] containing the negotiation packet.
   */
  private byte[] createNegotiateToken()
  {
    // Compose header information.
    BinaryBuffer bb = new NtlmByteBuffer();
    // Write header signature:
    bb.writeString("NTLMSSP");
    // Write message type:
    bb.writeInt(1);


    // Write zeroed NTLM fields:
    bb.writeInt(0); // flags
    // These are the domain and workstation headers at 16 and 24. With both empty, the message ends
    // after the version at 40 bytes.
    bb.writeLong(0L);
    bb.writeLong(0L);

    // Choose character set:
    charsetName = "ASCII";

    // Determine whether to write a workstation name and/or domain name.
    String localHostName = "";
    // A failing lookup is ignored. The name then stays empty and no workstation field is written.
    try {
      localHostName = HostNames.getLocalHostName();
    }
    catch (Exception e) {
    }

    // On the server side the host name replaces serverName. On the client side it is only a
    // default, and it is kept once a workstation name is set.
    if (serverSide) {
      // Use the local host name as the server name.
      serverName = localHostName;
    }
    else {
      if (workstationName.length() <= 0) {
        workstationName = toUpperCaseString(localHostName);
      }
    }

    writeDefaults(bb);

    // isSealed adds 0x10, 0x20 and 0x40000000, the bits processChallenge tests for signing,
    // sealing and key exchange.
    int[] flags = new int[] { 0xA2088207 };
    if (isSealed()) {
      flags[0] |= 0x10 | 0x20 | 0x40000000;
    }

    // This is recorded before the domain and workstation bits are added, so it holds the base set
    // plus any sealing request.
    negotiatedFlags = flags[0];
    writeFlaggedString(bb, domainName, charsetName, 16,
                       flags, 0x01000);

    writeFlaggedString(bb, workstationName, charsetName, 24,
                       flags, 0x02000);
    // Flags go in last because writeFlaggedString adds the domain and workstation bits while the
    // payload is built.
    bb.putUnsignedInt(12, flags[0]);
    return bb.toByteArray();
  }


  private byte[] processChallenge(byte[] inputToken)
  {
    // Verify signature & message type:
    BinaryBuffer bb = new NtlmByteBuffer(inputToken);
    // The challenge is read in sequence: signature, type 2 at 8, target-name header at 12, flags
    // at 20, challenge at 24 and 8 reserved bytes at 32. After these come the target-info header
    // and the version, each only when its flag is set.
    if (!bb.readString().equals("NTLMSSP"))
    {
      throw new BerException(0, "Could not process server's NTLM authentication token: invalid signature.");
    }
    if (bb.readInt() != 2)
    {
      throw new BerException(0, "Could not process server's NTLM authentication token: invalid message type.");
    }
    // Target name field: length, max length, offset.
    short targetNameLength = bb.readShort();
    bb.readShort();
    int targetNameOffset = bb.readInt();

    int serverNegotiateFlags = bb.readInt();
    // This starts from the server's flags. The bits cleared or set below form the flags of the
    // reply.
    negotiatedFlags = serverNegotiateFlags;
    // Prefer Unicode when the server offers it.
    if ((serverNegotiateFlags & 1) == 1) {
      // Unicode wins. The OEM bit is dropped from the reply, and the reply's domain, user and
      // workstation are encoded UTF-16LE.
      this.negotiatedFlags = (this.negotiatedFlags & ~0x00000002);
      charsetName = "UTF-16LE";
    }
    else if ((serverNegotiateFlags & 2) != 2) {
      throw new BerException(0,
          "Could not process server's NTLM authentication token: no charset negotiated.");
    }
    // A challenge that offers neither extended session security nor bit 0x200 is refused.
    if ((serverNegotiateFlags & 0x80000) != 0x80000) {
      if ((serverNegotiateFlags & 0x200) != 0x200) {
        throw new BerException(0,
            "Could not process server's NTLM authentication token: no NTLM version negotiated.");
      }
    }

    if ((serverNegotiateFlags & 0x80000) != 0x80000) {
      this.negotiatedFlags = (this.negotiatedFlags & ~0x00080000);
    }

    if ((serverNegotiateFlags & 0x00000004) == 0x00000004) {
      // The target name is decoded but not kept.
      decodeString(bb.getBytesAt(targetNameOffset, targetNameLength), charsetName);
      this.negotiatedFlags |= 0x00800000;
    }

    // Server challenge:
    byte[] challenge = bb.readBytes( 8);
    // Reserved field:
    bb.readBytes( 8);
    // Read in the AV pairs if present.
    Vector targetInfo = new Vector();
    if ((serverNegotiateFlags & 0x00800000) == 0x00800000) {
      short count = bb.readShort();
      bb.readShort();
      int offset = bb.readInt();

      // The AV pairs are parsed from a buffer holding only the declared length.
      NtlmByteBuffer targetInfoBuffer = new NtlmByteBuffer(bb.getBytesAt(offset, count));
      AvPair pair = new AvPair(targetInfoBuffer);
      // A pair of type 0 ends the list and is not stored. A terminator is appended again before
      // the blob is built.
      while (pair.type != 0) {
        targetInfo.addElement(pair);
        pair = new AvPair(targetInfoBuffer);
      }
    }
    // Skip the version structure.
    if ((serverNegotiateFlags & 0x02000000) == 0x02000000) {
      bb.readByte();
      bb.readByte();
      bb.readShort();
      bb.readBytes(3);
      bb.readByte();
    }
    BinaryBuffer respContBuf = new NtlmByteBuffer();
    // Write NTLM response buffer header.
    respContBuf.writeString("NTLMSSP");
    // Fixed part: an 8-byte signature, the type at 8, six 8-byte field headers at 12..59 (LM, NT,
    // domain, user, workstation, session key), flags at 60 and the 8-byte version at 64. The first
    // payload therefore lands at offset 72, and the headers of empty fields stay zero.
    respContBuf.writeInt(3);
    respContBuf.writeLong(0L);
    respContBuf.writeLong(0L);
    respContBuf.writeLong(0L);
    respContBuf.writeLong(0L);
    respContBuf.writeLong(0L);
    respContBuf.writeLong(0L);
    // The reply carries the server's flags as adjusted above, not the flags of the negotiate
    // message. The response choice and key derivation below read the same negotiatedFlags.
    respContBuf.writeInt(negotiatedFlags);
    writeDefaults(respContBuf);

    byte[] lmHashResponse = null;
    byte[] ntHashResponse = null;

    // The NT hash is MD4 of the UTF-16LE password. It reads this.password, so getAuthToken must
    // already have stored the current credentials.
    byte[] ntlmHash = ntlmHash();
    byte[] sessionBaseKeyBytes = null;
    // This stays DEFAULT_TOKEN unless key exchange runs. When neither signing nor sealing is
    // negotiated, sessionBaseKeyBytes stays null and no keys are derived.
    byte[] encryptedSessionKeyBytes = DEFAULT_TOKEN;

    if (isMicEnabled()) {
      byte[] ntlmv2Hash;

      // Make a fresh client challenge.
      byte[] clientChallenge = CryptoRandom.randomBytes(8);
      // The key material is the upper-cased user name followed by the domain as given (not
      // upper-cased), in UTF-16LE. It is HMAC-MD5'd with the NT hash as key.
      ntlmv2Hash = hmacMd5(
          toCharsetBytes(this.userName.toUpperCase() + this.domainName,
                         "UTF-16LE"),
          ntlmHash);

      // Bit 0x00800000 is set whenever the server sent target information or asked for the target
      // name. The LM response is then sent empty.
      if ((negotiatedFlags & 0x00800000) == 0x00800000) {
        // No LM response when target information is present.
        lmHashResponse = new byte[0];
      }
      else {
        // The LMv2 response is a 16-byte HMAC over the server challenge plus the client challenge,
        // followed by the 8-byte client challenge, 24 bytes in all.
        lmHashResponse = appendHmacChecksum(ntlmv2Hash,
            clientChallenge,
                                                   challenge);
      }

      // Add the channel bindings hash and the terminating pair.
      byte[] channelBindingsHash = buildChannelBindingsStruct();
      if (channelBindingsHash != null) {
        // Type 10 carries the 16-byte MD5 of the channel bindings structure. It is added only when
        // bindings were given.
        targetInfo.add(new AvPair(10, channelBindingsHash));
      }
      // The read loop dropped the server's terminator, so a type-0 pair is added after the last
      // pair.
      targetInfo.add(new AvPair());
      byte[] ntlmv2Blob = buildNtlmv2Blob(targetInfo, clientChallenge);

      // The NTv2 response is the HMAC of the server challenge plus the blob, followed by the blob.
      // The session key below must use this same blob, because each build stamps a new time.
      byte[] serverNtChallengeResponse =
          appendHmacChecksum(ntlmv2Hash, ntlmv2Blob, challenge);
      ntHashResponse = serverNtChallengeResponse;

      // Session key when signing or sealing is negotiated:
      if ( (this.negotiatedFlags & 0x00000010) != 0 ||
           (this.negotiatedFlags & 0x00000020) != 0) {
        // The session base key is HMAC-MD5 over the 16-byte proof (the HMAC of challenge plus
        // blob), keyed again with the NTLMv2 hash.
        byte[] macKeyBytes = hmacMd5(
            hmacMd5(ByteSlices.concat(challenge, ntlmv2Blob),
                       ntlmv2Hash),
            ntlmv2Hash);
        sessionBaseKeyBytes = macKeyBytes;

        // With key exchange, all keys derive from the random 16 bytes. The peer learns them only
        // through encryptedSessionKeyBytes, so both must come from the same draw.
        if ((this.negotiatedFlags & 0x40000000) == 0x40000000) {
          // Key exchange: a random session key sent encrypted with the base key.
          sessionBaseKeyBytes = CryptoRandom.randomBytes(16);
          encryptedSessionKeyBytes = encryptWithSessionKey(
                                         macKeyBytes, sessionBaseKeyBytes, 0,
                                         sessionBaseKeyBytes.length);
        }
      }
    }
    else {
      byte[] lmResponse = null;

      // Extended session security:
      if ((negotiatedFlags & 0x00080000) == 0x00080000) {
        // This is extended session security without the NTLMv2-style response: an 8-byte client
        // challenge is mixed with the server challenge.
        byte[] clientChallenge = CryptoRandom.randomBytes(8);
        BinaryBuffer extendedChallengeBuffer = new NtlmByteBuffer();
        extendedChallengeBuffer.writeBytes(challenge);
        extendedChallengeBuffer.writeBytes(clientChallenge);
        // Only the first 8 of the 16 MD5 bytes count, because computeLmResponse encrypts a single
        // 8-byte block per key.
        lmResponse = md5Hash(extendedChallengeBuffer.toByteArray());
        // The LM response holds the client challenge in bytes 0..7 and zeros in 8..23.
        lmHashResponse = new byte[24];
        // Client challenge in the first 8 bytes of the LM response.
        System.arraycopy(clientChallenge, 0,
                         lmHashResponse, 0, clientChallenge.length);

        // Pad LM response with zeroes.
        for (int i = clientChallenge.length; i < lmHashResponse.length; i++) {
          lmHashResponse[i] = 0;
        }

        // The NT hash keys three DES encryptions of that 8-byte value, giving the 24-byte NT
        // response.
        ntHashResponse = computeLmResponse(ntlmHash, lmResponse);
      }
      else {
        lmResponse = computeLmResponse(ntlmHash, challenge);

        // With useNtlmV2 set, the NT-hash response is sent as the LM response too. Otherwise the
        // LM hash of the password is used.
        if (useNtlmV2) {
          lmHashResponse = lmResponse;
        }
        else {
          lmHashResponse = computeLmResponse(lmHash(this.password),
                                             challenge);
        }
        ntHashResponse = lmResponse;
      }
      // Session key when signing or sealing is negotiated:
      if ((negotiatedFlags & 0x00000010) != 0 ||
          (negotiatedFlags & 0x00000020) != 0) {
        byte[] md4NtlmHash = md4Hash(ntlmHash);
        if ((negotiatedFlags & 0x00080000) == 0x00080000) {
          // The nonce is the server challenge followed by the client challenge, taken back out of
          // the LM response: 16 bytes.
          byte[] nonce = ByteSlices.concat(challenge, ByteSlices.slice(
              lmHashResponse, 0, 8));
          // The session base key is HMAC-MD5 of that nonce, keyed with MD4 of the NT hash.
          byte[] macKeyBytes = hmacMd5(nonce, md4NtlmHash);
          sessionBaseKeyBytes = macKeyBytes;
          if ((negotiatedFlags & 0x40000000) == 0x40000000) {
            // Key exchange: a random session key is sent encrypted with the base key.
            sessionBaseKeyBytes = CryptoRandom.randomBytes(16);
            encryptedSessionKeyBytes = encryptWithSessionKey(
                                           macKeyBytes,
                                           sessionBaseKeyBytes, 0,
                                           sessionBaseKeyBytes.length);
          }
        }
        else {
          // Without extended session security the key comes from computeLmResponseKey. This path
          // sends no encrypted session key, even if key exchange was requested.
          sessionBaseKeyBytes = computeLmResponseKey(md4NtlmHash, lmHashResponse, challenge);
        }
      }
    }

    // Signing keys (those of an earlier exchange, and the ciphers made from them, are dropped):
    clientSigningKey = serverSigningKey = clientSealKeyBytes = serverSealKeyBytes = null;
    // Both ciphers are rebuilt from the new keys on the next decryptMessage, so their key streams
    // start over with every exchange.
    clientSealCipher = serverSealCipher = null;
    // Signing keys exist only with extended session security; otherwise both stay null.
    if ((negotiatedFlags & 0x00000010) == 0x00000010) {
      clientSigningKey = deriveSigningKey(sessionBaseKeyBytes, "Client");
      serverSigningKey = deriveSigningKey(sessionBaseKeyBytes, "Server");
    }

    // Sealing keys:
    if ((negotiatedFlags & 0x00000020) == 0x00000020) {
      clientSealKeyBytes = deriveSealingKey(sessionBaseKeyBytes, "Client");
      serverSealKeyBytes = deriveSealingKey(sessionBaseKeyBytes, "Server");
    }

    // Domain name
    writeString(respContBuf, domainName, charsetName, 28);
    // User name
    writeString(respContBuf, userName, charsetName, 36);
    // Workstation name
    writeString(respContBuf, workstationName, charsetName, 44);
    // LM response
    writeBufferHeader(respContBuf, lmHashResponse, 12);
    // NTLM response
    writeBufferHeader(respContBuf, ntHashResponse, 20);
    // Write encrypted session key:
    writeBufferHeader(respContBuf, encryptedSessionKeyBytes, 52);

    return respContBuf.toByteArray();
  }

  private byte[] buildChannelBindingsStruct()
  {
    // Without channel bindings, no pair is added.
    if (channelBindings == null) {
      return null;
    }

    byte[] initiatorSubject = null;
    try {
      CertificateHasher csp = new TlsEndpointHasher();
      csp.init();
      initiatorSubject = csp.hash(channelBindings.getValue());
    }
    catch(CryptoException e) {
      throw new BerException(e);
    }
    // The application data is this prefix followed by the hash TlsEndpointHasher makes from the
    // bindings value.
    byte[] typeBytes = ByteSlices.toBytes("tls-server-end-point:");
    byte[] tmp = new byte[typeBytes.length + initiatorSubject.length];
    System.arraycopy(typeBytes, 0, tmp, 0, typeBytes.length);
    System.arraycopy(initiatorSubject, 0, tmp, typeBytes.length, initiatorSubject.length);
    initiatorSubject = tmp;


    // Build the channel bindings data structure:
    ChannelBindingsStruct
        structure = new ChannelBindingsStruct();
    structure.applicationData = initiatorSubject;
    // This 16-byte MD5 goes into AV pair 10.
    return md5Hash(structure.encode());


  }

  /**
   * Builds up an NTLMv2 blob for authentication.
   * @param targetinfo AV pairs (target information).
   * @param nonce      Client nonce.
   */
  private static byte[] buildNtlmv2Blob(Vector targetinfo, byte[] nonce)
  {
    NtlmByteBuffer
        blob = new NtlmByteBuffer();

    // Blob layout: bytes 1,1,0,0, 4 zero bytes, an 8-byte timestamp, the 8-byte nonce, 4 zero
    // bytes, the AV pairs and 4 final zero bytes. The pairs must already end with a type-0 pair.
    // The timestamp adds 11644473600000 ms for 1601..1970, so time 0 is written as
    // 116444736000000000.
    blob.writeUnsignedByte(1);
    blob.writeUnsignedByte(1);
    blob.writeUnsignedByte(0);
    blob.writeUnsignedByte(0);

    blob.writeInt(0);
    // Write timestamp (100 ns units since 1601).
    blob.writeLong((System.currentTimeMillis() + 11644473600000L) * 10000L);
    // Write nonce.
    blob.writeBytes(nonce);
    // Write int(0).
    blob.writeInt(0);
    // Write the AV_PAIRS structure.
    if (targetinfo != null) {
      // Pairs are written in list order. A null list writes only the fixed fields.
      for (int i = 0; i < targetinfo.size(); i++) {
        blob.writeBytes( ( (AvPair)targetinfo.get(i)).encode());
      }
    }
    // Write another int(0).
    blob.writeInt(0);
    // Return the final blob.
    return blob.toBytes();
  }

  /**
   * Converts a string to a given charset.
   * @return Bytes in the given encoding.
   */
  private static byte[] toCharsetBytes(String str, String charsetName)
  {
    try {
      return str.getBytes(charsetName);
    }
    catch (UnsupportedEncodingException e) {
      throw new BerException(e, 0, "Could not get bytes for charset \"" + charsetName + "\".");
    }
  }

  /**
   * <p>Gets a string given an input bytestream and charset name.</p>
   */
  private static String decodeString(byte[] data, String charsetName)
  {
    try
    {
      return new String(data, charsetName);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new BerException(e, 0, "Could not get string for charset \"" + charsetName + "\".");
    }
  }

  /**
   * Computes the LM Response Key based on a host of flags.
   * @param ntlmHash            "NTLM hash"
   * @return client LM response key
   */
  private byte[] computeLmResponseKey(byte[] ntlmHash, byte[] responsePrefix,
                                          byte[] reqBytes)
  {
    byte[] k = null;
    byte[] lmHash = lmHash(password);

    // With bit 0x80, the key is two DES blocks over the first 8 LM response bytes. The first is
    // keyed with LM hash bytes 0..6, the second with byte 7 plus six fixed bytes: 16 bytes in all.
    if ((negotiatedFlags & 0x00000080) == 0x00000080) {
      byte[] lmHash7 = ByteSlices.slice(lmHash, 0, 7);
      byte[] reqBytes8 = ByteSlices.slice(responsePrefix, 0, 8);
      byte[] encBlock = new byte[8];
      desEncryptBlock(toDesKey(lmHash7), reqBytes8, encBlock, 0);
      byte[] magicEnc = new byte[8];

      desEncryptBlock(toDesKey(
          ByteSlices.concat(
          ByteSlices.slice(lmHash, 7, 1), new byte[] { (byte) 0xbd, (byte) 0xbd, (byte) 0xbd, (byte) 0xbd, (byte) 0xbd, (byte) 0xbd}
      )), reqBytes8, magicEnc, 0);

      k = ByteSlices.concat(encBlock, magicEnc);
    }
    else {
      if ((negotiatedFlags & 0x400000) == 0x400000) {

        // With bit 0x400000, the key is the first 8 LM hash bytes followed by 8 zero bytes.
        k = ByteSlices.concat(ByteSlices.slice(lmHash, 0, 8), new byte[8]);
      }
      else {
        // Otherwise the given hash is the key.
        k = ntlmHash;
      }
    }

    // Return the final key:
    return k;
  }

  /**
   * Computes the signing key.
   */
  private byte[] deriveSigningKey(byte[] sessionBaseKey, String direction)
  {
    if (sessionBaseKey == null) {
      return null;
    }

    byte[] k = null;
    // Signing keys exist only with extended session security.
    if (
      (negotiatedFlags & 0x00080000) == 0x00080000) {

      // Any direction other than "Client" (in any case) selects the server magic. The MD5 result
      // is 16 bytes.
      if(direction.toUpperCase().equals("CLIENT")) {
        k = md5Hash(ByteSlices.concat(sessionBaseKey,
                                        ByteSlices.toBytes(CLIENT_SIGNING_MAGIC)));
      }
      else {
        k = md5Hash(ByteSlices.concat(sessionBaseKey,
                                        ByteSlices.toBytes(SERVER_SIGNING_MAGIC)));
      }
    }

    return k;
  }

  /**
   * Computes the sealing key.
   */
  private byte[] deriveSealingKey(byte[] sessionBaseKey, String direction)
  {
    // A null session key, meaning neither signing nor sealing was negotiated, yields no key.
    if (sessionBaseKey == null) {
      return null;
    }

    byte[] sealingKey = null;
    if ((negotiatedFlags & 0x00080000) == 0x00080000)
    {
      // Key length depends on the 128-bit and 56-bit flags; otherwise 5 bytes.
      byte[] ssk = null;
      // Before hashing, the whole session key is kept with bit 0x20000000, 7 bytes with
      // 0x80000000, and otherwise 5 bytes. 5 bytes is 40 bits, 7 bytes 56. The MD5 result is 16
      // bytes either way.
      if ((0x20000000 & negotiatedFlags) ==
          0x20000000) {

        ssk = sessionBaseKey;
      }
      else if ((negotiatedFlags & 0x80000000)
               == 0x80000000) {

        ssk = ByteSlices.slice(sessionBaseKey, 0, 7);
      }
      else {

        ssk = ByteSlices.slice(sessionBaseKey, 0, 5);
      }

      if(direction.toUpperCase().equals("CLIENT")) {
        sealingKey = md5Hash(ByteSlices.concat(ssk,
                                        ByteSlices.toBytes(CLIENT_SEALING_MAGIC)));
      }
      else {
        sealingKey = md5Hash(ByteSlices.concat(ssk,
                                        ByteSlices.toBytes(SERVER_SEALING_MAGIC)));
      }
    }
    else
    {
      // Without extended session security the key is 8 bytes. Either the first 7 or the first 5
      // bytes are kept, and the rest are overwritten with fixed bytes.
      if ((negotiatedFlags & 0x80000000) ==
          0x80000000) {
        sealingKey = ByteSlices.slice(sessionBaseKey, 0, 8);
        sealingKey[sealingKey.length - 1] = (byte)0xA0;
      }
      else {
        sealingKey = ByteSlices.slice(sessionBaseKey, 0, 8);
        sealingKey[sealingKey.length - 3] = (byte)0xe5;
        sealingKey[sealingKey.length - 2] = (byte)0x38;
        sealingKey[sealingKey.length - 1] = (byte)0xb0;
      }
    }

    return sealingKey;
  }

  /**
   * Makes an array of MD4 hash bytes given an input byte array.
   * @param bs The bytes to hash.
   * @return The hashed bytes.
   */
  private static byte[] md4Hash(byte[] bs)
  {
    byte[] md4Hash = null;
    try
    {
      // Get MD4 provider:
      Md4Digest mdc = new Md4Digest();
      md4Hash = mdc.digest(bs);
    }
    catch (CryptoException e) {
      throw new BerException(e, 0, "Could not create MD4 hash.");
    }
    return md4Hash;
  }

  /**
   * Makes an array of MD5 hash bytes given an input byte array.
   * @param bs The bytes to hash.
   * @return The hashed bytes.
   */
  private static byte[] md5Hash(byte[] bs)
  {
    byte[] md5Data = null;
    try
    {
      // Get MD5 provider:
      Md5Digest mdc = new Md5Digest();
      md5Data = mdc.digest(bs);
    }
    catch (CryptoException e) {
      throw new BerException(e, 0, "Could not create MD5 hash.");
    }
    return md5Data;
  }

  /**
   * Encrypts a given key with the current session key hash.
   */
  private byte[] encryptWithSessionKey(byte[] sessionKeyHash,
                                               byte[] input,
                                               int offset, int length)
  {
    byte[] encData = null;
    try {
      // Initialize the cipher with the key:
      KeyedCipherBuilder
          rc4Cipher = new KeyedCipherBuilder();
      rc4Cipher.setKey(sessionKeyHash);

      // A fresh encryptor is made for each call, so this does not advance the sealing ciphers kept
      // for messages.
      encData = rc4Cipher.createEncryptor().process(input, offset, length);
    }
    catch (Exception e) {
      throw new BerException(e);
    }
    return encData;
  }

  // Expands 7 bytes into an 8-byte DES key with odd parity.
  private static byte[] toDesKey(byte[] source)
  {
    byte[] key = new byte[8];
    // Each output byte takes the next 7 of the 56 input bits in its high bits, and bit 0 carries
    // parity. Source must hold at least 7 bytes. Example: seven 0xFF bytes give eight 0xFE bytes.
    key[0] = (byte)(source[0] & 0xFE);
    key[1] = (byte)(((source[0] << 7) | ((source[1] & 0xFF) >> 1)) & 0xFE);
    key[2] = (byte)(((source[1] << 6) | ((source[2] & 0xFF) >> 2)) & 0xFE);
    key[3] = (byte)(((source[2] << 5) | ((source[3] & 0xFF) >> 3)) & 0xFE);
    key[4] = (byte)(((source[3] << 4) | ((source[4] & 0xFF) >> 4)) & 0xFE);
    key[5] = (byte)(((source[4] << 3) | ((source[5] & 0xFF) >> 5)) & 0xFE);
    key[6] = (byte)(((source[5] << 2) | ((source[6] & 0xFF) >> 6)) & 0xFE);
    key[7] = (byte)((source[6] << 1) & 0xFE);

    // Now set the parity:
    for(int i=0; i < key.length; i++) {
      int b = key[i];
      // Bit 0 is set when bits 7..1 hold an even number of ones, so every byte ends with odd
      // parity. 0xFE already has seven ones and stays; 0x00 becomes 0x01.
      boolean needsParity = (((b>>>7)^(b>>>6)^(b>>>5)^(b>>>4)^
                              (b>>>3)^(b>>>2)^(b>>>1)) & 0x01) == 0;
      if(needsParity) {
        key[i] |= (byte)0x01;
      }
    }
    return key;
  }

  /**
   * Encrypts some data with DES for NTLM usage.
   * @param key       Key to use.
   * @param data      Data to encrypt.
   * @param targetBuf Buffer to write to.
   * @param offset    Offset for encrypted data.
   */
  private static void desEncryptBlock(byte[] key, byte[] data,
                                              byte[] targetBuf, int offset)
  {
    // Weak keys too: an empty password's hash halves make them.
      try {
        DesCipher csp = new DesCipher();
        CryptoRandom.setMode(csp, SymmetricCipher.MODE_ECB);
        CryptoRandom.setPadding(csp, SymmetricCipher.PADDING_NONE);
        CryptoRandom.setKey(csp, key);

        Cipher cipher = csp.createEncryptor();
        // Exactly one 8-byte block in ECB mode without padding: data must hold 8 bytes, and
        // targetBuf needs 8 bytes from offset.
        cipher.processBlock(data, 0,
                  8,
                  targetBuf, offset);
        return;
      }
      catch (Exception e) {
        throw new BerException(e, 0, "Could not DES-encrypt data.");
      }
  }

  /**
   * Computes the LM response key based on a hash
   * of the user's password and a randomly-generated server challenge.
   */
  private static byte[] computeLmResponse(byte[] ntlmHash, byte[] challenge)
  {
    byte[] rv = new byte[24];

    // Padded hash:
    byte[] p1 = ByteSlices.slice(ntlmHash, 0, 7);
    byte[] p2 = ByteSlices.slice(ntlmHash, 7, 7);
    // The 16-byte hash gives three DES keys: bytes 0..6, bytes 7..13, and bytes 14..15 padded with
    // five zeros. Each encrypts the 8-byte challenge into its third of the 24-byte result.
    byte[] p3 = new byte[] { ntlmHash[14], ntlmHash[15], 0x00, 0x00, 0x00, 0x00, 0x00};
    desEncryptBlock(toDesKey(p1), challenge, rv, 0);
    desEncryptBlock(toDesKey(p2), challenge, rv, 8);
    desEncryptBlock(toDesKey(p3), challenge, rv, 16);

    return rv;
  }

  /**
   * Converts a string to uppercase.
   */
  private static String toUpperCaseString(String data)
  {
    return data.toUpperCase();
  }

  /**
   * Computes a hashed value representing a user's NTLM password hash.
   */
  private byte[] ntlmHash()
  {
    return md4Hash(toCharsetBytes(password, "UTF-16LE"));
  }

  /**
   * Computes a hashed value representing a user's LM password hash.
   */
  private static byte[] lmHash(String pw)
  {
    // The password is upper-cased and encoded US-ASCII, and only its first 14 bytes count.
    // Example: 9 characters fill the first half and 2 bytes of the second, and the rest is zero.
    byte[] upperPassword = toCharsetBytes(pw.toUpperCase(), "US-ASCII");
    byte[] firstHalf = new byte[7];
    byte[] secondHalf = new byte[7];
    int ptr;
    for (ptr = 0; ptr < Math.min(7, upperPassword.length); ptr++)
    {
      firstHalf[ptr] = upperPassword[ptr];
    }
    for (; ptr < 7; ptr++)
    {
      firstHalf[ptr] = 0;
    }
    for (; ptr < Math.min(14, upperPassword.length); ptr++)
    {
      secondHalf[ptr - 7] = upperPassword[ptr];
    }
    for (; ptr < 14; ptr++)
    {
      secondHalf[ptr - 7] = 0;
    }

    byte[] rv = new byte[16];

    // Each 7-byte half keys DES over LM_MAGIC_PLAINTEXT for 8 of the 16 hash bytes.
    desEncryptBlock(toDesKey(firstHalf), LM_MAGIC_PLAINTEXT, rv, 0);
    desEncryptBlock(toDesKey(secondHalf), LM_MAGIC_PLAINTEXT, rv, 8);

    return rv;
  }

  /**
   * <p>Convenience method to create an HMAC with MD5, given some input data and a key.</p>
   */
  private static byte[] hmacMd5(byte[] data, byte[] key)
  throws BerException
  {
    HmacMd5Hasher csp;
    byte[] rv;
    try {
      // The argument order is data, then key. Callers nest these calls, so swapping them changes
      // every derived key.
      csp = new HmacMd5Hasher(key);
      rv = csp.digest(data);
    }
    catch (CryptoException e) {
      throw new BerException(e);
    }
    return rv;
  }

  /**
   * Computes an NTLM v2-style hash.
   */
  private static byte[] appendHmacChecksum(byte[] key, byte[] data,
                                               byte[] challenge)
  {
    // The result is the 16-byte HMAC-MD5 of challenge followed by data, then data itself. For 8
    // bytes of data that makes 24 bytes.
    byte[] input = new byte[challenge.length + data.length];
    System.arraycopy(challenge, 0, input, 0, challenge.length);
    System.arraycopy(data, 0, input, challenge.length, data.length);

    byte[] hmac = hmacMd5(input, key);
    byte[] result = new byte[hmac.length + data.length];
    System.arraycopy(hmac, 0, result, 0, hmac.length);
    System.arraycopy(data, 0, result, hmac.length, data.length);

    return result;
  }
  /**
   * <p>Converts an input byte out to readable text.</p>
   */
  private static String toDisplayString(byte[] data)
  {
    if (data == null || data.length == 0)
    {
      return "";
    }
    else
    {
      return ByteSlices.format(HexCodec.encode(data, false));
    }
  }

  /**
   * Dump token content to log.
   * @param buf Variable for saving log
   */
  static void describeToken(byte[] token, StringBuffer buf)
  {
    // This is diagnostic only. Parse errors are caught and logged, so describing a token never
    // interrupts authentication.
    if (buf == null)
      return;

    if (token != null && token.length != 0)
    {
      if (ArrayUtil.startsWith(token, ByteSlices.toBytes("NTLMSSP")))
      {
        // Found NTLM token!
        buf.append("Found NTLM token:").append("\r\n");
        buf.append("\tLength: ").append(token.length).append("\r\n");
        try {
          BinaryBuffer bb = new NtlmByteBuffer(token);
          String signature = bb.readString();
          int messageType = bb.readInt();
          buf.append("\tNTLMSSP Signature: " + signature).append("\r\n");
          String dataText = "";
          if (messageType == 2) {
            buf.append("\tNTLM Message Type: Challenge").append("\r\n");
            short length = bb.readShort();
            short maxLength = bb.readShort();
            int off = bb.readInt();
            int flags = bb.readInt();
            buf.append("\tFlags: ").append(ByteSlices.intToHex(flags)).append("\r\n");
            String charset="ASCII"; // OEM charset
            if((flags & 0x01) == 0x01) {
              charset="UTF-16LE"; // Unicode charset
            }
            // Print name
            describeStringField("Target Name: ", bb, off, length, maxLength, charset, buf);
            byte[] data = bb.readBytes( 8);
            buf.append("\tChallenge: ").append(ByteSlices.format(HexCodec.encode(data, true))).append("\r\n");
            data = bb.readBytes( 8);
            if((flags & 0x00004000) == 0x00004000) {
              buf.append("\tReserved: ").append(ByteSlices.format(HexCodec.encode(data, true))).append("\r\n");
            }
            // Target information
            if((flags & 0x00800000) == 0x00800000) {
              length = bb.readShort();
              maxLength = bb.readShort();
              off = bb.readInt();
              if(length > 0) {
                // The smaller of length and maximum length is read.
                byte[] blob = bb.getBytesAt(off, (length < maxLength ? length : maxLength));
                buf.append("\tTarget Information: ");
                NtlmByteBuffer nbb = new NtlmByteBuffer(blob);
                AvPair avp = new AvPair(nbb);
                while (avp.type != 0) {
                  buf.append("Type: ");
                  switch(avp.type) {
                    case 1:
                      buf.append("1 (Server name)");
                      break;
                    case 2:
                      buf.append("2 (Domain name)");
                      break;
                    case 3:
                      buf.append("3 (DNS server name)");
                      break;
                    case 4:
                      buf.append("4 (DNS domain name)");
                      break;
                    case 7:
                      buf.append("7 (Timestamp)");
                      break;
                    default:
                      buf.append(avp.type);
                      break;
                  }

                  // Show unicode data:
                  dataText = decodeString(avp.value, "UTF-16LE");
                  if(avp.type == 7) {
                    // Windows timestamp converted to milliseconds since 1970.
                    BinaryBuffer bb2 = new NtlmByteBuffer(avp.encode());
                    bb2.readBytes(4);
                    // Windows time counts 100 ns units since 1601. Dividing by 10000 gives ms, and
                    // 11644473600000 ms shift the epoch to 1970, so 116444736000000000 becomes 0.
                    long ts = (bb2.readLong() / 10000) - 11644473600000L;
                    dataText = (new WindowsTimestamp(ts)).toString();
                  }
                  buf.append(", Data: ").append(dataText);
                  buf.append("\t");

                  avp = new AvPair(nbb);
                }

                buf.append("\r\n");
              }
            }

            if((flags & 0x02000000) == 0x02000000 ) {
              describeVersion(bb, buf);
            }

          }
          else if (messageType == 1) {
            buf.append("\tNTLM Message Type: Negotiate").append("\r\n");

            int flags = bb.readInt();
            buf.append("\tFlags: ").append(ByteSlices.intToHex(flags)).append("\r\n");

            // Only a token longer than its 16-byte start carries domain and workstation headers.
            if(bb.size() > 16) {
              // Domain field
              short domainLength = bb.readShort();
              short domainMaxLength = bb.readShort();
              int domainOffset = bb.readInt();
              // Workstation field
              short workstationLength = bb.readShort();
              short workstationMaxLength = bb.readShort();
              int workstationOffset = bb.readInt();

              // Initial offset
              int payloadOffset = (domainOffset > workstationOffset ? workstationOffset : domainOffset);

             // The smallest payload offset shows whether a version sits between the headers and
             // the payload. An offset of 0 from an empty field falls back to whether bytes remain.
             if(bb.position() < payloadOffset ||
                 (payloadOffset <= 0 && bb.remaining() > 0) )
                describeVersion(bb, buf);

             describeStringField("Supplied Domain", bb, domainOffset, domainLength, domainMaxLength, "ASCII", buf);
             describeStringField("Supplied Workstation", bb, workstationOffset, workstationLength, workstationMaxLength, "ASCII", buf);
            }
          }
          else if (messageType == 3) {
            buf.append("\tNTLM Message Type: Authenticate").append("\r\n");

            // LM response field
            short lmLength = bb.readShort();
            short lmMaxLength = bb.readShort();
            int lmOffset = bb.readInt();

            int payloadOffset = lmOffset;

            // NTLM response field
            short ntLength = bb.readShort();
            short ntMaxLength = bb.readShort();
            int ntOffset = bb.readInt();
            payloadOffset = (payloadOffset > ntOffset ? ntOffset : payloadOffset);

            // Domain name field
            short domainLength = bb.readShort();
            short domainMaxLength = bb.readShort();
            int domainOffset = bb.readInt();
            payloadOffset = (payloadOffset > domainOffset ? domainOffset : payloadOffset);

            // User name field
            short userLength = bb.readShort();
            short userMaxLength = bb.readShort();
            int userOffset = bb.readInt();
            payloadOffset = (payloadOffset > userOffset ? userOffset : payloadOffset);

            // Workstation field
            short workstationLength = bb.readShort();
            short workstationMaxLength = bb.readShort();
            int workstationOffset = bb.readInt();
            payloadOffset = (payloadOffset > workstationOffset ? workstationOffset : payloadOffset);

            short sessionKeyLength = 0;
            short sessionKeyMaxLength = 0;
            int sessionKeyOffset = 0;
            int flags = 0;

            // The session-key header and flags are read only when the first payload starts after
            // the current position.
            if(bb.position() < payloadOffset ||
               (payloadOffset <= 0 && bb.remaining() > 0) ) {
              //Session key, flags
              sessionKeyLength = bb.readShort();
              sessionKeyMaxLength = bb.readShort();
              sessionKeyOffset = bb.readInt();
              flags = bb.readInt();
              buf.append("\tFlags: ").append(ByteSlices.intToHex(flags)).append("\r\n");

              if(bb.position() < payloadOffset ||
                  (payloadOffset <= 0 && bb.remaining() > 0) )
                 describeVersion(bb, buf);
            }

            // Without flags, the strings are decoded as ASCII.
            String charset = "ASCII";
            if((flags & 0x01) == 0x01)
              charset = "UTF-16LE";

            describeStringField("Domain Name", bb, domainOffset, domainLength, domainMaxLength, charset, buf);
            describeStringField("User", bb, userOffset, userLength, userMaxLength, charset, buf);
            describeStringField("Workstation", bb, workstationOffset, workstationLength, workstationMaxLength, charset, buf);

            describeHexField("LM/LMv2 Response", bb, lmOffset, lmLength, lmMaxLength, buf);
            describeHexField("NTLM/NTLMv2 Response", bb, ntOffset, ntLength, ntMaxLength, buf);
            describeHexField("Session Key", bb, sessionKeyOffset, sessionKeyLength, sessionKeyMaxLength, buf);
          }
        }
        catch(Throwable e) {
          buf.append("Log token error: " + BerException.describe(e)).append("\r\n");
        }
      }
      else if((token[0] & (byte)0x60) == (byte)0x60 ) { // SPNEGO
        // A GSS-API token starts with ASN.1 application tag 0, first byte 0x60.
        buf.append("Found GSS-API token:").append("\r\n");
        try {
          BerNode reader = new BerNode(token);
          reader.trimToValue();
          String oid = reader.readOidString();
          buf.append("\tOID: ").append(oid).append("\r\n");
          if(oid != null && oid.equals("1.3.6.1.5.5.2")) {
            buf.append("\tFound SPNEGO token. ");
            reader = reader.readChild();
            // 160 and 161 are the context tags [0] and [1] of the SPNEGO choice.
            if(reader.getTag() == 160 ) { //NegTokenInit
              buf.append("Init token (NegTokenInit):").append("\r\n");
              // Log it:
              reader = reader.readChild();
              while(!reader.isAtEnd()) {
                BerNode field = reader.readChild();
                if(field.getTag() == 160 ) { // Mechanism types
                  buf.append("\t\tFound mech types: ").append("\r\n");
                  field = field.readChild();
                  while(!field.isAtEnd()) {
                    buf.append("\t\t\t").append(field.readOidString()).append("\r\n");
                  }
                }
                else if(field.getTag() == 162 ) { // Mechanism token
                  byte[] data = field.readValue();
                  buf.append("\t\tFound mech token, length is ").append(data.length).append(".");
                  if(data.length > 0 && (data[0] & (byte)0x60) == (byte)0x60 ) {
                    // New token: check OID:
                    field = new BerNode(data);
                    field.trimToValue();
                    oid = field.readOidString();
                    if (oid != null && oid.equals("1.2.840.113554.1.2.2")) { // Kerberos OID
                      buf.append(" Kerberos ");

                      // Two token ID bytes follow the Kerberos OID, and only the first picks the
                      // message kind.
                      int msgType = field.readByte();
                      field.readByte();
                      if (msgType == 0x01 ) {
                        buf.append("KRB_AP_REQ token:").append("\r\n");
                        describeKerberosToken(field, buf, "\t\t\t");
                      }
                      else if(msgType == 0x02 ) {
                        buf.append("KRB_AP_REP token:").append("\r\n");
                        describeKerberosToken(field, buf, "\t\t\t");
                      }
                      else if(msgType == 0x03 ) {
                        buf.append("KRB_ERROR token:").append("\r\n");
                        describeKerberosToken(field, buf, "\t\t\t");
                      }
                      else
                        buf.append("Unknown type(").append(msgType).append(")").append("\r\n");
                    }
                    else
                      buf.append("\t\tUnknown mech token, OID is ").append(oid).append("\r\n");
                  }
                  else
                    buf.append("\r\n");
                }
              }
            }
            else if(reader.getTag() == 161 ) { //NegTokenTarg
              buf.append("Response token (NegTokenTarg).").append("\r\n");
            }
            else
              buf.append("Unknown token type (").append(reader.getTag()).append(").").append("\r\n");
          }
          else
             buf.append("Unknown token OID.");
        }
        catch(Throwable e) {
          buf.append("Log token error: " + BerException.describe(e)).append("\r\n");
        }
      }
      else { // Unknown token
        buf.append("Unknown token type.").append("\r\n");
      }

      buf.append("\tRaw Data: ").append(NtlmClient.toDisplayString(token)).append("\r\n");

    }
    else
      buf.append("Token is empty.").append("\r\n");
  }

  /**
   * Adds string characteristics: MajorVersion, MinorVersion, BuildNumber & CurrentRevision
   * to the output buffer.
   * @param bb Buffer having OS version.
   * @param o Output buffer.
   */
  private static void describeVersion(BinaryBuffer bb, StringBuffer o)
  {
    o.append("\tOS Version: Version ");
    o.append(bb.readByte());// Major version
    o.append('.');
    o.append(bb.readByte());// Minor version
    o.append(" (Build ");
    o.append(bb.readShort()); // Build number
    o.append("); ");
    bb.readBytes( 3); //Zeroes
    o.append("NTLM Current Revision ");
    o.append(bb.readByte()).append("\r\n"); // Revision

  }


  private static void describeStringField(String name, BinaryBuffer bb,
                                          int off, int len, int maxlen,
                                          String charset, StringBuffer o)
  {
    if(len > 0) {
      byte[] data;
      data = bb.getBytesAt(off, (len < maxlen ? len : maxlen));
      o.append("\t" + name + ": ").append( decodeString(data, charset) ).append("\r\n");
    }
  }

  /**
   * Appends the field's bytes to the string buffer
   * in hex display format.
   */
  private static void describeHexField(String name, BinaryBuffer bb,
                                       int off, int len, int maxlen, StringBuffer o)
  {
    if(len > 0) {
      byte[] data;
      data = bb.getBytesAt(off, (len < maxlen ? len : maxlen));
      o.append("\t" + name + ": ").append( ByteSlices.format(ByteSlices.toHexBlocks(8, data, true)) )
          .append("\r\n");
    }
  }


  /**
   *  Returns readable description of Kerberos
   * message
   */
  private static void describeKerberosToken(BerNode reader, StringBuffer sbuf, String indent) {
    if(reader == null || sbuf == null)
      return;
    else {
      if(indent == null)
        indent = "";
      // Sequence
      BerNode sequence = reader.readChild();
      sequence.trimToValue();
      // Version number
      BerNode field = sequence.readChild();
      sbuf.append(indent).append("Pvno : ").append(field.readInt()).append("\r\n");
      // Message type
      int messageType = sequence.readChild().readInt();
      sbuf.append(indent).append("NSG Type : ");
      if(messageType == 14) { // AP-REQ
        sbuf.append("AP-REQ (14)").append("\r\n");
        // APOptions
        field = sequence.readChild();
        sbuf.append(indent).append("APOptions: ");
        byte[] bs = field.readValue();
        if(bs != null && bs.length >= 4) {
          // APOptions is a bit string whose last four bytes hold the flags. Bits 0x40 and 0x20 of
          // the first flag byte are reported.
          sbuf.append("use-session-key(").append((bs[bs.length - 4] & 0x40) == 0x40 ? "1" : "0").append(") ");
          sbuf.append("mutual-required(").append((bs[bs.length - 4] & 0x20) == 0x20 ? "1" : "0").append(") ");
          sbuf.append(ByteSlices.format(ByteSlices.toHexBlocks(8, bs, true))).append("\r\n");
        }
        else
          sbuf.append("Unknown").append("\r\n");
        // Ticket
        BerNode ticket = sequence.readChild().readChild();
        ticket.trimToValue();
        // Ticket version
        field = ticket.readChild();
        sbuf.append(indent).append("Ticket: ").append("\r\n");
        sbuf.append(indent).append("\tTkt-vno: ").append(field.readInt()).append("\r\n");

        // Realm
        field = ticket.readChild();
        sbuf.append(indent).append("\tRealm: ").append(ByteSlices.format(field.readValue())).append("\r\n");
        // Principal name
        BerNode principal = ticket.readChild();
        principal.trimToValue();
        sbuf.append(indent).append("\tPrincipal Name: type(").append(principal.readChild().readInt()).append(")").append("\r\n");
        // Name list
        field = principal.readChild();
        field.trimToValue();
        while(!field.isAtEnd()) {
          sbuf.append(indent).append("\t\tName: ").append(ByteSlices.format(field.readValue())).append("\r\n");
        }
        // Authenticator encryption type
        field = sequence.readChild().readChild();
        field.trimToValue();
        sbuf.append(indent).append("Authenticator Encryption Type: ").append(field.readInt()).append("\r\n");
      }
      else if(messageType == 30) { // KRB_ERROR
        sbuf.append("KRB-ERROR (30)").append("\r\n");

      }
      else {
        sbuf.append("Unknown (").append(messageType).append(")").append("\r\n");
      }
    }
  }

}
