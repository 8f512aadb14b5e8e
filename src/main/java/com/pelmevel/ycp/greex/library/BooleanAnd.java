/*
 * Library function "booleanAnd" that evaluates the XPath in params[0] as a node set of attributes
 * and reports whether all non-empty values are true by GreexUtils.getBoolean. It stops at the
 * first false value and takes explanatory text from a Message child of that attribute's owner
 * element. It then records the attribute name and text with the context's MessageHelper under the
 * current rule ID. It returns null, not false, when no non-empty value was seen.
 */
package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;
import com.pelmevel.ycp.greex.GreexXPathUtils;
import com.pelmevel.ycp.greex.GreexXmlUtils;
import com.pelmevel.ycp.greex.MessageHelper;

import java.util.List;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * ALL OF
 */
public class BooleanAnd extends AbstractLibraryFunction implements
        LibraryFunction {

    public static final String BOOLEANAND = " ALL OF ";

    public Object invoke(GreexContext ctx, List params) {
        String message = "";
        String attrName = "";

        // Every node the XPath selects must be an Attr, since the loop casts each item.
        Object xpathResult = GreexXPathUtils.evalPath(ctx.getXPath(), ctx, (String) params
                .get(0), XPathConstants.NODESET);

        NodeList list = (NodeList) xpathResult;
        boolean result = true;
        boolean isVoid = true;
        // The loop stops at the first false value, so attrName is that attribute's name.
        for (int i = 0; i < (list.getLength()) && result; i++) {
            // attrName is set before the empty-value check, so when every value is true and the
            // last attribute is empty, that empty attribute's name is the one recorded below.
            attrName = ((Attr) list.item(i)).getNodeName();
            String attrVal = ((Attr) list.item(i)).getNodeValue();
            if (GreexUtils.isVoid(attrVal))
                continue; // skip empty values
            if (result) {
                result = result && GreexUtils.getBoolean(attrVal);
                if (!result) {

                    // Example: a false attribute Flag on an element whose Message child has
                    // Flag="Not allowed" sets message to "Not allowed". Without that child or
                    // attribute, message stays empty.
                    Element ownerEle = ((Attr) list.item(i)).getOwnerElement();
                    Element msgEle = GreexXmlUtils.getChildElement(ownerEle,
                            "Message");
                    if (!GreexUtils.isVoid(msgEle)
                            && !GreexUtils.isVoid(msgEle
                                    .getAttribute(attrName))) {
                        message = msgEle.getAttribute(attrName);
                    }
                }
                isVoid = false;
            } else {
                continue;
            }
        }
        // An empty node set, or one holding only empty values, returns null, so callers must
        // handle a non-Boolean result.
        if (isVoid)
            return null;

        MessageHelper messageHelper = ctx.getMessageHelper();

        // The message is recorded only when a helper, an attribute name and a rule ID are all
        // present. The name used is the first false attribute's, else the last attribute's.
        if (!GreexUtils.isVoid(messageHelper) && !GreexUtils.isVoid(attrName)
                && !GreexUtils.isVoid(ctx.getRuleId())) {

            messageHelper.setCurrentRuleForReturnNames(attrName, ctx
                    .getRuleId());
            messageHelper.setRuleMessage(ctx.getRuleId(), attrName, message);
        }
        return new Boolean(result);
    }

    public boolean validateParams(List params) {
        return true;
    }

    public String getName() {
        return "booleanAnd";
    }

    public String getDescription() {
        return "Returns true if all values are true for an Xpath attribute list";
    }

    public String getReturnType() {
        return "Boolean";
    }

    public String[] getParamTypes() {
        return new String[] { "String" };
    }

    public String getReadableText(GreexContext ctx, int depth, boolean isPrintId) {

        // With a bundle resolver, the padded constant " ALL OF " itself is the lookup key;
        // otherwise the constant is returned as is. Either way the chosen text is logged.
        if (ctx.getBundleResolver() != null) {
            String ret = ctx.getBundleResolver().getString(BOOLEANAND);
            GreexLogUtil.log(ctx, GreexLogUtil.createLogData(
                    0, ret));
            return ret;
        } else if (BOOLEANAND == null) {
            GreexLogUtil.log(ctx, GreexLogUtil.createLogData(
                    0, getName()));
            return getName();
        } else {
            GreexLogUtil.log(ctx, GreexLogUtil.createLogData(
                    0, BOOLEANAND));
            return BOOLEANAND;
        }

    }

}
