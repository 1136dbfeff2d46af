/*
 * Test behaviours that append each call to a list under the context's trail key, so tests can
 * check which steps and undo methods ran and in what order. execute is the plain TaskBehavior
 * entry point. The @Behavior methods are reached through class.method() references: stepA and
 * stepB declare undo methods, fail throws, and plain has no @Behavior. stderrOf captures what a
 * call logs to System.err.
 */
package com.valvalio.ebpm;

import com.valvalio.common.exception.BpmException;
import com.valvalio.common.msgs.datas.Context;
import com.valvalio.ebpm.annotation.Behavior;
import com.valvalio.ebpm.annotation.Undo;
import com.valvalio.ebpm.behavior.TaskBehavior;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Behaviours of the test definitions; each call is recorded in the context's "trail".
 */
public class TestBiz implements TaskBehavior {

	public static List trail(Map ctx) {
		// Creates the list on first use, and later calls append to that same list.
		if (!ctx.containsKey("trail")) {
			ctx.put("trail", new ArrayList());
		}
		return (List) ctx.get("trail");
	}

	/**
	 * What the call writes to System.err, where the log goes.
	 */
	public static String stderrOf(Callable<?> call) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream err = System.err;
		// Autoflush is on and UTF-8 is used both ways, so everything printed is in the buffer,
		// decoded unchanged, when it is read.
		System.setErr(new PrintStream(out, true, "UTF-8"));
		try {
			call.call();
		} finally {
			System.setErr(err);
		}
		return out.toString("UTF-8");
	}

	@Override
	public boolean execute(Context ctx) {
		trail(ctx).add("execute");
		// Returning false when stop is present is how the tests end a process early.
		return !ctx.containsKey("stop");
	}

	@Behavior
	@Undo("undoA")
	public boolean stepA(Context ctx) {
		trail(ctx).add("stepA");
		return true;
	}

	/**
	 * This undo is named with its full class path, while stepA gives only a method name.
	 */
	@Behavior
	@Undo("com.valvalio.ebpm.TestBiz.undoB")
	public boolean stepB(Context ctx) {
		trail(ctx).add("stepB");
		return true;
	}

	@Behavior
	public boolean fail(Context ctx) throws Exception {
		// crash selects an exception that is not a BaseException, and the tests expect it to be
		// recorded as 9999.
		if (ctx.containsKey("crash")) {
			throw new IllegalStateException("crash");
		}
		throw new BpmException("7001", "failed");
	}

	@Behavior
	public boolean setCode(Context ctx) {
		ctx.put("AOP_NODE_RSPCODE", "1234");
		return true;
	}

	public boolean plain(Context ctx) {
		trail(ctx).add("plain");
		return true;
	}

	public void undoA(Map ctx) {
		trail(ctx).add("undoA");
	}

	public void undoB(Context ctx) {
		trail(ctx).add("undoB");
		// undoB records itself before throwing, so the tests can check that undoA still runs after
		// it.
		if (ctx.containsKey("undoFails")) {
			throw new IllegalStateException("undo failed");
		}
	}
}
