package com.valvalio.ebpm.undo;

import com.valvalio.common.msgs.datas.Context;
import com.valvalio.common.utils.ReflectUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UndoDelegate {
	private static final Logger log = LoggerFactory
			.getLogger(UndoDelegate.class);
	/**
	 * Each undo method is invoked reflectively with the context as its only argument.
	 */
	public static void rollback(Context ctx) {
		List list = ctx.getUndoList();
		if (list==null||list.size()==0)
			return;
			// undo in reverse order; a failing undo does not keep the earlier ones from running
			for (int i = list.size()-1; i >=0; i--) {
				try {
					UndoBean bean = (UndoBean) list.get(i);
					Object[] objs = { ctx };
					ReflectUtil.invoke(bean.getInstance(),bean.getMethodName(), objs);
				} catch (Exception x) {
					log.error("rollback执行失败",x);
				}
		}
	}
}
