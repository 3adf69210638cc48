/*
 * SPACE returns a string of N spaces for its single argument, null for a null argument, and ""
 * when the count converts to zero or less; for example, 3 gives three spaces.
 */
package ZenvoZo;

import java.sql.Types;

public class SpaceFunction extends Function
{
	public SpaceFunction()
	{
		super("SPACE", Types.VARCHAR, 1, 1);
	}

	@Override
	public Object evaluate(Object args[])
		throws Exception
	{
		checkArgs(args);
		if(isNull(args[0]))
		{
			return null;
		}
		else
		{
			int count = converter.toInt(args[0], 0);
			String s = "";
			for(; count > 0; count--)
				s += ' ';

			return s;
		}
	}
}
