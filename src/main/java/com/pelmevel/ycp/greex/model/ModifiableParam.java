package com.pelmevel.ycp.greex.model;

/**
 * A decision table condition call whose row values can be edited, with the text of its first
 * parameter, e.g. @OrderType.
 */
public class ModifiableParam {

	private String param;
	/**
	 * The call as given, not a copy; editing its getParams() list changes that call.
	 */
	private FunctionCall function;

	public ModifiableParam(String param, FunctionCall function) {
		this.param = param;
		this.function = function;
	}

	public String getParam() {
		return param;
	}

	public FunctionCall getFunction() {
		return function;
	}

	public String toString() {
		return "Modifiable param " + param + " in " + function;
	}
}
