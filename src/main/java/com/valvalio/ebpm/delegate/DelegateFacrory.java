/*
 * Maps a parsed node to a new delegate by its runtime type, checked in the order shown.
 */
package com.valvalio.ebpm.delegate;

import com.valvalio.ebpm.componet.container.impl.ExclusiveGateway;
import com.valvalio.ebpm.componet.impl.EndEvent;
import com.valvalio.ebpm.componet.impl.ScriptTask;
import com.valvalio.ebpm.componet.impl.ServiceTask;
import com.valvalio.ebpm.componet.impl.SubProcess;

public class DelegateFacrory {
	
	public static NodeDelegate getNodeDelegate(Object obj){
		if (obj instanceof EndEvent) {
			return new EndEventDelegate();
		} else if (obj instanceof ExclusiveGateway) {
			return new ExclusiveGatewayDelegate();
		} else if (obj instanceof ServiceTask) {
			return new ServiceTaskDelegate();
		} else if (obj instanceof SubProcess) {
			return new SubProcessDelegate();
		}else if (obj instanceof ScriptTask) {
			return new ScriptTaskDelegate();
		}
		
		// Any other type, and null, yields null, so callers must check before calling execute.
		return null;
	}

}
