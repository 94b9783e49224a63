/*
 * Checks the template migration end to end: each test runs it through SampleDatabase.migrate,
 * which saves the database to a temporary file, runs MigrationTool on that file, asserts the run's
 * success flag and loads the file back. Tests that edit the sample first pass the edited copy and
 * must keep the returned database, because the one they edited is not updated.
 */
package com.lanvebex.sfy.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import matrix.db.Database;
import matrix.util.MatrixException;

import org.junit.Test;

public class FailureModesEffectsAnalysisTemplateMigrationTest {

	@Test
	public void turnsRepIntoTemplateWithThePublishingAnalysisData() throws Exception {
		Database database = SampleDatabase.migrate(FailureModesEffectsAnalysisTemplateMigration.class);
		Database.BusObject rep = database.object("rep1");
		// rep1 gets the new type and policy, and also a name, a description and the RELEASED
		// state.
		assertEquals("FailureModesEffectsAnalysisTemplate", rep.type);
		assertEquals("FMEATemplate", rep.policy);
		assertEquals(List.of("Brakes"), SampleDatabase.values(rep, "PLMEntity.V_Name"));
		assertEquals(List.of("A TEMPLATE - notes"), SampleDatabase.values(rep, "PLMEntity.V_description"));
		assertEquals("RELEASED", rep.current);
		assertEquals("FailureModesEffectsAnalysisTemplateInstance", database.connection("c1").type);
		assertEquals("FailureModesEffectsAnalysisTemplateInstance", database.connection("c2").type);
	}

	@Test
	public void repWithNoTemplateTeamOnlyChangesTypePolicyAndConnections() throws Exception {
		Database database = SampleDatabase.migrate(FailureModesEffectsAnalysisTemplateMigration.class);
		Database.BusObject rep = database.object("rep2");
		assertEquals("FailureModesEffectsAnalysisTemplate", rep.type);
		assertEquals("FMEATemplate", rep.policy);
		// values gives null here because rep2 has no such attribute key at all, not because the
		// key holds an empty list.
		assertNull(SampleDatabase.values(rep, "PLMEntity.V_Name"));
		assertNull(SampleDatabase.values(rep, "PLMEntity.V_description"));
		assertEquals("IN_WORK", rep.current);
		assertEquals("FailureModesEffectsAnalysisTemplateInstance", database.connection("c3").type);
	}

	@Test
	public void repWhoseInstanceHasAnotherExternalIdIsLeftAlone() throws Exception {
		Database database = SampleDatabase.load();
		// A different external id on c3 keeps rep2 out of the selection, and the run is still
		// expected to succeed.
		database.connection("c3").attributes.put("PLMInstance.PLM_ExternalID", List.of("OtherModel"));
		database = SampleDatabase.migrate(database, FailureModesEffectsAnalysisTemplateMigration.class, null, true);
		assertEquals("FailureModesEffectsAnalysisRep", database.object("rep2").type);
		assertEquals("FailureModesEffectsAnalysisRepInstance", database.connection("c3").type);
	}

	@Test
	public void noTemplatePolicyWithTheRepDelimiterFailsTheRun() throws Exception {
		Database database = SampleDatabase.load();
		database.policy("FMEATemplate").delimiter = "-";
		// False is expected because MigrationTool marks a run unsuccessful only when a batch's
		// process call throws; it still saves the file, and rep1 keeps its old type.
		database = SampleDatabase.migrate(database, FailureModesEffectsAnalysisTemplateMigration.class, null, false);
		assertEquals("FailureModesEffectsAnalysisRep", database.object("rep1").type);
	}

	@Test(expected = MatrixException.class)
	public void unknownVaultFailsTheMigration() throws Exception {
		SampleDatabase.migrate(SampleDatabase.load(), FailureModesEffectsAnalysisTemplateMigration.class, "vplm9", false);
	}
}
