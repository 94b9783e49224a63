/* Stand-in for the PLM server's dictionary: gives the dictionary. */
package com.lanvebex.iPLMDictionaryPublicItf;

public class IPLMDictionaryPublicFactory {
	public IPLMDictionaryPublicItf getDictionary() {
		return new IPLMDictionaryPublicItf();
	}
}
