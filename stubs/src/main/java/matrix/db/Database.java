/* Stand-in for the PLM server: its database, held in memory, read from a JSON file and written back. */
package matrix.db;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.util.MatrixException;

public class Database {

	/** What objects, connections and paths have in common. An attribute holds a list of values. */
	public static class Item {
		public String id, physicalid, type;
		public Map<String, List<String>> attributes = new LinkedHashMap<>();
		public List<String> interfaces = new ArrayList<>();

		void set(AttributeList attributeList) {
			for (Attribute attribute : attributeList)
				attributes.put(attribute.type.name, attribute.values);
		}

		/** Removes the interface with its attributes, named INTERFACE.ATTRIBUTE. */
		void removeInterface(String name) {
			if (interfaces.remove(name))
				attributes.keySet().removeIf(key -> key.startsWith(name + "."));
		}
	}

	public static class BusObject extends Item {
		public String logicalid, majorid, updatestamp, name, revision = "", policy, vault, current;
	}

	public static class Connection extends Item {
		public String from, to;
	}

	public static class PathRecord extends Item {
		public String owner;
		public List<Path.Element> elements = new ArrayList<>();
	}

	/** Sequences are comma-separated, as "A,B,C". */
	public static class PolicyRecord {
		public String name, delimiter, major, minor;
		public List<String> types = new ArrayList<>();
	}

	/** A dictionary entry: its kind is class, relclass or interface. */
	public static class Entry {
		public String kind, name, vault;
		public List<String> policies = new ArrayList<>();
		@SerializedName("extends")
		public List<String> extended = new ArrayList<>();
		public List<EntryAttribute> attributes = new ArrayList<>();
	}

	public static class EntryAttribute {
		public String name, fullName, primitive;
	}

	public String defaultVault;
	public List<BusObject> objects = new ArrayList<>();
	public List<Connection> connections = new ArrayList<>();
	public List<PathRecord> paths = new ArrayList<>();
	public List<PolicyRecord> policies = new ArrayList<>();
	public List<Entry> dictionary = new ArrayList<>();

	public static Database load(String file) throws IOException {
		try (Reader reader = Files.newBufferedReader(Paths.get(file))) {
			Database database = new GsonBuilder().create().fromJson(reader, Database.class);
			for (List<? extends Item> items : List.of(database.objects, database.connections, database.paths))
				for (Item item : items)
					if (item.physicalid == null)
						item.physicalid = item.id;
			return database;
		}
	}

	public void save(String file) throws IOException {
		try (Writer writer = Files.newBufferedWriter(Paths.get(file))) {
			new GsonBuilder().setPrettyPrinting().create().toJson(this, writer);
		}
	}

	private static <T extends Item> T find(List<T> items, String id) {
		for (T item : items)
			if (item.id.equals(id) || id.equals(item.physicalid))
				return item;
		return null;
	}

	public BusObject object(String id) {
		return find(objects, id);
	}

	public Connection connection(String id) {
		return find(connections, id);
	}

	public PathRecord path(String id) {
		return find(paths, id);
	}

	public PolicyRecord policy(String name) {
		for (PolicyRecord policy : policies)
			if (policy.name.equals(name))
				return policy;
		return null;
	}

	public Entry entry(String kind, String name) {
		for (Entry entry : dictionary)
			if (entry.kind.equals(kind) && entry.name.equals(name))
				return entry;
		return null;
	}

	/** The record found, or a MatrixException saying that the one named does not exist. */
	static <T> T existing(T found, String what, String id) throws MatrixException {
		if (found == null)
			throw new MatrixException(what + " '" + id + "' does not exist");
		return found;
	}

	static String freshId() {
		return UUID.randomUUID().toString();
	}

	BusObject newObject(String type, String name, String revision, String vault, String policy) {
		BusObject object = new BusObject();
		object.id = object.physicalid = object.logicalid = object.majorid = freshId();
		object.updatestamp = "1";
		object.type = type;
		object.name = name;
		object.revision = revision;
		object.vault = vault;
		object.policy = policy;
		objects.add(object);
		return object;
	}

	void connect(String type, BusObject from, BusObject to) {
		Connection connection = new Connection();
		connection.id = connection.physicalid = freshId();
		connection.type = type;
		connection.from = from.id;
		connection.to = to.id;
		connections.add(connection);
	}

