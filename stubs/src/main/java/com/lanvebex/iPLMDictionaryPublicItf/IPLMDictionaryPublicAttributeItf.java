/* Stand-in for the PLM server's dictionary: an attribute of a class or interface. */
package com.lanvebex.iPLMDictionaryPublicItf;

import matrix.db.Context;
import matrix.db.Database;
import matrix.util.MatrixException;

public class IPLMDictionaryPublicAttributeItf {
	private final Database.EntryAttribute attribute;

	IPLMDictionaryPublicAttributeItf(Database.EntryAttribute attribute) {
		this.attribute = attribute;
	}

	/** The name with its prefix, as "PLMEntity.V_Name", or ".Count" for one with none. */
	public String getFullName(Context ctx) throws MatrixException {
		return attribute.fullName;
	}

	public String getPrimitive(Context ctx) throws MatrixException {
		return attribute.primitive;
	}
}
