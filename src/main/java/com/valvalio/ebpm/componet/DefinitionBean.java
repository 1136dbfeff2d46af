/*
 * Holds one parsed process definition: its key, its name, the id of the node where a run begins,
 * and a map from node id to node that callers fill through getNodeMap.
 */
package com.valvalio.ebpm.componet;

import java.util.HashMap;
import java.util.Map;

/**
 * 流程定义
 */
public class DefinitionBean {

	private String key;

	private String name;

	private String startId;

	/** node id to node */
	private Map<String, Componet> nodeMap = new HashMap<String, Componet>();

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStartId() {
		return startId;
	}

	public void setStartId(String startId) {
		this.startId = startId;
	}

	/**
	 * Returns the field itself, not a copy, so nodes are added to the definition by putting them
	 * into this map.
	 */
	public Map<String, Componet> getNodeMap() {
		return nodeMap;
	}
}
