/*
 * Library function "booleanOr", the mirror of booleanAnd. It evaluates the XPath in params[0] as a
 * node set of attributes and is true as soon as one non-empty value is true by
 * GreexUtils.getBoolean. For that first true attribute, it takes text from the same-named
 * attribute on the owner element's Message child. It records that text with the context's
 * MessageHelper under the current rule ID. With no non-empty values it returns null.
 */
package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;
import com.pelmevel.ycp.greex.GreexXPathUtils;
import com.pelmevel.ycp.greex.GreexXmlUtils;

import java.util.List;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * ANY OF
 */
public class BooleanOr extends AbstractLibraryFunction 
        implements LibraryFunction {
    
    public static final String BOOLEANOR = " ANY OF ";

    public Object invoke(GreexContext ctx, List params) {
        String message ="";
        String attrName = "";
        
        Object xpathResult = GreexXPathUtils.evalPath(ctx.getXPath(), ctx, 
                (String)params.get(0), XPathConstants.NODESET);
        
        NodeList list = (NodeList)xpathResult;
        boolean result = false;
        boolean isVoid = true;
        // Each item is cast to Attr, so the XPath must select attributes only.
        for(int i = 0; i < (list.getLength()) && !result; i ++) {
            attrName = ((Attr)list.item(i)).getNodeName();
            String attrVal = ((Attr)list.item(i)).getNodeValue();
            // Empty values are skipped and leave isVoid unchanged, but attrName is already
            // updated, so a trailing empty attribute can supply the recorded name when no value is
            // true.
            if(GreexUtils.isVoid(attrVal))continue; // skip empty values
            // The loop stops at the first true value, so attrName is that attribute's name.
            if(!result) {
                result = result || GreexUtils.getBoolean(attrVal);
                if (result){
                    Element ownerEle = ((Attr)list.item(i)).getOwnerElement();
                    Element msgEle = GreexXmlUtils.getChildElement(ownerEle,"Message");
                    if(!GreexUtils.isVoid(msgEle) && !GreexUtils.isVoid(msgEle.getAttribute(attrName))){
                        message = msgEle.getAttribute(attrName);                      
                    }
                }
                isVoid = false;
            }
            else {
                continue;
            } 
        }
        // Null rather than false signals that nothing was evaluated, for example with an empty
        // node set.
        if(isVoid)return null;
                
        // When the result is false, message stays empty and the last attribute's name is recorded.
        if (!GreexUtils.isVoid(attrName) && !GreexUtils.isVoid(ctx.getRuleId())){
                    
                ctx.getMessageHelper().setCurrentRuleForReturnNames(attrName,ctx.getRuleId()); 
                ctx.getMessageHelper().setRuleMessage(ctx.getRuleId(),attrName,message);
        }
        
        return new Boolean(result);
    }

    public boolean validateParams(List params) {
        return true;
    }
    public String getName() {
        return "booleanOr";
    }

    public String getDescription() {
        return "Returns true if any value is true for an Xpath attribute list";
    }

    public String getReturnType() {
        return "Boolean";
    }

    public String[] getParamTypes() {
        return new String[]{"String"};
    }
    
    public String getReadableText(GreexContext ctx, int depth, boolean isPrintId) {

        
        // The padded constant " ANY OF " is the bundle key; without a resolver it is returned
        // directly. Either way the chosen text is logged.
        if (ctx.getBundleResolver() != null) {
            String ret = ctx.getBundleResolver().getString(BOOLEANOR);
            GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, ret));
                return ret;
        } else if (BOOLEANOR == null) {
            GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, getName()));
            return getName();
        } else {
            GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, BOOLEANOR));
            return BOOLEANOR;
        }

    }

}
