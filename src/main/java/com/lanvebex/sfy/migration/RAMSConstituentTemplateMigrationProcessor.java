/*
 * Links each FailureMode that carries a RAMSConstituentTemplate value to the failure mode named in
 * that value, then drops the interface. process splits the value on spaces and looks up the named
 * FailureMode through a per-batch cache. It adds a SemanticRelation path to that failure mode with
 * fixed attributes, then removes the RAMSConstituentTemplate interface. Lookup failures are logged
 * and the object is skipped, so the batch continues.
 */
package com.lanvebex.sfy.migration;

import com.matrixone.datamigration.mt.IDataMigrationProcessor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessInterface;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Path;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class RAMSConstituentTemplateMigrationProcessor implements IDataMigrationProcessor<BusinessObjectWithSelect> {

	// Logger
	private static final XLogger Logger = XLoggerFactory.getXLogger(RAMSConstituentTemplateMigrationProcessor.class.getCanonicalName());

	private static final String SEMANTIC_RELATION = "SemanticRelation";
	private static final String APP_INDEX = "AppIndex";
	private static final String ID_REL = "IDRel";
	private static final String ROLE = "Role";
	private static final String SEMANTICS = "Semantics";
	private static final String ROLE_SEMANTICS = "RoleSemantics";
	private static final String OUT_OF_SCOPES = "OutOfScopes";
	private static final String LOGICALID = "logicalid";
	private static final String MAJORID = "majorid";
	private static final String UPDATESTAMP = "updatestamp";
	private static final String PHYSICALID = "physicalid";
	private static final String TYPE = "type";
	@Override
	public void process(matrix.db.Context ctx,
			List<BusinessObjectWithSelect> bos) throws Exception {
		// These selects feed the path element built below for the target failure mode.
		StringList failureModeInfo = StringList.create(TYPE, PHYSICALID, LOGICALID, MAJORID, UPDATESTAMP);
		// The cache is local to one batch and stores only names that were found, so a missing name
		// is queried again for each object that uses it.
		Map<String, BusinessObjectWithSelect> failureModes = new HashMap<String, BusinessObjectWithSelect>();
		for(BusinessObjectWithSelect bo : bos){
			Logger.trace("{} -> Migrating RAMSConstituentTemplate",bo.toString());
			String extID = bo.getSelectData("attribute[RAMSConstituentTemplate.RAMSconstituentTemplate].value");
			String[] extIDSplit = extID.split(" ");
			// Only values with exactly three tokens are migrated, and others are skipped without a
			// log. With split(" "), "a b c" gives name "c", while "a  b" with two spaces gives
			// ["a", "", "b"] and so name "b".
			if (extIDSplit.length == 3) {
				if (!failureModes.containsKey(extIDSplit[2])) {
					QueryIterator itr = null;
					try {
						Query failureModeQuery = new Query();
						failureModeQuery.setBusinessObjectType("FailureMode");
						failureModeQuery.setBusinessObjectName(extIDSplit[2]);
						failureModeQuery.setBusinessObjectRevision("");
						itr = failureModeQuery.getIterator(ctx, failureModeInfo, (short) 1024);
						// Only the first match is kept.
						if (itr.hasNext()) {
							failureModes.put(extIDSplit[2], itr.next());
						}
					} catch (Exception e) {
						// A query error is only logged; the missing cache entry then makes the
						// object skip below.
						Logger.error(e.getMessage());
					} finally {
						// Closed in every case so the iterator does not stay open.
						if (itr != null) {
							itr.close();
						}
					}
				}

				BusinessObjectWithSelect failureMode = failureModes.get(extIDSplit[2]);
				if(failureMode == null){
					Logger.error("{} -> Constituent template failure mode not found! Migration is not complete!", bo.toString());//no exception to stop migration, just report an error
					continue;
				}
				Path.Element[] pathElements = new Path.Element[1];
				pathElements[0] = new Path.Element(0, 1, failureMode.getSelectData(TYPE), failureMode.getSelectData(PHYSICALID), failureMode.getSelectData(MAJORID), failureMode.getSelectData(LOGICALID), failureMode.getSelectData(UPDATESTAMP), false);

				AttributeList pathAttributes = new AttributeList();
				pathAttributes.add(new Attribute(new AttributeType(ROLE_SEMANTICS), "FailureModeHasTemplateReference3"));
				pathAttributes.add(new Attribute(new AttributeType(ROLE), "542"));
				pathAttributes.add(new Attribute(new AttributeType(SEMANTICS), "5"));
				pathAttributes.add(new Attribute(new AttributeType(APP_INDEX), "0"));
				pathAttributes.add(new Attribute(new AttributeType(ID_REL), "0"));
				pathAttributes.add(new Attribute(new AttributeType(OUT_OF_SCOPES), "0"));

				// The path is added before the interface is removed, so if addPath throws the
				// object keeps its RAMSConstituentTemplate interface.
				bo.addPath(ctx, SEMANTIC_RELATION, pathElements, pathAttributes);

				bo.removeBusinessInterface(ctx, new BusinessInterface("RAMSConstituentTemplate", ctx.getVault()));


				Logger.trace("{} -> Migrated RAMSConstituentTemplate",bo.toString());  
			}
		}

	}

}
