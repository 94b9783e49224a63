/* Stand-in for the PLM server's Java API: a business object of the in-memory database. */
package matrix.db;

import matrix.util.MatrixException;

public class BusinessObject {
	protected String id;
	private String type, name, revision, vault;

	public BusinessObject() {
	}

	/** @param id the object's id or physicalid */
	public BusinessObject(String id) {
		this.id = id;
	}

	/** For create; the last argument is not used by the stand-in. */
	public BusinessObject(String type, String name, String revision, String vault, String unused) {
		this.type = type;
		this.name = name;
		this.revision = revision;
		this.vault = vault;
	}

	private Database.BusObject record(Context ctx) throws MatrixException {
		return Database.existing(id == null ? null : ctx.getDatabase().object(id), "business object", id);
	}

	public String getObjectId(Context ctx) throws MatrixException {
		return record(ctx).id;
	}

	public String getPhysicalId(Context ctx) throws MatrixException {
		return record(ctx).physicalid;
	}

	public void setAttributeValue(Context ctx, String name, String value) throws MatrixException {
		AttributeList attributes = new AttributeList();
		attributes.add(new Attribute(new AttributeType(name), value));
		record(ctx).set(attributes);
	}

	public void setAttributeValues(Context ctx, AttributeList attributes) throws MatrixException {
		record(ctx).set(attributes);
	}

	public void current(Context ctx, String state) throws MatrixException {
		record(ctx).current = state;
	}

	public void addBusinessInterface(Context ctx, BusinessInterface businessInterface) throws MatrixException {
		record(ctx).interfaces.add(businessInterface.getName());
	}

	public void removeBusinessInterface(Context ctx, BusinessInterface businessInterface) throws MatrixException {
		record(ctx).removeInterface(businessInterface.getName());
	}

	public BusinessInterfaceList getBusinessInterfaces(Context ctx) throws MatrixException {
		BusinessInterfaceList interfaces = new BusinessInterfaceList();
		for (String name : record(ctx).interfaces)
			interfaces.add(new BusinessInterface(name, ctx.getVault()));
		return interfaces;
	}

	/** Adds a path of the given type, owned by this object. */
	public void addPath(Context ctx, String pathType, Path.Element[] elements, AttributeList attributes) throws MatrixException {
		Database.PathRecord path = new Database.PathRecord();
		path.id = path.physicalid = Database.freshId();
		path.type = pathType;
		path.owner = record(ctx).id;
		path.elements.addAll(java.util.Arrays.asList(elements));
		path.set(attributes);
		ctx.getDatabase().paths.add(path);
	}

	/** Creates this object, in its composer's vault, with a connection from the composer to it. */
	public void createAsComposee(Context ctx, ComposeeParameters parameters) throws MatrixException {
		Database database = ctx.getDatabase();
		Database.BusObject composer = new BusinessObject(parameters.composerId).record(ctx);
		Database.BusObject object = database.newObject(parameters.type, parameters.name, parameters.revision, composer.vault, parameters.policy);
		database.connect(parameters.relType, composer, object);
		id = object.id;
	}

	/** Creates this object with the policy, attributes and interfaces given; the other arguments are not used by the stand-in. */
	public void create(Context ctx, String policy, String unused1, AttributeList attributes, String unused2, String unused3,
			String unused4, String unused5, BusinessInterfaceList interfaces) throws MatrixException {
		Database.BusObject object = ctx.getDatabase().newObject(type, name, revision, vault, policy);
		object.set(attributes);
		for (BusinessInterface businessInterface : interfaces)
			object.interfaces.add(businessInterface.getName());
		id = object.id;
	}

	@Override
	public String toString() {
		return type == null ? id : type + " " + name + " " + revision;
	}
}
