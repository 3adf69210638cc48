package ZenvoZo;

class ArrayElementValue extends ValueType{

	private ValueType element;
	private int count;
			
	protected ArrayElementValue(Object value, ValueType element, int count){
		super(value, ValueType.Kind.Array);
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
	public ValueType getElement(int index){
		if (count > -1) {
			ValueType result = element.clone();
			result.index = index;
			return result;
		}	
		return super.getElement(index);
	}
	
	@Override
	public ValueType clone(){
		ArrayElementValue result = new ArrayElementValue();
		result.copyFrom(this);
		result.count = this.count;
		result.element = this.element;
		
		return result;
	}
	
}
