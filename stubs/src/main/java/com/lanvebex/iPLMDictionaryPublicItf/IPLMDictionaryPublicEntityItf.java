/* Stand-in for the PLM server's dictionary: a class, relation class or interface. */
package com.lanvebex.iPLMDictionaryPublicItf;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.db.Database;
import matrix.util.MatrixException;

public class IPLMDictionaryPublicEntityItf {
	final Database.Entry entry;

	IPLMDictionaryPublicEntityItf(Database.Entry entry) {
		this.entry = entry;
	}

	public String getName() {
		return entry.name;
	}

	/** The entity's attribute of that name, or null. */
	public IPLMDictionaryPublicAttributeItf getAttribute(Context ctx, String name) throws MatrixException {
		for (Database.EntryAttribute attribute : entry.attributes)
			if (attribute.name.equals(name))
				return new IPLMDictionaryPublicAttributeItf(attribute);
		return null;
	}

	/** The interfaces that extend this entity; the flags are not used by the stand-in. */
	public List<IPLMDictionaryPublicInterfaceItf> getExtendingInterfaces(Context ctx, boolean unused1, boolean unused2, boolean unused3) throws MatrixException {
		List<IPLMDictionaryPublicInterfaceItf> interfaces = new ArrayList<>();
		for (Database.Entry other : ctx.getDatabase().dictionary)
			if (other.kind.equals("interface") && other.extended.contains(entry.name))
				interfaces.add(new IPLMDictionaryPublicInterfaceItf(other));
		return interfaces;
	}
}
