/*
 * Library function "compareAny", the OR counterpart of compareAll. params[0] is an XPath to
 * attributes, params[1] names a Boolean-returning library function and params[2] is the operand.
 * Each attribute value, trimmed and wrapped in double quotes, is passed with the operand to that
 * function. The result is true if any call returns true.
 */
package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;
import com.pelmevel.ycp.greex.GreexXPathUtils;
import com.pelmevel.ycp.greex.LibraryFunctionFactory;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Attr;
import org.w3c.dom.NodeList;

/*
 *  ANY
 */

public class CompareAny extends AbstractLibraryFunction
        implements LibraryFunction {

    public static final String COMPAREANY = " ANY ";
   public CompareAny() {
     }

    public Object invoke(GreexContext ctx, List params) {
        boolean ret = false;
        // An unknown function name or a non-"Boolean" return type throws before the XPath is
        // evaluated.
        LibraryFunction comparator = LibraryFunctionFactory.getInstance().getLibraryFunction((String)params.get(1));
        if(GreexUtils.isVoid(comparator)) {
            throw new RuntimeException ("Function " + params.get(1) + " has not been implemented ");
        }
        if(!"Boolean".equals(comparator.getReturnType())) {
            throw new RuntimeException ("Function " + params.get(1) +
                                    " must return " + "Boolean");
        }
                
        Object xpathResult = GreexXPathUtils.evalPath(ctx.getXPath(), ctx, 
                                              (String)params.get(0), XPathConstants.NODESET);               
        NodeList list = (NodeList)xpathResult;
        
        // Every attribute is compared, even after a true result; with an empty node set, ret stays
        // false.
        for( int i = 0; i < (list.getLength()) ; i ++) {
		String attrVal = ((Attr)list.item(i)).getNodeValue();
                List parameters = new ArrayList();
		// Trimming removes surrounding whitespace before quoting, so " A " reaches the comparator
		// as "A" with the quote characters included.
		parameters.add("\"" + attrVal.trim() + "\"");
		parameters.add(params.get(2));
		// The comparator receives a fresh two-element list per attribute: the quoted value, then
		// params[2] unchanged.
		Object returnObject = comparator.invoke(ctx, parameters);
		// A null return from the comparator throws NullPointerException when unboxed.
		ret = ret || ((Boolean)returnObject).booleanValue();
        }        
        return ret;
    }

    public boolean validateParams(List params){
        return true;
    }

    public String getName() {
        return "compareAny";
    }

    public String getDescription() {
        return "Compare for any value of a collection";
    }

    public String getReturnType() {
        return "Boolean";
    }

    public String[] getParamTypes() {
        return new String[]{"Object", "Object", "Object"};
    }
    public String getReadableText(GreexContext ctx, int depth, boolean isPrintId) {

        if (ctx.getBundleResolver() != null) {
            String ret = ctx.getBundleResolver().getString(COMPAREANY);
            GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, ret));
                return ret;
        } else if (COMPAREANY == null) {
            GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, getName()));
            return getName();
        } else {
            GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, COMPAREANY));
            return COMPAREANY;
        }

    }
}
