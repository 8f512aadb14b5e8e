package com.pelmevel.ycp.greex;

/**
 * Implemented by the caller and registered with GreexContext.registerBundle to translate the
 * labels of readable text.
 */
public interface BundleReslover {
	/**
	 * @param key the label, e.g. " GREATER THAN " or "If"
	 * @return the text shown for it
	 */
	public String getString(String key);
}
