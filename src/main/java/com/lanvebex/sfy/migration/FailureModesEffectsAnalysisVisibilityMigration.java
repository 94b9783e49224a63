/*
 * Provides the migration framework with the FailureModesEffectsAnalysisCausalityRelationship
 * objects in the vault pattern stored by init, together with values from their SemanticRelation
 * paths. Each batch goes to FailureModesEffectsAnalysisVisibilityMigrationProcessor. The query has
 * no where clause, so the processor decides per object whether there is anything to move.
 */
package com.lanvebex.sfy.migration;

import com.matrixone.datamigration.mt.IDataMigration;
import com.matrixone.datamigration.mt.IDataMigrationProcessor;
import com.matrixone.datamigration.mt.IteratorAdapterForBO;
import com.matrixone.datamigration.mt.MTParameters;
import com.matrixone.datamigration.mt.MTReporting;

import java.util.Iterator;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class FailureModesEffectsAnalysisVisibilityMigration implements IDataMigration<BusinessObjectWithSelect>{
	private final XLogger Logger = XLoggerFactory.getXLogger(this.getClass());

	private String vaultPattern = null;

	@Override
	public boolean supportMultiThreading() {
		return true;
	}

	@Override
	    public IDataMigrationProcessor<BusinessObjectWithSelect> createObjectProcessor() {
	        return new FailureModesEffectsAnalysisVisibilityMigrationProcessor();
	    }

	@Override
	public Iterator<BusinessObjectWithSelect> createObjectIterator(Context ctx)
			throws Exception {
		this.Logger.debug("Start object iteration");
		QueryIterator qi = null;
		StringList select = new StringList();

		select.add("id");
		// Each of the three path selects returns one entry per path. The processor pairs AppIndex
		// with IDRel by position and resets AppIndex through the path id.
		select.add("paths[SemanticRelation].path.attribute[IDRel].value");
		select.add("paths[SemanticRelation].path.attribute[AppIndex].value");
		select.add("paths[SemanticRelation].path.id");

		try {
			Query boQuery = new Query();
			boQuery.setBusinessObjectType("FailureModesEffectsAnalysisCausalityRelationship");
			// vaultPattern is whatever init stored, and it is passed here even when null.
			boQuery.setVaultPattern(vaultPattern);
			this.Logger.debug("vaultPattern {}",vaultPattern);
			qi = boQuery.getIterator(ctx, select, (short) 1024);

		} catch (Exception e) {
			// Logged and rethrown so the framework sees the failure.
			this.Logger.error(e.getMessage());
			throw e;
		}
		this.Logger.debug("End object iteration");
		return  new IteratorAdapterForBO(qi);
	}

	@Override
	 public void init(Context ctx, MTParameters param, String[] args) throws Exception {
	        this.vaultPattern=param.getVaultPattern();
	        this.Logger.trace("Init");
	    }

	@Override
	public void close(Context ctx, MTReporting report) throws Exception {
		this.Logger.trace("Closing... Was this migration successful? " + report.isMigrationSuccessful());
	}
}
