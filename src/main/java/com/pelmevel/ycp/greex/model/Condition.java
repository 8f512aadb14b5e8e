package com.pelmevel.ycp.greex.model;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexXmlUtils;
import com.pelmevel.ycp.greex.Readable;

import org.w3c.dom.Element;

/**
 * The condition of an If: a Group tree or a single Expression, decided by the context's
 * evaluator.
 */
public class Condition implements Readable {

	public static final String CONDITION = "Condition";

	private GreexRule ownerRule;
	private TreeNode rootNode;

	public Condition(GreexRule rule, Element conditionEle) {
		this.ownerRule = rule;
		Element ele = GreexXmlUtils.getFirstChildElement(conditionEle);
		String name = ele == null ? null : ele.getNodeName();
		if (Group.GROUP.equals(name)) {
			rootNode = new Group(rule, null, ele);
		} else if (Expression.EXPRESSION.equals(name)) {
			rootNode = new Expression(rule, null, ele);
		} else {
			throw new RuntimeException("Condition must have a Group or an Expression child element");
		}
	}

	public TreeNode getRootNode() {
		return rootNode;
	}

	/**
	 * A decision table tries its rows in order and stops, leaving the context on it, at the first
	 * row that holds.
	 */
	public boolean evaluate(GreexContext ctx) {
		if (!ownerRule.descionTable) {
			return evaluateOnce(ctx);
		}
		for (int row = 0; row < ownerRule.getOutput().size(); row++) {
			ctx.setRow(row);
			if (evaluateOnce(ctx))
				return true;
		}
		return false;
	}

	private boolean evaluateOnce(GreexContext ctx) {
		// the evaluator walks the tree marking nodes visited, so each walk starts from none
		ctx.setVisitedNodes();
		return ctx.getEvaluator().evaluate(this, ctx);
	}

	void print(int depth) {
		rootNode.printTree(depth);
	}

	void serialize2Xml(Element ifEle) {
		rootNode.serializeTree2Xml(GreexXmlUtils.createChild(ifEle, CONDITION));
	}

	public String getReadableText(GreexContext ctx, int depth, boolean isPrintId) {
		return rootNode.getReadableText(ctx, depth, isPrintId);
	}

	public String getStaticConditionText(GreexContext ctx, int depth, boolean isPrintId) {
		return rootNode.getStaticConditionText(ctx, depth, isPrintId);
	}
}
