package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexXPathUtils;

import java.util.List;

/**
 * Returns the string value of an XPath ("" when nothing matches).
 */
public class EvalXPath extends AbstractLibraryFunction implements LibraryFunction {

	/**
	 * This is both the bundle key and the fallback text, so the bundle entry must include the
	 * leading and trailing spaces.
	 */
	public final static String EVALXPATH = " VALUE OF ";

	/**
	 * Invokes the library function.
	 * 
	 * @param ctx
	 *            the Greex execution context
	 * @param params
	 *            a list of the function parameters
	 * @return the function evaluation result.
	 */
	public Object invoke(GreexContext ctx, List params) {

		// The parameter is always taken as an XPath string.
		return GreexXPathUtils.evalPath(ctx.getXPath(), ctx,
				(String) params.get(0));

	}

	/**
	 * Validates the function parameters for correct type
	 * 
	 * @param params
	 *            a list of function parameters
	 * @return true or false (if the parameters are valid or not)
	 */
	public boolean validateParams(List params) {
		return true;
	}

	public String getName() {
		return "evalXPath";
	}

	public String getDescription() {
		return "Returns the value of given xpath";
	}

	public String getReturnType() {
		return "String";
	}

	public String[] getParamTypes() {
		// invoke casts the parameter straight to String and evaluates it, so a nested call or row
		// list as the parameter throws ClassCastException.
		return new String[] { "String" };
	}

	/**
	 * Get human readable version of this Library function
	 * 
	 * @return human readable version
	 */
	public String getReadableText(GreexContext inputs, int indent,
			boolean isPrintId) {

		if (inputs.getBundleResolver() != null) {
			String temp = inputs.getBundleResolver().getString(EVALXPATH);
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, temp));
			return temp;
		}

		if (EVALXPATH == null) {
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, this
					.getName()));
			return this.getName();
		} else {
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, EVALXPATH));
			return EVALXPATH;
		}
	}

}
