/*
 * A process node that carries script text on top of the basic node fields.
 */
package com.valvalio.ebpm.componet.impl;

import com.valvalio.ebpm.componet.EbpmComponet;

public class ScriptTask extends EbpmComponet {

	private String script;

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}
}
