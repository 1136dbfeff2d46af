/*
 * Runs a sub-process node by starting the process whose key is the node's id on the same context,
 * returning that run's result.
 */
package com.valvalio.ebpm.delegate;

import com.valvalio.common.msgs.datas.Context;
import com.valvalio.ebpm.componet.Componet;
import com.valvalio.ebpm.componet.impl.SubProcess;
import com.valvalio.ebpm.engine.EasyEngine;

public class SubProcessDelegate implements NodeDelegate {

	@Override
	public boolean execute(Context ctx, Componet obj) throws Exception {
		SubProcess bean = (SubProcess) obj;
		return EasyEngine.startByProcessKey(ctx, bean.getId());
	}

}
