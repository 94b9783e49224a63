/*
 * Checks that the xM migration moves a relationship from the OLD interface to the NEW one,
 * renaming attributes such as RAMSxMEffect to xMEffect. It also checks that an object is skipped
 * when its effects and their IDRel values do not pair up, or when its vault is outside the
 * pattern.
 */
package com.lanvebex.sfy.migration;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import matrix.db.Database;
import matrix.util.MatrixException;

import org.junit.Test;

public class XMAttributeMigrationTest {

	private static final String OLD = "RAMSFailureModesEffectsAnalysisCausalityRelationshipxM";
	private static final String NEW = "FailureModesEffectsAnalysisCausalityRelationshipxM";

	@Test
	public void movesTheXmValuesOntoTheNewInterface() throws Exception {
		Database database = SampleDatabase.migrate(XMAttributeMigration.class);
		Database.BusObject relationship = database.object("cr5");
		assertEquals(List.of(NEW), relationship.interfaces);
		// The map holds exactly these three entries, so no OLD attribute remains.
		assertEquals(Map.of(NEW + ".xMEffect", List.of("e1", "e2"), NEW + ".xMEffectIDRel", List.of("1", "2"), NEW + ".xMCause", List.of("c1")),
				relationship.attributes);
	}

	@Test
	public void objectWithUnpairedEffectsIsLeftAlone() throws Exception {
		Database database = SampleDatabase.load();
		// One IDRel value for the two effects e1 and e2 leaves the pairs uneven, so cr5 keeps OLD
		// and its values while the run still succeeds.
		database.object("cr5").attributes.put(OLD + ".RAMSxMEffectIDRel", List.of("1"));
		database = SampleDatabase.migrate(database, XMAttributeMigration.class, null, true);
		assertEquals(List.of(OLD), database.object("cr5").interfaces);
		assertEquals(List.of("e1", "e2"), SampleDatabase.values(database.object("cr5"), OLD + ".RAMSxMEffect"));
	}

	@Test
	public void objectsInOtherVaultsThanThePatternAreLeftAlone() throws Exception {
		// The pattern "vplm" selects cr5 but not cr6, which keeps OLD.
		Database database = SampleDatabase.migrate(SampleDatabase.load(), XMAttributeMigration.class, "vplm", true);
		assertEquals(List.of(NEW), database.object("cr5").interfaces);
		assertEquals(List.of(OLD), database.object("cr6").interfaces);
	}

	@Test(expected = MatrixException.class)
	public void unknownVaultFailsTheMigration() throws Exception {
		SampleDatabase.migrate(SampleDatabase.load(), XMAttributeMigration.class, "vplm9", false);
	}
}
