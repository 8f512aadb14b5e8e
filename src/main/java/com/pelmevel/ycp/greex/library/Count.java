package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexXPathUtils;

import java.util.List;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.NodeList;

/**
 * Library function that counts the nodes an XPath selects; the result is an Integer, so zero
 * matches gives 0, not null.
 */
public class Count extends AbstractLibraryFunction implements LibraryFunction {
	
	private static String COUNT = " COUNT ";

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
		// The first parameter is taken as an XPath string and evaluated as a node set; a
		// non-String parameter fails the cast here.
		Object retVal = GreexXPathUtils.evalPath(ctx.getXPath(), ctx,
				(String) params.get(0), XPathConstants.NODESET);
		return new Integer(((NodeList) retVal).getLength());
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
		return "count";
	}

	public String getDescription() {
		return "counts occurences of given xpath";
	}

	public String getReturnType() {
		return "Integer";
	}

	public String[] getParamTypes() {
		return new String[] { "String" };
	}

	public String getReadableText(GreexContext inputs, int indent,
			boolean isPrintId) {

		if (inputs.getBundleResolver() != null) {
			// With a resolver present the padded text is used as the lookup key, so bundle keys
			// must keep the surrounding spaces.
			String temp = inputs.getBundleResolver().getString(COUNT);
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, temp));
			return temp;
		}

		if (COUNT == null) {
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, this
					.getName()));
			return this.getName();
		} else {
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, COUNT));
			return COUNT;
		}
	}

}
