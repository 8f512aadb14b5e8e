/*
 * Holds the assertions parsed from an Assertions element and, on each evaluation, turns their
 * results into attributes on a new Value element. Each attribute is named after the assertion's
 * set variable and holds its string result. Assertions whose result is void add no attribute.
 */
package com.pelmevel.ycp.greex.model;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexUtils;
import com.pelmevel.ycp.greex.GreexXmlUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GreexAssertionOutput implements com.pelmevel.ycp.greex.Readable {
	public static final String ASSERTIONS ="Assertions";
	public static final String ASSERTION ="Assertion";
	public static final String RETURN_ELEMENT ="Value";
	private List assertions;
	private GreexRule ownerRule;
	public GreexAssertionOutput(GreexRule rule, Element assertionsEle) {
		ownerRule = rule;
		loadAssertions(assertionsEle);
	}
	/**
	 * Each child becomes a GreexAssertion in document order, which is also the order evaluate sets
	 * attributes in. An Assertions element with no children throws.
	 */
	private void loadAssertions(Element assertionsEle) {
		assertions = new ArrayList();
		Iterator iterator = GreexXmlUtils.getChildrenIterator(assertionsEle);
		while(iterator.hasNext()){
			Element assertionEle = (Element)iterator.next();
			assertions.add(new GreexAssertion(ownerRule, assertionEle));
		}
		if(assertions.size() == 0) throw new RuntimeException("Assertions element must have at least one Assertion element");
	}
	/**
	 * A new document is created on every call, so separate evaluations never share a result
	 * element. For example, Status=OK plus an expression that evaluates to null gives <Value
	 * Status="OK"/>.
	 */
	public Element evaluate(GreexContext ctx) {
		Document doc = GreexXmlUtils.createDocument(RETURN_ELEMENT);
		Element root = doc.getDocumentElement();
		for (Iterator iterator = assertions.iterator(); iterator.hasNext();) {
			GreexAssertion ele = (GreexAssertion) iterator.next();
			String result = ele.evaluate(ctx);
			if(false == GreexUtils.isVoid(result)) {
				GreexXmlUtils.setAttribute(root, ele.getVarName(),result);
			}
		}
		return root;
	}
	/**
	 * Each assertion's text is joined with ",\n", with no separator before the first.
	 */
	public String getReadableText(GreexContext ctx, int depth, boolean isPrintId) {
		StringBuffer buffer = new StringBuffer();
		for ( int i =0;i<assertions.size(); i++) {
			if (i != 0) {
				buffer.append(",\n");
			}
			buffer.append (((GreexAssertion)assertions.get(i)).getReadableText(ctx, depth, isPrintId));
		}
		return buffer.toString();
	}
}
