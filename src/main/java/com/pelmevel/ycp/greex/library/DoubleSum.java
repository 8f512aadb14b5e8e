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
 * Returns the sum of the double values of the attributes an XPath selects; 0 when nothing is
 * selected.
 */
public class DoubleSum extends AbstractLibraryFunction implements LibraryFunction {

	/**
	 * This is both the bundle key and the fallback text, so the bundle entry must include the
	 * leading and trailing spaces.
	 */
	public final static String DOUBLESUM = " SUM ";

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
		// a nested call or row list fails the cast.
		NodeList nl = (NodeList) retVal;
		double sum = 0;

		// go through the nodelist; every node must be an attribute
		for (int i = 0; i < nl.getLength(); i++) {
			// Values add in document order; e.g. attributes "1.5" and "2" give 3.5. A
			// non-attribute node fails the Attr cast.
			sum += GreexUtils.getDouble(((Attr) nl.item(i)).getNodeValue());
		}

		// An empty node set gives 0.
		return new Double(sum);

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
		return "doubleSum";
	}

	public String getDescription() {
		return "Returns the sum of the double values across xpath elements";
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
			String temp = inputs.getBundleResolver().getString(DOUBLESUM);
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, temp));
			return temp;
		}

		if (DOUBLESUM == null) {
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, this
					.getName()));
			return this.getName();
		} else {
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, DOUBLESUM));
			return DOUBLESUM;
		}
	}

}
