/* Stand-in for the PLM server's Java API: a list of attributes. */
package matrix.db;

import java.util.ArrayList;

public class AttributeList extends ArrayList<Attribute> {
}
