/*
 * Builds and caches one EasySession per MyBatis environment name. It reads mybatis-config.xml and
 * passes the four sop.jdbc settings as properties for the file's placeholders. The method is
 * synchronized, so each name is built at most once; later calls get the cached session.
 */
package com.valvalio.dbcomponent;

import com.valvalio.common.utils.PropertiesUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;

/**
 * One EasySession per environment of mybatis-config.xml, whose data source comes from the
 * sop.jdbc.* settings.
 */
public class SessionFactoryUtil {

	private static final String[] JDBC_KEYS = { "sop.jdbc.driver", "sop.jdbc.url", "sop.jdbc.username", "sop.jdbc.password" };

	private static final Map<String, EasySession> sessions = new HashMap<String, EasySession>();

	public synchronized static EasySession getEasySession(String name) throws IOException {
		EasySession session = sessions.get(name);
		if (session == null) {
			Properties props = new Properties();
			for (String key : JDBC_KEYS) {
				// A missing setting becomes an empty string, because Properties.setProperty
				// rejects a null value.
				props.setProperty(key, StringUtils.defaultString(PropertiesUtil.getValue(key)));
			}
			try (InputStream in = Resources.getResourceAsStream("mybatis-config.xml")) {
				session = new EasySession(new SqlSessionFactoryBuilder().build(in, name, props));
			}
			// Only a successful build is stored. If reading or parsing the config throws, nothing
			// is cached and the next call tries again.
			sessions.put(name, session);
		}
		return session;
	}
}
