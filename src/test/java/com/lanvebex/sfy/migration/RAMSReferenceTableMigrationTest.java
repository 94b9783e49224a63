/*
 * Checks that the reference-table migration gives a selected table a new
 * FailureModesEffectsAnalysisReusesGenericAnalysis composee holding one SemanticRelation path to
 * the reused analysis. composee finds such an object by its name, or gives null.
 */
package com.lanvebex.sfy.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import matrix.db.Database;
import matrix.util.MatrixException;

import org.junit.Test;

public class RAMSReferenceTableMigrationTest {

	private static Database.BusObject composee(Database database, String name) {
		return database.objects.stream().filter(object -> object.type.equals("FailureModesEffectsAnalysisReusesGenericAnalysis") && object.name.equals(name))
				.findFirst().orElse(null);
	}

	@Test
	public void movesGenericAnalysisReferencesOntoANewComposee() throws Exception {
		Database database = SampleDatabase.migrate(RAMSReferenceTableMigration.class);
		Database.BusObject composee = composee(database, "RT1");
		// The composee has an empty revision and the VPLM_SMB_CX_Definition policy, and a V_Owner
		// connection from f1 makes f1 its composer.
		assertEquals("", composee.revision);
		assertEquals("VPLM_SMB_CX_Definition", composee.policy);
		assertTrue(database.connections.stream().anyMatch(connection -> connection.type.equals("VPLMrel/PLMConnection/V_Owner")
				&& connection.from.equals("f1") && connection.to.equals(composee.id)));
		List<Database.PathRecord> paths = database.paths.stream().filter(path -> composee.id.equals(path.owner)).toList();
		assertEquals(1, paths.size());
		// The single path points at the analysis f2 and carries fixed role and semantics values,
		// with AppIndex, IDRel and OutOfScopes all at 0.
		assertEquals("businessobject,FailureModesEffectsAnalysis,f2,f2-m,f2-l,12,false", paths.get(0).elements.get(0).toString());
		assertEquals(Map.of("RoleSemantics", List.of("FailureModesEffectsAnalysisReusesGenericAnalysisReference3"), "Role", List.of("555"),
				"Semantics", List.of("5"), "AppIndex", List.of("0"), "IDRel", List.of("0"), "OutOfScopes", List.of("0")), paths.get(0).attributes);
		// Path sr1 is deleted, while sr2 stays owned by rt1.
		assertNull(database.path("sr1"));
		assertEquals("rt1", database.path("sr2").owner);
	}

	@Test
	public void analysisWithNoPathToAnAnalysisIsNotSelected() throws Exception {
		Database database = SampleDatabase.load();
		// Removing sr3 leaves an analysis with no path to another analysis, so it is not selected
		// and no RT2 composee appears; the run still succeeds.
		database.paths.remove(database.path("sr3"));
		database = SampleDatabase.migrate(database, RAMSReferenceTableMigration.class, null, true);
		assertNull(composee(database, "RT2"));
	}

	@Test(expected = MatrixException.class)
	public void unknownVaultFailsTheMigration() throws Exception {
		SampleDatabase.migrate(SampleDatabase.load(), RAMSReferenceTableMigration.class, "vplm9", false);
	}
}
