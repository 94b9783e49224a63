/*
 * Selects FailureModesEffectsAnalysisCausalityRelationship objects whose SemanticRelation paths
 * carry a group id attribute, and feeds them to SRGroupAttributeMigrationProcessor. init stores
 * the vault pattern that createObjectIterator later passes to the query, so init must be called
 * first. The selects gather the IDRel value, the group id and the path id of each path. The
 * processor reads these back by the same strings and pairs them by index.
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

public class SRGroupAttributeMigration implements IDataMigration<BusinessObjectWithSelect> {
	
    private final XLogger Logger = XLoggerFactory.getXLogger(this.getClass());
    
    /**
     * Shared with the processor, which builds its select strings from this constant. Both sides
     * must stay in step, or the processor will not find the queried values.
     */
    protected static final String GROUP_ATTR = "RAMSLogicalGroup.groupId";

	private String vaultPattern = null;

    /** {@inheritDoc} */
    @Override
	public boolean supportMultiThreading() {
		return true;
	}

    /** {@inheritDoc} */
    @Override
	public IDataMigrationProcessor<BusinessObjectWithSelect> createObjectProcessor() {
		return new SRGroupAttributeMigrationProcessor();
	}

    /** {@inheritDoc} */
    @Override
	public Iterator<BusinessObjectWithSelect> createObjectIterator(Context context) throws Exception {
        Logger.debug("Start object iteration");

        QueryIterator queryIterator = null;

        StringList selects = new StringList();
        selects.add("id");
        selects.add("paths[SemanticRelation].path.attribute[IDRel].value");
        selects.add("paths[SemanticRelation].path.attribute["+GROUP_ATTR+"].value");
        selects.add("paths[SemanticRelation].path.id");
        
        try {
            String whereExpression = "(paths[SemanticRelation].path.attribute["+GROUP_ATTR+"].value!=\"**\")";
            Logger.debug("whereClause {}", whereExpression);

            Query query = new Query();
            query.setBusinessObjectType("FailureModesEffectsAnalysisCausalityRelationship");
            query.setWhereExpression(whereExpression);
            query.setVaultPattern(vaultPattern);
            Logger.debug("vaultPattern {}", vaultPattern);

            // Results come in pages of 1024. Exceptions during query setup are logged by message
            // only and rethrown unchanged.
            queryIterator = query.getIterator(context, selects, (short) 1024);
        } catch (Exception e) {
            Logger.error(e.getMessage());
            throw e;
        }

        Logger.debug("End object iteration");
        // The adapter wraps the query iterator so the framework receives BusinessObjectWithSelect
        // items.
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
