/*
 * Checks that the group attribute migration moves groupId values from a relationship's paths onto
 * the relationship under RAMSLogicalGroupExtension, and leaves an object alone when its values do
 * not pair up.
 */
package com.lanvebex.sfy.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import matrix.db.Database;
import matrix.util.MatrixException;

import org.junit.Test;

public class SRGroupAttributeMigrationTest {

	@Test
	public void movesGroupIdsFromThePathsOntoTheRelationship() throws Exception {
		Database database = SampleDatabase.migrate(SRGroupAttributeMigration.class);
		Database.BusObject relationship = database.object("cr3");
		assertEquals(List.of("RAMSLogicalGroupExtension"), relationship.interfaces);
		// groupId and groupIdIDRel are parallel lists with two values each.
		assertEquals(List.of("g1", "g2"), SampleDatabase.values(relationship, "RAMSLogicalGroupExtension.groupId"));
		assertEquals(List.of("3", "4"), SampleDatabase.values(relationship, "RAMSLogicalGroupExtension.groupIdIDRel"));
		for (String id : List.of("g1", "g2")) {
			assertTrue(database.path(id).interfaces.isEmpty());
			// The paths lose the RAMSLogicalGroup interface and its groupId, keeping only IDRel.
			assertEquals(List.of("IDRel"), List.copyOf(database.path(id).attributes.keySet()));
		}
		assertTrue(database.object("cr1").interfaces.isEmpty());
	}

	@Test
	public void objectWithFewerGroupIdsThanIdRelValuesIsLeftAlone() throws Exception {
		Database database = SampleDatabase.load();
		// With g2's groupId gone, cr3 has fewer group ids than IDRel values, so neither cr3 nor g1
		// changes, and the run still succeeds.
		database.path("g2").attributes.remove("RAMSLogicalGroup.groupId");
		database = SampleDatabase.migrate(database, SRGroupAttributeMigration.class, null, true);
		assertTrue(database.object("cr3").interfaces.isEmpty());
		assertEquals(List.of("RAMSLogicalGroup"), database.path("g1").interfaces);
	}

	@Test(expected = MatrixException.class)
	public void unknownVaultFailsTheMigration() throws Exception {
		SampleDatabase.migrate(SampleDatabase.load(), SRGroupAttributeMigration.class, "vplm9", false);
	}
}
