/*
 * Evaluates XPath expressions either against a context's rule data or against a namespace element
 * named by an "ns::" prefix, and can reuse compiled expressions from GreexXpathCache when the
 * cachexpath system property is true. The public overloads pick the target element; the private
 * one evaluates and turns any failure into a RuntimeException. main runs sample paths over an
 * example order document loaded from the classpath and prints the results.
 */
package com.pelmevel.ycp.greex;

import com.ibm.sterling.Utils;
import com.pelmevel.ycp.greex.model.GreexRule;

import java.io.InputStream;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GreexXPathUtils {
	/**
	 * Read once when the class loads, so changing the property later has no effect.
	 */
	private static boolean cacheXPath = Utils.isTrue(System.getProperty("cachexpath"));
    public static void main(String[] args) throws Exception {
        InputStream in = GreexRule.class.getResourceAsStream("/com/pelmevel/ide/greex/examples/order.xml");

        Document orderDoc = GreexXmlUtils.createFromStream(in);

        XPathFactory factory = XPathFactory.newInstance();
        XPath xpath = factory.newXPath();
        
        Element order = orderDoc.getDocumentElement();

        evalPath(xpath, order, "@OrderNo", XPathConstants.STRING);
        evalPath(xpath, order, "@OrderDate", XPathConstants.STRING);

        evalPath(xpath, order, "/@OrderNo", XPathConstants.STRING);
        evalPath(xpath, order, "/Order/@OrderName", XPathConstants.STRING);
        
        
        evalPath(xpath, order, "Address/@ZipCode", XPathConstants.STRING);
        evalPath(xpath, order, "OrderLines/OrderLine[@Type='Service']/@Qty", XPathConstants.STRING);
        evalPath(xpath, order, "OrderLines/OrderLine[@Type='Product']/@Qty", XPathConstants.STRING);
        NodeList list = (NodeList)evalPath(xpath, order, "OrderLines/OrderLine/@Qty", XPathConstants.NODESET);
        System.out.println(list.getLength());
        for (int i = 0; i < list.getLength(); i++){
            Attr a = (Attr)list.item(i);
            System.out.println(a.getNodeValue());
        }

    }
    public static Object evalPath(XPath xpath, GreexContext ctx, String pathExpr, QName retType){
        // an expression of the form "ns::path" is evaluated against the named namespace element
        Element ele = null;
        // The prefix is split at the first "::" after position 0, e.g. "cfg::/A/@b" reads /A/@b
        // from the namespace element cfg; a leading "::" or no "::" uses the rule data.
        int pos = pathExpr.indexOf("::");
        if (pos > 0){
            String ns = pathExpr.substring(0, pos);
            ele = ctx.getNamespace(ns);
            if (ele == null){
                throw new RuntimeException("Namespace named '" + ns + "' not found in context. Use addNamespace method to add namespace XML to context.");
            }
            pathExpr = pathExpr.substring(pos + 2);
        }else{
            ele = ctx.getRuleData();
        }
        
        return evalPath(xpath, ele, pathExpr, retType);
    }

    public static Object evalPath(XPath xpath, GreexContext ctx, String pathExpr){
        // Asks for a string result and substitutes "" when evaluation returns null.
        String val = (String) evalPath(xpath, ctx, pathExpr, XPathConstants.STRING);
        if (val == null)
            val = "";
        return val;
    }
    private static Object evalPath(XPath xpath, Element data, String pathExpr, QName retType){
	
        try {
			Object val;
			if(cacheXPath){
				XPathExpression expr = GreexXpathCache.getInstance().getExpr(pathExpr);
				// Two threads that miss together may both compile and put; the later put replaces
				// the earlier entry for the same text.
				if(GreexUtils.isVoid(expr)){
					expr = xpath.compile(pathExpr);
					GreexXpathCache.getInstance().putExpr(pathExpr, expr);
				}
				// A compiled expression is not thread-safe, so callers sharing it take turns.
				synchronized (expr) {
					val = expr.evaluate(data, retType);
				}
			} else{
	            // Without caching, the expression text goes straight to the given XPath object on
	            // every call.
	            val = xpath.evaluate(pathExpr,data,retType);
			}
	        return val;
		} catch (Exception e) {
			// The original exception is printed but not attached as the cause of the
			// RuntimeException.
			e.printStackTrace();
			throw new RuntimeException("XPath evaluation failed");
		}
    }
    
}
