package com.lanvebex.sfy.migration;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.matrixone.datamigration.mt.IDataMigrationProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessInterface;
import matrix.db.BusinessInterfaceList;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.ComposeeParameters;
import matrix.db.Context;
import matrix.db.Path;
import matrix.db.Policy;
import matrix.db.Vault;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * For each analysis, creates a FailureModesEffectsAnalysisReusesGenericAnalysis composee and moves
 * onto it every semantic relation whose first element is a FailureModesEffectsAnalysis, deleting
 * the old path from the analyzes target.
 */
public class RAMSReferenceTableMigrationProcessor implements IDataMigrationProcessor<BusinessObjectWithSelect> {
	
    protected static final XLogger Logger = XLoggerFactory.getXLogger(RAMSReferenceTableMigrationProcessor.class.getCanonicalName());

	private static final String SEMANTIC_RELATION = "SemanticRelation";
	private static final String APP_INDEX = "AppIndex";
    private static final String ID_REL = "IDRel";
    private static final String ROLE = "Role";
    private static final String SEMANTICS = "Semantics";
    private static final String ROLE_SEMANTICS = "RoleSemantics";
    private static final String OUT_OF_SCOPES = "OutOfScopes";

    protected static final IPLMDictionaryPublicFactory factory = new IPLMDictionaryPublicFactory();
    protected static final IPLMDictionaryPublicItf dictionary = factory.getDictionary();

	/** {@inheritDoc} */
    @Override
	public void process(Context context, List<BusinessObjectWithSelect> objects) throws Exception {
		// Policy of the new composee; processCreateClassNoKwe uses the same name.
		String policyName = "VPLM_SMB_CX_Definition";
		for (BusinessObjectWithSelect refTableBO : objects) {
			Logger.debug("{}-{} -> Migrating ReferenceTable from FailureModesEffectsAnalysisAnalyzes to FailureModesEffectsAnalysisReusesGenericAnalysis", refTableBO.toString(), refTableBO.getSelectData("attribute[PLMEntity.V_Name].value"));

	        	// Name given to the new composee, copied from the analyzes target of the port.
	        	String name = refTableBO.getSelectData("from[VPLMrel/PLMPort/V_Owner].to[FailureModesEffectsAnalysisAnalyzes].name");
				// The new object is composed under the analysis through a V_Owner connection, with
				// an empty revision.
				ComposeeParameters composeeParameters  = ComposeeParameters.getParams()
					 .setComposerId(refTableBO.getPhysicalId(context))
					 .setRelType("VPLMrel/PLMConnection/V_Owner")
					 .setType("FailureModesEffectsAnalysisReusesGenericAnalysis")
					 .setName(name)
					 .setPolicy(policyName)
					 .setRevision("");

		         BusinessObject newObject = new BusinessObject();
		         // The composee is created before the paths are examined, so it exists even when
		         // no path below matches.
		         newObject.createAsComposee(context,  composeeParameters);
			 	 		
		         // pathElements and pathIds are used as parallel lists: index i must name
		         // the same path in both.
		         StringList pathElements = refTableBO.getSelectDataList("from[VPLMrel/PLMPort/V_Owner].to[FailureModesEffectsAnalysisAnalyzes].paths[SemanticRelation].path.element[0]");
		         StringList pathIds = refTableBO.getSelectDataList("from[VPLMrel/PLMPort/V_Owner].to[FailureModesEffectsAnalysisAnalyzes].paths[SemanticRelation].path.id");
		         
				 for(int i=0;i<pathElements.size();i++) {
		     		// Each element is a comma-separated record: field 0 sets the direction, field
		     		// 1 is the type, fields 2 to 5 go into the path element as they stand, and
		     		// field 6 is parsed as a boolean. A record with fewer than seven fields throws
		     		// ArrayIndexOutOfBoundsException.
		     		String[] element = pathElements.get(i).split(",");
		     		String targetType = element[1];
		     		// Paths starting at any other type stay on the analyzes target.
		     		if("FailureModesEffectsAnalysis".equals(targetType)) {
			     		// 1 for a business object element, 2 otherwise
			     		int direction = "businessobject".equals(element[0])?1:2;
		     		    Path.Element pathElement = new Path.Element(0,direction, targetType,element[2],element[3],element[4],element[5],Boolean.parseBoolean(element[6]));
		        		Path.Element[] pathDataItems = { pathElement };
		        	    AttributeList attributeList = new AttributeList();
		        	 
		        	    // Every moved path gets this same fixed attribute set, whatever the old
		        	    // path held.
		        	    attributeList.add(new Attribute(new AttributeType(ROLE_SEMANTICS),"FailureModesEffectsAnalysisReusesGenericAnalysisReference3" ));
		        	    attributeList.add(new Attribute(new AttributeType(ROLE),"555"));
		        	    attributeList.add(new Attribute(new AttributeType(SEMANTICS),"5"));
		        	    attributeList.add(new Attribute(new AttributeType(APP_INDEX),"0"));
		        	    attributeList.add(new Attribute(new AttributeType(ID_REL),"0"));
		        	    attributeList.add(new Attribute(new AttributeType(OUT_OF_SCOPES),"0"));
		        	                	    
					    // The new path is added before the old one is removed, so if addPath
					    // throws, the old relation is still in place.
					    newObject.addPath(context, SEMANTIC_RELATION, pathDataItems, attributeList);
					    
					    String oldPathId = pathIds.get(i);
					    Path oldPath = new Path(oldPathId);
					    oldPath.remove(context);
		     		}
		        }
		}
	}
	
