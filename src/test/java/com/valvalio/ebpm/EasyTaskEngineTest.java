package com.valvalio.ebpm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvalio.common.exception.BaseException;
import com.valvalio.common.msgs.datas.Context;
import com.valvalio.ebpm.annotation.Behavior;
import com.valvalio.ebpm.behavior.TaskBehaviorMethodInterceptor;
import com.valvalio.ebpm.engine.EasyTaskEngine;
import com.valvalio.ebpm.log.BpmLogInfo;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class EasyTaskEngineTest {

	@Test
	void singleTaskDefaultsToOkUnlessServiceSetCode() throws Exception {
		Context ctx = new Context();
		EasyTaskEngine.startTask(ctx, "com.valvalio.ebpm.TestBiz");
		assertEquals(Arrays.asList("execute"), ctx.get("trail"));
		assertEquals("0000", ctx.get("AOP_NODE_RSPCODE"));
		assertEquals("OK", ctx.get("AOP_NODE_RSPDESC"));

		Context coded = new Context();
		EasyTaskEngine.startTask(coded, "com.valvalio.ebpm.TestBiz.setCode()");
		assertEquals("1234", coded.get("AOP_NODE_RSPCODE"));
	}

	@Test
	void failingTaskUndoesAndRecordsCode() throws Exception {
		Context ctx = new Context();
		EasyTaskEngine.startTask(ctx, "com.valvalio.ebpm.TestBiz.stepA()");
		ctx.remove("AOP_NODE_RSPCODE");
		assertThrows(BaseException.class, () -> EasyTaskEngine.startTask(ctx, "com.valvalio.ebpm.TestBiz.fail()"));
		assertEquals(Arrays.asList("stepA", "undoA"), ctx.get("trail"));
		assertEquals("7001", ctx.get("AOP_NODE_RSPCODE"));
	}

	@Test
	void methodWithoutBehaviorAnnotationGives6002() {
		Context ctx = new Context();
		BaseException e = assertThrows(BaseException.class, () -> EasyTaskEngine.startTask(ctx, "com.valvalio.ebpm.TestBiz.plain()"));
		assertEquals("6002", e.getMsgid());
		assertEquals("6002", ctx.get("AOP_NODE_RSPCODE"));
		assertNull(ctx.get("trail"));
	}

	@Test
	void alarmLogWritesNineFieldsOnOneLine() throws Exception {
		Context ctx = new Context();
		ctx.put("AOP_APPTX", "app");
		ctx.put("AOP_NODE_ID", "node\r\n1");
		ctx.put("AOP_NODE_RSPCODE", "0000");
		String err = TestBiz.stderrOf(() -> {
			BpmLogInfo.logInfo(ctx);
			return null;
		});
		assertTrue(err.contains("ALARM_EBPM - app\u0001\u0001\u0001\u0001node1\u0001\u0001\u00010000\u0001" + System.lineSeparator()), err);
	}

	public static class Proxied {
		public int calls;

		@Behavior
		public void run() {
			calls++;
		}

		@Behavior
		public Boolean nothing() {
			return null;
		}

		public Boolean other() {
			return null;
		}
	}

	@Test
	void proxyInterceptsBehaviorMethods() {
		Proxied p = TaskBehaviorMethodInterceptor.newProxyInstance(Proxied.class);
		p.run();
		assertEquals(1, p.calls);
		assertEquals(Boolean.TRUE, p.nothing());
		assertNull(p.other());
	}
}
