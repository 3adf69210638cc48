/*
 * Array-backed int stack starting at 16 slots.
 */
package ZenvoZo;

class IntStack 
{
    private int[] data;
    private int capacity;
    private int count;

    IntStack() 
    {
        this.data = new int[16];
        this.capacity = 16;
        this.count = 0;
    } 
   
    public void clear()
    {
        this.count = 0;
    } 

    public void push(int val)
    {
        this.data[this.count++] = val;
        // Growth happens right after a store that fills the array, so the next push always has a
        // free slot; e.g. the 16th push grows capacity to 32.
        if(this.count == this.capacity) 
        {
            this.capacity *= 2;
            int[] newData = new int[this.capacity];
            System.arraycopy(this.data, 0, newData, 0, this.count);
            this.data = newData;
        } 
    } 
    
    public int pop() 
    {
    	// On an empty stack this index is -1 and throws.
    	return this.data[--this.count];
    }
    
    public int peek() 
    {
        return this.data[this.count - 1];
    }

    public int size()
    {
    	return this.count;
    }

}
