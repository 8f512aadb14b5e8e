/*
 * Tests the library functions by evaluating rule expressions on one fixed order with two Line
 * children. holds uses an expression as the condition of a Boolean rule, and compute uses it as
 * the value of a Result attribute in an Assertion, returning null when no value is set. The tests
 * cover comparisons, arithmetic, aggregates over attribute lists, list set operations, boolean
 * aggregates that record messages, compareAll and compareAny, and error messages.
 */
package com.pelmevel.ycp.greex;

import static com.pelmevel.ycp.greex.GreexTestSupport.ctx;
import static com.pelmevel.ycp.greex.GreexTestSupport.exp;
import static com.pelmevel.ycp.greex.GreexTestSupport.ifElse;
import static com.pelmevel.ycp.greex.GreexTestSupport.rule;
import static com.pelmevel.ycp.greex.GreexTestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Every registered library function, called from rule expressions on an order.
 */
public class LibraryFunctionsTest {

	/**
	 * Each Line has a Message child whose Ok attribute holds the text that booleanAnd and
	 * booleanOr record for that line; Note holds a single space, which the test expects isVoid to
	 * treat as void.
	 */
	static final String ORDER = "<Order Type='WEB' Total='100' Qty='3' Date='2026-01-30' Stamp='2026-01-30T10:00:00Z'"
			+ " Rush='true' Note=' ' Name='Greex'>"
			+ "<Line Price='10.5' Qty='2' Ship='2026-02-01' Methods='STORE;MAIL' Ok='true'><Message Ok='in stock'/></Line>"
			+ "<Line Price='4' Qty='5' Ship='2026-01-15' Methods='MAIL;PICKUP' Ok='false'><Message Ok='back ordered'/></Line>"
			+ "</Order>";

	private static boolean holds(String expression) {
		return rule(ifElse("Holds", "Boolean", exp(expression), value("true"), value("false")))
				.evaluate2Boolean(ctx(ORDER));
	}

	/**
	 * The value an Assertion computes with the expression, null when it computes none.
	 */
	private static String compute(String expression, GreexContext c) {
		return GreexXmlUtils.getAttribute(rule("<GreexRule id='Compute' returnType='Xml'><Assertions>"
				+ "<Assertion set='Result'>" + exp(expression) + "</Assertion></Assertions></GreexRule>").evaluate(c),
				"Result");
	}

	private static String compute(String expression) {
		return compute(expression, ctx(ORDER));
	}

	@Test
	public void comparisons() {
		assertTrue(holds("doubleGreater(@Total,\"99.5\")"));
		assertTrue(holds("doubleGreaterOrEqual(@Total,\"100\")"));
		assertFalse(holds("doubleLesser(@Total,\"100\")"));
		assertTrue(holds("doubleLesserOrEqual(@Total,\"100\")"));
		assertTrue(holds("doubleEqual(@Total,\"100.0\")"));
		assertFalse(holds("intGreater(@Qty,\"3\")"));
		assertTrue(holds("intGreaterOrEqual(@Qty,\"3\")"));
		assertTrue(holds("dateGreater(@Date,\"2026/01/29\")"));
		assertTrue(holds("dateGreaterOrEqual(@Date,\"20260130\")"));
		// The constant is one hour ahead in its own zone, so it names the same instant as Stamp:
		// it is not greater, but greater or equal holds.
		assertFalse(holds("timestampGreater(@Stamp,\"2026-01-30T11:00:00+01:00\")"));
		assertTrue(holds("timestampGreaterOrEqual(@Stamp,\"2026-01-30T11:00:00+01:00\")"));
		assertFalse(holds("equals(@Type,\"web\")"));
		assertTrue(holds("equalsIgnoreCase(@Type,\"web\")"));
		// The test expects Qty 3 plus 2 from intAdd and Total 100 minus 95 from doubleAdd, 5 in
		// both cases, to compare as equal.
		assertTrue(holds("equals(intAdd(@Qty,\"2\"),doubleAdd(@Total,\"-95\"))"));
		assertTrue(holds("stringBegins(@Name,\"Gre\")"));
		assertFalse(holds("stringBegins(@Name,\"ex\")"));
		assertTrue(holds("isTrue(@Rush)"));
		assertTrue(holds("isVoid(@Note)"));
		assertFalse(holds("isVoid(@Name)"));
	}

