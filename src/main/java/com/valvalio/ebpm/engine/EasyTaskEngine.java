/*
 * Runs one service by name as a single-node process. It builds a ServiceTask whose behavior, id
 * and name are all the given name and whose next id is "-1", then executes it through a new
 * ServiceTaskDelegate. It records timing, response code and description in the Context the same
 * way the full engine does for each node.
 */
package com.valvalio.ebpm.engine;

import com.valvalio.common.exception.BaseException;
import com.valvalio.common.msgs.datas.Context;
import com.valvalio.ebpm.componet.impl.ServiceTask;
import com.valvalio.ebpm.delegate.ServiceTaskDelegate;
import com.valvalio.ebpm.log.BpmLogInfo;
import com.valvalio.ebpm.undo.UndoDelegate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 单节点驱动序列
 *
 */
public class EasyTaskEngine {
	
	
	private static final Logger log = LoggerFactory.getLogger(EasyTaskEngine.class);
	
	/**
	 * 单任务启动
	 * @param ctx
	 * @param serviceName
	 * @throws Exception
	 */
	public static void startTask(Context ctx, String serviceName) throws Exception {
		

		ServiceTask componet = new ServiceTask();
		componet.setBehavior(serviceName);
		componet.setNextId("-1");
		componet.setId(serviceName);
		componet.setName(serviceName);
		
		ctx.put("AOP_NODE_START_TIME", System.currentTimeMillis());
		ctx.put("AOP_NODE_ID", serviceName);
		
		try {
			ServiceTaskDelegate delegate = new ServiceTaskDelegate();
			delegate.execute(ctx, componet);
			// 未设置返回码
			if(!ctx.containsKey("AOP_NODE_RSPCODE")){
				ctx.put("AOP_NODE_RSPCODE", "0000");
				ctx.put("AOP_NODE_RSPDESC", "OK");
			}
		}catch (Exception e) {
			
			UndoDelegate.rollback(ctx);
			
			if(e instanceof BaseException){
				ctx.put("AOP_NODE_RSPCODE", ((BaseException) e).getMsgid());
				ctx.put("AOP_NODE_RSPDESC", e.getMessage());
			}else{
				ctx.put("AOP_NODE_RSPCODE", "9999");
				ctx.put("AOP_NODE_RSPDESC", "未知异常");
			}
			throw e;
		}finally{
			ctx.put("AOP_NODE_END_TIME", System.currentTimeMillis());
			BpmLogInfo.logInfo(ctx);
		}
	}
}
