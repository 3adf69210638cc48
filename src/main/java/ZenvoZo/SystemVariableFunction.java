/*
 * Returns a named variable of the cube whose id is the third argument; the second argument selects
 * the GLOBAL set, and any other value selects the session set.
 */
package ZenvoZo;

class SystemVariableFunction extends FunctionBase
{
	public static final String FUNCTION_NAME = "MYSQL_SYSTEM_VARIABLE";

	public SystemVariableFunction(final Connector connector)
	{
		super(connector, FUNCTION_NAME, 12, 3, 3);
	}

	@Override
	public Object evaluate(final Object[] args) throws Exception
	{
		String cubeId = (String)args[2];
		String scope = (String)args[1];
		String field = (String)args[0];

		Cube cube = (Cube)connector.getCube(cubeId);
		VariableSet props;

		if (StringUtils.equalsNoCase("GLOBAL", scope))
			props = cube.getVariables().global;
		else
			props = cube.getVariables().session;

		return props.get(field);
	}
}
