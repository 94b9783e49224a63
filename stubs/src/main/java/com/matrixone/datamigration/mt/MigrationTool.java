/* Stand-in for the PLM server's data migration tool: runs one migration on a database file.
   Usage: <migration class> <database file> [vault pattern] */
package com.matrixone.datamigration.mt;

import java.util.ArrayList;
import java.util.List;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Database;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MigrationTool {
	private static final Logger LOGGER = LoggerFactory.getLogger(MigrationTool.class);
	private static final int BATCH_SIZE = 100;

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: <migration class> <database file> [vault pattern]");
			System.exit(2);
		}
		if (!run(args[0], args[1], args.length > 2 ? args[2] : null))
			System.exit(1);
	}

	/** Runs the migration on the database file and writes it back; true when it was successful. */
	@SuppressWarnings("unchecked")
	public static boolean run(String migrationClass, String file, String vaultPattern) throws Exception {
		Database database = Database.load(file);
		Context ctx = new Context(database);
		IDataMigration<BusinessObjectWithSelect> migration = (IDataMigration<BusinessObjectWithSelect>) Class.forName(migrationClass).getDeclaredConstructor().newInstance();
		migration.init(ctx, new MTParameters(vaultPattern), new String[0]);
		List<BusinessObjectWithSelect> objects = new ArrayList<>();
		migration.createObjectIterator(ctx).forEachRemaining(objects::add);
		IDataMigrationProcessor<BusinessObjectWithSelect> processor = migration.createObjectProcessor();
		boolean successful = true;
		for (int start = 0; start < objects.size(); start += BATCH_SIZE) {
			try {
				processor.process(ctx, objects.subList(start, Math.min(objects.size(), start + BATCH_SIZE)));
			} catch (Exception e) {
				LOGGER.error("batch starting at object {} failed", start, e);
				successful = false;
			}
		}
		migration.close(ctx, new MTReporting(successful));
		database.save(file);
		System.out.println(migrationClass + ": " + objects.size() + " objects, " + (successful ? "successful" : "unsuccessful"));
		return successful;
	}
}
