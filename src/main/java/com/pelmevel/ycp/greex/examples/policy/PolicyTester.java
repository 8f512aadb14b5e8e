/*
 * Command-line demo that builds two policies from classpath .greex resources and evaluates each
 * against the same order.xml document. Each scenario parses a conflict-resolution rule and wraps
 * it in a GreexRuleConflictResolver on a new GreexPolicy, then parses and adds two more rules. It
 * then sets the order's root element as rule data on a fresh GreexContext and runs the default
 * policy evaluator. Rule dumps and timings go to standard output. The two scenarios differ only in
 * resource names, policy ID and context name.
 */
package com.pelmevel.ycp.greex.examples.policy;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexXmlUtils;
import com.pelmevel.ycp.greex.model.GreexRule;
import com.pelmevel.ycp.greex.model.GreexRuleFactory;
import com.pelmevel.ycp.greex.policy.GreexPolicy;
import com.pelmevel.ycp.greex.policy.GreexRuleConflictResolver;
import com.pelmevel.ycp.greex.policy.PolicyEvaluatorFactory;

import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PolicyTester {

    /**
     * The scenarios run in sequence and neither catches exceptions, so a failure in the first
     * stops the second from running.
     */
    public static void main(String args[]) throws Exception {
        testSimpleCase();
        testComplexCase();
    }
    
    private static void testSimpleCase() {
        // The leading slash makes the path absolute from the classpath root; getResourceAsStream
        // returns null when the resource is missing.
        InputStream in = GreexRule.class.getResourceAsStream("/com/pelmevel/ycp/greex/examples/policy/returnConflictResolution_simple.greex");
        Document ruledoc = GreexXmlUtils.createFromStream(in);
        // The timer starts after the XML is parsed into a DOM, so the reported time covers only
        // building the GreexRule from the document element, not reading the file.
        long parseStart = System.currentTimeMillis();
        GreexRule conflictResolverRule = GreexRuleFactory.getInstance().create(ruledoc.getDocumentElement());
        long parseTime = System.currentTimeMillis() - parseStart;
        conflictResolverRule.print();
        System.out.println("conflictResolver parsing took:" + parseTime + "ms.");
        GreexPolicy policy = new GreexPolicy();
        policy.setPolicyId("Test_Simple_Policy");
        // The resolver rule is not added to the policy's rule list; it only backs the conflict
        // resolver.
        policy.setConflictResolver(new GreexRuleConflictResolver(conflictResolverRule));
        in = GreexRule.class.getResourceAsStream("/com/pelmevel/ycp/greex/examples/policy/returnRule_1.greex");
        ruledoc = GreexXmlUtils.createFromStream(in);
        parseStart = System.currentTimeMillis();
        GreexRule rule = GreexRuleFactory.getInstance().create(ruledoc.getDocumentElement());
        parseTime = System.currentTimeMillis() - parseStart;
        rule.print();
        // Rules are added in file order, returnRule_1 and then returnRule_2.
        policy.addRule(rule);
        System.out.println("Rule parsing took:" + parseTime + "ms.");
        in = GreexRule.class.getResourceAsStream("/com/pelmevel/ycp/greex/examples/policy/returnRule_2.greex");
        ruledoc = GreexXmlUtils.createFromStream(in);
        parseStart = System.currentTimeMillis();
        rule = GreexRuleFactory.getInstance().create(ruledoc.getDocumentElement());
        parseTime = System.currentTimeMillis() - parseStart;
        rule.print();
        policy.addRule(rule);
        System.out.println("Rule parsing took:" + parseTime + "ms.");
        // Now lets do some evaluation.
        GreexContext ctx = new GreexContext("PolicyTester_Test1_" + policy.getPolicyId());
        InputStream indata = GreexRule.class.getResourceAsStream("/com/pelmevel/ycp/greex/examples/policy/order.xml");
        Element order = GreexXmlUtils.createFromStream(indata).getDocumentElement();
        ctx.setRuleData(order);
        // Only the evaluate call is timed; loading order.xml happens before the timer starts.
        long evalStart = System.currentTimeMillis();
        Element result = PolicyEvaluatorFactory.getInstance().getEvaluator().evaluate(policy, ctx);
        long evalTime = System.currentTimeMillis() - evalStart;
        // The evaluator returns a DOM Element, which GreexXmlUtils.getString turns into text for
        // printing.
        System.out.println("Simple Policy evaluation took:" + evalTime + "ms. and produced output:" + GreexXmlUtils.getString(result));
        System.out.println("*********************************************");
    }

    /**
     * Mirrors testSimpleCase with the complex resolver and rule resources and a Test2 context
     * prefix. The input order.xml is the same, so the two policies' outputs can be compared.
     */
    private static void testComplexCase() {
        InputStream in = GreexRule.class.getResourceAsStream("/com/pelmevel/ycp/greex/examples/policy/returnConflictResolution_complex.greex");
        Document ruledoc = GreexXmlUtils.createFromStream(in);
        long parseStart = System.currentTimeMillis();
        GreexRule conflictResolverRule = GreexRuleFactory.getInstance().create(ruledoc.getDocumentElement());
        long parseTime = System.currentTimeMillis() - parseStart;
        conflictResolverRule.print();
        System.out.println("conflictResolver parsing took:" + parseTime + "ms.");
        GreexPolicy policy = new GreexPolicy();
        policy.setPolicyId("Test_Complex_Policy");
        policy.setConflictResolver(new GreexRuleConflictResolver(conflictResolverRule));
        in = GreexRule.class.getResourceAsStream("/com/pelmevel/ycp/greex/examples/policy/returnRuleComplex_1.greex");
        ruledoc = GreexXmlUtils.createFromStream(in);
        parseStart = System.currentTimeMillis();
        GreexRule rule = GreexRuleFactory.getInstance().create(ruledoc.getDocumentElement());
        parseTime = System.currentTimeMillis() - parseStart;
        rule.print();
        policy.addRule(rule);
        System.out.println("Rule parsing took:" + parseTime + "ms.");
        in = GreexRule.class.getResourceAsStream("/com/pelmevel/ycp/greex/examples/policy/returnRuleComplex_2.greex");
        ruledoc = GreexXmlUtils.createFromStream(in);
        parseStart = System.currentTimeMillis();
        rule = GreexRuleFactory.getInstance().create(ruledoc.getDocumentElement());
        parseTime = System.currentTimeMillis() - parseStart;
        rule.print();
        policy.addRule(rule);
        System.out.println("Rule parsing took:" + parseTime + "ms.");
        // Now lets do the evaluation.
        GreexContext ctx = new GreexContext("PolicyTester_Test2_" + policy.getPolicyId());
        InputStream indata = GreexRule.class.getResourceAsStream("/com/pelmevel/ycp/greex/examples/policy/order.xml");
        Element order = GreexXmlUtils.createFromStream(indata).getDocumentElement();
        ctx.setRuleData(order);
        long evalStart = System.currentTimeMillis();
        Element result = PolicyEvaluatorFactory.getInstance().getEvaluator().evaluate(policy, ctx);
        long evalTime = System.currentTimeMillis() - evalStart;
        System.out.println("Complex Policy evaluation took:" + evalTime + "ms. and produced output:" + GreexXmlUtils.getString(result));
        System.out.println("*********************************************");
    }
}
