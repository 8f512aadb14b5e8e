package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexXPathUtils;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Attr;
import org.w3c.dom.NodeList;

/**
 * Returns the items found in any list among the attributes an XPath selects, in first-seen
 * order and joined by the context's list delimiter; null when nothing is selected.
 */
public class ListUnion extends AbstractLibraryFunction implements LibraryFunction {

	public final static String LISTUNION = " ALL ITEMS ";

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
		// An empty node set returns null.
		if (nl.getLength() == 0)
			return null;

		String delimiter = ctx.getListDelimiter();
		List all = new ArrayList();

		// go through the nodelist, keeping the first occurrence of each item
		for (int i = 0; i < nl.getLength(); i++) {
			List items = ListIntersection.splitList(((Attr) nl.item(i)).getNodeValue(),
					delimiter);
			for (int j = 0; j < items.size(); j++) {
				if (!all.contains(items.get(j)))
					all.add(items.get(j));
			}
		}

		return String.join(delimiter, all);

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
		return "listUnion";
	}

	public String getDescription() {
		return "Returns the items of all lists across xpath elements";
	}

	public String getReturnType() {
		return "String";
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
			String temp = inputs.getBundleResolver().getString(LISTUNION);
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, temp));
			return temp;
		}

		if (LISTUNION == null) {
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, this
					.getName()));
			return this.getName();
		} else {
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, LISTUNION));
			return LISTUNION;
		}
	}

}
