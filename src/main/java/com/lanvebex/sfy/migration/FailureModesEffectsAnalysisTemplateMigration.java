/*
 * Supplies the migration framework with the objects to turn into
 * FailureModesEffectsAnalysisTemplate, and with the processor that converts them.
 * createObjectIterator queries FailureModesEffectsAnalysisRep objects whose incoming
 * FailureModesEffectsAnalysisRepInstance has external id FailureModesEffectsAnalysisTableModel,
 * selecting every value FailureModesEffectsAnalysisTemplateMigrationProcessor reads. The vault
 * pattern stored by init is the only state, and it limits the query only when init ran first and
 * supplied a non-null pattern.
 */
package com.lanvebex.sfy.migration;

import com.matrixone.datamigration.mt.IDataMigration;
import com.matrixone.datamigration.mt.IDataMigrationProcessor;
import com.matrixone.datamigration.mt.IteratorAdapterForBO;
import com.matrixone.datamigration.mt.MTParameters;
import com.matrixone.datamigration.mt.MTReporting;

import java.util.Iterator;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.StringList;

import org.slf4j.ext.XLoggerFactory;

/**
 * this class will create report iterator for FailureModesEffectsAnalysisTemplate migration
 */
public class FailureModesEffectsAnalysisTemplateMigration implements IDataMigration<BusinessObjectWithSelect>{
	

	// Logger
	private static final org.slf4j.ext.XLogger Logger = XLoggerFactory.getXLogger(FailureModesEffectsAnalysisTemplateMigration.class.getCanonicalName());
	
	/**
	 * if it is specified : migration will only handle part of the database (in the vault)
	 */
	private String vaultPattern		= null;

	
	
	@Override
	public boolean supportMultiThreading() {
		// The processor has no instance fields, and each process call builds its own policy map,
		// so batches share no mutable state.
		return true;
	}

	@Override
	public Iterator<BusinessObjectWithSelect> createObjectIterator(
			matrix.db.Context ctx) throws Exception {
		QueryIterator itr = null;
	    StringList select = new StringList();
	    
	    // The processor uses type to skip any object that is not a FailureModesEffectsAnalysisRep,
	    // and matches policy.delimiter against the template type's policy delimiters to choose the
	    // new policy.
	    select.add("id");
	    select.add("type");
	    select.add("policy");
	    select.add("policy.delimiter");
		// Each to[...] select yields one value per incoming relationship, and the processor reads
		// them as lists paired by position, so they must all stay on the same relationship.
		select.add("to[FailureModesEffectsAnalysisRepInstance].physicalid");
		select.add("to[FailureModesEffectsAnalysisRepInstance].from.current");
		select.add("to[FailureModesEffectsAnalysisRepInstance].from.attribute[PLMEntity.V_Name].value");
		select.add("to[FailureModesEffectsAnalysisRepInstance].from.attribute[V_Description].value");
		select.add("to[FailureModesEffectsAnalysisRepInstance].from.attribute[FailureModesEffectsAnalysis.V_Team].value");

		try {
	    	String sWhereExpression = "to[FailureModesEffectsAnalysisRepInstance].attribute[PLMInstance.PLM_ExternalID].value==FailureModesEffectsAnalysisTableModel";
			Logger.debug("whereClause {}",sWhereExpression);
			Query boQuery = new Query();
			boQuery.setBusinessObjectType("FailureModesEffectsAnalysisRep");
			boQuery.setWhereExpression(sWhereExpression);

			if(this.vaultPattern!=null){
				boQuery.setVaultPattern(this.vaultPattern);
			}
			Logger.debug("vaultPattern {}",this.vaultPattern);
			itr = boQuery.getIterator(ctx, select, (short) 1024);

		} catch (Exception e) {
			Logger.error(e.getMessage());
			throw e;
		}
		Logger.debug("end object iteration");
		return  new IteratorAdapterForBO(itr);
	}

	@Override
	public IDataMigrationProcessor<BusinessObjectWithSelect> createObjectProcessor() {
		return new FailureModesEffectsAnalysisTemplateMigrationProcessor();
	}

	@Override
	public void init(matrix.db.Context ctx, MTParameters param, String[] args)
			throws Exception {
		Logger.trace("init");
		this.vaultPattern=param.getVaultPattern();
	}

	@Override
	public void close(matrix.db.Context ctx, MTReporting report)
			throws Exception {
		Logger.trace("Closing... Was this migration successful? " + report.isMigrationSuccessful());
	}

}
