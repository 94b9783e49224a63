/* Stand-in for the PLM server's dictionary: an interface. */
package com.lanvebex.iPLMDictionaryPublicItf;

import matrix.db.Database;

public class IPLMDictionaryPublicInterfaceItf extends IPLMDictionaryPublicEntityItf {
	IPLMDictionaryPublicInterfaceItf(Database.Entry entry) {
		super(entry);
	}
}
