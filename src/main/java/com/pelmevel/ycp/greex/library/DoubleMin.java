package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;
import com.pelmevel.ycp.greex.GreexXPathUtils;

import java.util.List;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Attr;
import org.w3c.dom.NodeList;

/**
 * Returns the smallest double value among the attributes an XPath selects, or null when nothing is
 * selected.
 */
public class DoubleMin extends AbstractLibraryFunction implements LibraryFunction {

	/**
	 * This is both the bundle key and the fallback text, so the bundle entry must include the
	 * leading and trailing spaces.
	 */
	public final static String DOUBLEMIN = " LOWEST VALUE ";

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

		// get attributes
		Object retVal = GreexXPathUtils.evalPath(ctx.getXPath(), ctx,
				(String) params.get(0), XPathConstants.NODESET);
		// The first parameter must be an XPath String. It is not passed through getParamValue, so
		// a nested call or row list here fails the cast.
		NodeList nl = (NodeList) retVal;
		Double min = null;

		// go through the nodelist; every node must be an attribute
		for (int i = 0; i < nl.getLength(); i++) {
			// A selected element or text node fails the Attr cast with ClassCastException.
			double value = GreexUtils.getDouble(((Attr) nl.item(i))
					.getNodeValue());
			// The null test seeds min with the first value, so no starting sentinel such as
			// Double.MAX_VALUE is needed.
			if (min == null || value < min.doubleValue())
				min = new Double(value);
		}

		// An empty node set returns null.
		return min;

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
		return "doubleMin";
	}

	public String getDescription() {
		return "Returns the minimum from the set of double values across xpath elements";
	}

	public String getReturnType() {
		return "Double";
	}

	public String[] getParamTypes() {
		return new String[] { "String" };
	}

	/**
	 * Get human readable version of this Library function
	 * 
	 * @return human readable version
	 */
	public String getReadableText(GreexContext inputs, int indent,
			boolean isPrintId) {

		if (inputs.getBundleResolver() != null) {
			String temp = inputs.getBundleResolver().getString(DOUBLEMIN);
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, temp));
			return temp;
		}

		if (DOUBLEMIN == null) {
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, this
					.getName()));
			return this.getName();
		} else {
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, DOUBLEMIN));
			return DOUBLEMIN;
		}
	}

}
