/*
 * Parses one Assertion element into a variable name plus either a fixed value or an Expression,
 * and returns that variable's string value when evaluated. The constructor checks the element at
 * once, so a bad rule definition fails when it is loaded, not when it is evaluated. A fixed value
 * also records the assertion's message against the context's current rule id in the message
 * helper. An expression result is converted with toString.
 */
package com.pelmevel.ycp.greex.model;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexUtils;
import com.pelmevel.ycp.greex.GreexXmlUtils;
import com.pelmevel.ycp.greex.MessageHelper;

import org.w3c.dom.Element;

public class GreexAssertion implements com.pelmevel.ycp.greex.Readable {
	public static final String ATTR_SET ="set";
	public static final String ATTR_VALUE ="value";
	public static final String ATTR_MESSAGE ="message";
	private String varName;
 	private String varValue;
	private String varMessage;
	private Expression expression;
	private GreexRule ownerRule;
	public GreexAssertion(GreexRule rule, Element assertionEle) {
		ownerRule = rule;
		loadAssertion(assertionEle);
	}
	/**
	 * The element needs a non-void "set" attribute and exactly one of a "value" attribute or an
	 * Expression child. For example, value="Y" together with an Expression child throws, and so
	 * does having neither.
	 */
	private void loadAssertion(Element assertionEle) {
		varName = GreexXmlUtils.getAttribute(assertionEle, ATTR_SET);
		if(GreexUtils.isVoid(varName)) throw new RuntimeException("Assertion must have a Set attribute");
		Element expEle = GreexXmlUtils.getChild(assertionEle, "Expression");
		if(GreexUtils.isVoid(expEle)==false) {
			expression = new Expression(ownerRule, null , expEle);
		}
		varValue = GreexXmlUtils.getAttribute(assertionEle, ATTR_VALUE);
		varMessage = GreexXmlUtils.getAttribute(assertionEle, ATTR_MESSAGE);
		if( GreexUtils.isVoid(varValue) && GreexUtils.isVoid(expression)) {
			//neither is present which is NOT allowed
			throw new RuntimeException("Either Value attribute or Expression element should be present");
		}
		if( (GreexUtils.isVoid(varValue)==false) && (GreexUtils.isVoid(expression)==false)) {
			//both are present which is NOT allowed
			throw new RuntimeException("Both Value attribute or Expression element should be present ogether");
		}
	}
	public GreexRule getOwnerRule() {
		return ownerRule;
	}
	/**
	 * Without an expression, the fixed value is returned. The message helper is updated only when
	 * the helper, the variable name and the context's rule id are all non-void; otherwise the
	 * value comes back with nothing recorded.
	 */
	public String evaluate(GreexContext ctx) {
		if(GreexUtils.isVoid(expression)) {
			MessageHelper messageHelper = ctx.getMessageHelper();
			if(GreexUtils.isVoid(messageHelper)==false && GreexUtils.isVoid(varName)==false && GreexUtils.isVoid(ctx.getRuleId())==false) {
				messageHelper.setCurrentRuleForReturnNames(varName, ctx.getRuleId());
				messageHelper.setRuleMessage(ctx.getRuleId(), varName, varMessage);
			}
			return varValue;
		}
		else {
			return evaluateExpression(ctx);
		}
	}
	/**
	 * A void result from the root function becomes null, and GreexAssertionOutput then leaves that
	 * attribute off the Value element.
	 */
	private String evaluateExpression(GreexContext ctx) {
		Object result = expression.getExpressionDef().getRootFunction().evaluate(ctx);
		return GreexUtils.isVoid(result) ? null:expression.getExpressionDef().getRootFunction().evaluate(ctx).toString();
	}
	public String getVarName() {
		return varName;
	}
	
	public String getVarMessage() {
		return varMessage;
	}
	public void setVarMessage(String varMessage) {
		this.varMessage = varMessage;
	}
	/**
	 * Builds "name=value" and appends ": message=..." only when a message exists. For example,
	 * set=Status, value=OK, message=Done gives "Status=OK: message=Done".
	 */
	public String getReadableText(GreexContext ctx, int depth, boolean isPrintId) {
		StringBuffer buffer = new StringBuffer();
		buffer.append (varName + "=" + varValue);
		if(false == GreexUtils.isVoid(varMessage)) {
			buffer.append(": message=" + varMessage);
		}
		return buffer.toString();
	}	
}
