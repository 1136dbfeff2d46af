/*
 * Runs the engine on definitions in src/test/resources/bpmn through the file loader. The tests
 * cover the branches a process takes, the AOP_ values left in the context, undo on failure, and
 * XML parsing. Each test starts from a fresh Context and reads TestBiz's trail list to see which
 * behaviours ran and in what order.
 */
package com.valvalio.ebpm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvalio.common.exception.BaseException;
import com.valvalio.common.msgs.datas.Context;
import com.valvalio.ebpm.componet.DefinitionBean;
import com.valvalio.ebpm.componet.impl.ScriptTask;
import com.valvalio.ebpm.componet.impl.ServiceTask;
import com.valvalio.ebpm.engine.EasyEngine;
import com.valvalio.ebpm.loader.EasyBpmLoaderHelper;
import com.valvalio.ebpm.loader.LoaderFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EasyEngineTest {

	private static final String DIR = "src/test/resources/bpmn/";

	@BeforeAll
	static void useTestDefinitions() {
		// System properties win over sop.properties in PropertiesUtil, so the loader reads the
		// test folder whatever the settings file says.
		System.setProperty("sop.ebpm.loader", "file");
		System.setProperty("sop.ebpm.loader.filedir", DIR);
	}

	@Test
	void runsProcessFromFileThroughTrueConditionAndScript() throws Exception {
		Context ctx = new Context();
		// passFlag 1 sends the gateway down its conditional branch. n starts as the string 4, and
		// the script must leave 5 in next.
		ctx.put("passFlag", "1");
		ctx.put("n", "4");
		// The log goes to System.err, so capturing it lets the test count the ALARM_EBPM lines.
		String err = TestBiz.stderrOf(() -> {
			assertTrue(EasyEngine.startByProcessXmlFile(ctx, DIR + "flow.bpmn20.xml"));
			return null;
		});

		assertEquals(Arrays.asList("execute"), ctx.get("trail"));
		assertEquals("check", ctx.get("checkTask"));
		// the failing statement is skipped, the one after it still runs
		assertEquals("pass", ctx.get("result"));
		assertEquals(5, ctx.get("next"));
		assertFalse(ctx.containsKey("bad"));
		// AOP_NODE_ID keeps the last node reached, which is end1 on the true branch.
		assertEquals("end1", ctx.get("AOP_NODE_ID"));
		assertTrue(ctx.get("AOP_NODE_START_TIME") instanceof Long);
		assertTrue(ctx.get("AOP_NODE_END_TIME") instanceof Long);
		// split with limit -1 keeps trailing empty pieces, so the number of pieces minus one is
		// exactly the number of ALARM_EBPM occurrences. This route must produce four.
		assertEquals(4, err.split("ALARM_EBPM", -1).length - 1, err);
	}

	@Test
	void gatewayTakesDefaultFlowWhenNoConditionHolds() throws Exception {
		Context ctx = new Context();
		// With passFlag 0 no condition holds, so the default flow runs stepA and ends at end2.
		ctx.put("passFlag", "0");
		assertTrue(EasyEngine.startByProcessXmlFile(ctx, DIR + "flow.bpmn20.xml"));
		assertEquals(Arrays.asList("execute", "stepA"), ctx.get("trail"));
		assertEquals("end2", ctx.get("AOP_NODE_ID"));
	}

	@Test
	void serviceTaskReturningFalseEndsTheProcess() throws Exception {
		Context ctx = new Context();
		ctx.put("stop", "1");
		// execute returns false when stop is present. The run then returns false and AOP_NODE_ID
		// stays at check.
		assertFalse(EasyEngine.startByProcessXmlFile(ctx, DIR + "flow.bpmn20.xml"));
		assertEquals("check", ctx.get("AOP_NODE_ID"));
	}

	@Test
	void subProcessRunsChildByKeyThenGoesOn() throws Exception {
		Context ctx = new Context();
		// The parent's subprocess node runs the child definition by key, and afterwards child is
		// also in the loader cache.
		assertTrue(EasyEngine.startByProcessKey(ctx, "parent"));
		assertEquals("yes", ctx.get("fromChild"));
		assertEquals(Arrays.asList("stepA"), ctx.get("trail"));
		assertNotNull(LoaderFactory.getEasyBpmLoader().getCache("child"));
	}

	@Test
	void failingNodeUndoesRegisteredWorkInReverse() throws Exception {
		Context ctx = new Context();
		// fail throws code 7001 after stepA and stepB have registered their undo methods. The undo
		// methods then run newest first: undoB, then undoA.
		assertEquals("7001", assertThrows(BaseException.class, () -> EasyEngine.startByProcessKey(ctx, "undo")).getMsgid());
		assertEquals(Arrays.asList("stepA", "stepB", "undoB", "undoA"), ctx.get("trail"));
		assertEquals("7001", ctx.get("AOP_NODE_RSPCODE"));

		// crash makes fail throw an IllegalStateException, which is recorded as 9999. undoFails
		// makes undoB throw as well.
		Context crash = new Context();
		crash.put("crash", "1");
		crash.put("undoFails", "1");
		assertThrows(IllegalStateException.class, () -> EasyEngine.startByProcessKey(crash, "undo"));
		assertEquals("9999", crash.get("AOP_NODE_RSPCODE"));
		// a failing undo does not keep the earlier one from running
		assertEquals(Arrays.asList("stepA", "stepB", "undoB", "undoA"), crash.get("trail"));
	}

	@Test
	void serviceTaskWithoutBehaviorGives6100() {
		Context ctx = new Context();
		// A service task with no behavior attribute fails with code 6100.
		assertEquals("6100", assertThrows(BaseException.class, () -> EasyEngine.startByProcessKey(ctx, "nobehavior")).getMsgid());
	}

	@Test
	void parsesDefinitionWithoutExternalEntities(@TempDir File dir) throws Exception {
		// The DOCTYPE declares an external entity that points at a local file. If the parser
		// resolved it, SECRET would appear in the script text in place of yes.
		File secret = new File(dir, "secret.txt");
		Files.write(secret.toPath(), "SECRET".getBytes());
		String xml = "<?xml version=\"1.0\"?><!DOCTYPE definitions [<!ENTITY x SYSTEM \"" + secret.toURI() + "\">]>"
				+ new String(Files.readAllBytes(new File(DIR + "child.bpmn20.xml").toPath())).replace("yes", "&x;");
		DefinitionBean def = EasyBpmLoaderHelper.loadDefinitionFromXmlStr(xml);
		assertEquals("child", def.getKey());
		assertEquals("set", def.getStartId());
		assertEquals("end", def.getNodeMap().get("set").getNextId());
		assertFalse(((ScriptTask) def.getNodeMap().get("set")).getScript().contains("SECRET"));

		// The behavior attribute keeps a method reference that ends in ().
		def = EasyBpmLoaderHelper.loadDefinitionFromXmlFile(DIR + "undo.bpmn20.xml");
		assertEquals("com.valvalio.ebpm.TestBiz.stepB()", ((ServiceTask) def.getNodeMap().get("b")).getBehavior());
	}
}
