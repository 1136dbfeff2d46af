/*
 * Runs a script task by stripping whitespace, splitting on semicolons and evaluating each
 * statement; statements shaped $("key")=expr store their value in the context under that key.
 */
package com.valvalio.ebpm.delegate;

import com.valvalio.common.msgs.datas.Context;
import com.valvalio.ebpm.componet.Componet;
import com.valvalio.ebpm.componet.impl.ScriptTask;
import com.valvalio.utilcomponent.expression.EasyExpressionEvaluator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScriptTaskDelegate implements NodeDelegate {
	private Logger log = LoggerFactory.getLogger(ScriptTaskDelegate.class);
	/**
	 * Captures the non-blank text between (" and "), e.g. aa from $("aa").
	 */
	static Pattern keyPattern = Pattern.compile("\\(\"(\\S+)\"\\)");

	@Override
	public boolean execute(Context ctx, Componet obj) throws Exception {
		ScriptTask bean = (ScriptTask) obj;
		log.debug("当前节点:{} ", bean.getId());// 调试日志

		if (StringUtils.isEmpty(bean.getScript())) { return true; }
		// 替换掉脚本的标签及空格等
		String script = DelegateHelper.replaceBlank(bean.getScript());
		if (StringUtils.isEmpty(script)) { return true; }

		// 解析脚本为多条单独的脚本
		String[] scriptArr = script.split(";", -1);
		// Limit -1 keeps a trailing empty piece, so a;b; runs a, b and then an empty statement.
		if (scriptArr == null || scriptArr.length == 0) { return true; }

		for (String exp : scriptArr) {
			try {
				execExpression(exp, ctx);
			} catch (Exception ex) {
				// A failing statement is logged and skipped; the rest still run and the task still
				// returns true.
				log.error("脚本执行失败：{}", exp, ex);
			}
		}

		return true;
	}

	/**
	 * 执行具体规则 
	 * @param exp
	 * @param ctx 
	 */
	private void execExpression(String exp, Context ctx) {
		// 赋值格式
		if (exp.indexOf("$(\"") == 0 && exp.indexOf("=") > 0) {
			// Assignment needs $(" at the very start and an = after position 0; the target is the
			// text before the first =, e.g. $("aa")=1+2 gives key aa and expression 1+2.
			String target = StringUtils.substringBefore(exp, "=");
			String key = getKey(target);// $("aa")="xxx" --->aa
			String excStr = StringUtils.substring(exp, target.length() + 1);
			// 规则表达式调用JAVA方法
			excStr = DelegateHelper.editExpression(excStr, ctx);
			Object obj = EasyExpressionEvaluator.evaluate(excStr, ctx);
			ctx.put(key, obj);
		} else {
			exp = DelegateHelper.editExpression(exp, ctx);
			EasyExpressionEvaluator.evaluate(exp, ctx);
		}
	}

	/**
	 * 截取里面的字符:$("aa")= xxx  截取成:aa
	 * @param target
	 * @return 
	 */
	private String getKey(String target) {
		Matcher m = keyPattern.matcher(target);
		if (m.find()) { return m.group(1); }
		return StringUtils.substringBetween(target, "(\"", "\")");
	}

}
