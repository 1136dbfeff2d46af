/*
 * A basic process node that holds its own id, a display name and the id of the node that follows
 * it. The id accessors implement the Componet interface.
 */
package com.valvalio.ebpm.componet;

public class EbpmComponet implements Componet {

	private String id;

	private String nextId;

	private String name;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getNextId() {
		return nextId;
	}

	@Override
	public void setNextId(String nextId) {
		this.nextId = nextId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
