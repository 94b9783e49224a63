/*
 * Selects FailureModesEffectsAnalysisCausalityRelationship objects that carry xM effect or cause
 * attribute values, and hands them to XMAttributeMigrationProcessor. init records the vault
 * pattern used by the query in createObjectIterator, so it has to run before the iterator is
 * created. Query failures are logged and rethrown, and close only logs the framework's success
 * flag.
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

public class XMAttributeMigration implements IDataMigration<BusinessObjectWithSelect> {
	
    private final XLogger Logger = XLoggerFactory.getXLogger(this.getClass());
	
    /**
     * These are full attribute names. The IDRel select appends a suffix to the effect name, giving
     * RAMSFailureModesEffectsAnalysisCausalityRelationshipxM.RAMSxMEffectIDRel.
     */
    protected static final String XMEFFECT_ATTR = "RAMSFailureModesEffectsAnalysisCausalityRelationshipxM.RAMSxMEffect";
    protected static final String XMCAUSE_ATTR = "RAMSFailureModesEffectsAnalysisCausalityRelationshipxM.RAMSxMCause";

	private String vaultPattern = null;

    /** {@inheritDoc} */
    @Override
	public boolean supportMultiThreading() {
		return true;
	}

    /** {@inheritDoc} */
    @Override
	public IDataMigrationProcessor<BusinessObjectWithSelect> createObjectProcessor() {
		return new XMAttributeMigrationProcessor();
	}

    /** {@inheritDoc} */
    @Override
	public Iterator<BusinessObjectWithSelect> createObjectIterator(Context context) throws Exception {
        Logger.debug("Start object iteration");

        QueryIterator queryIterator = null;

        // Unlike the path-based migrations, these selects read attributes directly on the object
        // itself.
        StringList selects = new StringList();
        selects.add("id");
        selects.add("attribute["+XMEFFECT_ATTR+"].value");
        selects.add("attribute["+XMEFFECT_ATTR+"IDRel].value");
        selects.add("attribute["+XMCAUSE_ATTR+"].value");
        
        try {
            // An object matches when either attribute passes the comparison, so the processor can
            // receive objects where only one of effect or cause qualifies.
            String whereExpression = "(attribute["+XMEFFECT_ATTR+"].value!=\"**\" OR attribute["+XMCAUSE_ATTR+"].value!=\"**\")";
            Logger.debug("whereClause {}", whereExpression);

            Query query = new Query();
            query.setBusinessObjectType("FailureModesEffectsAnalysisCausalityRelationship");
            query.setWhereExpression(whereExpression);
            query.setVaultPattern(vaultPattern);
            Logger.debug("vaultPattern {}", vaultPattern);

            // Results come in pages of 1024.
            queryIterator = query.getIterator(context, selects, (short) 1024);
        } catch (Exception e) {
            Logger.error(e.getMessage());
            throw e;
        }

        Logger.debug("End object iteration");
        // The adapter turns the raw query iterator into the framework's Iterator type.
        return new IteratorAdapterForBO(queryIterator);
	}

    /** {@inheritDoc} */
    @Override
	public void init(Context context, MTParameters parameterList, String[] args) throws Exception {
    	this.vaultPattern = parameterList.getVaultPattern();
        Logger.trace("Init");
	}

    /** {@inheritDoc} */
    @Override
	public void close(Context context, MTReporting reporting) throws Exception {
		Logger.trace("Closing... Was this migration successful? " + reporting.isMigrationSuccessful());
	}
	
}
