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
 * Returns the sum of the int values of the attributes an XPath selects; 0 when nothing is
 * selected.
 */
public class IntSum extends AbstractLibraryFunction implements LibraryFunction {

	public final static String INTSUM = " SUM ";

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
		NodeList nl = (NodeList) retVal;
		int sum = 0;

		// go through the nodelist; every node must be an attribute
		for (int i = 0; i < nl.getLength(); i++) {
			sum += GreexUtils.getInt(((Attr) nl.item(i)).getNodeValue());
		}

		// An empty node set gives 0.
		return new Integer(sum);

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
		return "intSum";
	}

	public String getDescription() {
		return "Returns the sum of the int values across xpath elements";
	}

	public String getReturnType() {
		return "Integer";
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
			String temp = inputs.getBundleResolver().getString(INTSUM);
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, temp));
			return temp;
		}

		if (INTSUM == null) {
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, this
					.getName()));
			return this.getName();
		} else {
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, INTSUM));
			return INTSUM;
		}
	}

}
