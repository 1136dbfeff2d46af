package com.valvalio.common.utils;

import net.sf.cglib.proxy.Callback;
import net.sf.cglib.proxy.CallbackFilter;
import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.NoOp;

public class CglibUtil {

	/**
	 * A subclass of clazz: methods the filter maps to 0 run through the interceptor, those it maps
	 * to 1 run unchanged.
	 */
	public static Object newProxyInstance(Class clazz, MethodInterceptor interceptor, CallbackFilter filter) {
		Enhancer enhancer = new Enhancer();
		enhancer.setSuperclass(clazz);
		enhancer.setCallbacks(new Callback[] { interceptor, NoOp.INSTANCE });
		enhancer.setCallbackFilter(filter);
		return enhancer.create();
	}
}
