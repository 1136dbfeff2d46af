/*
 * Picks the CGLIB callback index per method: 0 for any method named execute, in any letter case,
 * or marked @Behavior; 1 for every other method.
 */
package com.valvalio.ebpm.behavior;

import com.valvalio.ebpm.annotation.Behavior;

import java.lang.reflect.Method;

import net.sf.cglib.proxy.CallbackFilter;

/**
 * 行为类中方法过滤器
 *    访问的目的是判别是不是需要加入拦截器,则拦截才执行AOP拦截
 * 规则：
 *    1、判断方法名过滤方法
 *    2、如果是execute方法，则拦截
 *    3、标注有Behavior的方法 拦截
 *    4、没有标注注解的方法不拦截
 */
class TaskBehaviorMethodFilter implements CallbackFilter {

	@Override
	public int accept(Method method) {
		if ("execute".equalsIgnoreCase(method.getName())) { return 0; }
		return method.isAnnotationPresent(Behavior.class) ? 0 : 1;
	}
}
