/*
 * Library function "compareAll" that takes an XPath to attributes (params[0]), the name of another
 * library function (params[1]) and a comparison operand (params[2]). It resolves the comparator
 * through LibraryFunctionFactory and requires its return type to be "Boolean". It then invokes the
 * comparator once per attribute, with the quoted, trimmed value and the operand, and ANDs the
 * results.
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
 *  ALL
 */

public class CompareAll extends AbstractLibraryFunction 
        implements LibraryFunction {
   
   public static final String COMPAREALL = " ALL ";

    public Object invoke(GreexContext ctx, List params) {
        boolean ret = true;
        LibraryFunction comparator = LibraryFunctionFactory.getInstance().getLibraryFunction((String)params.get(1));
        // The lookup and type checks run before the XPath is evaluated, so a bad function name
        // fails even for an empty node set.
        if(GreexUtils.isVoid(comparator)) {
            throw new RuntimeException ("Function " + params.get(1) + " has not been implemented");
        }
        if(!"Boolean".equals(comparator.getReturnType())) {
            throw new RuntimeException("Function " + params.get(1) +
                                     " must return " + "Boolean");
        }
                
        Object xpathResult = GreexXPathUtils.evalPath(ctx.getXPath(), ctx, 
                                              (String)params.get(0), XPathConstants.NODESET);               
        NodeList list = (NodeList)xpathResult;
        
        // There is no short-circuit: the comparator runs for every attribute, even after a false
        // result. An empty node set leaves ret true.
        for( int i = 0; i < (list.getLength()) ; i ++) {
		String attrVal = ((Attr)list.item(i)).getNodeValue();
                List parameters = new ArrayList();
		// The value is trimmed and wrapped in double quotes, so an attribute " 12 " is passed as
		// the string "12" with the quote characters included.
		parameters.add("\"" + attrVal.trim() + "\"");
		parameters.add(params.get(2));
		Object returnObject = comparator.invoke(ctx, parameters);
		// A comparator returning null makes the unboxing throw NullPointerException.
		ret = ret && ((Boolean)returnObject).booleanValue();
        }
       return ret;
    }

    public boolean validateParams(List params) {
        return true;
    }

    public String getName() {
        return "compareAll";
    }

    public String getDescription() {
        return "Compare for all value of a collection";
    }

    public String getReturnType() {
        return "Boolean";
    }

    public String[] getParamTypes() {
        return new String[]{"Object", "Object", "Object"};
    }
    public String getReadableText(GreexContext ctx, int depth, boolean isPrintId) {


        if (ctx.getBundleResolver() != null) {
            String ret = ctx.getBundleResolver().getString(COMPAREALL);
            GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, ret));
                return ret;
        } else if (COMPAREALL == null) {
            GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, getName()));
            return getName();
        } else {
            GreexLogUtil.log(ctx, GreexLogUtil.createLogData(0, COMPAREALL));
            return COMPAREALL;
        }

    }

}
