/*
 * Contract for a class-style service task; execute's result decides whether the flow continues.
 */
package com.valvalio.ebpm.behavior;

import com.valvalio.common.msgs.datas.Context;

public interface TaskBehavior {

	public boolean execute(Context ctx) throws Exception;
}
