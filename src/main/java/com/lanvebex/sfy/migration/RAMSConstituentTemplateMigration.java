/*
 * Selects the FailureMode objects to migrate off the RAMSConstituentTemplate interface and hands
 * each batch to RAMSConstituentTemplateMigrationProcessor. Only the template attribute is
 * selected, because the processor finds the referenced failure mode by splitting that value. init
 * stores the vault pattern that createObjectIterator later passes to the query.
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

import org.slf4j.ext.XLoggerFactory;

/**
 * This class will create the iterator for RAMSConstituentTemplate migration data.
 * 
 */
public class RAMSConstituentTemplateMigration implements IDataMigration<BusinessObjectWithSelect>{

	// Logger
	private static final org.slf4j.ext.XLogger Logger = XLoggerFactory.getXLogger(RAMSConstituentTemplateMigration.class.getCanonicalName());

	/**
	 * The same expression serves as the select and in the where clause. The processor reads the
	 * value under this exact string, so changing it here alone breaks the lookup.
	 */
	protected static final String BO_EXTID_ATT = "attribute[RAMSConstituentTemplate.RAMSconstituentTemplate].value";
	/**
	 * if it is specified : migration will only handle part of the database (in the vault)
	 */
	private String vaultPattern		= null;
	
	@Override
	public boolean supportMultiThreading() {
		return true;
	}

	@Override
	public Iterator<BusinessObjectWithSelect> createObjectIterator(
			Context ctx) throws Exception {
		QueryIterator itr = null;
	    StringList select = new StringList();
	    select.add(	BO_EXTID_ATT);
	    try{
	    	// The where clause only compares the attribute to the pattern "**". Checking the
	    	// value's format is left to the processor.
	    	String sWhereExpression = BO_EXTID_ATT + " !=  \"**\"";
			Logger.debug("whereClause {}",sWhereExpression);
			Query boQuery = new Query();
			boQuery.setBusinessObjectType("FailureMode");
			boQuery.setWhereExpression( sWhereExpression );
			boQuery.setVaultPattern(this.vaultPattern);
			Logger.debug("vaultPattern {}",this.vaultPattern);	
			itr = boQuery.getIterator(ctx, select, (short) 1024);
		}catch (Exception e) {
			// Logged and rethrown so the framework sees the failure.
			Logger.error(e.getMessage());
			throw e;
		}

		Logger.debug("end object iteration");
		return  new IteratorAdapterForBO(itr);
	}

	@Override
	public IDataMigrationProcessor<BusinessObjectWithSelect> createObjectProcessor() {
		return  new RAMSConstituentTemplateMigrationProcessor();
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
