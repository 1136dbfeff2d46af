package com.valvalio.ebpm.undo;

import java.util.Map;

/**
 * An undo method and the object it is called on, registered before a behaviour runs.
 */
public class UndoBean {

	private Object instance;

	private String methodName;

	private Map inMap;

	public UndoBean(Object instance, String methodName, Map inMap) {
		this.instance = instance;
		this.methodName = methodName;
		this.inMap = inMap;
	}

	public Object getInstance() {
		return instance;
	}

	public String getMethodName() {
		return methodName;
	}
}
