/* Stand-in for the PLM server's Java API: a list of interfaces. */
package matrix.db;

import java.util.ArrayList;

public class BusinessInterfaceList extends ArrayList<BusinessInterface> {
}
