/*
 * Checks the database loader. A row inserted before the first start can be run by key. A row
 * inserted after that start is still returned by getDefinitionByKey. Starting an unknown key
 * throws. Every row stores the bytes of the child test definition, so each key loads a definition
 * whose own key is child.
 */
package com.valvalio.ebpm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valvalio.common.msgs.datas.Context;
import com.valvalio.common.utils.PropertiesUtil;
import com.valvalio.ebpm.engine.EasyEngine;
import com.valvalio.ebpm.loader.LoaderFactory;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.jupiter.api.Test;

class DbLoaderTest {

	/**
	 * Writes the row with plain JDBC, using the same sop.jdbc settings that the MyBatis
	 * environments read.
	 */
	private static void insert(String key) throws Exception {
		try (Connection conn = DriverManager.getConnection(PropertiesUtil.getValue("sop.jdbc.url"), PropertiesUtil.getValue("sop.jdbc.username"), PropertiesUtil.getValue("sop.jdbc.password"));
				PreparedStatement ps = conn.prepareStatement("INSERT INTO EBPM_DEF (BPM_KEY, BPM_XML) VALUES (?, ?)")) {
			ps.setString(1, key);
			ps.setBytes(2, Files.readAllBytes(Paths.get("src/test/resources/bpmn/child.bpmn20.xml")));
			ps.executeUpdate();
		}
	}

	@Test
	void loadsRowsAtInitThenOneRowByKey() throws Exception {
		// The system property overrides sop.properties, which selects the database loader for this
		// test.
		System.setProperty("sop.ebpm.loader", "db");
		insert("first");

		Context ctx = new Context();
		assertTrue(EasyEngine.startByProcessKey(ctx, "first"));
		assertEquals("yes", ctx.get("fromChild"));

		insert("second");
		// second did not exist when first was started, so this lookup must fetch a single row by
		// key. The returned key is child, because the stored XML is the child definition.
		assertEquals("child", LoaderFactory.getEasyBpmLoader().getDefinitionByKey("second").getKey());
		assertThrows(Exception.class, () -> EasyEngine.startByProcessKey(new Context(), "none"));
	}
}
