/*
 * Checks that the constituent-template migration replaces the RAMSConstituentTemplate interface on
 * fm1 and fm2 with one SemanticRelation path to the template object fm3, and that values naming no
 * usable template keep the interface. pathsOf filters all database paths down to those an object
 * owns.
 */
package com.lanvebex.sfy.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import matrix.db.Database;
import matrix.util.MatrixException;

import org.junit.Test;

public class RAMSConstituentTemplateMigrationTest {

	private static List<Database.PathRecord> pathsOf(Database database, String owner) {
		return database.paths.stream().filter(path -> owner.equals(path.owner)).toList();
	}

	@Test
	public void replacesTheInterfaceWithASemanticRelationToTheTemplate() throws Exception {
		Database database = SampleDatabase.migrate(RAMSConstituentTemplateMigration.class);
		for (String id : List.of("fm1", "fm2")) {
			assertTrue(database.object(id).interfaces.isEmpty());
			// The interface's attribute goes with it, leaving the object with no attributes at
			// all.
			assertTrue(database.object(id).attributes.isEmpty());
			List<Database.PathRecord> paths = pathsOf(database, id);
			assertEquals(1, paths.size());
			assertEquals("SemanticRelation", paths.get(0).type);
			// The first path element points at fm3, whose type is FailureMode; the path's
			// attributes carry fixed role and semantics values, with AppIndex, IDRel and
			// OutOfScopes all at 0.
			assertEquals("businessobject,FailureMode,fm3-p,fm3-m,fm3-l,31,false", paths.get(0).elements.get(0).toString());
			assertEquals(Map.of("RoleSemantics", List.of("FailureModeHasTemplateReference3"), "Role", List.of("542"), "Semantics", List.of("5"),
					"AppIndex", List.of("0"), "IDRel", List.of("0"), "OutOfScopes", List.of("0")), paths.get(0).attributes);
		}
	}

	@Test
	public void unknownTemplateOrOtherShapeKeepsTheInterface() throws Exception {
		Database database = SampleDatabase.load();
		database.object("fm1").attributes.put("RAMSConstituentTemplate.RAMSconstituentTemplate", List.of("FM 1 Ghost"));
		database.object("fm2").attributes.put("RAMSConstituentTemplate.RAMSconstituentTemplate", List.of("Overheat"));
		// Neither edited value leads to a migration: each object keeps its interface and gets no
		// path, and the run still succeeds.
		database = SampleDatabase.migrate(database, RAMSConstituentTemplateMigration.class, null, true);
		for (String id : List.of("fm1", "fm2")) {
			assertEquals(List.of("RAMSConstituentTemplate"), database.object(id).interfaces);
			assertTrue(pathsOf(database, id).isEmpty());
		}
	}

	@Test(expected = MatrixException.class)
	public void unknownVaultFailsTheMigration() throws Exception {
		// The vault pattern "vplm9" makes the migration throw outside batch processing, so no run
		// result is returned.
		SampleDatabase.migrate(SampleDatabase.load(), RAMSConstituentTemplateMigration.class, "vplm9", false);
	}
}
