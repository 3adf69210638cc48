package ZenvoZo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

public class ArrayModeFunction extends FormatterBase implements FormatterFunction {

	@Override
	public String getInfo() {
		return "<rsb:info title='[rss:attr | arraymode([index])]' desc='Returns the mode of the attribute array elements.'>"
			+
		"<ns prefix=String         name=http://www.vendor.example/formatters/string />"
			+
		"<input name='index' desc='The index of modes.' required='1' />"
			+
		"<output desc='Return the mode value when the mode exist in the array, or return an empty.'/>"
			+
		"</rsb:info>";
	}

	@Override
	public String evaluate(String[] values, String[] args) throws ConnectionException {
		//if the index parameter is missing, return the first index mode
		ArrayList<String> modes = new ArrayList<String>();
		int index = 1;
		if (args != null && args.length > 0) {
			//the index mode has a lower bound of 1
			int parsedIndex = StringUtils.parseInt(args[0], 1);
			index = (parsedIndex < 1) ? 1 : parsedIndex;
		}
		//get the max occurrences of a value in the array and also store the count of each value
		Hashtable valueCounts = new Hashtable();
		int maxcount = 0;
		for (int i = 0; values != null && i < values.length; i++) {
			int count = 1;
			String val = values[i];
			if (valueCounts.containsKey(val)) {
				count += StringUtils.parseInt(valueCounts.get(val).toString(), 0);
			}
			valueCounts.put(val, count);
			if (count > maxcount) {
				maxcount = count;
			}
		}

		//now get the modes (max occurrences)
		for (Enumeration e = valueCounts.keys(); e.hasMoreElements(); ) { 
			String mode =(String) e.nextElement();
            if (maxcount == StringUtils.parseInt(valueCounts.get(mode).toString()))
            {
                modes.add(mode);
            }
		}
		//sort the modes in ascending order
		double[] ms = new double[modes.size()];
		for (int i = 0; i < modes.size(); i++) {
			ms[i] = StringUtils.parseDouble(modes.get(i).toString(), 0.0);
		}
		Arrays.sort(ms);
		if (values != null && valueCounts.size() != values.length && ms.length >= index){
			return StringUtils.formatDouble(ms[index - 1]);
		}
		return "";
	}



}
