/*
 * Wraps a MyBatis SqlSessionFactory so that each select opens its own session, reads a list or a
 * single result for the mapped statement, and closes the session through try-with-resources, even
 * when the query throws.
 */
package com.valvalio.dbcomponent;

import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;

/**
 * Each call opens a session, runs one statement and closes the session.
 */
public class EasySession {

	private final SqlSessionFactory factory;

	public EasySession(SqlSessionFactory factory) {
		this.factory = factory;
	}

	public List selectAutoClose(String statement, Object param) {
		try (SqlSession session = factory.openSession()) {
			return session.selectList(statement, param);
		}
	}

	public Object selectOneAutoClose(String statement, Object param) {
		// MyBatis selectOne throws if the statement returns more than one row.
		try (SqlSession session = factory.openSession()) {
			return session.selectOne(statement, param);
		}
	}
}
