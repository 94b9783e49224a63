package com.lanvebex.sfy.migration;

import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.datamigration.mt.IDataMigrationProcessor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessType;
import matrix.db.Policy;
import matrix.util.StringList;

import org.slf4j.ext.XLoggerFactory;

/**
 * this class will do the migration for FailureModesEffectsAnalysisTemplate object
 * this will change type and policy of the FailureModesEffectsAnalysisRep into FailureModesEffectsAnalysisTemplate
 * this will migrate V_Name, V_Team and V_Description (as description) and current of the publishing FMEA to the template
 */
public class FailureModesEffectsAnalysisTemplateMigrationProcessor implements IDataMigrationProcessor<BusinessObjectWithSelect> {

	// Logger
	private static final org.slf4j.ext.XLogger Logger = XLoggerFactory.getXLogger(FailureModesEffectsAnalysisTemplateMigrationProcessor.class.getCanonicalName());

	/**
	 * For each rep in the batch, this changes the type and policy, copies data from the publishing
	 * FMEA, and then retypes every incoming instance connection.
	 */
	@Override
	public void process(matrix.db.Context ctx,
			List<BusinessObjectWithSelect> bos) throws Exception {
		Logger.debug("start migration process");
		// Built once per batch. It maps each template policy name to its delimiter. A rep gets the
		// template policy whose delimiter equals that of its current policy.
		Map<String,String> policies = new HashMap<String,String>();
		BusinessType bt = new BusinessType("FailureModesEffectsAnalysisTemplate", ctx.getVault());
		bt.open(ctx);
		for(Iterator<Policy> itr = bt.getPolicies(ctx).iterator(); itr.hasNext();){
			Policy p = itr.next();
			policies.put(p.getName(), p.delimiter(ctx));
		}
		bt.close(ctx);
		for(BusinessObjectWithSelect bo : bos){
			if(!"FailureModesEffectsAnalysisRep".equals(bo.getSelectData("type"))){
				Logger.error("bad type for bo {}",bo.toString());
				continue;//no exception to stop migration, just report an error
			}
			String policyName = null;
			String delimiter = bo.getSelectData("policy.delimiter");
			for(Map.Entry<String, String> e:policies.entrySet()){
				if(delimiter.equals(e.getValue())) {
					policyName = e.getKey();
					break;
				}
			}
			// Unlike the type check, a missing policy match throws and stops the rest of the
			// batch.
			if(policyName==null){
				Logger.error("new policy to use for template '{}'(policy {}) wasn't found", bo.toString(), bo.getSelectData("policy"));
				throw new Exception("new policy to use for template wasn't found");
			}
			Logger.debug("migrate fmea template rep:{} with policy {}", bo.toString(), policyName);
			// Type and policy change together in one command, before any attribute is set on the
			// object.
			MqlUtil.mqlCommand(ctx, "mod bus $1 type $2 policy $3;",new String[]{bo.getObjectId(ctx),"FailureModesEffectsAnalysisTemplate", policyName});
			String currentFmea = null;
			String name = "";
			String description = "";
			StringList descriptions = bo.getSelectDataList("to[FailureModesEffectsAnalysisRepInstance].from.attribute[V_Description].value");
			StringList teams = bo.getSelectDataList("to[FailureModesEffectsAnalysisRepInstance].from.attribute[FailureModesEffectsAnalysis.V_Team].value");
			// index is the position of the first team value containing "TEMPLATE". The description
			// list, the state list and the name list are read at that position only when their
			// size equals the size of teams, so the entries line up. The description starts as that
			// team value, and a non-empty V_Description is appended to it. For example, "A
			// TEMPLATE" with "notes" gives "A TEMPLATE - notes".
			int index = -1;
			if(teams!=null){
				for(int i =0; i<teams.size();i++){
					String s = teams.get(i);
					if(s.contains("TEMPLATE")) {
						description  = s;
						index=i;
						break;
					}
				}
			}
			if(index<0){
				Logger.error("FailureModesEffectsAnalysis object that publish template wasn't found");
			}
			else{
				if(descriptions!=null && descriptions.size()==teams.size()){
					String str = descriptions.get(index);
					if(str!=null&&!str.isEmpty()){
						description = description + " - " + str;
					}
				}
				StringList currents = bo.getSelectDataList("to[FailureModesEffectsAnalysisRepInstance].from.current");
				if(currents!=null && currents.size()==teams.size()){
					currentFmea = currents.get(index);
				}

				StringList names = bo.getSelectDataList("to[FailureModesEffectsAnalysisRepInstance].from.attribute[PLMEntity.V_Name].value");
				if(names!=null && names.size()==teams.size()){
					name = names.get(index);
				}
				Logger.debug("fmea template name '{}', description '{}' and curent '{}' is reported to template rep",
						name, description, currentFmea);
				bo.setAttributeValue(ctx, "PLMEntity.V_Name", name);
				bo.setAttributeValue(ctx, "PLMEntity.V_description", description);
				// The state is changed only when a non-empty state was found at index.
				if(currentFmea!=null && !currentFmea.isEmpty())
					bo.current(ctx, currentFmea);
			}
			// Incoming connections are retyped even when the publishing FMEA was not found.
			StringList rels = bo.getSelectDataList("to[FailureModesEffectsAnalysisRepInstance].physicalid");
			for(Iterator<String> i = rels.iterator(); i.hasNext();){
				String s = i.next();
				MqlUtil.mqlCommand(ctx, "mod connection $1 type $2;",new String[]{s,"FailureModesEffectsAnalysisTemplateInstance"});
			}
		}
		Logger.debug("end migration process");
	}

}
