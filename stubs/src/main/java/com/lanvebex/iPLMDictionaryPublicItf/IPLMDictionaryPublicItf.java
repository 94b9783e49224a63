/* Stand-in for the PLM server's dictionary: answers from the database's dictionary entries. */
package com.lanvebex.iPLMDictionaryPublicItf;

import java.util.List;

import matrix.db.Context;
import matrix.db.Database;
import matrix.util.MatrixException;

public class IPLMDictionaryPublicItf {

	/** The class of that name, or null. */
	public IPLMDictionaryPublicClassItf getClass(Context ctx, String name) throws MatrixException {
		Database.Entry entry = ctx.getDatabase().entry("class", name);
		return entry == null ? null : new IPLMDictionaryPublicClassItf(entry);
	}

	/** The relation class of that name, or null. */
	public IPLMDictionaryPublicEntityItf getRelationClass(Context ctx, String name) throws MatrixException {
		Database.Entry entry = ctx.getDatabase().entry("relclass", name);
		return entry == null ? null : new IPLMDictionaryPublicClassItf(entry);
	}

	private static Database.Entry entry(IPLMDictionaryPublicEntityItf entity) throws MatrixException {
		if (entity == null)
			throw new MatrixException("no dictionary entity");
		return entity.entry;
	}

	/** The vault of the class, or the default vault when it names none; the other arguments are not used by the stand-in. */
	public String retrieveVaults(Context ctx, IPLMDictionaryPublicClassItf type, String unused1, String unused2, String unused3) throws MatrixException {
		String vault = entry(type).vault;
		return vault == null ? ctx.getDatabase().defaultVault : vault;
	}

	/** The first policy of the entity; the others go into otherPolicies when one is given. */
	public String computeNewPolicyToUse2(Context ctx, IPLMDictionaryPublicEntityItf type, List<String> otherPolicies) throws MatrixException {
		List<String> policies = entry(type).policies;
		if (policies.isEmpty())
			throw new MatrixException("no policy for " + type.getName());
		if (otherPolicies != null)
			otherPolicies.addAll(policies.subList(1, policies.size()));
		return policies.get(0);
	}
}
