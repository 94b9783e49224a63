/* Stand-in for the PLM server's Java API: a session on the in-memory database. */
package matrix.db;

public class Context {
	private final Database database;

	public Context(Database database) {
		this.database = database;
	}

	public Database getDatabase() {
		return database;
	}

	/** The database's default vault. */
	public Vault getVault() {
		return new Vault(database.defaultVault);
	}
}
