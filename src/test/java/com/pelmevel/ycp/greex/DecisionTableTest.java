/*
 * Tests a decision table rule whose condition and output hold pipe-separated row values:
 * evaluation returns the output of the row whose condition holds, or the default, and row edits
 * made through a context survive saving to XML and reloading.
 */
package com.pelmevel.ycp.greex;

import static com.pelmevel.ycp.greex.GreexTestSupport.ctx;
import static com.pelmevel.ycp.greex.GreexTestSupport.exp;
import static com.pelmevel.ycp.greex.GreexTestSupport.rule;
import static org.junit.Assert.assertEquals;

import com.pelmevel.ycp.greex.model.GreexRule;

import org.junit.Test;

public class DecisionTableTest {

	/**
	 * Row i pairs the i-th condition value with the i-th output, so WEB gives AIR, STORE gives
	 * GROUND, CALL gives EXPRESS, and any other type gives the default NONE.
	 */
	static final String TABLE = "<GreexRule id='Ship' type='DecisionTable' returnType='String'><If><Condition>"
			+ exp("equalsIgnoreCase(@OrderType,\"WEB|STORE|CALL\")")
			+ "</Condition><Return><Value output='AIR|GROUND|EXPRESS' default='NONE'/></Return></If></GreexRule>";

	private static String ship(GreexRule table, String orderType) {
		return table.evaluate2String(ctx("<Order OrderType='" + orderType + "'/>"));
	}

	@Test
	public void picksTheRowThatHoldsOrTheDefault() {
		GreexRule table = rule(TABLE);
		assertEquals("AIR", ship(table, "web"));
		assertEquals("GROUND", ship(table, "STORE"));
		assertEquals("EXPRESS", ship(table, "CALL"));
		assertEquals("NONE", ship(table, "FAX"));
	}

	@Test
	public void editedRowsAreSavedAndReloaded() {
		GreexRule table = rule(TABLE);
		GreexContext ui = new GreexContext("editor");
		// Row 1 gets the output TRUCK, then row 0 is deleted, leaving two rows (STORE to TRUCK,
		// CALL to EXPRESS), so WEB now falls to the default.
		ui.setRowUI(1);
		table.setOutput(ui, "TRUCK");
		ui.setRowUI(0);
		table.deleteParams(ui);

		GreexRule reloaded = rule(GreexXmlUtils.getString(table.getXML()));
		assertEquals(2, reloaded.getRowCount());
		assertEquals("NONE", ship(reloaded, "WEB"));
		assertEquals("TRUCK", ship(reloaded, "STORE"));
		assertEquals("EXPRESS", ship(reloaded, "CALL"));
	}
}
