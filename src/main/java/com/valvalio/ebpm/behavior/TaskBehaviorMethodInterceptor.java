/*
 * CGLIB interceptor that runs the real method and turns a null result into true; newProxyInstance
 * builds a proxy that pairs it with TaskBehaviorMethodFilter.
 */
package com.valvalio.ebpm.behavior;

import com.valvalio.common.utils.CglibUtil;

import java.lang.reflect.Method;

import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 行为节点方法拦截器
 */
public class TaskBehaviorMethodInterceptor implements MethodInterceptor {

	private static final Logger logger = LoggerFactory.getLogger(TaskBehaviorMethodInterceptor.class);

	public Object intercept(Object obj, Method method, Object[] args, MethodProxy proxy) throws Throwable {

		logger.debug("拦截方法: {}", method);

		Object rspObj = proxy.invokeSuper(obj, args);

		// A void method yields null from invokeSuper, so a caller casting the result to Boolean
		// gets true instead of failing.
		if (rspObj == null) rspObj = true;// 方法不返回值,则返回默认值true

		return rspObj;
	}

	@SuppressWarnings("unchecked")
	public static <T> T newProxyInstance(Class<T> clazz) {
		return (T) CglibUtil.newProxyInstance(clazz, new TaskBehaviorMethodInterceptor(), new TaskBehaviorMethodFilter());
	}

}
