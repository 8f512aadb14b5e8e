package com.pelmevel.ycp.greex.library;

import com.ibm.icu.util.Calendar;
import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;

import java.util.Date;
import java.util.List;

/**
 * Library function that adds a whole number of days to a date and returns the new Date.
 */
public class DateAdd extends AbstractLibraryFunction implements LibraryFunction {

	public final static String DATEADD = " INCREASED BY ";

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
		// Both values are resolved through getParamValue, so either may be a literal or come from
		// the context.
		Object arg2 = getParamValue(ctx, params.get(1));

		// add the given number of days
		Date date = GreexUtils.getDate(arg1);
		// A fresh Calendar per call keeps invoke free of shared mutable state.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Adding to DAY_OF_MONTH rolls into later months and years, e.g. 2020-01-30 plus 3 gives
		// 2020-02-02; a negative count moves back.
		cal.add(Calendar.DAY_OF_MONTH, GreexUtils.getInt(arg2));

		return cal.getTime();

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
		return "dateAdd";
	}

	public String getDescription() {
		return "Adds given number of days to a date";
	}

	public String getReturnType() {
		return "Date";
	}

	public String[] getParamTypes() {
		return new String[] { "Date", "Integer" };
	}

	/**
	 * Get human readable version of this Library function
	 * 
	 * @return human readable version
	 */
	public String getReadableText(GreexContext inputs, int indent,
			boolean isPrintId) {

		if (inputs.getBundleResolver() != null) {
			// The padded constant is the bundle key; changing its spaces breaks lookups.
			String temp = inputs.getBundleResolver().getString(DATEADD);
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, temp));
			return temp;
		}

		if (DATEADD == null) {
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, this
					.getName()));
			return this.getName();
		} else {
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, DATEADD));
			return DATEADD;
		}
	}

}
