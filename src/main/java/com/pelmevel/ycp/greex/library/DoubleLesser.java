package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;

import java.util.List;

/**
 * Strict less-than test on two values converted to double.
 */
public class DoubleLesser extends AbstractLibraryFunction implements
		LibraryFunction {

	public final static String DOUBLELESSER = " LESSER THAN ";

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
		// Both arguments are resolved through getParamValue before converting.
		Object arg2 = getParamValue(ctx, params.get(1));

		// return
		return new Boolean(GreexUtils.getDouble(arg1) < GreexUtils
				.getDouble(arg2));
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
		return "doubleLesser";
	}

	public String getDescription() {
		return "Compares two double values";
	}

	public String getReturnType() {
		return "Boolean";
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
			// The padded constant is the bundle key; keep its spaces when editing.
			String temp = inputs.getBundleResolver().getString(DOUBLELESSER);
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, temp));
			return temp;
		}

		if (DOUBLELESSER == null) {
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, this
					.getName()));
			return this.getName();
		} else {
			GreexLogUtil
					.log(inputs, GreexLogUtil.createLogData(0, DOUBLELESSER));
			return DOUBLELESSER;
		}

	}

}
