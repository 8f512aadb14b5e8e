package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;

import java.util.List;

public class DateGreaterOrEqual extends AbstractLibraryFunction implements
		LibraryFunction {

	/**
	 * Padded text used both as the displayed phrase and as the bundle key.
	 */
	public final static String DATEGREATEROREQUAL = " IS ON OR AFTER ";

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
		// Both arguments are resolved through getParamValue before converting to dates.
		Object arg2 = getParamValue(ctx, params.get(1));

		// return
		return new Boolean(!GreexUtils.getDate(arg1).before(GreexUtils.getDate(arg2)));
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
		return "dateGreaterOrEqual";
	}

	public String getDescription() {
		return "Compares two dates";
	}

	public String getReturnType() {
		return "Boolean";
	}

	public String[] getParamTypes() {
		return new String[] { "Date", "Date" };
	}

	/**
	 * Get human readable version of this Library function
	 * 
	 * @return human readable version
	 */
	public String getReadableText(GreexContext inputs, int indent,
			boolean isPrintId) {

		if (inputs.getBundleResolver() != null) {
			// The key includes the leading and trailing spaces of the constant.
			String temp = inputs.getBundleResolver().getString(
					DATEGREATEROREQUAL);
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, temp));
			return temp;
		}

		if (DATEGREATEROREQUAL == null) {
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, this
					.getName()));
			return this.getName();
		} else {
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0,
					DATEGREATEROREQUAL));
			return DATEGREATEROREQUAL;
		}

	}

}
