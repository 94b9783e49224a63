/* Stand-in for the PLM server's Java API: a vault, by name. */
package matrix.db;

public class Vault {
	private final String name;

	public Vault(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
