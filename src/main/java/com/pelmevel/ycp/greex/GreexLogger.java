package com.pelmevel.ycp.greex;

/**
 * Implemented by the caller and registered with GreexContext.registerLogger to receive the text
 * Greex writes while it works.
 */
public interface GreexLogger {
	/**
	 * Receives one log record.
	 * 
	 * @param data the record made by GreexLogUtil.createLogData
	 */
	public void log(GreexLogUtil.LogData data);
}
