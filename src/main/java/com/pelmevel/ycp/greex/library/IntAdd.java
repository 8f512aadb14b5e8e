package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;

import java.util.List;

/**
 * Adds two values as ints and returns an Integer.
 */
public class IntAdd extends AbstractLibraryFunction implements LibraryFunction {

	/**
	 * This is both the bundle key and the fallback text, so the bundle entry must include the
	 * leading and trailing spaces.
	 */
	public final static String INTADD = " INCREASED BY ";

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
		Object arg1 = getParamValue(ctx, params.get(0));
		Object arg2 = getParamValue(ctx, params.get(1));

		// Each operand is converted by GreexUtils.getInt first. Plain int addition wraps on
		// overflow: 2147483647 plus 1 gives -2147483648.
		return new Integer(GreexUtils.getInt(arg1) + GreexUtils.getInt(arg2));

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
		return "intAdd";
	}

	public String getDescription() {
		return "Adds given integer to an integer value";
	}

	public String getReturnType() {
		return "Integer";
	}

	public String[] getParamTypes() {
		return new String[] { "Integer", "Integer" };
	}

	/**
	 * Get human readable version of this Library function
	 * 
	 * @return human readable version
	 */
	public String getReadableText(GreexContext inputs, int indent,
			boolean isPrintId) {

		// A registered bundle takes precedence. Its text is logged at level 0 and returned as
		// given.
		if (inputs.getBundleResolver() != null) {
			String temp = inputs.getBundleResolver().getString(INTADD);
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, temp));
			return temp;
		}

		if (INTADD == null) {
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, this
					.getName()));
			return this.getName();
		} else {
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, INTADD));
			return INTADD;
		}
	}

}
