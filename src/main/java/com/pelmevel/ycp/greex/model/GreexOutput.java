/*
 * Wraps the output element of a rule branch. This is either an Assertions element, computed on
 * each evaluation, or a static Value element whose "output" attribute is checked against the
 * owning rule's return type when it is loaded. Because of that check, the owner rule's return type
 * must already be set when an instance is built. For PureXml, a parsed element is kept in
 * xmlOutput and returned in place of the raw element. For every other static type, the raw element
 * itself is the result. The raw element is also kept in tempOutput so the rule can serialize
 * itself back.
 */
package com.pelmevel.ycp.greex.model;

import com.ibm.sterling.Utils;
import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexUtils;
import com.pelmevel.ycp.greex.GreexXmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GreexOutput implements com.pelmevel.ycp.greex.Readable {
	public static final String RET_STRING="String";
	public static final String RET_BOOLEAN="Boolean";
	public static final String RET_XML="Xml";
	public static final String RET_PURE_XML="PureXml";
	private Element output;
	private GreexRule ownerRule;
	private Element tempOutput;
	private Element xmlOutput;
	private GreexAssertionOutput assertionOutput;
	public GreexOutput(GreexRule rule, Element outputEle) {
		ownerRule = rule;
		setOutput(outputEle);
	}
	public GreexRule getOwnerRule() {
		return ownerRule;
	}
	/**
	 * The node name is compared ignoring case. Both branches store the original element in output
	 * and tempOutput.
	 */
	void setOutput(Element outputEle) {
		//if the output is an Assertions node, create the assertionsOutput instance
		//and do NOT proceed to the other code
		if(GreexAssertionOutput.ASSERTIONS.equalsIgnoreCase(outputEle.getNodeName()) == true) {
			loadAssertions(outputEle);
		}
		else {
			loadStaticOutput(outputEle);
		}
		tempOutput = outputEle;
		output = outputEle;
	}
	private void loadAssertions(Element outputEle) {
		// Assertions build an XML element, so any return type other than Xml is rejected when the
		// rule is loaded.
		if (GreexOutput.RET_XML.equalsIgnoreCase(ownerRule.getReturnType()) == false) {
			throw new RuntimeException("If using Assertions rule return type must be Xml");
		}
		assertionOutput = new GreexAssertionOutput(ownerRule, outputEle);
	}
	private void loadStaticOutput(Element output) {
		// Every static output but PureXml needs a non-void output attribute; PureXml may instead
		// hold its XML as the Value's child element.
		if(GreexOutput.RET_PURE_XML.equalsIgnoreCase(ownerRule.getReturnType()) == false
			&& GreexUtils.isVoid(output.getAttribute(GreexRule.OUTPUT))) {
			throw new RuntimeException("String , XML and Boolean return types must specify a non-void attribute named \"output\" within their XML.");
		}
		// A Boolean output must be a value that the Utils helper accepts as either true or false.
		if(GreexOutput.RET_BOOLEAN.equalsIgnoreCase(ownerRule.getReturnType())) {
			String out = output.getAttribute(GreexRule.OUTPUT);
			if(	Utils.isTrue(out) == false &&
				Utils.isFalse(out) ==false) {
				throw new RuntimeException("If rule has Boolean return type, output attribute must have either 'true' or 'false' as the value");
			}						
		}
		if(GreexOutput.RET_XML.equalsIgnoreCase(ownerRule.getReturnType())) {
			String out = output.getAttribute(GreexRule.OUTPUT);
			// The attribute is parsed only to prove it is well-formed. The parsed document is then
			// dropped, and evaluate returns the raw Value element.
			Document doc = GreexXmlUtils.createFromString(out);
			if(doc == null) {
				throw new RuntimeException("If rule has Xml return type, output attribute must be a well-formed Xml");
			}			
		}
		// A non-void output attribute takes precedence. Otherwise a copy of the Value's first
		// child element is used, and if neither yields an element, loading fails.
		if(GreexOutput.RET_PURE_XML.equalsIgnoreCase(ownerRule.getReturnType())) {
			String out = output.getAttribute(GreexRule.OUTPUT);
			if(GreexUtils.isVoid(out) == false) {
				Document doc = GreexXmlUtils.createFromString(out);
				xmlOutput = doc == null ? null : doc.getDocumentElement();
			}
			else {
				Element e = GreexXmlUtils.getFirstChildElement(output);
				xmlOutput = GreexXmlUtils.getCopy(e);
			}
			
			if(xmlOutput == null) {
				throw new RuntimeException("If rule has PureXml return type, output attribute must be a well-formed Xml or Value element must have a valid child XML");
			}			
		}	
	}
	Element getOutput() {
		if(GreexOutput.RET_PURE_XML.equalsIgnoreCase(ownerRule.getReturnType())) {
			return xmlOutput;
		}
		else {
			return output;
		}		
	}
	Element getTempOutput() {
		return tempOutput;
	}
	/**
	 * Static outputs return the same element on every call. Only Assertions compute a fresh
	 * element from the context.
	 */
	Element evaluate(GreexContext ctx) {
		if(GreexUtils.isVoid(assertionOutput)) {
			return getOutput();
		}
		else {
			return assertionOutput.evaluate(ctx);
		}
	}
	/**
	 * For XML types, the serialized text is cut from the first '<' found at index 2 or later, then
	 * shortened to 32 characters plus "..."; for example, a 50-character remainder shows its first
	 * 32 characters followed by "...". Other types show the output attribute as it is.
	 */
	public String getOutputDisplayString() {
		String out = "";
		if (GreexOutput.RET_XML.equalsIgnoreCase(ownerRule.getReturnType())
		||	GreexOutput.RET_PURE_XML.equalsIgnoreCase(ownerRule.getReturnType())) {
			out = GreexXmlUtils.getString(getOutput());
			int pos = out.indexOf("<", 2);
			out = out.substring(pos);
			if(out.length() > 32) {
				out = out.substring(0,32) + "...";
			}
		}
		else {
			out = getOutput().getAttribute(GreexRule.OUTPUT);
		}
		return out;
	}
	public String toString() {
		return GreexXmlUtils.getString(getOutput());
	}
	/**
	 * Static outputs have no readable form and return null.
	 */
	public String getReadableText(GreexContext ctx, int depth, boolean isPrintId) {
		if(assertionOutput != null) {
			return assertionOutput.getReadableText(ctx, depth, isPrintId);
		}
		else {
			return null;
		}
	}
}
