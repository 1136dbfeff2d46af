package com.valvalio.utilcomponent.expression;

import com.valvalio.common.msgs.datas.Context;

import java.util.Collections;
import java.util.Map;

import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.MapContext;
import org.apache.commons.jexl3.introspection.JexlPermissions;

/**
 * Evaluates gateway conditions and script statements with JEXL. The variable context is the
 * process Context, and $getVal and $getValInt are functions without a namespace.
 */
public class EasyExpressionEvaluator {

	private static final JexlEngine jexl = new JexlBuilder()
			.namespaces(Collections.singletonMap(null, EasyExpressionEvaluator.class))
			.permissions(JexlPermissions.RESTRICTED.compose(EasyExpressionEvaluator.class.getPackage().getName() + ".*"))
			.strict(true).create();

	public static Object evaluate(String expression, Context ctx) {
		return jexl.createExpression(expression).evaluate(new MapContext(Collections.singletonMap("context", ctx)));
	}

	/**
	 * The value under the key.
	 */
	public static Object $getVal(Map map, String key) {
		return map.get(key);
	}

	/**
	 * The value under the key as an int.
	 */
	public static int $getValInt(Map map, String key) {
		Object val = map.get(key);
		return val instanceof Number ? ((Number) val).intValue() : Integer.parseInt(String.valueOf(val));
	}
}
