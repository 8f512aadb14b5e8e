package com.pelmevel.ycp.greex.library;

import com.ibm.icu.text.SimpleDateFormat;
import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;
import com.pelmevel.ycp.greex.GreexXPathUtils;
import com.pelmevel.ycp.greex.GreexXmlUtils;
import com.pelmevel.ycp.greex.MessageHelper;

import java.util.Date;
import java.util.List;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Finds the latest date among the attributes an XPath selects, returns it as yyyy-MM-dd text, and
 * records any message tied to the winner.
 */
public class DateMax extends AbstractLibraryFunction implements LibraryFunction, com.pelmevel.ycp.greex.Readable {

	public final static String DATEMAX = " LATEST DATE ";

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
		String strMessage = "";
		String strAttrName = "";
		Object retVal = GreexXPathUtils.evalPath(ctx.getXPath(), ctx,
				(String) params.get(0), XPathConstants.NODESET);
		NodeList nl = (NodeList) retVal;
		Date max = null;
		if (nl.getLength() > 0) {
			// Every node is cast to Attr, so the XPath must select attributes; the first node's
			// name is also used to look up messages on all nodes.
			strAttrName = ((Attr) nl.item(0)).getNodeName();

			// go through the nodelist
			for (int i = 0; i < nl.getLength(); i++) {
				// The first node always becomes the max; after that only a strictly later date
				// replaces it, so on ties the earliest node in document order keeps its message.
				if (i == 0
						|| GreexUtils.getDate(
								((Attr) nl.item(i)).getNodeValue())
								.compareTo(max) > 0) {

					// This is the new max
					max = GreexUtils.getDate(((Attr) nl.item(i)).getNodeValue());

					// See if there is a custom message that goes with this
					Element ourOwnerElement = ((Attr) nl.item(i))
							.getOwnerElement();
					// The message comes from a Message child of the attribute's owner element, in
					// an attribute with the same name.
					Element ourMessageElement = GreexXmlUtils.getChildElement(
							ourOwnerElement,
							"Message");
					// A void message leaves the previous winner's message in place rather than
					// clearing it.
					if (!GreexUtils.isVoid(ourMessageElement)
							&& !GreexUtils.isVoid(ourMessageElement
									.getAttribute(strAttrName)))
						strMessage = ourMessageElement
								.getAttribute(strAttrName);

				}
			}
		}

		// An empty node set leaves max null, so the function returns null and no message is
		// recorded.
		if (max == null)
			return null;
		else {
			MessageHelper ourMessageHelper = ctx.getMessageHelper();
			// The message is registered only when a helper, an attribute name and a rule id all
			// exist.
			if ((!GreexUtils.isVoid(ourMessageHelper)
					&& !GreexUtils.isVoid(strAttrName) && !GreexUtils.isVoid(ctx.getRuleId()))) {
				ourMessageHelper.setCurrentRuleForReturnNames(strAttrName,
						ctx.getRuleId());
				ourMessageHelper.setRuleMessage(ctx.getRuleId(), strAttrName,
						strMessage);
			}

			// The result is a date string, not a Date, and drops the time of day.
			return new SimpleDateFormat("yyyy-MM-dd").format(max);
		}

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
		return "dateMax";
	}

	public String getDescription() {
		return "Returns the maximum from the set of dates across xpath elements";
	}

	public String getReturnType() {
		return "Date";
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
			String temp = inputs.getBundleResolver().getString(DATEMAX);
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, temp));
			return temp;
		}

		if (DATEMAX == null) {
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, this
					.getName()));
			return this.getName();
		} else {
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, DATEMAX));
			return DATEMAX;
		}

	}

}
