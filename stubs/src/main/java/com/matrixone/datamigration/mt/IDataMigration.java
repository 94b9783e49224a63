/* Stand-in for the PLM server's data migration tool: a migration, which the tool loads by its class name. */
package com.matrixone.datamigration.mt;

import java.util.Iterator;

import matrix.db.Context;

public interface IDataMigration<T> {
	boolean supportMultiThreading();

	void init(Context ctx, MTParameters parameters, String[] args) throws Exception;

	Iterator<T> createObjectIterator(Context ctx) throws Exception;

	IDataMigrationProcessor<T> createObjectProcessor();

	void close(Context ctx, MTReporting reporting) throws Exception;
}
