/* Stand-in for the PLM server's Java API: an interface, equal to another of the same name. */
package matrix.db;

public class BusinessInterface {
	private final String name;

	public BusinessInterface(String name, Vault vault) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof BusinessInterface && name.equals(((BusinessInterface) other).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}
}
