/*
 * Array-backed int stack that doubles when full; pop and peek need size() above zero.
 */
package ZenvoZo;

class IntStack2
{
  private int[] elements = new int[16];
  private int capacity = 16;
  private int count = 0;
  
  public void clear()
  {
    count = 0;
  }
  
  public void push(int value)
  {
    elements[(count++)] = value;
    // grow once the backing array is full
    if (count == capacity)
    {
      // Growing right after the write keeps a slot free for the next push: the 16th push doubles
      // capacity to 32.
      capacity *= 2;
      int[] grown = new int[capacity];
      System.arraycopy(elements, 0, grown, 0, count);
      elements = grown;
    }
  }
  
  public int pop()
  {
    return elements[(--count)];
  }
  
  public int peek()
  {
    return elements[(count - 1)];
  }
  
  public int size()
  {
    return count;
  }
}
