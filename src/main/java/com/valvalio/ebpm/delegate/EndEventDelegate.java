/*
 * Handler for the end node: it only logs and returns true, leaving the context and the node
 * untouched.
 */
package com.valvalio.ebpm.delegate;

import com.valvalio.common.msgs.datas.Context;
import com.valvalio.ebpm.componet.Componet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EndEventDelegate implements NodeDelegate {
	
	private Logger log = LoggerFactory.getLogger(EndEventDelegate.class);

	@Override
	public boolean execute(Context ctx, Componet obj) throws Exception {
		log.debug("执行结束"); 
		return true;
	}
	
}
