/*
 * Moves logical-group data from an object's SemanticRelation paths onto the object itself. For
 * each object it copies the per-path group ids and IDRel values into two multi-value attributes of
 * the RAMSLogicalGroupExtension interface. It then strips the RAMSLogicalGroup interface from each
 * listed path. All values come from the select data captured by the query, so removing the old
 * interface afterwards does not lose them.
 */
package com.lanvebex.sfy.migration;

import com.matrixone.datamigration.mt.IDataMigrationProcessor;

import java.util.Iterator;
import java.util.List;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessInterface;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Path;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class SRGroupAttributeMigrationProcessor implements IDataMigrationProcessor<BusinessObjectWithSelect> {

    protected static final XLogger Logger = XLoggerFactory.getXLogger(SRGroupAttributeMigrationProcessor.class.getCanonicalName());
	
	protected static final String NEW_EXTENSION = "RAMSLogicalGroupExtension" ; 
	protected static final String OLD_EXTENSION = "RAMSLogicalGroup" ; 
	

	/** {@inheritDoc} */
    @Override
	public void process(Context context, List<BusinessObjectWithSelect> objects) throws Exception {
		
		// Built once per batch in the context's vault and reused for every object in the list.
		BusinessInterface newExtension = new BusinessInterface(NEW_EXTENSION, context.getVault());
		BusinessInterface oldExtension = new BusinessInterface(OLD_EXTENSION, context.getVault());
		
		for (BusinessObjectWithSelect srBO : objects) {
			Logger.trace("{} -> Migrating logical groups from paths to causality relationships", srBO.toString());
			StringList pathGroupIds = srBO.getSelectDataList("paths[SemanticRelation].path.attribute["+SRGroupAttributeMigration.GROUP_ATTR+"].value");
		    StringList pathIdRels = srBO.getSelectDataList("paths[SemanticRelation].path.attribute[IDRel].value");
		    // The two lists are stored index for index; for example, ids [g1,g2] with IDRels [3,7]
		    // become two parallel attribute lists. A length mismatch would misalign them, so the
		    // object is logged and left untouched, keeping its old path extension.
		    if(pathGroupIds.size()!=pathIdRels.size()) {
		    	Logger.error("{} -> This should never occur!", srBO.toString());
		    	continue;
		    }
		    
		    srBO.addBusinessInterface(context, newExtension);
		    
		    AttributeList attributeList = new AttributeList();
			attributeList.add(new Attribute(new AttributeType(NEW_EXTENSION+"."+"groupId"),pathGroupIds));
			attributeList.add(new Attribute(new AttributeType(NEW_EXTENSION+"."+"groupIdIDRel"),pathIdRels));
			srBO.setAttributeValues(context, attributeList);

			// remove the old extension from the paths
			StringList pathIds = srBO.getSelectDataList("paths[SemanticRelation].path.id");
			for (Iterator<String> iterator = pathIds.iterator(); iterator.hasNext();) {
		    	String pathId = iterator.next();
				Path path = new Path(pathId);
				path.removeBusinessInterface(context, oldExtension);
			}
		}
	}
    
}
