/*
 * Tests loading, evaluating, saving and printing GreexRule objects built from XML text. CHAIN puts
 * an and-group holding an or-group inside an If, with an Else that holds another If and Else, and
 * ORDERS pairs, index by index, with the CARRIERS each one should produce. Further rules cover
 * each return type: Boolean, String, Xml with an escaped output, PureXml with an element as
 * output, and Assertions that set attributes from fixed values or from expressions.
 */
package com.pelmevel.ycp.greex;

import static com.pelmevel.ycp.greex.GreexTestSupport.assertLoadFails;
import static com.pelmevel.ycp.greex.GreexTestSupport.ctx;
import static com.pelmevel.ycp.greex.GreexTestSupport.exp;
import static com.pelmevel.ycp.greex.GreexTestSupport.ifElse;
import static com.pelmevel.ycp.greex.GreexTestSupport.rule;
import static com.pelmevel.ycp.greex.GreexTestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelmevel.ycp.greex.model.GreexRule;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.w3c.dom.Element;

public class GreexRuleTest {

	/**
	 * Reads as Type WEB and (Total over 100 or Rush) gives EXPRESS, else Type STORE gives PICKUP,
	 * else GROUND; only the outer group has an id, g1, which the readable text with ids later
	 * shows.
	 */
	static final String CHAIN = "<GreexRule id='Chain' name='Carrier' returnType='String'><If><Condition>"
			+ "<Group op='and' id='g1'>" + exp("equals(@Type,\"WEB\")")
			+ "<Group op='or'>" + exp("doubleGreater(@Total,\"100\")") + exp("isTrue(@Rush)") + "</Group></Group>"
			+ "</Condition><Return>" + value("EXPRESS") + "</Return></If>"
			+ "<Else><If><Condition>" + exp("equals(@Type,\"STORE\")") + "</Condition><Return>" + value("PICKUP")
			+ "</Return></If><Else><Return>" + value("GROUND") + "</Return></Else></Else></GreexRule>";

	/**
	 * One order for each path: WEB passing through Total, WEB passing through Rush, WEB failing
	 * both, STORE despite a large rushed total, and a type that neither If matches.
	 */
	static final String[] ORDERS = { "<Order Type='WEB' Total='150' Rush='false'/>",
			"<Order Type='WEB' Total='50' Rush='true'/>", "<Order Type='WEB' Total='50' Rush='false'/>",
			"<Order Type='STORE' Total='500' Rush='true'/>", "<Order Type='CALL' Total='500' Rush='true'/>" };

	static final String[] CARRIERS = { "EXPRESS", "EXPRESS", "GROUND", "PICKUP", "GROUND" };

	static final String IS_WEB = exp("equals(@Type,\"WEB\")");

	@Test
	public void loadsARuleAndRejectsMalformedOnes() {
		GreexRule loaded = rule(CHAIN);
		assertEquals("Chain", loaded.getId());
		assertEquals("Carrier", loaded.getName());
		assertTrue(loaded.isString());

		// Each case checks a load error by a fragment of its message: void id, void return type,
		// an If with no Else in a plain rule, a Boolean output other than true or false, an
		// unknown function, and a decision table without a default.
		assertLoadFails("Rule id cannot be void", ifElse("", "String", IS_WEB, value("A"), value("B")));
		assertLoadFails("Rule return type cannot be void", ifElse("R", "", IS_WEB, value("A"), value("B")));
		assertLoadFails("should have a corresponding else", "<GreexRule id='R' returnType='String'><If><Condition>"
				+ IS_WEB + "</Condition><Return>" + value("A") + "</Return></If></GreexRule>");
		assertLoadFails("either 'true' or 'false'", ifElse("R", "Boolean", IS_WEB, value("yes"), value("false")));
		assertLoadFails("No library function with name noSuch", ifElse("R", "String", exp("noSuch(@Type)"),
				value("A"), value("B")));
		assertLoadFails("Default value has to be provided", "<GreexRule id='R' type='DecisionTable' returnType='String'>"
				+ "<If><Condition>" + exp("equals(@Type,\"WEB|STORE\")") + "</Condition><Return>"
				+ value("A|B") + "</Return></If></GreexRule>");
	}

