/*
 * Terminal node whose next id is always -1, whatever setNextId stored.
 */
package com.valvalio.ebpm.componet.impl;

import com.valvalio.ebpm.componet.EbpmComponet;

public class EndEvent extends EbpmComponet {

	@Override
	public String getNextId() {
		return "-1";
	}
	
}
