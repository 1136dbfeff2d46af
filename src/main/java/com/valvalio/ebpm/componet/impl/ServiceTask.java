package com.valvalio.ebpm.componet.impl;

import com.valvalio.ebpm.componet.EbpmComponet;

public class ServiceTask extends EbpmComponet {

	/** a class name, or a method such as com.x.Biz.doIt() */
	private String behavior;

	public String getBehavior() {
		return behavior;
	}

	public void setBehavior(String behavior) {
		this.behavior = behavior;
	}
}
