package com.valvalio.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings from sop.properties on the classpath; a JVM system property of the same name wins.
 */
public class PropertiesUtil {

	private static final Properties props = new Properties();

	static {
		try (InputStream in = PropertiesUtil.class.getClassLoader().getResourceAsStream("sop.properties")) {
			if (in != null) {
				props.load(in);
			}
		} catch (IOException e) {
			throw new IllegalStateException("sop.properties", e);
		}
	}

	public static String getValue(String key) {
		return System.getProperty(key, props.getProperty(key));
	}
}
