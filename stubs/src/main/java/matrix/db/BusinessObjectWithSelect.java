/* Stand-in for the PLM server's Java API: a business object with the values of the selects its query asked for. */
package matrix.db;

import java.util.Map;

import matrix.util.StringList;

public class BusinessObjectWithSelect extends BusinessObject {
	private final Map<String, StringList> data;

	BusinessObjectWithSelect(Database.BusObject object, Map<String, StringList> data) {
		super(object.type, object.name, object.revision, object.vault, null);
		this.id = object.id;
		this.data = data;
	}

	/** The first value; null for a key that was not selected, "" when nothing was found. */
	public String getSelectData(String key) {
		StringList values = data.get(key);
		return values == null ? null : values.isEmpty() ? "" : values.get(0);
	}

	/** Every value, or null when nothing was found. */
	public StringList getSelectDataList(String key) {
		StringList values = data.get(key);
		return values == null || values.isEmpty() ? null : values;
	}
}
