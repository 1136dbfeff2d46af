/*
 * No-op node handler that logs and returns true without reading the context or the node;
 * DelegateFacrory does not hand it out.
 */
package com.valvalio.ebpm.delegate;

import com.valvalio.common.msgs.datas.Context;
import com.valvalio.ebpm.componet.Componet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LazyDelegate implements NodeDelegate {
	
	private Logger log = LoggerFactory.getLogger(EndEventDelegate.class);

	@Override
	public boolean execute(Context ctx, Componet obj) throws Exception {
		log.debug("do nothing"); 
		return true;
	}
	
}
