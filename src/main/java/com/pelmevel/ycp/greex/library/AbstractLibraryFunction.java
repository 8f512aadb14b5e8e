package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexXPathUtils;
import com.pelmevel.ycp.greex.model.FunctionCall;

import java.util.List;

/**
 * Base of the library functions: resolves a parameter to its value.
 */
public abstract class AbstractLibraryFunction {

	/**
	 * A nested call gives its result, a decision table row list the entry of the current row, a
	 * "quoted" literal its text, any other String the value of that XPath ("" when nothing
	 * matches), and anything else itself.
	 * 
	 * @param ctx
	 *            the Greex execution context
	 * @param param
	 *            one of the function parameters
	 * @return the parameter value
	 */
	protected Object getParamValue(GreexContext ctx, Object param) {
		if (param instanceof FunctionCall) {
			return ((FunctionCall) param).evaluate(ctx);
		}
		if (param instanceof List) {
			// The list is indexed by the current row, so a row past its end throws
			// IndexOutOfBoundsException.
			return ((List) param).get(ctx.getRow());
		}
		if (param instanceof String) {
			String str = (String) param;
			// The literal test must come before the XPath fallback, or a quoted value would be
			// evaluated as a path.
			if (FunctionCall.isLiteral(str)) {
				return FunctionCall.unquote(str);
			}
			return GreexXPathUtils.evalPath(ctx.getXPath(), ctx, str);
		}
		return param;
	}
}
