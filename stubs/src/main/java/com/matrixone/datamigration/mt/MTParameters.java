/* Stand-in for the PLM server's data migration tool: the parameters of a run. */
package com.matrixone.datamigration.mt;

public class MTParameters {
	private final String vaultPattern;

	public MTParameters(String vaultPattern) {
		this.vaultPattern = vaultPattern;
	}

	/** The vaults to migrate, comma-separated; null for all. */
	public String getVaultPattern() {
		return vaultPattern;
	}
}
