package com.pelmevel.ycp.greex.policy;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexXmlUtils;
import com.pelmevel.ycp.greex.model.GreexRule;

import org.w3c.dom.Element;

/**
 * Merges the outputs of a policy's rules with a rule of its own, which reads them through the
 * namespace "Outputs", e.g. booleanAnd(Outputs::Value/@ReturnAllowed).
 */
public class GreexRuleConflictResolver {
	public static final String OUTPUTS = "Outputs";
	private GreexRule rule;

	public GreexRuleConflictResolver(GreexRule rule) {
		this.rule = rule;
	}

	/**
	 * @return a copy of the resolver rule's output, with a Message child holding the message
	 *         chosen for each attribute
	 */
	public Element resolve(Element outputs, GreexContext ctx) {
		// Must come before evaluate, because the resolver rule reads each rule's output through
		// the Outputs prefix.
		ctx.addNamespace(OUTPUTS, outputs, true);
		// Messages the resolver rule records are keyed by its id.
		ctx.setRuleId(rule.getId());
		Element result = GreexXmlUtils.getCopy(rule.evaluate(ctx));
		// A null id picks the current message for each attribute.
		PolicyEvaluator.addMessages(result, ctx.getMessageHelper(), null);
		return result;
	}
}
