/* Stand-in for the PLM server's Java API: an attribute's name. */
package matrix.db;

public class AttributeType {
	final String name;

	public AttributeType(String name) {
		this.name = name;
	}
}
