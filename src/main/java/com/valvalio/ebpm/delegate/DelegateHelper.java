/*
 * String helpers that prepare expression text before it is evaluated.
 */
package com.valvalio.ebpm.delegate;

import com.valvalio.common.msgs.datas.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DelegateHelper {
	
	/**
	 * 去掉结尾分号，并为取值函数注入context参数
	 * @param expression
	 * @param ctx
	 * @return 
	 */
	public static String editExpression(String expression,Context ctx){
		// Example: $("a")>1; becomes $getVal(context,"a")>1; the three prefixes do not overlap, so
		// no call gets context injected twice.
		expression = expression.endsWith(";") ? expression.substring(0, expression.length() - 1) : expression;
		if (expression.indexOf("$getVal(") >= 0) {
			expression = expression.replace("$getVal(", "$getVal(context,"); // 自动注入context上下文
		}
		if (expression.indexOf("$(") >= 0) {
			expression = expression.replace("$(", "$getVal(context,"); // 自动注入context上下文
		}
		if (expression.indexOf("$getValInt(") >= 0) {
			expression = expression.replace("$getValInt(", "$getValInt(context,"); // 自动注入context上下文
		}
		
		return expression;
	}
	
	public static String replaceBlank(String str){
		String dest = "";
		if (str != null){  
			// Removes every whitespace character, tab, CR, LF and the literal <BR>, including
			// inside quoted strings; null input gives an empty string.
			Pattern p = Pattern.compile("\\s*|\t|\r|\n|<BR>");  
			Matcher m = p.matcher(str);  
			dest = m.replaceAll("");  
		}
		return dest;
	}

}
