/* Stand-in for the PLM server's data migration tool: what a migration does to each batch of its objects. */
package com.matrixone.datamigration.mt;

import java.util.List;

import matrix.db.Context;

public interface IDataMigrationProcessor<T> {
	void process(Context ctx, List<T> objects) throws Exception;
}
