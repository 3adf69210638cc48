/*
 * Decides whether a named user may run a given kind of command. Two static tables, filled at class
 * load with the same 22 command kinds, give each command a scope and the privilege it needs.
 * hasPrivilege looks up the scope: system-scoped commands are checked against the account found in
 * the user store, and table-scoped ones are asked of the separate table-access store. Instances
 * come only from create, which attaches the table-access store right after construction.
 */
package ZenvoZo;

import java.util.HashMap;

class PrivilegeChecker
{
	/**
	 * Picks which store answers a check; a command missing from the scope table is treated as
	 * SYSTEM.
	 */
	enum Scope
	{
		SYSTEM,
		TABLE
	}

	private final UserStore userStore;

	/**
	 * Not final because create sets it after the constructor runs. When create is given null,
	 * every table-scoped command is refused.
	 */
	private UserStore tableAccess;

	private static final HashMap<CommandType, Scope> scopeByCommand = new HashMap<CommandType, Scope>();
	private static final HashMap<CommandType, Privilege> privilegeByCommand = new HashMap<CommandType, Privilege>();

	private PrivilegeChecker(final UserStore userStore)
	{
		this.userStore = userStore;
	}

	/**
	 * Some commands share a privilege but differ in scope. SELECT and SELECT_VARIABLE both need
	 * Select_priv, yet only SELECT is checked through the table-access store, and REVOKE reuses
	 * Grant_priv.
	 */
	static
	{
		scopeByCommand.put(CommandType.ALTER, Scope.SYSTEM);
		scopeByCommand.put(CommandType.COM_FIELD_LIST, Scope.TABLE);
		scopeByCommand.put(CommandType.CREATE_DATABASE, Scope.SYSTEM);
		scopeByCommand.put(CommandType.CREATE_USER, Scope.SYSTEM);
		scopeByCommand.put(CommandType.CREATE_TABLE, Scope.SYSTEM);
		scopeByCommand.put(CommandType.DROP, Scope.SYSTEM);
		scopeByCommand.put(CommandType.DELETE, Scope.TABLE);
		scopeByCommand.put(CommandType.GRANT, Scope.SYSTEM);
		scopeByCommand.put(CommandType.INSERT, Scope.TABLE);
		scopeByCommand.put(CommandType.REVOKE, Scope.SYSTEM);
		scopeByCommand.put(CommandType.SHOW_COLUMNS, Scope.TABLE);
		scopeByCommand.put(CommandType.SHOW_TABLES, Scope.TABLE);
		scopeByCommand.put(CommandType.SHOW_OTHERS, Scope.SYSTEM);
		scopeByCommand.put(CommandType.SELECT, Scope.TABLE);
		scopeByCommand.put(CommandType.SELECT_VARIABLE, Scope.SYSTEM);
		scopeByCommand.put(CommandType.SET, Scope.SYSTEM);
		scopeByCommand.put(CommandType.UPSERT, Scope.TABLE);
		scopeByCommand.put(CommandType.UPDATE, Scope.TABLE);
		scopeByCommand.put(CommandType.USE, Scope.SYSTEM);
		scopeByCommand.put(CommandType.EXEC, Scope.TABLE);
		scopeByCommand.put(CommandType.OTHERS, Scope.SYSTEM);
		scopeByCommand.put(CommandType.DESCRIBE, Scope.TABLE);

		privilegeByCommand.put(CommandType.ALTER, Privilege.Alter_priv);
		privilegeByCommand.put(CommandType.COM_FIELD_LIST, Privilege.Select_priv);
		privilegeByCommand.put(CommandType.CREATE_DATABASE, Privilege.Create_priv);
		privilegeByCommand.put(CommandType.CREATE_USER, Privilege.Create_user_priv);
		privilegeByCommand.put(CommandType.CREATE_TABLE, Privilege.Create_priv);
		privilegeByCommand.put(CommandType.DROP, Privilege.Drop_priv);
		privilegeByCommand.put(CommandType.DELETE, Privilege.Delete_priv);
		privilegeByCommand.put(CommandType.GRANT, Privilege.Grant_priv);
		privilegeByCommand.put(CommandType.INSERT, Privilege.Insert_priv);
		privilegeByCommand.put(CommandType.REVOKE, Privilege.Grant_priv);
		privilegeByCommand.put(CommandType.SHOW_COLUMNS, Privilege.Select_priv);
		privilegeByCommand.put(CommandType.SHOW_TABLES, Privilege.Select_priv);
		privilegeByCommand.put(CommandType.SHOW_OTHERS, Privilege.Show_db_priv);
		privilegeByCommand.put(CommandType.SELECT, Privilege.Select_priv);
		privilegeByCommand.put(CommandType.SELECT_VARIABLE, Privilege.Select_priv);
		privilegeByCommand.put(CommandType.SET, Privilege.Super_priv);
		privilegeByCommand.put(CommandType.UPSERT, Privilege.Update_priv);
		privilegeByCommand.put(CommandType.UPDATE, Privilege.Update_priv);
		privilegeByCommand.put(CommandType.USE, Privilege.Show_db_priv);
		privilegeByCommand.put(CommandType.EXEC, Privilege.Execute_priv);
		privilegeByCommand.put(CommandType.OTHERS, Privilege.Show_db_priv);
		privilegeByCommand.put(CommandType.DESCRIBE, Privilege.Select_priv);
	}

	/**
	 * Returns null for a command kind with no entry in the privilege table.
	 */
	protected Privilege getPrivilege(CommandType command)
	{
		return PrivilegeChecker.privilegeByCommand.get(command);
	}

	private void setTableAccess(UserStore tableAccess)
	{
		this.tableAccess = tableAccess;
	}

	public boolean hasPrivilege(String username, final CommandType command) throws Exception
	{
		boolean match;
		if (getScope(command) == Scope.SYSTEM)
		{
			UserAccount user = userStore.findUser(username);
			// An unknown user is refused here before any privilege is looked up.
			if (null == user)
				return false;

			match = user.hasPrivilege(getPrivilege(command));
		}
		else
		{
			if (null == tableAccess)
				return false;
			match = tableAccess.isGranted(username, getPrivilege(command));
		}

		return match;
	}

	/**
	 * The users store must be non-null whenever system-scoped commands are checked, since
	 * hasPrivilege calls findUser on it without a null test.
	 */
	public static PrivilegeChecker create(UserStore users, UserStore tableAccess) throws Exception
	{
		PrivilegeChecker checker = new PrivilegeChecker(users);
		checker.setTableAccess(tableAccess);
		return checker;
	}

	private static Scope getScope(CommandType command)
	{
		if (PrivilegeChecker.scopeByCommand.containsKey(command))
			return PrivilegeChecker.scopeByCommand.get(command);
		else
			return Scope.SYSTEM;
	}
}
