/* Stand-in for the PLM server's Java API: an attribute with its values, in order. */
package matrix.db;

import java.util.List;

import matrix.util.StringList;

public class Attribute {
	final AttributeType type;
	final List<String> values;

	public Attribute(AttributeType type, String value) {
		this(type, StringList.create(value));
	}

	public Attribute(AttributeType type, StringList values) {
		this.type = type;
		this.values = values;
	}
}
