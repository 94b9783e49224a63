/* Stand-in for the PLM server's Java API: a path owned by an object, made of elements. */
package matrix.db;

import matrix.util.MatrixException;

public class Path {
	private final String id;

	/** @param id the path's id or physicalid */
	public Path(String id) {
		this.id = id;
	}

	private Database.PathRecord record(Context ctx) throws MatrixException {
		return Database.existing(ctx.getDatabase().path(id), "path", id);
	}

	public void open(Context ctx) throws MatrixException {
		record(ctx);
	}

	public void close(Context ctx) throws MatrixException {
	}

	public void setAttributes(Context ctx, AttributeList attributes) throws MatrixException {
		record(ctx).set(attributes);
	}

	public void remove(Context ctx) throws MatrixException {
		ctx.getDatabase().paths.remove(record(ctx));
	}

	public void removeBusinessInterface(Context ctx, BusinessInterface businessInterface) throws MatrixException {
		record(ctx).removeInterface(businessInterface.getName());
	}

	/** An element pointing at an object (direction 1) or a connection (any other direction). */
	public static class Element {
		final int direction;
		final String type, physicalid, majorid, logicalid, updatestamp;
		final boolean flag;

		/** The first argument is not used by the stand-in. */
		public Element(int unused, int direction, String type, String physicalid, String majorid, String logicalid, String updatestamp, boolean flag) {
			this.direction = direction;
			this.type = type;
			this.physicalid = physicalid;
			this.majorid = majorid;
			this.logicalid = logicalid;
			this.updatestamp = updatestamp;
			this.flag = flag;
		}

		/** The element as the text kind,type,physicalid,majorid,logicalid,updatestamp,flag. */
		@Override
		public String toString() {
			return String.join(",", direction == 1 ? "businessobject" : "connection", type, physicalid, majorid, logicalid, updatestamp, String.valueOf(flag));
		}
	}
}
