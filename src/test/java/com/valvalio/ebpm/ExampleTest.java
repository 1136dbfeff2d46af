/*
 * Runs the two example entry points and checks their output. EasyEngine.main on the example
 * definition must log result true, result=pass and nextFlag=2 to System.err.
 * ExampleTaskBehavior.main must print only true to System.out.
 */
package com.valvalio.ebpm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvalio.ebpm.behavior.ExampleTaskBehavior;
import com.valvalio.ebpm.engine.EasyEngine;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class ExampleTest {

	@Test
	void exampleStartsRunTheExampleDefinition() throws Exception {
		String err = TestBiz.stderrOf(() -> {
			EasyEngine.main(new String[] { "examples/example.bpmn20.xml" });
			return null;
		});
		assertTrue(err.contains("result: true"), err);
		assertTrue(err.contains("result=pass") && err.contains("nextFlag=2"), err);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// System.out is swapped for a buffer and restored in finally, so a throwing main cannot
		// leave later tests writing into the buffer.
		System.setOut(new PrintStream(out, true));
		try {
			ExampleTaskBehavior.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		assertEquals("true", out.toString().trim());
	}
}
