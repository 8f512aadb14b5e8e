package com.pelmevel.ycp.greex.model;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexUtils;
import com.pelmevel.ycp.greex.GreexXmlUtils;
import com.pelmevel.ycp.greex.Readable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A leaf of the condition tree, or the computed value of an Assertion: one library function call.
 */
public class Expression extends TreeNode implements Readable {

	public static final String EXPRESSION = "Expression";

	private GreexRule ownerRule;
	private ExpressionDef expressionDef;

	public Expression(GreexRule rule, TreeNode parent, Element expEle) {
		super(parent);
		this.ownerRule = rule;
		expressionDef = new ExpressionDef(expEle.getTextContent());
		if (rule != null && rule.descionTable) {
			loadRows();
		}
	}

	/**
	 * In a decision table a "A|B|C" literal as second parameter holds one value per row; it is
	 * kept as a mutable list so rows can be edited and deleted.
	 */
	private void loadRows() {
		FunctionCall fn = expressionDef.getRootFunction();
		List params = fn.getParams();
		if (params.size() > 1 && params.get(1) instanceof String && FunctionCall.isLiteral((String) params.get(1))) {
			List rows = new ArrayList(Arrays.asList(FunctionCall.unquote((String) params.get(1)).split("\\|")));
			params.set(1, rows);
			ownerRule.setRowCount(rows.size());
			ownerRule.addModifiableParam(new ModifiableParam(String.valueOf(params.get(0)), fn));
		}
	}

	public ExpressionDef getExpressionDef() {
		return expressionDef;
	}

	@Override
	void print(int depth) {
		System.out.println(GreexUtils.getSpaces(depth) + expressionDef.getRootFunction());
	}

	@Override
	Element serialize2Xml(Element ele) {
		Element expEle = GreexXmlUtils.createChild(ele, EXPRESSION);
		expEle.setTextContent(expressionDef.getRootFunction().toString());
		return expEle;
	}

	@Override
	public String getReadableText(GreexContext ctx, int depth, boolean isPrintId) {
		return expressionDef.getRootFunction().getReadableText(ctx, depth, isPrintId) + "\n";
	}

	@Override
	public String getStaticConditionText(GreexContext ctx, int depth, boolean isPrintId) {
		return expressionDef.getRootFunction().getStaticConditionText(ctx, depth, isPrintId) + "\n";
	}
}
