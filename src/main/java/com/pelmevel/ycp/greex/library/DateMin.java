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
 * Finds the earliest date among the attributes an XPath selects, returns it as yyyy-MM-dd text,
 * and records any message tied to the winner.
 */
public class DateMin extends AbstractLibraryFunction implements LibraryFunction, com.pelmevel.ycp.greex.Readable {

	public final static String DATEMIN = " EARLIEST DATE ";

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
		Date min = null;
		if (nl.getLength() > 0) {
			// Every node is cast to Attr, so the XPath must select attributes; the first node's
			// name is also used to look up messages on all nodes.
			strAttrName = ((Attr) nl.item(0)).getNodeName();

			// go through the nodelist
			for (int i = 0; i < nl.getLength(); i++) {
				// The first node always becomes the min; after that only a strictly earlier date
				// replaces it, so on ties the first node in document order wins.
				if (i == 0
						|| GreexUtils.getDate(
								((Attr) nl.item(i)).getNodeValue())
								.compareTo(min) < 0) {

					// This is the new min
					min = GreexUtils.getDate(((Attr) nl.item(i)).getNodeValue());

					// See if there is a custom message that goes with this
					Element ourOwnerElement = ((Attr) nl.item(i))
							.getOwnerElement();
					// The message comes from a Message child of the owner element, in an attribute
					// named like the date attribute.
					Element ourMessageElement = GreexXmlUtils.getChildElement(
							ourOwnerElement,
							"Message");
					// A void message keeps the message of the previous winner instead of clearing
					// it.
					if (!GreexUtils.isVoid(ourMessageElement)
							&& !GreexUtils.isVoid(ourMessageElement
									.getAttribute(strAttrName)))
						strMessage = ourMessageElement
								.getAttribute(strAttrName);

				}
			}
		}

		// An empty node set leaves min null, so the function returns null and records no message.
		if (min == null)
			return null;
		else {

			MessageHelper ourMessageHelper = ctx.getMessageHelper();

			// The message is registered only when a helper, an attribute name and a rule id are
			// all present.
			if ((!GreexUtils.isVoid(ourMessageHelper)
					&& !GreexUtils.isVoid(strAttrName) && !GreexUtils.isVoid(ctx.getRuleId()))) {
				ourMessageHelper.setCurrentRuleForReturnNames(strAttrName,
						ctx.getRuleId());
				ourMessageHelper.setRuleMessage(ctx.getRuleId(), strAttrName,
						strMessage);
			}

			// The result is a yyyy-MM-dd string, so any time of day is lost.
			return new SimpleDateFormat("yyyy-MM-dd").format(min);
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
		return "dateMin";
	}

	public String getDescription() {
		return "Returns the minimum from the set of dates across xpath elements";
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
			String temp = inputs.getBundleResolver().getString(DATEMIN);
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, temp));
			return temp;
		}

		if (DATEMIN == null) {
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, this
					.getName()));
			return this.getName();
		} else {
			GreexLogUtil.log(inputs, GreexLogUtil.createLogData(0, DATEMIN));
			return DATEMIN;
		}

	}

}
