/* Stand-in for the PLM server's Java API: a list of strings. */
package matrix.util;

import java.util.ArrayList;
import java.util.Arrays;

public class StringList extends ArrayList<String> {
	public static StringList create(String... values) {
		StringList list = new StringList();
		list.addAll(Arrays.asList(values));
		return list;
	}
}
