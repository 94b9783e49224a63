/*
 * Moves visibility and rank out of the AppIndex attribute of each SemanticRelation path and onto
 * the causality relationship object itself. The static helpers read and write bit fields packed
 * into an AppIndex int. process uses getVisibility and getRank to decode each path's value and
 * attaches the RAMSSymptomVisibility interface when it is missing. It then stores visibility and
 * rank as lists aligned with the paths' IDRel values and sets AppIndex to 0 on each listed path.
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
import matrix.db.Path;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class FailureModesEffectsAnalysisVisibilityMigrationProcessor implements IDataMigrationProcessor<BusinessObjectWithSelect>{

	protected static final String VISIBILITY_EXTENSION = "RAMSSymptomVisibility";

	protected static final XLogger Logger = XLoggerFactory.getXLogger(FailureModesEffectsAnalysisVisibilityMigrationProcessor.class.getCanonicalName());

	/**
	 * Bit layout: bits 0-9 hold the app index, bit 10 the visibility, bits 11-16 the rank (0 to
	 * 63) and bit 30 the stop propagation flag.
	 */
	private static final int APP_INDEX_MASK = 0x3ff;
	private static final int VISIBILITY_MASK = 0x400;
	private static final int RANK_MASK = 0x1f800;
	private static final int STOP_PROPAGATION_MASK = 0x40000000;

	public static int getAppIndex(int value)
	{
		return value & APP_INDEX_MASK;
	}
	/**
	 * Only the low 10 bits of newAppIndex are kept, and every other field of value is preserved.
	 */
	public static int setAppIndex(int value, int newAppIndex)
	{
		return ((value & ~APP_INDEX_MASK) | (newAppIndex & APP_INDEX_MASK));
	}
	public static boolean getVisibility(int appIndex)
	{
		return (appIndex & VISIBILITY_MASK) != 0;
	}
	public static int setVisibility(int appIndex, boolean visible)
	{
		return ((appIndex & ~VISIBILITY_MASK) | (visible ? VISIBILITY_MASK : 0));
	}
	public static int getRank(int appIndex)
	{
		return (appIndex & RANK_MASK) >> 11;
	}
	/**
	 * The rank is shifted and then masked, so values above 63 wrap: setRank(0, 70) keeps 70 & 63 =
	 * 6 and returns 6 << 11 = 12288.
	 */
	public static int setRank(int appIndex, int rank)
	{
		return ((appIndex & ~RANK_MASK) | ((rank << 11) & RANK_MASK));
	}
	public static boolean getStopPropagation(int appIndex)
	{
		return (appIndex & STOP_PROPAGATION_MASK) != 0;
	}
	public static int setStopPropagation(int appIndex, boolean stopPropagation)
	{
		return ((appIndex & ~STOP_PROPAGATION_MASK) | (stopPropagation ? STOP_PROPAGATION_MASK : 0));
	}

	@Override
	public void process(matrix.db.Context ctx,
			List<BusinessObjectWithSelect> bos) throws Exception {
		// Built once and reused for every object in the batch.
		BusinessInterface visibilityInterface = new BusinessInterface(VISIBILITY_EXTENSION,ctx.getVault());
		for (BusinessObjectWithSelect boObj : bos){
			Logger.trace("{} -> Migrating visibility (stored in AppIndex) from paths to causality relationships", boObj.toString());
			StringList appIndices = boObj.getSelectDataList("paths[SemanticRelation].path.attribute[AppIndex].value");
			StringList ids = boObj.getSelectDataList("paths[SemanticRelation].path.id");
			StringList idRelValues = boObj.getSelectDataList("paths[SemanticRelation].path.attribute[IDRel].value");
			// Objects whose AppIndex select gives no list are left untouched.
			if(appIndices != null){
				// The IDRel list is stored next to the visibility and rank lists as their keys, so
				// a size mismatch would misalign them. Such an object is logged and skipped.
				if(appIndices.size() != idRelValues.size()){
					Logger.error("{} -> This should never occur!", boObj.toString());//no exception to stop migration, just report an error
					continue;
				}
				StringList visibilities = new StringList();
				for(Iterator<String> it = appIndices.iterator(); it.hasNext();)
				{
					String appIndex = it.next();

					// A non-numeric or empty AppIndex makes parseInt throw, and the exception
					// propagates out of process for the whole batch.
					visibilities.add(getVisibility(Integer.parseInt( appIndex )) ? "TRUE" : "FALSE");
				}
				StringList ranks = new StringList();
				for(Iterator<String> it = appIndices.iterator(); it.hasNext();)
				{
					String appIndex = it.next();

					// Keeps the rank bits alone. For example, 11269 (0x2C05) gives visibility
					// "TRUE" and rank "5".
					ranks.add(String.valueOf(getRank(Integer.parseInt( appIndex ))));
				}

				boolean hasExtension = false;
				// The interface is added only when missing, and it must be in place before its
				// attributes are set below.
				for(Iterator<BusinessInterface> it = boObj.getBusinessInterfaces(ctx).iterator(); it.hasNext();)
					if(VISIBILITY_EXTENSION.equals(it.next().getName())){
						hasExtension = true;
						break;
					}
				if(!hasExtension)
				{
					boObj.addBusinessInterface(ctx, visibilityInterface);
				}
				AttributeList attrList = new AttributeList();
				attrList.add(new Attribute(new AttributeType("RAMSSymptomVisibility.RAMSVisibility"), visibilities));
				attrList.add(new Attribute(new AttributeType("RAMSSymptomVisibility.RAMSVisibilityIDRel"), idRelValues));
				attrList.add(new Attribute(new AttributeType("RAMSSymptomVisibility.RAMSRank"), ranks));
				attrList.add(new Attribute(new AttributeType("RAMSSymptomVisibility.RAMSRankIDRel"), idRelValues));

				boObj.setAttributeValues(ctx, attrList);
				// If writing the object's attributes throws, this loop is never reached and the
				// paths keep their AppIndex.
				for(Iterator<String> it = ids.iterator(); it.hasNext();){
					String id = it.next();
					Path path = new Path(id);
					AttributeList attrList2 = new AttributeList();
					attrList2.add(new Attribute(new AttributeType("AppIndex"), "0"));
					path.open(ctx);
					path.setAttributes(ctx, attrList2);
					path.close(ctx);
				}
			}
		}
	}

}
