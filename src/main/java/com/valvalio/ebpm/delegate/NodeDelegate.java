/*
 * Per-type node handler; the boolean tells whether the flow goes on.
 */
package com.valvalio.ebpm.delegate;

import com.valvalio.common.msgs.datas.Context;
import com.valvalio.ebpm.componet.Componet;

/**
 * 节点委托接口
 */
public interface NodeDelegate {
	public boolean execute(Context ctx, Componet obj) throws Exception;

}
