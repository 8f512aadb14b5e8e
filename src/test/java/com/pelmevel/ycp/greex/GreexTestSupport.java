package com.pelmevel.ycp.greex;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelmevel.ycp.greex.model.GreexRule;
import com.pelmevel.ycp.greex.model.GreexRuleFactory;

import org.w3c.dom.Element;

/**
 * Builds rules and contexts from XML text, as a caller of the library does.
 */
public class GreexTestSupport {

	/**
	 * Parses the text and returns its root element.
	 */
	public static Element xml(String text) {
		return GreexXmlUtils.createFromString(text).getDocumentElement();
	}

	public static GreexRule rule(String text) {
		return GreexRuleFactory.getInstance().create(xml(text));
	}

	public static GreexContext ctx(String data) {
		return new GreexContext(xml(data));
	}

	/**
	 * A rule of the given return type: If the condition Then thenOut Else elseOut.
	 */
	public static String ifElse(String id, String returnType, String condition, String thenOut, String elseOut) {
		// Attributes are single quoted, so id and returnType must not contain a quote. Empty ones
		// are allowed for the load checks.
		return "<GreexRule id='" + id + "' returnType='" + returnType + "'><If><Condition>" + condition
				+ "</Condition><Return>" + thenOut + "</Return></If><Else><Return>" + elseOut
				+ "</Return></Else></GreexRule>";
	}

	public static String exp(String expression) {
		return "<Expression>" + expression + "</Expression>";
	}

	public static String value(String output) {
		// The output goes inside single quotes, so callers escape any XML in it, as &lt;.
		return "<Value output='" + output + "'/>";
	}

	/**
	 * fail throws an AssertionError, which this catch does not take, so a rule that loads still
	 * fails the test.
	 */
	public static void assertLoadFails(String message, String ruleText) {
		try {
			rule(ruleText);
			fail("loaded: " + ruleText);
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}
}
