/*
 * Turns a byte count given as text into a readable size, picking GB, MB, KB or Bytes by powers of
 * 1024. getInfo returns markup describing the input and output, and evaluate does the conversion,
 * rethrowing any failure as a ConnectionException.
 */
package ZenvoZo;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class FileSizeFunction extends FormatterBase implements FormatterFunction
{
	// describes the function, its input and its output
	@Override
	public String getInfo( )
	{
		StringBuilder strb = new StringBuilder();
		strb.append( "<rsb:info title='[rss:attr | " + 
				StringUtils.getFunctionName(this) + "([bytes])]'" );
		strb.append( " desc='Returns a readable, formatted size.'>" );
		strb.append( "  <input name='bytes' desc='The optional size in bytes.'/>" );
		strb.append( "  <output desc='The formatted size.'/>" );
		strb.append( "</rsb:info>" );
		return strb.toString();
	}
	
	@Override
	public String evaluate( String bytes, String[] params )
		throws ConnectionException
	{
		String output = "";
	    
		try 
		{
			// Null or non-numeric input throws here and is rethrown by the catch below.
			double sizeInBytes = Double.parseDouble(bytes);
			// For example, 1572864 bytes is below 1073741824 but not below 1048576, so it prints
			// as 1.5 MB.
			if(sizeInBytes >= 1073741824)
			{
				// The pattern keeps at most two fraction digits and drops trailing zeros.
				NumberFormat decimalFormat = new DecimalFormat("##.##");
				output = decimalFormat.format((sizeInBytes / 1073741824))+" GB";
			} 
			else if(sizeInBytes >= 1048576)
			{
				NumberFormat decimalFormat = new DecimalFormat("##.##");
				output = decimalFormat.format((sizeInBytes / 1048576))+" MB";
			} 
			else if(sizeInBytes >= 1024)
			{
				NumberFormat decimalFormat = new DecimalFormat("##.##");
				output = decimalFormat.format((sizeInBytes / 1024))+" KB";
			} 
			else 
			{
				// Below 1024, including negative values, no fraction digits are kept, so 512.7
				// prints as 513 Bytes.
				NumberFormat decimalFormat = new DecimalFormat("##");
				output = decimalFormat.format(sizeInBytes)+" Bytes";
			}
		} 
		catch (Exception e) 
		{
			throw new ConnectionException("GetFileSize", e.getMessage() );
		}
		
		return output;
	}		  
}
