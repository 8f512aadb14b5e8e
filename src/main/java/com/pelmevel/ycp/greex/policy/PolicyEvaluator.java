package com.pelmevel.ycp.greex.policy;

import com.pelmevel.ycp.greex.GreexComparatorByPriority;
import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexUtils;
import com.pelmevel.ycp.greex.GreexXmlUtils;
import com.pelmevel.ycp.greex.MessageHelper;
import com.pelmevel.ycp.greex.model.GreexRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * Evaluates every rule of a policy, by priority, and resolves their outputs.
 */
public class PolicyEvaluator {
	public static final String MESSAGE = "Message";

	/**
	 * Each rule's output is copied under an Outputs element with the messages the rule recorded.
	 * 
	 * @return the conflict resolver's result, or the Outputs element when the policy has no
	 *         resolver
	 */
	public Element evaluate(GreexPolicy policy, GreexContext ctx) {
		// A helper set by the caller is kept, so the caller can read the messages afterwards.
		if (ctx.getMessageHelper() == null) {
			ctx.setMessageHelper(new MessageHelper());
		}
		// the sort is stable, so rules of equal priority keep the order they were added in
		List rules = new ArrayList(policy.getRules());
		// Lower numbers come first: a rule of priority 1 is evaluated, and its output placed,
		// before a rule of priority 9.
		Collections.sort(rules, new GreexComparatorByPriority());
		// A new document on each call, so outputs from earlier calls never pile up.
		Element outputs = GreexXmlUtils.createDocument(GreexRuleConflictResolver.OUTPUTS).getDocumentElement();
		for (int i = 0; i < rules.size(); i++) {
			GreexRule rule = (GreexRule) rules.get(i);
			// Set before evaluate so the rule's messages are keyed by its id, and addMessages
			// reads them back by that id.
			ctx.setRuleId(rule.getId());
			Element output = GreexXmlUtils.importElement(outputs, rule.evaluate(ctx));
			addMessages(output, ctx.getMessageHelper(), rule.getId());
		}
		if (policy.getConflictResolver() == null) {
			return outputs;
		}
		return policy.getConflictResolver().resolve(outputs, ctx);
	}

	/**
	 * Adds a Message child holding, per attribute of the output, the message recorded for it by
	 * the rule ruleId, or the current message when ruleId is null; only when there is one.
	 */
	static void addMessages(Element output, MessageHelper messageHelper, String ruleId) {
		NamedNodeMap attrs = output.getAttributes();
		// Created on the first message only, so an output with no messages gets no Message child.
		Element messageEle = null;
		// Messages are set on the child, not on output, so the attribute map being walked never
		// grows.
		for (int i = 0; i < attrs.getLength(); i++) {
			String name = attrs.item(i).getNodeName();
			String message = ruleId == null ? messageHelper.getCurrentMessageForReturnName(name)
					: messageHelper.getRuleMessageForReturnName(ruleId, name);
			// Void messages are skipped, and that attribute is left off the Message child.
			if (!GreexUtils.isVoid(message)) {
				if (messageEle == null)
					messageEle = GreexXmlUtils.createChild(output, MESSAGE);
				messageEle.setAttribute(name, message);
			}
		}
	}
}
