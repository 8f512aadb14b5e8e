/*
 * Tests what a GreexContext brings into evaluation: extra XML documents read through a namespace
 * prefix, the id of a registered condition evaluator that decides conditions in place of the
 * default one, and library functions registered from a function list document. Rules and data are
 * built from XML text through GreexTestSupport.
 */
package com.pelmevel.ycp.greex;

import static com.pelmevel.ycp.greex.GreexTestSupport.ctx;
import static com.pelmevel.ycp.greex.GreexTestSupport.exp;
import static com.pelmevel.ycp.greex.GreexTestSupport.ifElse;
import static com.pelmevel.ycp.greex.GreexTestSupport.rule;
import static com.pelmevel.ycp.greex.GreexTestSupport.value;
import static com.pelmevel.ycp.greex.GreexTestSupport.xml;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelmevel.ycp.greex.evaluators.ConditionEvaluatorFactory;
import com.pelmevel.ycp.greex.library.AbstractLibraryFunction;
import com.pelmevel.ycp.greex.library.LibraryFunction;
import com.pelmevel.ycp.greex.model.GreexRule;

import java.util.List;

import org.junit.Test;

public class GreexContextTest {

	@Test
	public void namespacesAreReadThroughTheirPrefix() {
		GreexRule r = rule(ifElse("Limits", "Boolean", exp("intGreater(@Qty,limits::@Max)"), value("true"),
				value("false")));
		GreexContext c = ctx("<Order Qty='6'/>");
		// With the prefix registered, limits::@Max reads 5 from this document and Qty 6 is
		// greater; without it, evaluation throws, as the second half of the test checks.
		c.addNamespace("limits", xml("<Limits Max='5'/>"));
		assertTrue(r.evaluate2Boolean(c));
		try {
			r.evaluate2Boolean(ctx("<Order Qty='6'/>"));
			fail("evaluated without the namespace");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Namespace named 'limits' not found"));
		}
	}

	@Test
	public void theChosenEvaluatorDecidesTheConditions() {
		final int[] calls = { 0 };
		// The registered evaluator counts its calls and always reports true; the count of 1 at the
		// end shows that the first evaluation used the default evaluator, which gives no, and only
		// the second used this one.
		ConditionEvaluatorFactory.getInstance().registerEvaluator("always", (condition, c) -> ++calls[0] > 0);
		GreexRule r = rule(ifElse("Never", "String", exp("equals(@Type,\"NONE\")"), value("yes"), value("no")));
		GreexContext c = ctx("<Order Type='WEB'/>");
		assertEquals("no", r.evaluate2String(c));
		c.setEvaluatorId("always");
		assertEquals("yes", r.evaluate2String(c));
		assertEquals(1, calls[0]);
	}

	/**
	 * Registered from a function list document in the test below.
	 */
	public static class IsUpperCase extends AbstractLibraryFunction implements LibraryFunction {
		public Object invoke(GreexContext ctx, List params) {
			String val = (String) getParamValue(ctx, params.get(0));
			return Boolean.valueOf(val.equals(val.toUpperCase()));
		}

		public boolean validateParams(List params) {
			return params.size() == 1;
		}

		public String getName() {
			return "isUpperCase";
		}

		public String getReturnType() {
			return "Boolean";
		}

		public String getReadableText(GreexContext ctx, int depth, boolean isPrintId) {
			return " IS UPPER CASE ";
		}
	}

	@Test
	public void functionsRegisteredFromADocumentCanBeCalled() throws Exception {
		// The document names this class under impl; the second Function element has no impl, and
		// the test expects registration to complete without an exception.
		LibraryFunctionFactory.getInstance().registerFunctions(GreexXmlUtils.createFromString(
				"<Functions><Function impl='" + IsUpperCase.class.getName() + "'/><Function/></Functions>"));
		GreexRule r = rule(ifElse("Upper", "Boolean", exp("isUpperCase(@Code)"), value("true"), value("false")));
		assertTrue(r.evaluate2Boolean(ctx("<Order Code='ABC'/>")));
		assertEquals(false, r.evaluate2Boolean(ctx("<Order Code='AbC'/>")));
	}
}
