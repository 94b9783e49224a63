/*
 * Finds FailureModesEffectsAnalysis objects to migrate and hands them, with their select data, to
 * RAMSReferenceTableMigrationProcessor. init stores the vault pattern that createObjectIterator
 * passes to its query, so init has to run first or the query gets a null pattern. The query's
 * selects fetch the name of the owned port's target and its SemanticRelation path data, and the
 * processor reads these back using the same select strings. close only logs the framework's
 * success flag.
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

public class RAMSReferenceTableMigration implements IDataMigration<BusinessObjectWithSelect> {
	
    private final XLogger Logger = XLoggerFactory.getXLogger(this.getClass());
	private String vaultPattern = null;

    /** {@inheritDoc} */
    @Override
	public boolean supportMultiThreading() {
		return true;
	}

    /** {@inheritDoc} */
    @Override
	public IDataMigrationProcessor<BusinessObjectWithSelect> createObjectProcessor() {
		return new RAMSReferenceTableMigrationProcessor();
	}

    /** {@inheritDoc} */
    @Override
	public Iterator<BusinessObjectWithSelect> createObjectIterator(Context context) throws Exception {
        Logger.debug("Start object iteration");

        QueryIterator queryIterator = null;

        // The processor looks these values up by exact select string, so any edit here must be
        // mirrored there. It also pairs the path element and path id lists by index.
        StringList selects = new StringList();
        selects.add("id");
		selects.add("attribute[PLMEntity.V_Name].value");
		selects.add("from[VPLMrel/PLMPort/V_Owner].to[FailureModesEffectsAnalysisAnalyzes].name");
		selects.add("from[VPLMrel/PLMPort/V_Owner].to[FailureModesEffectsAnalysisAnalyzes].paths[SemanticRelation].path.element[0]");
		selects.add("from[VPLMrel/PLMPort/V_Owner].to[FailureModesEffectsAnalysisAnalyzes].paths[SemanticRelation].path.id");
		selects.add("from[VPLMrel/PLMPort/V_Owner].to[FailureModesEffectsAnalysisAnalyzes].paths[SemanticRelation].path.attribute[IDRel].value");

        try {
            // Matches only owners whose port target has a SemanticRelation path whose first
            // element is itself a FailureModesEffectsAnalysis. The processor still checks each
            // path's element type before moving it.
            String whereExpression = "(from[VPLMrel/PLMPort/V_Owner].to.paths[SemanticRelation].path.element[0].type==FailureModesEffectsAnalysis)";
            Logger.debug("whereClause {}", whereExpression);

            Query query = new Query();
            query.setBusinessObjectType("FailureModesEffectsAnalysis");
            query.setWhereExpression(whereExpression);
            query.setVaultPattern(vaultPattern);
            Logger.debug("vaultPattern {}", vaultPattern);

            // Results are fetched in pages of 1024 rather than all at once.
            queryIterator = query.getIterator(context, selects, (short) 1024);
        } catch (Exception e) {
            Logger.error(e.getMessage());
            throw e;
        }

        Logger.debug("End object iteration");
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
