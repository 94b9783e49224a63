/* Stand-in for the PLM server's dictionary: a class or relation class. */
package com.lanvebex.iPLMDictionaryPublicItf;

import matrix.db.Database;

public class IPLMDictionaryPublicClassItf extends IPLMDictionaryPublicEntityItf {
	IPLMDictionaryPublicClassItf(Database.Entry entry) {
		super(entry);
	}
}
