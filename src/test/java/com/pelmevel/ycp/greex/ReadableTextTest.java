/*
 * Tests the readable text of rules: getReadableXML renders each expression with word labels in
 * place of function names, with or without tags and ids. Labels can come from a registered bundle,
 * and the text is also handed to a registered logger. The static condition text of a decision
 * table writes every row value as the empty placeholder.
 */
package com.pelmevel.ycp.greex;

import static com.pelmevel.ycp.greex.GreexTestSupport.ctx;
import static com.pelmevel.ycp.greex.GreexTestSupport.exp;
import static com.pelmevel.ycp.greex.GreexTestSupport.ifElse;
import static com.pelmevel.ycp.greex.GreexTestSupport.rule;
import static com.pelmevel.ycp.greex.GreexTestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelmevel.ycp.greex.model.GreexRule;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ReadableTextTest {

	/**
	 * An or-group with a two-parameter comparison, a compareAll whose middle parameter names the
	 * comparator, and another comparison, so each form of call text appears, with quoted literals
	 * printed without their quotes.
	 */
	static final String RULE = ifElse("Text", "String", "<Group op='or'>" + exp("equals(@Type,\"WEB\")")
			+ exp("compareAll(Line/@Qty,intGreater,\"1\")") + exp("doubleGreaterOrEqual(@Total,\"100\")") + "</Group>", value("EXPRESS"), value("GROUND"));

	@Test
	public void readsTheRuleWithAndWithoutIds() {
		GreexRule r = rule(RULE);
		String text = r.getReadableXML(ctx("<Order/>"));
		assertTrue(text, text.contains("@Type EQUALS WEB\n"));
		assertTrue(text, text.contains(" ALL Line/@Qty GREATER THAN 1\n"));
		assertTrue(text, text.contains("@Total GREATER THAN OR EQUAL TO 100\n"));
		assertTrue(text, text.contains("or\n"));
		assertTrue(text, text.contains("Then Return EXPRESS"));
		assertTrue(text, text.contains("Else\nReturn GROUND"));

		String withIds = r.getReadableXML(ctx("<Order/>"), true);
		assertTrue(withIds, withIds.contains("<If>"));
		assertTrue(withIds, withIds.contains("<Return>EXPRESS</Return>"));
		assertTrue(withIds, withIds.contains("<Else>"));
		// The root node also renders on its own at a given depth, and includes tags when ids are
		// asked for.
		String nested = r.getRoot().getReadableText(ctx("<Order/>"), 1, true);
		assertTrue(nested, nested.contains("<Return>EXPRESS</Return>"));

		GreexRule direct = rule("<GreexRule id='Direct' returnType='Xml'><Assertions>"
				+ "<Assertion set='Carrier' value='UPS'/></Assertions></GreexRule>");
		// A rule made only of Assertions reads as each set name and value joined by an equals
		// sign; it has no condition, so its static text is empty.
		assertEquals("Carrier=UPS", direct.getReadableXML(ctx("<Order/>")));
		assertEquals("", direct.getStaticConditionValueFromXML(ctx("<Order/>")));
	}

	@Test
	public void labelsComeFromTheBundleAndTheTextGoesToTheLogger() {
		GreexContext c = ctx("<Order/>");
		// The bundle maps each label key, with its surrounding spaces trimmed, to bracketed text,
		// and the logger collects each logged text; the last item logged must equal the returned
		// text.
		c.registerBundle(key -> "[" + key.trim() + "]");
		final List logged = new ArrayList();
		c.registerLogger(data -> logged.add(data.getText()), 0);

		String text = rule(RULE).getReadableXML(c);
		assertTrue(text, text.startsWith("\n[If]"));
		assertTrue(text, text.contains("@Type[EQUALS]WEB"));
		assertTrue(text, text.contains("[Then Return]EXPRESS"));
		assertEquals(text, logged.get(logged.size() - 1));
	}

	@Test
	public void staticTextOfADecisionTableBracketsTheNestedGroup() {
		GreexRule table = rule("<GreexRule id='Static' type='DecisionTable' returnType='String'><If><Condition>"
				+ "<Group op='and'>" + exp("equals(@Channel,\"WEB|STORE\")") + "<Group op='or'>"
				+ exp("doubleGreater(@Total,\"100|200\")") + exp("isTrue(@Rush)") + "</Group></Group>"
				+ "</Condition><Return><Value output='A|B' default='C'/></Return></If></GreexRule>");
		String text = table.getStaticConditionValueFromXML(ctx("<Order/>"));
		// Row values read as the placeholder <mp:>, and the test expects the nested group's
		// expression to show its attribute bracketed as @( Total ... ).
		assertTrue(text, text.contains("@Channel EQUALS <mp:>\n"));
		assertTrue(text, text.contains("@( Total GREATER THAN <mp:> )\n"));
		assertTrue(text, text.contains(" IS TRUE @Rush"));
	}
}