	/**
	 * Create an object of the required type named as requested. This version is without any customizations.
	 * @param context
	 * @param name
	 * @param type
	 * @param attributesToSet
	 * @return the newly created object
	 * @throws MatrixException
	 */
	protected BusinessObject processCreateClassNoKwe(Context context, String name, String type, Map<String,String> attributesToSet) throws MatrixException {
    	BusinessObject newObject = null;
    	Vault vault = context.getVault();
    	
    	// The revision comes from the first sequence of the policy the dictionary picks for this
    	// type.
    	String revision = getDefaultRevision(context, getPolicy(context, dictionary.getClass(context, type)));
    	// The vault comes from the dictionary, with the context vault as a fallback.
    	newObject = new BusinessObject(type, name, revision, getVault(context, type), name);
    	AttributeList attributeList = new AttributeList();
    	BusinessInterfaceList businessInterfaceList = new BusinessInterfaceList();
    	// Loop on attributes to set
    	for(java.util.Map.Entry<String, String> entry : attributesToSet.entrySet()) {
    		final String attN = entry.getKey();
    		// An attribute that the dictionary cannot place on the type or on one of its
    		// interfaces is skipped without notice.
    		final IPLMDictionaryPublicEntityItf attributeEntity = getAttributeEntity(context, type, attN);
    		if(attributeEntity!=null) {   	    		   			    	        	                	    		
    			// When the attribute belongs to an interface, that interface is added only once,
    			// so the object is created already carrying it.
    			if(attributeEntity instanceof IPLMDictionaryPublicInterfaceItf) {
    				BusinessInterface businessInterface = new BusinessInterface(attributeEntity.getName(), vault);
    				
    				if(!businessInterfaceList.contains(businessInterface))
    					businessInterfaceList.add(businessInterface);
    			}
    			// Get the attribute in the entity:
			    IPLMDictionaryPublicAttributeItf attribute = attributeEntity.getAttribute(context, attN);
			    // Get its "full name" possibly with prefix
			    String attFullName = attribute.getFullName(context);
			    // A leading dot is dropped before the name is used as the attribute type, so ".X"
			    // becomes "X".
			    if(attFullName.startsWith("."))
			    	attFullName = attFullName.substring(1);
			    final String value = normalizeAttribute(context, entry.getValue(), attribute);
			    Attribute att = new Attribute(new AttributeType(attFullName), value);
    			attributeList.add(att);
    		}
    	}
    	// And create and return the object
    	newObject.create(context, "VPLM_SMB_CX_Definition", null, attributeList, null, null, name, name, businessInterfaceList);

    	return newObject;
	}

	/**
	 * Strips surrounding double quotes from values of Integer, Double and Boolean attributes,
	 * as read from the dictionary.
	 * @param context MQL context
	 * @param value attribute value in text format
	 * @param attribute attribute in dictionary
	 * @return normalized attribute value
	 * @throws MatrixException
	 */
	protected String normalizeAttribute(Context context, String value, IPLMDictionaryPublicAttributeItf attribute) throws MatrixException {
		String normalized = value;
		
		// Only numeric and boolean primitives are unquoted: "\"42\"" on an Integer becomes "42",
		// while a String keeps its quotes.
		switch(attribute.getPrimitive(context)) {
		default:
		{
			break;
		}
		case "Boolean":
		case "Double":
		case "Integer":
		{
			if(value.startsWith("\"") && value.endsWith("\"")) {
				normalized = value.substring(1, value.length()-1);
			}
			break;
		}
		}
		
		return normalized;
	}
		

	
	/**
	 * Determines the vault where to store a newly-created object of this type.
	 * @param context
	 * @param _type
	 * @return a vault name or pattern
	 */
	protected static String getVault(Context context, String _type) {
    	// The context vault is kept when the dictionary lookup throws.
    	String vaultName = context.getVault().getName();
    	try {
			final IPLMDictionaryPublicClassItf type = dictionary.getClass(context, _type);
			
			vaultName = dictionary.retrieveVaults(context, type, null, null, null);
		} catch (MatrixException e) {
			Logger.error("Cannot determine vault for {}. Object creation will fail.", _type, e);
		}
    	return vaultName;
	}
	
