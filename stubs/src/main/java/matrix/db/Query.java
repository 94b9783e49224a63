/* Stand-in for the PLM server's Java API: a query for business objects of one type. */
package matrix.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class Query {
	private String type, name, revision, where, vaultPattern;

	public void setBusinessObjectType(String type) {
		this.type = type;
	}

	public void setBusinessObjectName(String name) {
		this.name = name;
	}

	public void setBusinessObjectRevision(String revision) {
		this.revision = revision;
	}

	public void setWhereExpression(String where) {
		this.where = where;
	}

	public void setVaultPattern(String vaultPattern) {
		this.vaultPattern = vaultPattern;
	}

	private static boolean matches(String pattern, String value) {
		return pattern == null || pattern.isEmpty() || pattern.equals("*") || pattern.equals(value);
	}

	/** A vault exists when it is the context's or holds an object or a dictionary entry. */
	private static boolean exists(Database database, String vault) {
		return vault.equals(database.defaultVault) || database.objects.stream().anyMatch(object -> vault.equals(object.vault))
				|| database.dictionary.stream().anyMatch(entry -> vault.equals(entry.vault));
	}

	/** The selects are evaluated now; the page size is not used by the stand-in. */
	public QueryIterator getIterator(Context ctx, StringList selects, short pageSize) throws MatrixException {
		Database database = ctx.getDatabase();
		List<String> vaults = vaultPattern == null || vaultPattern.equals("*") ? null : Arrays.asList(vaultPattern.split(","));
		if (vaults != null)
			for (String vault : vaults)
				Database.existing(exists(database, vault) ? vault : null, "vault", vault);
		List<BusinessObjectWithSelect> found = new ArrayList<>();
		for (Database.BusObject object : database.objects) {
			boolean inVault = vaults == null || vaults.contains(object.vault);
			if (object.type.equals(type) && matches(name, object.name) && matches(revision, object.revision) && inVault && database.where(object, where)) {
				Map<String, StringList> data = new LinkedHashMap<>();
				for (String select : selects) {
					StringList values = new StringList();
					values.addAll(database.select(object, select));
					data.put(select, values);
				}
				found.add(new BusinessObjectWithSelect(object, data));
			}
		}
		return new QueryIterator(found.iterator());
	}
}
