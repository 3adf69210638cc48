/*
 * Holds three strings, with omitted ones set to empty, plus static helpers that copy and compare
 * triples while treating null as an all-empty triple.
 */
package ZenvoZo;

public class StringTriple implements Cloneable
{
  private String first;
  private String second;
  private String third;

  public StringTriple()
  {
    this("", "", "");
  }

  public StringTriple(String first, String second)
  {
    this(first, second, "");
  }

  public StringTriple(String first, String second, String third)
  {
    this.first = first;
    this.second = second;
    this.third = third;
  }

  public String getFirst()
  {
    return this.first;
  }

  public String getSecond()
  {
    return this.second;
  }

  public String getThird()
  {
    return this.third;
  }

  public void setFirst(String cube) throws BerException
  {
    this.first = cube;
  }

  public void setSecond(String table) throws BerException
  {
    this.second = table;
  }

  public void setThird(String column) throws BerException
  {
    this.third = column;
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    return super.clone();
  }

  /**
   * Null yields null, while any non-null object that is not a StringTriple yields a fresh
   * all-empty triple instead of an error.
   */
  public static StringTriple copyOf(Object src)
  {
    StringTriple dest = null;

    if (src == null)
    {
      dest = null;
    }
    else
    {
      dest = new StringTriple();

      if ((src instanceof StringTriple))
      {
        StringTriple srcObj = (StringTriple)src;

        dest.first = srcObj.first;
        dest.second = srcObj.second;
        dest.third = srcObj.third;
      }
    }

    return dest;
  }

  /**
   * A null argument compares as three empty strings, so equalTriples(null, new StringTriple()) is
   * true; a non-StringTriple argument throws ClassCastException, and a null field on the first
   * triple throws NullPointerException.
   */
  public static boolean equalTriples(Object obj1, Object obj2)
  {
    StringTriple triple1 = obj1 == null ? new StringTriple() : (StringTriple)obj1;
    StringTriple triple2 = obj2 == null ? new StringTriple() : (StringTriple)obj2;

    return (triple1.first.equals(triple2.first)) && (triple1.second.equals(triple2.second)) && (triple1.third.equals(triple2.third));
  }
}
