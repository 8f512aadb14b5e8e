/*
 * Shared cache that GreexXPathUtils fills on demand; entries stay until clearExprCache empties the
 * map.
 */
package com.pelmevel.ycp.greex;

import java.util.HashMap;
import java.util.Map;

import javax.xml.xpath.XPathExpression;

/**
 * Process-wide map from XPath text to compiled expression. Reads, writes and clears are
 * synchronized.
 */
public class GreexXpathCache {

	private Map<String, XPathExpression> xPathExprMap = new HashMap<String, XPathExpression>();
	private GreexXpathCache() {
	}
	private static GreexXpathCache instance = new GreexXpathCache();
	
    public static GreexXpathCache getInstance() {
        return instance;
    }
    

    
    /**
     * Package-private, so only classes in this package read or fill the cache; a miss returns
     * null.
     */
    synchronized XPathExpression getExpr(String exprString){
        return xPathExprMap.get(exprString);
    }
    
    synchronized void putExpr(String exprString, XPathExpression xpathExpr){
    	xPathExprMap.put(exprString, xpathExpr);
    }

    public synchronized void clearExprCache() {
    	xPathExprMap.clear();
    }
}
