/*
 * Tests policy evaluation: each rule of a GreexPolicy is evaluated in priority order, its output
 * is copied under an Outputs element with its messages, and a conflict resolver rule reads those
 * outputs to build one result with a Message child. The first test runs the example policy files
 * from the classpath on an example order with the customer tier changed, and the second checks
 * that the lower priority number wins whatever order the rules were added in.
 */
package com.pelmevel.ycp.greex;

import static com.pelmevel.ycp.greex.GreexTestSupport.ctx;
import static com.pelmevel.ycp.greex.GreexTestSupport.exp;
import static com.pelmevel.ycp.greex.GreexTestSupport.rule;
import static org.junit.Assert.assertEquals;

import com.pelmevel.ycp.greex.model.GreexRule;
import com.pelmevel.ycp.greex.model.GreexRuleFactory;
import com.pelmevel.ycp.greex.policy.GreexPolicy;
import com.pelmevel.ycp.greex.policy.GreexRuleConflictResolver;
import com.pelmevel.ycp.greex.policy.PolicyEvaluatorFactory;

import java.util.List;

import org.junit.Test;
import org.w3c.dom.Element;

public class PolicyTest {

	/**
	 * Loads a rule file stored with the policy examples on the classpath, found relative to
	 * GreexRule's class loader.
	 */
	private static GreexRule example(String file) {
		return GreexRuleFactory.getInstance().create(GreexXmlUtils.createFromStream(GreexRule.class
				.getResourceAsStream("/com/pelmevel/ycp/greex/examples/policy/" + file)).getDocumentElement());
	}

	/**
	 * Evaluates the example policy on the example order, with the customer tier given.
	 */
	private static Element examplePolicy(String resolver, String rule1, String rule2, String tier) {
		GreexPolicy policy = new GreexPolicy();
		policy.setConflictResolver(new GreexRuleConflictResolver(example(resolver)));
		policy.addRule(example(rule1));
		policy.addRule(example(rule2));
		Element order = GreexXmlUtils.createFromStream(GreexRule.class
				.getResourceAsStream("/com/pelmevel/ycp/greex/examples/policy/order.xml")).getDocumentElement();
		// The tier is the only input that differs between the gold and silver runs below.
		order.setAttribute("CustomerTier", tier);
		return PolicyEvaluatorFactory.getInstance().getEvaluator().evaluate(policy, new GreexContext(order));
	}

	private static void assertResolved(Element result, String attr, String value, String message) {
		assertEquals(value, result.getAttribute(attr));
		// An attribute's message sits on the result's Message child under the same attribute name;
		// the test passes null where it expects no message for that attribute.
		assertEquals(message, GreexXmlUtils.getAttribute(GreexXmlUtils.getChild(result, "Message"), attr));
	}

	@Test
	public void examplePoliciesResolveTheRulesOutputs() {
		Element simple = examplePolicy("returnConflictResolution_simple.greex", "returnRule_1.greex",
				"returnRule_2.greex", "GOLD");
		assertResolved(simple, "ReturnAllowed", "false", "Clearance items cannot be returned");
		assertResolved(simple, "LastReturnDate", "2026-11-15", "Clearance: 14 days from the order date");
		assertResolved(simple, "ReturnMethods", "STORE,MAIL", "Clearance: no pickup");

		Element gold = examplePolicy("returnConflictResolution_complex.greex", "returnRuleComplex_1.greex",
				"returnRuleComplex_2.greex", "GOLD");
		assertResolved(gold, "ReturnAllowed", "true", "Requested within 30 days of a web or US order");
		assertResolved(gold, "LastReturnDate", "2026-12-01", "30 days from the order date");
		assertResolved(gold, "ReturnMethods", "STORE,MAIL,PICKUP", null);
		assertEquals("3", gold.getAttribute("ReturnQty"));
		assertEquals("1225.0", gold.getAttribute("RefundAmount"));

		Element silver = examplePolicy("returnConflictResolution_complex.greex", "returnRuleComplex_1.greex",
				"returnRuleComplex_2.greex", "SILVER");
		assertResolved(silver, "ReturnAllowed", "false", "The order holds a line that cannot be returned");
		assertResolved(silver, "LastReturnDate", "2026-11-15", "Orders with services: 14 days");
		assertEquals("STORE,MAIL", silver.getAttribute("ReturnMethods"));
		assertEquals("2", silver.getAttribute("ReturnQty"));
		assertEquals("1000.0", silver.getAttribute("RefundAmount"));
	}

	/**
	 * Each denying rule sets Allowed to false with a message naming itself, so the message that
	 * wins shows whose output the resolver took.
	 */
	private static GreexRule denying(String id, int priority) {
		GreexRule r = rule("<GreexRule id='" + id + "' returnType='Xml'><Assertions>"
				+ "<Assertion set='Allowed' value='false' message='denied by " + id + "'/></Assertions></GreexRule>");
		r.setPriority(priority);
		return r;
	}

	@Test
	public void theRuleOfLowerPriorityNumberWinsTies() {
		// The resolver ANDs Allowed over all rule outputs through the Outputs namespace; both are
		// false, so the recorded message shows which output decided, the first in priority order.
		GreexRule resolver = rule("<GreexRule id='Strictest' returnType='Xml'><Assertions><Assertion set='Allowed'>"
				+ exp("booleanAnd(Outputs::Value/@Allowed)") + "</Assertion></Assertions></GreexRule>");
		// Runs twice with the rules added in opposite orders, so Early, priority 1, must win by
		// the sort and not by the order of addition.
		for (int first = 0; first < 2; first++) {
			GreexPolicy policy = new GreexPolicy();
			policy.setConflictResolver(new GreexRuleConflictResolver(resolver));
			policy.addRule(denying(first == 0 ? "Late" : "Early", first == 0 ? 9 : 1));
			policy.addRule(denying(first == 0 ? "Early" : "Late", first == 0 ? 1 : 9));
			Element result = PolicyEvaluatorFactory.getInstance().getEvaluator().evaluate(policy, ctx("<Order/>"));
			assertResolved(result, "Allowed", "false", "denied by Early");
		}

		// Without a resolver the Outputs element itself is returned, with one child per rule and
		// the lower priority number first.
		GreexPolicy unresolved = new GreexPolicy();
		unresolved.addRule(denying("Late", 9));
		unresolved.addRule(denying("Early", 1));
		Element outputs = PolicyEvaluatorFactory.getInstance().getEvaluator().evaluate(unresolved, ctx("<Order/>"));
		assertEquals("Outputs", outputs.getNodeName());
		List values = GreexXmlUtils.getChildren(outputs);
		assertEquals(2, values.size());
		assertResolved((Element) values.get(0), "Allowed", "false", "denied by Early");
	}
}
