package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;

import java.util.List;

/**
 * @see LibraryFunction
 */
public class DateGreater extends AbstractLibraryFunction implements
		LibraryFunction {

	/**
	 * Shown text for the strict after test; the resolver uses it as a key, spaces included.
	 */
	public final static String DATEGREATER = " IS AFTER ";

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
		// Both arguments go through getParamValue and then GreexUtils.getDate before comparing.
		Object arg2 = getParamValue(ctx, params.get(1));

		// return
		return new Boolean(GreexUtils.getDate(arg1).after(GreexUtils.getDate(arg2)));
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
		return "dateGreater";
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
			// When a resolver is set its text is returned and the constant is used only as the
			// lookup key.
			String temp = inputs.getBundleResolver().getString(DATEGREATER);
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, temp));
			return temp;
		}

		if (DATEGREATER == null) {
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, this
					.getName()));
			return this.getName();
		} else {
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, DATEGREATER));
			return DATEGREATER;
		}

	}

}
