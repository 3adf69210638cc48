/*
 * Builds one MIME part with form-data disposition from a field name and a value, which is kept in
 * the name field. Its file name can be set two ways, and only one of them updates the encoding
 * flag and clears parameters.
 */
package ZenvoZo;

public class FormDataPart extends MimePart
{
	public FormDataPart()
	{
		this("", "");
	}
	
	public FormDataPart(String name, String value)
	{
		nameEncoded = false;
		setFieldName(name);
		setName(value);
		setDisposition("form-data");
	}	
	
	@Override
	protected String getDefaultContentType()
	{
		return "";
	}	
	
	public String getName()
	{
		return name;
	}	
	
	public void setName(String name)
	{
		this.name = name;
	}		
	
	@Override
	public void assignFileName(String value)
	{
		// Encoding is checked before assigning, then inherited parameters are cleared; setFileName
		// skips both.
		nameEncoded = ByteSlices.isEncoded(value);
		super.assignFileName(value);
		parameters.clear();
	}	
	
	public void setFileName(String value)
	{
		super.assignFileName(value);
	}
	
	public boolean isNameEncoded()
	{
		return nameEncoded;
	}	
	
	@Override
	public Object clone()
		throws CloneNotSupportedException
	{
		return super.clone();
	}

	private String name;
	private boolean nameEncoded;
}