	/**
	 * Determines the default revision of a Policy (first revision of its sequences).
	 */
	protected static String getDefaultRevision(Context context, Policy policy) {
		// Returns null when the policy has no sequence or a call throws. Example: major first "A"
		// and minor first "1" give "A.1".
		String revision = null;
		try {
			policy.open(context);
	        if (policy.hasMajorSequence(context)) {
	            revision = policy.getFirstInMajorSequence(context);
	            if (policy.hasMinorSequence(context))
	                revision = revision.concat(".").concat(policy.getFirstInMinorSequence(context));
	        } else if (policy.hasSequence(context)) {
	            revision = policy.getFirstInMinorSequence(context);
	        }
	        policy.close(context);
		} catch (MatrixException e) {
			Logger.error("Cannot get default revision of policy {}.", policy.getName(), e);
		} 
        return revision;
	}

	/**
	 * Retrieves the policy name conforming to the business type given in input
	 * @param context
	 * @param _natureType type of the object to create
	 * @return name of a valid policy, or null if it cannot be determined
	 */
	protected static String getPolicyName(Context context, String _natureType) {
		// Returns null when the dictionary throws. otherPolicies is filled by the dictionary and
		// is only logged.
		String policyName = null;
		try {
			ArrayList<String> otherPolicies = new ArrayList<>();
			IPLMDictionaryPublicClassItf classItf = dictionary.getClass(context, _natureType);
			policyName = dictionary.computeNewPolicyToUse2(context, classItf, otherPolicies);
			Logger.debug("Policy to use for {} according to dictionary {} other policies {}", _natureType, policyName, otherPolicies);
		} catch (MatrixException e) {
			Logger.error("Cannot get policy for type {}. Object creation will fail.", _natureType, e);
		}
		return policyName;
	}
	
	/**
	 * Retrieves the policy for a given type
	 * @param context
	 * @param typeObj type object --class or relationship class
	 * @return a policy object
	 */
	protected static Policy getPolicy(Context context, IPLMDictionaryPublicEntityItf typeObj) {
		Policy policy = null;
		try {
			String policyName = dictionary.computeNewPolicyToUse2(context, typeObj, null);
			Logger.debug("Policy to use according to dictionary {}", policyName);
			policy = new Policy(policyName);
		} catch (MatrixException e) {
			Logger.error("Cannot get policy for type {}. Object creation will fail.", typeObj.getName(), e);
		}
		return policy;
	}

	protected static IPLMDictionaryPublicEntityItf getType(Context context, String type) throws MatrixException {
		IPLMDictionaryPublicEntityItf dictionaryResult = null;
		// Classes are tried first and relation classes second. Returns null if neither matches.
		dictionaryResult = dictionary.getClass(context, type);
		if(dictionaryResult==null) {
			// we have no class returned, we need to check in the relationship.
			dictionaryResult = dictionary.getRelationClass(context, type);
		}
		return dictionaryResult;
	}

	/**
	 * Get the EntityItf corresponding to a type that "has" the attribute (class or interface, best one)
	 * @param context User context for the request
	 * @param type Type of the object to find 
	 * @param attribute Name of the attribute to find
	 * @return the entity, can be a class or interface
	 * @throws MatrixException
	 */
	protected static IPLMDictionaryPublicEntityItf getAttributeEntity(Context context, String type, String attribute) throws MatrixException {
		// The class wins over interfaces. Otherwise the first extending interface whose attribute
		// name does not start with BusinessType is used. Returns null when none fits.
		IPLMDictionaryPublicEntityItf dictionaryResult = getType(context, type);
		if (dictionaryResult != null) {
			// find the good attribute (not only a business type attribute, but the really good one)
			IPLMDictionaryPublicAttributeItf attr = dictionaryResult.getAttribute(context, attribute);
			if (attr!=null && !attr.getFullName(context).startsWith("BusinessType")) {
				return dictionaryResult;
			}
			// check in the interface
			List<IPLMDictionaryPublicInterfaceItf> interfaces = dictionaryResult.getExtendingInterfaces(context, true, true, true);
			for (IPLMDictionaryPublicInterfaceItf iface : interfaces) {
				attr = iface.getAttribute(context, attribute);
				if(attr!=null && !attr.getFullName(context).startsWith("BusinessType")) {
					// good lets take this interface as the good one
					return iface;
				}
			}
		}
		return null; // nothing to work with...
	}

}
