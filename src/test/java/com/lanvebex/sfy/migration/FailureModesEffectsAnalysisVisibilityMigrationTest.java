/*
 * Checks the visibility migration through SampleDatabase, then calls the processor's static
 * bit-field helpers directly. The helpers pack four fields into one int: AppIndex in bits 0-9
 * (0x3ff), visibility in bit 10 (0x400), rank in bits 11-16 (0x1f800) and stop-propagation in bit
 * 30 (0x40000000).
 */
package com.lanvebex.sfy.migration;

import static com.lanvebex.sfy.migration.FailureModesEffectsAnalysisVisibilityMigrationProcessor.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import matrix.db.Database;
import matrix.util.MatrixException;

import org.junit.Test;

public class FailureModesEffectsAnalysisVisibilityMigrationTest {

	@Test
	public void movesVisibilityAndRankFromAppIndexOntoTheRelationship() throws Exception {
		Database database = SampleDatabase.migrate(FailureModesEffectsAnalysisVisibilityMigration.class);
		Database.BusObject relationship = database.object("cr1");
		assertEquals(List.of("RAMSSymptomVisibility"), relationship.interfaces);
		// Each of the four lists gets two values, and visibility and rank share the IDRel values 7
		// and 8.
		assertEquals(List.of("TRUE", "TRUE"), SampleDatabase.values(relationship, "RAMSSymptomVisibility.RAMSVisibility"));
		assertEquals(List.of("0", "5"), SampleDatabase.values(relationship, "RAMSSymptomVisibility.RAMSRank"));
		assertEquals(List.of("7", "8"), SampleDatabase.values(relationship, "RAMSSymptomVisibility.RAMSVisibilityIDRel"));
		assertEquals(List.of("7", "8"), SampleDatabase.values(relationship, "RAMSSymptomVisibility.RAMSRankIDRel"));
		assertEquals(List.of("0"), SampleDatabase.values(database.path("v1"), "AppIndex"));
		assertEquals(List.of("0"), SampleDatabase.values(database.path("v2"), "AppIndex"));
		assertEquals(List.of("RAMSSymptomVisibility"), database.object("cr2").interfaces);
		assertTrue(database.object("cr5").attributes.keySet().stream().noneMatch(name -> name.startsWith("RAMSSymptomVisibility")));
	}

	@Test
	public void objectWithFewerIdRelThanAppIndexValuesIsLeftAlone() throws Exception {
		Database database = SampleDatabase.load();
		// Without v2's IDRel, cr1 has fewer IDRel than AppIndex values, so the whole object is
		// skipped, v1 included, and the run still succeeds.
		database.path("v2").attributes.remove("IDRel");
		database = SampleDatabase.migrate(database, FailureModesEffectsAnalysisVisibilityMigration.class, null, true);
		assertTrue(database.object("cr1").interfaces.isEmpty());
		assertEquals(List.of("1029"), SampleDatabase.values(database.path("v1"), "AppIndex"));
	}

	@Test
	public void eachAppIndexFieldIsReadAndWrittenWithoutTouchingTheOthers() {
		// Every field is set to its largest value, so if any two masks overlapped, a read-back
		// value would change; clearing one field must equal the value with only that mask removed.
		int value = setStopPropagation(setRank(setVisibility(setAppIndex(0, 1023), true), 63), true);
		assertEquals(1023, getAppIndex(value));
		assertTrue(getVisibility(value));
		assertEquals(63, getRank(value));
		assertTrue(getStopPropagation(value));
		assertEquals(0, getAppIndex(setAppIndex(value, 0)));
		assertEquals(value & ~0x3ff, setAppIndex(value, 0));
		assertEquals(value & ~0x400, setVisibility(value, false));
		assertEquals(value & ~0x1f800, setRank(value, 0));
		assertEquals(value & ~0x40000000, setStopPropagation(value, false));
		assertFalse(getVisibility(setVisibility(value, false)));
		assertFalse(getStopPropagation(setStopPropagation(value, false)));
	}

	@Test
	public void rankAbove63LosesItsHighBits() {
		// 65 is 0b1000001, and only its low six bits fit the rank field, so the field holds 1,
		// which is 1 << 11 = 2048; 64 keeps none of its bits, so 7 is left as it was.
		assertEquals(2048, setRank(0, 65));
		assertEquals(1, getRank(setRank(0, 65)));
		assertEquals(7, setRank(7, 64));
	}

	@Test(expected = MatrixException.class)
	public void unknownVaultFailsTheMigration() throws Exception {
		SampleDatabase.migrate(SampleDatabase.load(), FailureModesEffectsAnalysisVisibilityMigration.class, "vplm9", false);
	}
}
