package ZenvoZo;

/** The user and database a store is used as. */
public class Login {
	public String user, database;

	public Login(String user, String database) {
		this.user = user;
		this.database = database;
	}

	public String getUser() {
		return user;
	}

	public String getDatabase() {
		return database;
	}
}