	@Test
	public void arithmetic() {
		assertEquals("7", compute("intAdd(@Qty,\"4\")"));
		assertEquals("100.5", compute("doubleAdd(@Total,\"0.5\")"));
		// dateAdd counts in days: three days after the order date passes the constant date, while
		// two days only reach it.
		assertTrue(holds("dateGreater(dateAdd(@Date,\"3\"),\"2026-02-01\")"));
		assertFalse(holds("dateGreater(dateAdd(@Date,\"2\"),\"2026-02-01\")"));
		// timestampAdd also counts in days: two days later equals the constant exactly, so greater
		// or equal holds and greater does not.
		assertTrue(holds("timestampGreaterOrEqual(timestampAdd(@Stamp,\"2\"),\"2026-02-01T10:00:00Z\")"));
		assertFalse(holds("timestampGreater(timestampAdd(@Stamp,\"2\"),\"2026-02-01T10:00:00Z\")"));
	}

	@Test
	public void overAnAttributeList() {
		// count gives the number of nodes the path selects; the Qty values 2 and 5 give max 5, min
		// 2 and sum 7, and the Prices 10.5 and 4 give sum 14.5, with doubles printed with a
		// decimal part.
		assertEquals("2", compute("count(Line)"));
		assertEquals("5", compute("intMax(Line/@Qty)"));
		assertEquals("2", compute("intMin(Line/@Qty)"));
		assertEquals("7", compute("intSum(Line/@Qty)"));
		assertEquals("10.5", compute("doubleMax(Line/@Price)"));
		assertEquals("4.0", compute("doubleMin(Line/@Price)"));
		assertEquals("14.5", compute("doubleSum(Line/@Price)"));
		// Over an empty selection doubleSum gives 0.0, while doubleMax computes no value, so
		// Result is not set.
		assertEquals("0.0", compute("doubleSum(Line/@None)"));
		assertNull(compute("doubleMax(Line/@None)"));
		assertEquals("2026-02-01", compute("dateMax(Line/@Ship)"));
		assertEquals("2026-01-15", compute("dateMin(Line/@Ship)"));

		GreexContext c = ctx(ORDER);
		// The list functions split each attribute on the context's delimiter, here a semicolon;
		// the intersection keeps MAIL, and the union keeps first-seen order without duplicates.
		c.setListDelimiter(";");
		assertEquals("MAIL", compute("listIntersection(Line/@Methods)", c));
		assertEquals("STORE;MAIL;PICKUP", compute("listUnion(Line/@Methods)", c));
		assertNull(compute("listUnion(Line/@None)", c));
	}

	@Test
	public void booleansOverAListRecordTheDecidingMessage() {
		GreexContext c = ctx(ORDER);
		MessageHelper messages = new MessageHelper();
		c.setMessageHelper(messages);
		c.setRuleId("R");
		// booleanAnd gives false because of the second line and records that line's Message text
		// as current; booleanOr gives true through the first line and records its text under rule
		// R.
		assertEquals("false", compute("booleanAnd(Line/@Ok)", c));
		assertEquals("back ordered", messages.getCurrentMessageForReturnName("Ok"));
		assertEquals("true", compute("booleanOr(Line/@Ok)", c));
		assertEquals("in stock", messages.getRuleMessageForReturnName("R", "Ok"));
	}

	@Test
	public void compareAllAndAnyAndEvalXPath() {
		// compareAll needs every Qty (2 and 5) to pass the named comparison, so greater than 1
		// holds and greater than 2 fails; compareAny needs only one, so greater than 2 holds
		// through 5 and greater than 5 fails.
		assertTrue(holds("compareAll(Line/@Qty,intGreater,\"1\")"));
		assertFalse(holds("compareAll(Line/@Qty,intGreater,\"2\")"));
		assertTrue(holds("compareAny(Line/@Qty,intGreater,\"2\")"));
		assertFalse(holds("compareAny(Line/@Qty,intGreater,\"5\")"));
		// The second Line's Price comes back as written, 4, not as a double.
		assertEquals("4", compute("evalXPath(Line[2]/@Price)"));
	}

	@Test
	public void errors() {
		// A blank Note cannot be read as a double, and an unknown comparator name in compareAll
		// fails with a message that names it.
		assertFails(GreexUtils.GET_DOUBLE_BLANK_VALUE, "doubleGreater(@Note,\"1\")");
		assertFails("Function noSuch has not been implemented", "compareAll(Line/@Qty,noSuch,\"1\")");
	}

	private static void assertFails(String message, String expression) {
		try {
			holds(expression);
			fail(expression);
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}
}
