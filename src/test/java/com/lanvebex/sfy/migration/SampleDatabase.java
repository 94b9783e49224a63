package com.lanvebex.sfy.migration;

import static org.junit.Assert.assertEquals;

import com.matrixone.datamigration.mt.MigrationTool;

import java.io.File;
import java.util.List;

import matrix.db.Database;

/**
 * Loads the sample database and runs a migration on it through the migration tool's start, as
 * the README does.
 */
final class SampleDatabase {

	private SampleDatabase() {
	}

	static Database load() throws Exception {
		return Database.load("stubs/database.json");
	}

	/** Runs the migration on a copy of the database and gives that copy back as it was written. */
	static Database migrate(Database database, Class<?> migration, String vaultPattern, boolean successful) throws Exception {
		File file = File.createTempFile("database", ".json");
		file.deleteOnExit();
		database.save(file.getPath());
		assertEquals(successful, MigrationTool.run(migration.getName(), file.getPath(), vaultPattern));
		return Database.load(file.getPath());
	}

	static Database migrate(Class<?> migration) throws Exception {
		return migrate(load(), migration, null, true);
	}

	static List<String> values(Database.Item item, String attribute) {
		return item.attributes.get(attribute);
	}
}
