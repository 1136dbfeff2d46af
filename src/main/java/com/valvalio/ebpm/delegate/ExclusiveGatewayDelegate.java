/*
 * Chooses the gateway's outgoing path by evaluating its conditions in list order and storing the
 * first true one's target as the node's next id, or else the default id.
 */
package com.valvalio.ebpm.delegate;

import com.valvalio.common.msgs.datas.Context;
import com.valvalio.ebpm.componet.Componet;
import com.valvalio.ebpm.componet.container.impl.ExclusiveGateway;
import com.valvalio.ebpm.componet.impl.ConditionExpression;
import com.valvalio.utilcomponent.expression.EasyExpressionEvaluator;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExclusiveGatewayDelegate implements NodeDelegate {

	private Logger	log	                  = LoggerFactory.getLogger(ExclusiveGatewayDelegate.class);

	@Override
	public boolean execute(Context ctx, Componet obj) throws Exception {
		ExclusiveGateway gwBean = (ExclusiveGateway) obj;
		log.debug("当前节点: {}", gwBean.getId()); // 调试日志
		// 得到此网关节点所有判断规则
		List<ConditionExpression> condList = gwBean.getExpList();
		// 循环遍历每一个规则,如果符合条件,则从当前节点直接跳到下一个节点
		for (ConditionExpression condBean : condList) {
			String expression = condBean.getExpression();
			// 空规则跳过
			if (StringUtils.isNotEmpty(expression)) {

				expression = expression.trim();
				// Trim, then add the context argument, e.g. $("amt")>100 becomes
				// $getVal(context,"amt")>100.
				expression = DelegateHelper.editExpression(expression, ctx);

				// 执行此条件表达式，并返回一个执行结果
				boolean execSucc = (Boolean) EasyExpressionEvaluator.evaluate(expression, ctx);
				// 如果条件表达式执行为True,则直接跳到下一个节点
				if (execSucc) {
					// First match wins; later conditions are not evaluated.
					gwBean.setNextId(condBean.getNextId());
					return true;
				}
			}
		}
		// 默认执行默认路由规则
		gwBean.setNextId(gwBean.getDefaultCondId());
		// Reached when the list is empty or nothing matched; the result is always true, so the
		// route lives only in the next id.
		return true;
	}

}
