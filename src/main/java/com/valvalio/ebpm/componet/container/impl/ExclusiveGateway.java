/*
 * Decision node holding ordered condition expressions, each with its own target id, plus a
 * fallback id; ExclusiveGatewayDelegate reads them and writes the chosen id through setNextId.
 */
package com.valvalio.ebpm.componet.container.impl;

import com.valvalio.ebpm.componet.container.EbpmContainer;
import com.valvalio.ebpm.componet.impl.ConditionExpression;

import java.util.ArrayList;
import java.util.List;

/**
 * 独占网关  下一个节点是哪一个，是不能确定的，需要判断。
 */
public class ExclusiveGateway extends EbpmContainer {
	
	/** 默认跳转ID */
	private String defaultCondId = "-1";

	/** 此独占网关对应的条件列表 */
	private List<ConditionExpression> expList = new ArrayList<ConditionExpression>();

	public List<ConditionExpression> getExpList() {
		return expList;
	}

	public void setExpList(List<ConditionExpression> expList) {
		this.expList = expList;
	}

	/**
	 * Defaults to -1, the same id EndEvent reports.
	 */
	public String getDefaultCondId() {
		return defaultCondId;
	}

	public void setDefaultCondId(String defaultCondId) {
		this.defaultCondId = defaultCondId;
	}
}
