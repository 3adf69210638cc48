/*
 * Maps numeric codepage identifiers to Java charset names through one static table filled once
 * when the class loads. lookupCharset reads the table for a single number. resolveCharset accepts
 * either a codepage number as text or a charset name and returns a charset name. verifyCharsets
 * checks every stored name against the running JVM by decoding a short string with it. Because the
 * table is public and mutable, any later put changes what all three methods see, and keys and
 * values must be non-null because Hashtable rejects null.
 */
package ZenvoZo;

import java.util.Enumeration;
import java.util.Hashtable;

public class CharsetMapping
{
  /**
   * Keyed by codepage number and valued by a charset name handed to the JVM's charset lookup. That
   * lookup ignores case, so mixed spellings such as ibm737 next to IBM855 make no difference.
   * Several keys share one value, so the table cannot be reversed into a one-to-one map from name
   * to codepage.
   */
  public static final Hashtable<Integer, String> CHARSET_BY_CODEPAGE = new Hashtable<Integer, String>();
  /**
   * Guards the one-time fill in the static block. Holding it does not block individual reads or
   * writes, which Hashtable synchronizes on the table itself.
   */
  public static final Object LOCK = new Object();

  /**
   * Runs once during class initialization, which the JVM completes before any static method here
   * can read the table.
   */
  static
  {
    synchronized (LOCK)
    {
      // The fill only goes into an empty table; the field is created empty just above, so on class
      // initialization this test passes and every put below runs.
      if (CHARSET_BY_CODEPAGE.size() == 0)
      {
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(37), "IBM037");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(437), "IBM437");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(500), "IBM500");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(708), "ASMO-708");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(720), "IBM420");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(737), "ibm737");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(775), "ibm775");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(850), "ibm850");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(852), "ibm852");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(855), "IBM855");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(857), "ibm857");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(858), "IBM00858");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(860), "IBM860");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(861), "ibm861");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(862), "IBM862");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(863), "IBM863");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(864), "IBM864");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(865), "IBM865");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(866), "cp866");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(869), "ibm869");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(870), "IBM870");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(874), "windows-874");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(875), "cp875");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(932), "shift_jis");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(936), "gb2312");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(949), "ks_c_5601-1987");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(950), "big5");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(1026), "IBM1026");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(1047), "IBM1047");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(1140), "IBM01140");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(1141), "IBM01141");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(1142), "IBM01142");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(1143), "IBM01143");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(1144), "IBM01144");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(1145), "IBM01145");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(1146), "IBM01146");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(1147), "IBM01147");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(1148), "IBM01148");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(1149), "IBM01149");
        // Two keys map to utf-16 here, and many later keys share utf-8, GB18030, x-IBM948 or
        // x-ISCII91, so a charset name does not identify a single codepage.
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(1200), "utf-16");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(1201), "utf-16");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(1250), "windows-1250");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(1251), "windows-1251");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(1252), "windows-1252");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(1253), "windows-1253");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(1254), "windows-1254");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(1255), "windows-1255");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(1256), "windows-1256");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(1257), "windows-1257");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(1258), "windows-1258");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(1361), "Johab");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(10000), "utf-8");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(10001), "Shift_JIS");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(10002), "ISO-2022-CN");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(10003), "ISO-2022-KR");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(10004), "x-MacArabic");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(10005), "x-MacHebrew");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(10006), "x-MacGreek");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(10007), "x-MacCyrillic");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(10008), "ISO-2022-CN");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(10010), "x-MacRoman");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(10017), "x-MacUkraine");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(10021), "x-MacThai");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(10029), "x-MacCentralEurope");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(10079), "x-MacIceland");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(10081), "x-MacTurkish");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(10082), "x-MacCroatian");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(12000), "utf-32");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(12001), "utf-32BE");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(20000), "x-IBM948");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(20001), "x-IBM948");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(20002), "x-IBM948");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(20003), "x-IBM948");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(20004), "x-IBM948");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(20005), "x-IBM948");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(20105), "utf-8");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(20106), "utf-8");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(20107), "utf-8");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(20108), "utf-8");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(20261), "utf-8");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(20269), "utf-8");
        // Keys are not inserted in numeric order here or for 52936 below. Hashtable keeps no
        // insertion order, so a line's position in this block has no effect.
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(20127), "us-ascii");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(20273), "IBM273");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(20277), "IBM277");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(20278), "IBM278");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(20280), "IBM280");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(20284), "IBM284");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(20285), "IBM285");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(20290), "Shift_JIS");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(20297), "IBM297");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(20420), "IBM420");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(20423), "iso-8859-7");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(20424), "IBM424");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(20833), "ISO-2022-KR");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(20838), "IBM-Thai");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(20866), "koi8-r");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(20871), "IBM871");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(20880), "IBM855");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(20905), "IBM857");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(20924), "x-iso-8859-11");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(20932), "EUC-JP");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(20936), "GB18030");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(20949), "ISO-2022-KR");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(21025), "cp1025");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(21866), "koi8-u");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(28591), "iso-8859-1");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(28592), "iso-8859-2");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(28593), "iso-8859-3");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(28594), "iso-8859-4");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(28595), "iso-8859-5");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(28596), "iso-8859-6");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(28597), "iso-8859-7");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(28598), "iso-8859-8");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(28599), "iso-8859-9");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(28603), "iso-8859-13");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(28605), "iso-8859-15");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(29001), "windows-1250");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(38598), "ISO-8859-8");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(50220), "iso-2022-jp");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(50221), "csISO2022JP");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(50222), "iso-2022-jp");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(50225), "iso-2022-kr");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(50227), "ISO2022CN");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(51932), "euc-jp");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(51936), "EUC-CN");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(51949), "euc-kr");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(54936), "GB18030");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(52936), "GB18030");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(57002), "x-ISCII91");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(57003), "x-ISCII91");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(57004), "x-ISCII91");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(57005), "x-ISCII91");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(57006), "x-ISCII91");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(57007), "x-ISCII91");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(57008), "x-ISCII91");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(57009), "x-ISCII91");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(57010), "x-ISCII91");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(57011), "x-ISCII91");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(65000), "utf-8");
        CHARSET_BY_CODEPAGE.put(Integer.valueOf(65001), "utf-8");
      }
    }
  }

  /**
   * Decodes the bytes StringUtils.toBytes returns for "test" with each stored name, so a name the
   * JVM does not support surfaces as an exception. The first failure is thrown as a new exc built
   * from the caught exception, and the remaining codepages are not checked. Hashtable key order is
   * unspecified, so which failing entry is reported is not fixed.
   */
  public static void verifyCharsets() throws exc
  {
    Enumeration<Integer> keys = CHARSET_BY_CODEPAGE.keys();

    while (keys.hasMoreElements())
    {
      int codepage = keys.nextElement().intValue();
      byte[] test = StringUtils.toBytes("test");

      try
      {
        // The decoded String is discarded; the call is made only for the exception the String
        // constructor raises when the named charset is unknown.
        new String(test, 0, test.length, CHARSET_BY_CODEPAGE.get(Integer.valueOf(codepage)));
      }
      catch (Exception ex)
      {
        throw new exc(ex);
      }
    }
  }

  /**
   * Returns the mapped charset name when the input parses to a codepage in the table, otherwise
   * the input unchanged. For example, "1252" becomes "windows-1252", "utf-8" stays "utf-8" because
   * it does not parse, and "99" stays "99" because no key matches.
   */
  public static String resolveCharset(String value)
  {
    // -1 marks input that is not a number; it is never a key, so the input "-1" is also returned
    // as given.
    int codepage = -1;
    try
    {
      // Any parse failure, including null input or surrounding spaces, leaves codepage at -1, and
      // null input then comes back as null.
      codepage = Integer.parseInt(value);
    }
    catch (Exception ex)
    {
    }

    String newValue;
    // On a hit the table is read twice for the same key, once for the test and once for the
    // result.
    if ((codepage == -1) || (lookupCharset(codepage) == null))
      newValue = value;
    else
      newValue = lookupCharset(codepage);
    return newValue;
  }

  /**
   * Returns the charset name for a codepage, or null when the number has no entry; for example,
   * 850 gives ibm850 and 851 gives null.
   */
  public static String lookupCharset(int charsetId)
  {
    String value;
    if (CHARSET_BY_CODEPAGE.containsKey(Integer.valueOf(charsetId)))
      value = CHARSET_BY_CODEPAGE.get(Integer.valueOf(charsetId));
    else
      value = null;
    return value;
  }
}