	@Test
	public void evaluatesChainsOfNestedGroupsAndEveryReturnType() {
		GreexRule chain = rule(CHAIN);
		for (int i = 0; i < ORDERS.length; i++) {
			assertEquals(ORDERS[i], CARRIERS[i], chain.evaluate2String(ctx(ORDERS[i])));
		}

		GreexRule isWeb = rule(ifElse("IsWeb", "Boolean", IS_WEB, value("true"), value("false")));
		assertTrue(isWeb.evaluate2Boolean(ctx(ORDERS[0])));
		assertFalse(isWeb.evaluate2Boolean(ctx(ORDERS[3])));

		// For the Xml type the escaped output comes back as text in the output attribute, not as a
		// parsed element.
		GreexRule xml = rule(ifElse("Xml", "Xml", IS_WEB, value("&lt;Ship carrier=\"UPS\"/&gt;"), value("&lt;None/&gt;")));
		assertEquals("<Ship carrier=\"UPS\"/>", xml.evaluate(ctx(ORDERS[0])).getAttribute("output"));

		// PureXml returns the element inside Value itself, so the result is the Ship or the None
		// element.
		GreexRule pure = rule(ifElse("Pure", "PureXml", IS_WEB, "<Value><Ship carrier='UPS'/></Value>",
				"<Value><None/></Value>"));
		assertEquals("UPS", pure.evaluate(ctx(ORDERS[0])).getAttribute("carrier"));
		assertEquals("None", pure.evaluate(ctx(ORDERS[3])).getNodeName());

		// An Assertion with value sets a fixed attribute and one with an expression sets a
		// computed one; for the second order, Total 50 plus 10 gives 60.0, written as a double.
		GreexRule assertions = rule(ifElse("Assert", "Xml", IS_WEB, "<Assertions>"
				+ "<Assertion set='Carrier' value='UPS' message='cheapest'/>"
				+ "<Assertion set='Total'>" + exp("doubleAdd(@Total,\"10\")") + "</Assertion></Assertions>",
				value("&lt;None/&gt;")));
		Element out = assertions.evaluate(ctx(ORDERS[1]));
		assertEquals("UPS", out.getAttribute("Carrier"));
		assertEquals("60.0", out.getAttribute("Total"));
	}

	@Test
	public void savedRuleReloadsWithTheSameAnswers() {
		// Saving through getXMLString and loading again must give the same carrier for every
		// order.
		GreexRule reloaded = rule(rule(CHAIN).getXMLString());
		for (int i = 0; i < ORDERS.length; i++) {
			assertEquals(ORDERS[i], CARRIERS[i], reloaded.evaluate2String(ctx(ORDERS[i])));
		}
		String withIds = reloaded.getReadableXML(ctx(ORDERS[0]), true);
		assertTrue(withIds, withIds.contains("<Group id=\"g1\" op=\"and\">"));

		// After a save and reload, the PureXml Then output keeps its nested element and attribute,
		// and the escaped Else output comes back as an element with its rate.
		GreexRule pure = rule(rule(ifElse("Pure", "PureXml", IS_WEB,
				"<Value><Offer rate='1.5'><Note>crew</Note></Offer></Value>",
				value("&lt;Offer rate=&quot;3.2&quot;/&gt;"))).getXMLString());
		Element offer = pure.evaluate(ctx(ORDERS[0]));
		assertEquals("1.5", offer.getAttribute("rate"));
		assertEquals("crew", offer.getFirstChild().getTextContent());
		assertEquals("3.2", pure.evaluate(ctx(ORDERS[3])).getAttribute("rate"));

		// A rule made only of Assertions also survives the round trip; the first order's Total 150
		// plus 10 gives 160.0.
		GreexRule direct = rule(rule("<GreexRule id='Direct' returnType='Xml'><Assertions>"
				+ "<Assertion set='Total'>" + exp("doubleAdd(@Total,\"10\")") + "</Assertion></Assertions></GreexRule>")
				.getXMLString());
		assertEquals("160.0", direct.evaluate(ctx(ORDERS[0])).getAttribute("Total"));
	}

	@Test
	public void printShowsTheExpressions() {
		// print writes to System.out, so the output is captured in a buffer, and the original
		// stream is restored in finally even if print throws.
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			rule(CHAIN).print();
		} finally {
			System.setOut(out);
		}
		// The nested or-group's expressions are printed under its header, indented by twelve
		// spaces.
		assertTrue(buf.toString(), buf.toString().contains("group op: or\n            doubleGreater(@Total,\"100\")"));
		assertTrue(buf.toString(), buf.toString().contains("equals(@Type,\"STORE\")"));
	}
}
