/* Stand-in for the PLM server's data migration tool: how a run went. */
package com.matrixone.datamigration.mt;

public class MTReporting {
	private final boolean successful;

	public MTReporting(boolean successful) {
		this.successful = successful;
	}

	public boolean isMigrationSuccessful() {
		return successful;
	}
}
