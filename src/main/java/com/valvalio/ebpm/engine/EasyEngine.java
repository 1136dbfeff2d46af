/*
 * Runs a process definition to completion in the calling thread, node by node, using a
 * caller-supplied Context that every node delegate reads and writes. Both public entry points only
 * obtain a DefinitionBean, either from the loader cache by key or by parsing an XML file, and then
 * hand it to one shared loop. The loop writes per-node id and timing keys into the Context and
 * logs each node. On failure it rolls back, records a response code and rethrows.
 */
package com.valvalio.ebpm.engine;

import com.valvalio.common.exception.BaseException;
import com.valvalio.common.exception.BpmException;
import com.valvalio.common.msgs.datas.Context;
import com.valvalio.ebpm.componet.Componet;
import com.valvalio.ebpm.componet.DefinitionBean;
import com.valvalio.ebpm.delegate.DelegateFacrory;
import com.valvalio.ebpm.loader.EasyBpmLoaderHelper;
import com.valvalio.ebpm.loader.LoaderFactory;
import com.valvalio.ebpm.log.BpmLogInfo;
import com.valvalio.ebpm.undo.UndoDelegate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EasyEngine {

	private static final Logger log = LoggerFactory.getLogger(EasyEngine.class);

	/**
	 * 流程启动
	 * @param ctx
	 * @param processKey
	 * @return
	 * @throws Exception
	 */
	public static boolean startByProcessKey(Context ctx, String processKey) throws Exception {
		DefinitionBean def =  LoaderFactory.getEasyBpmLoader().getDefinitionByKey(processKey);
		if(def==null) {
			throw new BpmException("6101", "流程定义未找到："+processKey);
		}
		return startByProcessBean(ctx, def);
	}


	/**
	 * 流程启动
	 * @param ctx
	 * @param xmlPath 流程文件路径 
	 * @return
	 * @throws Exception
	 */
	public static boolean startByProcessXmlFile(Context ctx, String xmlPath) throws Exception {
		DefinitionBean def = EasyBpmLoaderHelper.loadDefinitionFromXmlFile(xmlPath);
		if(def==null) {
			throw new BpmException("6101", "流程定义未找到："+xmlPath);
		}
		return startByProcessBean(ctx, def);
	}

	/**
	 * 开始流程
	 * @param ctx 上下文 
	 * @param defBean 流程定义bean
	 * @return
	 * @throws Exception
	 */
	private static boolean startByProcessBean(Context ctx, DefinitionBean defBean) throws Exception {

		log.debug("流程开始执行: "+defBean.getKey());
		log.debug(ctx.toString());

		String nowId = defBean.getStartId();
		boolean isContinue = true;

		// Walks the chain from the start event's target and stops when a node's next id is "-1" or
		// a delegate returns false. For start→A→B with B's next id "-1", A and B each run once. If
		// A returns false, B never runs.
		while(!"-1".equals(nowId)&&isContinue) {
			ctx.put("AOP_NODE_START_TIME", System.currentTimeMillis());
			Componet componet = defBean.getNodeMap().get(nowId);
			ctx.put("AOP_NODE_ID", nowId);
			try {
				isContinue = DelegateFacrory.getNodeDelegate(componet).execute(ctx, componet);
				log.debug("isContinue:"+isContinue);
			}catch (Exception e) {
				// Rollback and the response code are handled before the rethrow, so the finally
				// block below logs the failed node together with its code and description.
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
			nowId = componet.getNextId();
		}

		log.debug("流程执行结束: "+defBean.getKey());
		log.debug(ctx.toString());
		// False means a delegate stopped the run early; true means the "-1" end was reached.
		return isContinue;
	}

	/**
	 * Runs the definition file named by the first argument with passFlag set to "1", then logs the
	 * result and the final Context.
	 */
	public static void main(String[] args) throws Exception {

		log.info(EasyEngine.class.getCanonicalName());
		Context inMap = new Context();
		inMap.put("passFlag", "1");
		log.info("result: {}", startByProcessXmlFile(inMap, args[0]));
		log.info("context: {}", inMap);
	}
}
