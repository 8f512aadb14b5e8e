package com.pelmevel.ycp.greex.model;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexUtils;
import com.pelmevel.ycp.greex.library.LibraryFunction;

import java.util.List;

/**
 * One call of a library function in an expression. A parameter is a nested FunctionCall, a
 * decision table row List, or the String it was written as ("quoted" literal or XPath).
 */
public class FunctionCall {

	/**
	 * Stands for a row list when no row is chosen or when the static text is asked for.
	 */
	public static final String NO_ROW = "<mp:>";

	private LibraryFunction function;
	private List params;

	public FunctionCall(LibraryFunction function, List params) {
		this.function = function;
		this.params = params;
	}

	public Object evaluate(GreexContext ctx) {
		return function.invoke(ctx, params);
	}

	/**
	 * @return the live parameter list, so edits change the call
	 */
	public List getParams() {
		return params;
	}

	public static boolean isLiteral(String param) {
		// A lone quote has length 1, so it is not a literal, and unquote is never asked to cut it.
		return param.length() > 1 && param.startsWith("\"") && param.endsWith("\"");
	}

	public static String unquote(String literal) {
		// Expects text that isLiteral accepts: "\"WEB\"" gives WEB, and two quotes alone give the
		// empty string.
		return literal.substring(1, literal.length() - 1);
	}

	public String getReadableText(GreexContext ctx, int depth, boolean isPrintId) {
		return getText(ctx, depth, isPrintId, false);
	}

	/**
	 * As the readable text, but every row list reads as the empty placeholder.
	 */
	public String getStaticConditionText(GreexContext ctx, int depth, boolean isPrintId) {
		return getText(ctx, depth, isPrintId, true);
	}

	private String getText(GreexContext ctx, int depth, boolean isPrintId, boolean isStatic) {
		String label = function.getReadableText(ctx, depth, isPrintId);
		String first = getParamText(ctx, params.get(0), depth, isPrintId, isStatic);
		if (params.size() == 1) {
			return label + first;
		}
		String second = getParamText(ctx, params.get(1), depth, isPrintId, isStatic);
		if (params.size() == 2) {
			return first + label + second;
		}
		// the second parameter of compareAll and compareAny names the comparing function
		String comparator = GreexUtils.findFunction((String) params.get(1)).getReadableText(ctx, depth, isPrintId);
		// The comparator is looked up by name each time, so params.get(1) must be a String naming
		// a known function.
		return label + first + comparator + getParamText(ctx, params.get(2), depth, isPrintId, isStatic);
	}

	private String getParamText(GreexContext ctx, Object param, int depth, boolean isPrintId, boolean isStatic) {
		if (param instanceof FunctionCall) {
			return ((FunctionCall) param).getText(ctx, depth, isPrintId, isStatic);
		}
		if (param instanceof List) {
			// With row 1 chosen and the list [WEB, STORE], this gives "<mp:STORE>".
			return (isStatic || ctx.getRowUI() == -1) ? NO_ROW : "<mp:" + ((List) param).get(ctx.getRowUI()) + ">";
		}
		String text = (String) param;
		return isLiteral(text) ? unquote(text) : text;
	}

	/**
	 * The call as expression text; a row list is written back as one "A|B|C" literal.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer(function.getName()).append("(");
		for (int i = 0; i < params.size(); i++) {
			if (i > 0)
				buf.append(",");
			Object param = params.get(i);
			if (param instanceof List) {
				// The elements must be Strings: [WEB, STORE] is written as "WEB|STORE".
				buf.append("\"").append(String.join("|", (List) param)).append("\"");
			} else {
				buf.append(param);
			}
		}
		return buf.append(")").toString();
	}
}
