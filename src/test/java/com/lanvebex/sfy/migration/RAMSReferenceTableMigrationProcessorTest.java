/*
 * Extends the reference-table processor so the tests can call its object creation helpers
 * directly, on a Context over the sample database, without a migration run.
 */
package com.lanvebex.sfy.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Database;
import matrix.db.Policy;

import org.junit.Test;

/** Calls the object creation helpers as a subclass of the processor would. */
public class RAMSReferenceTableMigrationProcessorTest extends RAMSReferenceTableMigrationProcessor {

	@Test
	public void createsAnObjectOfTheTypeAsTheDictionaryDescribesIt() throws Exception {
		Context context = new Context(SampleDatabase.load());
		Map<String, String> attributes = new LinkedHashMap<>();
		attributes.put("V_Name", "\"Pump\"");
		attributes.put("Count", "\"42\"");
		attributes.put("Unknown", "x");
		// V_Name keeps its quotes and is stored under the PLMEntity prefix, Count is stored
		// without a prefix and with its quotes stripped, and Unknown is dropped.
		BusinessObject created = processCreateClassNoKwe(context, "P1", "T", attributes);
		Database.BusObject object = context.getDatabase().object(created.getObjectId(context));
		assertEquals("T", object.type);
		assertEquals("P1", object.name);
		assertEquals("A.1", object.revision);
		assertEquals("vplm2", object.vault);
		// The created object gets VPLM_SMB_CX_Definition, even though getPolicyName gives TPolicy
		// for T.
		assertEquals("VPLM_SMB_CX_Definition", object.policy);
		assertEquals(List.of("TExt"), object.interfaces);
		assertEquals(Map.of("PLMEntity.V_Name", List.of("\"Pump\""), "Count", List.of("42")), object.attributes);
	}

	@Test
	public void policyAndRevisionComeFromTheDictionaryAndThePolicy() throws Exception {
		Context context = new Context(SampleDatabase.load());
		assertEquals("TPolicy", getPolicyName(context, "T"));
		assertNull(getPolicyName(context, "NotInTheDictionary"));
		// The TMinor policy's default revision is "1", while the created T object has the revision
		// "A.1".
		assertEquals("1", getDefaultRevision(context, new Policy("TMinor")));
	}
}
