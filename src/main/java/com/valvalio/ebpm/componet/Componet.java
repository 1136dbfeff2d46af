/*
 * Flow node contract: an id plus the id of the next node.
 */
package com.valvalio.ebpm.componet;

public interface Componet {
	
	public static final String ATTR_ID = "id";
	
	public String getId();

	public void setId(String id);

	public String getNextId();

	public void setNextId(String nextId);
}