	/** Evaluates a select step by step from a node: every value reached, in order. */
	public List<String> select(Object start, String select) {
		List<Object> nodes = List.of(start);
		for (String step : steps(select)) {
			int bracket = step.indexOf('[');
			String name = bracket < 0 ? step : step.substring(0, bracket);
			String argument = bracket < 0 ? null : step.substring(bracket + 1, step.length() - 1);
			List<Object> next = new ArrayList<>();
			for (Object node : nodes)
				for (Object reached : step(node, name, argument, select))
					if (reached != null)
						next.add(reached);
			nodes = next;
		}
		List<String> values = new ArrayList<>();
		for (Object node : nodes)
			values.add(node instanceof Item ? ((Item) node).id : node instanceof PolicyRecord ? ((PolicyRecord) node).name : node.toString());
		return values;
	}

	/** Steps are separated by dots outside brackets. */
	private static List<String> steps(String select) {
		List<String> steps = new ArrayList<>();
		int depth = 0, start = 0;
		for (int i = 0; i < select.length(); i++) {
			char c = select.charAt(i);
			depth += c == '[' ? 1 : c == ']' ? -1 : 0;
			if (c == '.' && depth == 0) {
				steps.add(select.substring(start, i));
				start = i + 1;
			}
		}
		steps.add(select.substring(start));
		return steps;
	}

	/**
	 * An unknown step throws IllegalArgumentException naming the whole select. A step that reaches
	 * nothing gives an empty list or a single null, which select drops.
	 */
	private List<?> step(Object node, String name, String argument, String select) {
		if (node instanceof String && name.equals("value"))
			return List.of(node);
		if (node instanceof Item) {
			Item item = (Item) node;
			switch (name) {
			case "id": return List.of(item.id);
			case "physicalid": return single(item.physicalid);
			case "type": return single(item.type);
			case "attribute": return item.attributes.getOrDefault(argument, List.of());
			}
		}
		if (node instanceof BusObject) {
			BusObject object = (BusObject) node;
			switch (name) {
			case "logicalid": return single(object.logicalid);
			case "majorid": return single(object.majorid);
			case "updatestamp": return single(object.updatestamp);
			case "name": return single(object.name);
			case "revision": return single(object.revision);
			case "vault": return single(object.vault);
			case "current": return single(object.current);
			case "policy": return single(policy(object.policy));
			case "to":
			case "from":
				List<Connection> found = new ArrayList<>();
				for (Connection connection : connections)
					if (object.id.equals(name.equals("to") ? connection.to : connection.from) && (argument == null || argument.equals(connection.type)))
						found.add(connection);
				return found;
			case "paths":
				List<PathRecord> owned = new ArrayList<>();
				for (PathRecord path : paths)
					if (object.id.equals(path.owner) && (argument == null || argument.equals(path.type)))
						owned.add(path);
				return owned;
			}
		}
		if (node instanceof Connection) {
			Connection connection = (Connection) node;
			if (name.equals("from"))
				return single(object(connection.from));
			if (name.equals("to")) {
				BusObject to = object(connection.to);
				return single(to != null && (argument == null || argument.equals(to.type)) ? to : null);
			}
		}
		if (node instanceof PathRecord) {
			PathRecord path = (PathRecord) node;
			if (name.equals("path"))
				return List.of(path);
			if (name.equals("element")) {
				int index = Integer.parseInt(argument);
				return single(index < path.elements.size() ? path.elements.get(index) : null);
			}
		}
		if (node instanceof PolicyRecord && name.equals("delimiter"))
			return single(((PolicyRecord) node).delimiter);
		if (node instanceof Path.Element && name.equals("type"))
			return single(((Path.Element) node).type);
		throw new IllegalArgumentException("select '" + select + "': step '" + name + "' does not apply to " + node.getClass().getSimpleName());
	}

	private static List<Object> single(Object value) {
		List<Object> values = new ArrayList<>();
		values.add(value);
		return values;
	}

	private static final Pattern COMPARISON = Pattern.compile("\\(*\\s*(.+?)\\s*(==|!=)\\s*(.*?)\\s*\\)*");

	/**
	 * A where clause is comparisons SELECT==VALUE or SELECT!=VALUE joined by " OR ". A comparison
	 * holds when some value of the select satisfies it, and never when the select finds nothing.
	 */
	public boolean where(BusObject object, String expression) {
		if (expression == null || expression.isBlank())
			return true;
		for (String term : expression.trim().split(" OR ")) {
			Matcher matcher = COMPARISON.matcher(term.trim());
			if (!matcher.matches())
				throw new IllegalArgumentException("where clause not supported: " + expression);
			// Surrounding double quotes are stripped from the value, so "A" and A compare alike.
			String value = matcher.group(3).replaceAll("^\"(.*)\"$", "$1");
			for (String found : select(object, matcher.group(1)))
				if (found.equals(value) == matcher.group(2).equals("=="))
					return true;
		}
		return false;
	}
}
