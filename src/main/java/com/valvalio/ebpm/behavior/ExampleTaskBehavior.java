/*
 * Sample task behavior whose execute and @Behavior-marked doMethod both log and return true; main
 * prints whether doMethod carries the annotation, looked up by reflection.
 */
package com.valvalio.ebpm.behavior;

import com.valvalio.common.msgs.datas.Context;
import com.valvalio.ebpm.annotation.Behavior;

import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 任务行为类样本
 * 此案例有如下特性：
 *   1.execute方法返回true；
 *   2.doMethod方法标注@Behavior,可以被反射调用
 */
public class ExampleTaskBehavior implements TaskBehavior {

	private static final Logger log = LoggerFactory.getLogger(ExampleTaskBehavior.class);

	@Override
	public boolean execute(Context ctx) {
		log.debug("执行execute");
		return true;
	}

	/**
	 * The annotation lets ServiceTaskDelegate call this method by name; without it acceptBehavior
	 * rejects the call.
	 */
	@Behavior
	public boolean doMethod(Context ctx) {
		log.debug("执行方法doMethod");
		return true;
	}

	public static void main(String[] args) throws Exception {
		Class cls = Class.forName("com.valvalio.ebpm.behavior.ExampleTaskBehavior");
		Method m = cls.getMethod("doMethod", Context.class);
		System.out.println(m.isAnnotationPresent(Behavior.class));
	}
}
