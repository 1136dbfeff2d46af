/*
 * Bean that pairs an expression string and a tag for its type with the id of the node the process
 * moves to when that branch is chosen.
 */
package com.valvalio.ebpm.componet.impl;

/**
 * One branch of an exclusive gateway.
 */
public class ConditionExpression {

	private String nextId;

	private String expression;

	private String expressionType;

	public String getNextId() {
		return nextId;
	}

	public void setNextId(String nextId) {
		this.nextId = nextId;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public String getExpressionType() {
		return expressionType;
	}

	public void setExpressionType(String expressionType) {
		this.expressionType = expressionType;
	}
}
