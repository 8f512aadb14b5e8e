package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;

import java.util.List;

/**
 * A function that rule expressions call by name; registered with LibraryFunctionFactory.
 */
public interface LibraryFunction {

	/**
	 * Invokes the library function.
	 * 
	 * @param ctx
	 *            the Greex execution context
	 * @param params
	 *            a list of the function parameters
	 * @return the function evaluation result.
	 */
	public Object invoke(GreexContext ctx, List params);

	/**
	 * Validates the function parameters when an expression is loaded
	 * 
	 * @param params
	 *            a list of function parameters
	 * @return true or false (if the parameters are valid or not)
	 */
	public boolean validateParams(List params);

	public String getName();

	public String getReturnType();

	/**
	 * Get human readable version of this Library function
	 * 
	 * @return human readable version
	 */
	public String getReadableText(GreexContext ctx, int depth, boolean isPrintId);
}
