package com.pelmevel.ycp.greex.library;

import com.ibm.icu.util.Calendar;
import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;

import java.util.Date;
import java.util.List;

/**
 * Library function that adds a whole number of days to a timestamp, keeping the time of day,
 * and returns the new Date.
 */
public class TimestampAdd extends AbstractLibraryFunction implements LibraryFunction {

	public final static String TIMESTAMPADD = " INCREASED BY ";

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

		// add the given number of days
		Date date = GreexUtils.getTimestamp(arg1);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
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
		return "timestampAdd";
	}

	public String getDescription() {
		return "Adds given number of days to a timestamp";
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
			String temp = inputs.getBundleResolver().getString(TIMESTAMPADD);
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, temp));
			return temp;
		}

		if (TIMESTAMPADD == null) {
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, this
					.getName()));
			return this.getName();
		} else {
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0,
					TIMESTAMPADD));
			return TIMESTAMPADD;
		}
	}

}
