/*
 * Tree value of Array kind that can stand in for every element with one shared template element
 * and a fixed count. When the count is negative, size and element lookup fall back to the base
 * TreeValue.
 */
package ZenvoZo;

class ArrayElementValue extends TreeValue{

	private TreeValue element;
	private int count;
			
	protected ArrayElementValue(Object value, TreeValue element, int count){
		super(value, TreeValue.Kind.Array);
		this.element = element;
		this.count = count;
	}
	
	private ArrayElementValue(){
	}
	
	@Override
	public int size(){
		if (count > -1) return count;
		return super.size();
	}
	
	@Override
	public TreeValue getElement(int index){
		if (count > -1) {
			// Each call clones the template, so setting the index changes only the returned copy.
			// A clone of this value still shares the same template.
			TreeValue result = element.clone();
			result.index = index;
			return result;
		}	
		return super.getElement(index);
	}
	
	@Override
	public TreeValue clone(){
		ArrayElementValue result = new ArrayElementValue();
		result.copyFrom(this);
		result.count = this.count;
		result.element = this.element;
		
		return result;
	}
	
}
