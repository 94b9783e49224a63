/*
 * For each business object in a migration batch, reads three multi-value attributes stored under
 * the old interface, attaches the new interface, copies the values into the matching attributes
 * there, then detaches the old interface. An object whose effect list and effect-ID list differ in
 * length is logged and left unchanged.
 */
package com.lanvebex.sfy.migration;

import com.matrixone.datamigration.mt.IDataMigrationProcessor;

import java.util.List;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessInterface;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class XMAttributeMigrationProcessor implements IDataMigrationProcessor<BusinessObjectWithSelect> {
	
	protected static final XLogger Logger = XLoggerFactory.getXLogger(XMAttributeMigrationProcessor.class.getCanonicalName());
	
	protected static final String OLD_EXTENSION = "RAMSFailureModesEffectsAnalysisCausalityRelationshipxM";
	protected static final String NEW_EXTENSION = "FailureModesEffectsAnalysisCausalityRelationshipxM";

	@Override
	public void process(Context context, List<BusinessObjectWithSelect> objects) throws Exception {
		// Both interfaces are built once per batch from the context's vault and reused for every
		// object.
		BusinessInterface oldInterface = new BusinessInterface(OLD_EXTENSION, context.getVault());
		BusinessInterface newInterface = new BusinessInterface(NEW_EXTENSION, context.getVault());
		
		for (BusinessObjectWithSelect instance : objects) {
			Logger.trace("{} -> Migrating RAMSxMEffect and RAMSxMCause to xMEffect and xMCause on causality relationships", instance.toString());
			// Values come from selects already fetched with the object, one list entry per value
			// of the multi-value attribute.
			StringList effects = instance.getSelectDataList("attribute["+OLD_EXTENSION+".RAMSxMEffect].value");
			StringList effectIdRels = instance.getSelectDataList("attribute["+OLD_EXTENSION+".RAMSxMEffectIDRel].value");
			StringList causes = instance.getSelectDataList("attribute["+OLD_EXTENSION+".RAMSxMCause].value");
			
			// Effects and their relationship IDs are paired by position, so 3 effects with 2 IDs
			// would break the pairing; such objects are skipped before any change is made.
			if (effects.size() !=  effectIdRels.size()) {
				// This should never occur !
				Logger.error("{} -> This should never occur!", instance.toString());
				continue;
			}
			
			// Add new interface
			instance.addBusinessInterface(context, newInterface);
			
			// On ajoute les nouvelles valeurs 
			AttributeList newAttrValues = new AttributeList();
			// Attribute names are the interface name, a dot, then the attribute name; each new
			// attribute gets the full list read from its old counterpart.
			newAttrValues.add(new Attribute(new AttributeType(NEW_EXTENSION+".xMEffect"), effects));
			newAttrValues.add(new Attribute(new AttributeType(NEW_EXTENSION+".xMEffectIDRel"), effectIdRels));
			newAttrValues.add(new Attribute(new AttributeType(NEW_EXTENSION+".xMCause"), causes));
			// This runs after the new interface is added because these attributes belong to that
			// interface.
			instance.setAttributeValues(context, newAttrValues);
			
			// Remove old interface
			for (String id : instance.getSelectDataList("id")) {
				// The old interface is removed last, after its values have been copied; each id
				// from the "id" select is wrapped in a new BusinessObject for the removal.
				new BusinessObject(id).removeBusinessInterface(context, oldInterface);
			}
		}
	}
}
