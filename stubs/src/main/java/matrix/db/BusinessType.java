/* Stand-in for the PLM server's Java API: a type, with the policies that govern it. */
package matrix.db;

import java.util.ArrayList;
import java.util.List;

import matrix.util.MatrixException;

public class BusinessType {
	private final String name;

	public BusinessType(String name, Vault vault) {
		this.name = name;
	}

	public void open(Context ctx) throws MatrixException {
	}

	public void close(Context ctx) throws MatrixException {
	}

	public List<Policy> getPolicies(Context ctx) throws MatrixException {
		List<Policy> policies = new ArrayList<>();
		for (Database.PolicyRecord policy : ctx.getDatabase().policies)
			if (policy.types.contains(name))
				policies.add(new Policy(policy.name));
		return policies;
	}
}
