/*
 * Runs a service node's configured behavior by reflection, either a TaskBehavior class or a named
 * @Behavior method, and queues any @Undo rollback in the context's undo list before the call. A (
 * after position 0 in the behavior text picks the method route.
 */
package com.valvalio.ebpm.delegate;

import com.valvalio.common.exception.BaseException;
import com.valvalio.common.exception.BpmException;
import com.valvalio.common.msgs.datas.Context;
import com.valvalio.common.utils.ReflectUtil;
import com.valvalio.ebpm.annotation.Behavior;
import com.valvalio.ebpm.annotation.Undo;
import com.valvalio.ebpm.behavior.TaskBehavior;
import com.valvalio.ebpm.componet.Componet;
import com.valvalio.ebpm.componet.impl.ServiceTask;
import com.valvalio.ebpm.undo.UndoBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 服务类任务节点的委托代理类
 */
public class ServiceTaskDelegate implements NodeDelegate {

	private static final String	DEF_METHOD	= "execute";

	private Logger	            log	        = LoggerFactory.getLogger(ServiceTaskDelegate.class);

	@Override
	public boolean execute(Context ctx, Componet obj) throws Exception {
		ServiceTask bean = (ServiceTask) obj;
		log.debug("当前节点: {}", bean.getId()); // 调试日志

		// 如果未配置行为类或方法,不能执行
		if (bean.getBehavior() == null) { throw new BpmException("6100", "此节点未指定行为类或方法: " + bean.getId()); }

		// Example: com.x.Foo.bar(ctx) contains (, so doMethod runs bar on com.x.Foo; com.x.Foo
		// alone goes to doClass.
		String funName = bean.getBehavior().trim();
		boolean isContinue = true;
		// 执行方法
		if (funName.indexOf("(") > 0) {
			log.debug("执行方法：{}", funName);
			isContinue = doMethod(funName, ctx);

		} else {
			log.debug("执行类：{}", funName);
			isContinue = doClass(funName, ctx);
		}
		// 存入节点名称
		ctx.put(bean.getName(), bean.getId());

		// An exception from the behavior skips storing the node name mapped to its id; a false
		// result still stores it.
		return isContinue;
	}

	public Object getTaskBehavior(String className, String methodName, Map inMap) throws Exception {
		// 实例化任务行为类
		Object taskBehavior = ReflectUtil.instantiate(className);
		Method m = taskBehavior.getClass().getMethod(methodName, Context.class);
		// getMethod needs a public method taking exactly one Context, else NoSuchMethodException;
		// the undo bean is queued before the behavior runs, so it stays listed even if the call
		// fails or returns false.
		if (m.isAnnotationPresent(Undo.class)) {
			// 获取方法的注解 @Undo
			// 1.对指定类的指定方法进行反向回滚
			// 2.聚焦在单独方法调用上
			// 3.方法入参参照当前方法
			UndoBean ub = null;
			String undoMethod = m.getAnnotation(Undo.class).value();
			if (undoMethod.indexOf(".") < 0) {
				ub = new UndoBean(taskBehavior, undoMethod, inMap);
			} else {
				// A dotted value splits at the last dot into class and method, and the rollback
				// targets a new instance of that class.
				String undoMetName = StringUtils.substringAfterLast(undoMethod, ".");
				String undoClzName = StringUtils.substringBeforeLast(undoMethod, ".");
				Object undoObj = ReflectUtil.instantiate(undoClzName);
				ub = new UndoBean(undoObj, undoMetName, inMap);
			}
			addUndoBehavior((Context) inMap, ub);
		}
		return taskBehavior;
	}

	/**
	 * 
	 * 自定义方法委托执行
	 * 1.将类与方法解析成单独的实体
	 * 2.校验方法是否标注 @Behavior
	 * 3.执行此方法，并返回结果
	 * @param funName
	 * @param inMap
	 * @return
	 * @throws Exception
	 */
	private boolean doMethod(String funName, Map inMap) throws Exception {
		// The last dot in the whole string splits class from method, and text inside the
		// parentheses is dropped: the only argument passed is the context.
		String methodName = StringUtils.substringAfterLast(funName, ".");
		methodName = StringUtils.substringBefore(methodName, "(");
		String className = StringUtils.substringBeforeLast(funName, ".");

		Object[] objs = new Object[] { inMap };
		// 校验方法标注
		acceptBehavior(className, methodName, objs);

		// The undo is registered only once the @Behavior check has passed.
		Object behavior = getTaskBehavior(className, methodName, inMap);

		// 反射执行
		return (Boolean) ReflectUtil.invoke(behavior, methodName, objs);
	}

	private void acceptBehavior(String className, String methodName, Object[] objs) throws Exception {
		// 默认方法无需校验
		if (DEF_METHOD.equals(methodName)) { return; }

		// The instance built here is only inspected and then discarded.
		Method m = ReflectUtil.findMethod(ReflectUtil.instantiate(className).getClass(), methodName, objs);
		if (!m.isAnnotationPresent(Behavior.class)) { throw new BaseException("6002", methodName + "方法未带有@Behavior标注，不能执行"); }
	}

	/**
	 * 自定义类委托执行
	 * 1.实例化此对象，并调用默认方法execute
	 * 2.无论有无被标注@Behavior ，execute一定被执行
	 * @param className
	 * @param ctx
	 * @return
	 * @throws Exception
	 */
	private boolean doClass(String className, Context ctx) throws Exception {
		// The class must implement TaskBehavior and have a public execute(Context); an @Undo on
		// execute is honored too.
		TaskBehavior behavior = (TaskBehavior) getTaskBehavior(className, DEF_METHOD, ctx);
		return behavior.execute(ctx);
	}

	/**
	 * 加入需要反向执行的行为方法
	 * @param ctx
	 * @param bean
	 */
	private void addUndoBehavior(Context ctx, UndoBean bean) {
		// The undo list is created on first use and grows in execution order.
		if (ctx.getUndoList() == null) {
			List list = new ArrayList();
			list.add(bean);
			ctx.setUndoList(list);
		} else {
			List list = ctx.getUndoList();
			list.add(bean);
		}
	}
}
