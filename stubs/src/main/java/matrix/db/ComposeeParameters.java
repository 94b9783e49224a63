/* Stand-in for the PLM server's Java API: what createAsComposee makes. */
package matrix.db;

/**
 * Fluent builder: each setter stores one field and returns this.
 */
public class ComposeeParameters {
	String composerId, relType, type, name, policy, revision;

	public static ComposeeParameters getParams() {
		return new ComposeeParameters();
	}

	public ComposeeParameters setComposerId(String composerId) {
		this.composerId = composerId;
		return this;
	}

	public ComposeeParameters setRelType(String relType) {
		this.relType = relType;
		return this;
	}

	public ComposeeParameters setType(String type) {
		this.type = type;
		return this;
	}

	public ComposeeParameters setName(String name) {
		this.name = name;
		return this;
	}

	public ComposeeParameters setPolicy(String policy) {
		this.policy = policy;
		return this;
	}

	public ComposeeParameters setRevision(String revision) {
		this.revision = revision;
		return this;
	}
}
