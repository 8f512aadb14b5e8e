package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;
import com.pelmevel.ycp.greex.GreexXPathUtils;

import java.util.List;

import javax.xml.xpath.XPathConstants;

/**
 * Adds a number to the numeric value of an XPath and returns a Double.
 */
public class DoubleAdd extends AbstractLibraryFunction implements LibraryFunction {

	public final static String DOUBLEADD = " INCREASED BY ";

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

		// get the arguments
		Object xpath = GreexXPathUtils.evalPath(ctx.getXPath(), ctx,
				(String) params.get(0), XPathConstants.NUMBER);
		// Only the second argument goes through getParamValue; the first is always treated as an
		// XPath string.
		Object value = getParamValue(ctx, params.get(1));

		// The XPath is evaluated as NUMBER, so a missing node gives NaN under standard XPath
		// rules, and NaN plus anything is NaN.
		double arg1 = GreexUtils.getDouble(xpath);
		double arg2 = GreexUtils.getDouble(value);

		return new Double(arg1 + arg2);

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
		return "doubleAdd";
	}

	public String getDescription() {
		return "Adds given double to a double value";
	}

	public String getReturnType() {
		return "Double";
	}

	public String[] getParamTypes() {
		return new String[] { "Double", "Double" };
	}

	/**
	 * Get human readable version of this Library function
	 * 
	 * @return human readable version
	 */
	public String getReadableText(GreexContext inputs, int indent,
			boolean isPrintId) {

		if (inputs.getBundleResolver() != null) {
			// The padded constant is the bundle key; the same text is shared with dateAdd.
			String temp = inputs.getBundleResolver().getString(DOUBLEADD);
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, temp));
			return temp;
		}

		if (DOUBLEADD == null) {
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, this
					.getName()));
			return this.getName();
		} else {
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, DOUBLEADD));
			return DOUBLEADD;
		}
	}

}
