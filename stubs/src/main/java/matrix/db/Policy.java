/* Stand-in for the PLM server's Java API: a policy, with its delimiter and its sequences. */
package matrix.db;

import matrix.util.MatrixException;

/**
 * Each call looks up the named policy record, throwing MatrixException when it is absent;
 * sequences are comma-separated text.
 */
public class Policy {
	private final String name;

	public Policy(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	private Database.PolicyRecord record(Context ctx) throws MatrixException {
		return Database.existing(ctx.getDatabase().policy(name), "policy", name);
	}

	public void open(Context ctx) throws MatrixException {
		record(ctx);
	}

	public void close(Context ctx) throws MatrixException {
	}

	public String delimiter(Context ctx) throws MatrixException {
		return record(ctx).delimiter;
	}

	private static boolean has(String sequence) {
		return sequence != null && !sequence.isEmpty();
	}

	public boolean hasMajorSequence(Context ctx) throws MatrixException {
		return has(record(ctx).major);
	}

	public String getFirstInMajorSequence(Context ctx) throws MatrixException {
		return record(ctx).major.split(",")[0];
	}

	public boolean hasMinorSequence(Context ctx) throws MatrixException {
		return has(record(ctx).minor);
	}

	public String getFirstInMinorSequence(Context ctx) throws MatrixException {
		return record(ctx).minor.split(",")[0];
	}

	public boolean hasSequence(Context ctx) throws MatrixException {
		return hasMajorSequence(ctx) || hasMinorSequence(ctx);
	}
}
