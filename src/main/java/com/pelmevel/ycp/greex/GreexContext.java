/*
 * Holds the state one rule evaluation reads and writes: the XML rule data and named namespace
 * elements that XPath lookups run against, the tree nodes already visited, cached function
 * results, environment variables, logging settings and row positions. Callers build one context
 * per execution, attach a logger, bundle resolver or message helper as needed, and then pass it
 * through evaluation. The condition evaluator is looked up again on each getEvaluator call from
 * the stored evaluator id.
 */
package com.pelmevel.ycp.greex;

import com.pelmevel.ycp.greex.evaluators.ConditionEvaluator;
import com.pelmevel.ycp.greex.evaluators.ConditionEvaluatorFactory;
import com.pelmevel.ycp.greex.model.TreeNode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;

public class GreexContext {
	private Element ruleData;
	private Map namespaces;
	private String evaluatorId;
    private Set visitedNodes;
    private Map functionResults;
    private Map envVars;
    private String executionId;
    private GreexLogger logger;
    private int logLevel;
    private BundleReslover bundleResolver;
    public boolean func = false;
    /**
     * Starts at -1 until setRow is called, and rowui likewise until setRowUI.
     */
    private int row = -1;
    private int rowui = -1;
    private String listDelimiter = ",";
    private MessageHelper messageHelper = null;
    private String ruleId;
    public boolean descionTable = false;

	public void registerBundle(BundleReslover br){
		this.bundleResolver = br;
	}

	/**
	 * @return the bundleResolver
	 */
	public BundleReslover getBundleResolver() {
		return bundleResolver;
	}

	/**
	 * Every public constructor chains here; without it the collections would be null and visited,
	 * addNamespace and the environment methods would throw NullPointerException.
	 */
	private GreexContext(){
        this.visitedNodes = new HashSet();
        this.envVars = new HashMap();
        this.functionResults = new HashMap();
        this.namespaces = new HashMap();
    }
    
    /**
     * Swaps in an empty set, so a new traversal can visit nodes that an earlier one marked.
     */
    public void setVisitedNodes(){
    	this.visitedNodes = new HashSet();
    }
    
    public GreexContext(String executionId){
        this();
        this.executionId = executionId;
    }
    
    public GreexContext(Element ruleData){
        this();
        this.ruleData = ruleData;
    }
    
    /**
     * A null logger is ignored and leaves the level unchanged; otherwise out-of-range levels are
     * pulled to the nearest bound, e.g. 7 becomes 3 and -2 becomes 0.
     */
    public void registerLogger(GreexLogger l, int logLevel){
        if (l != null){
            this.logger = l;
            
            // clamp the level to the range 0..3
            if (logLevel < 0)
                this.logLevel = 0;
            else if (logLevel > 3)
                this.logLevel = 3;
            else
                this.logLevel = logLevel;           
        }       
    }
    public GreexLogger getLogger() {
        return this.logger;
    }    
    public int getLogLevel(){
        return this.logLevel;
    }
    /**
     * Unlike registerLogger, this setter keeps any value, including ones outside 0..3.
     */
    public void setLogLevel(int logLevel){
        this.logLevel = logLevel;
    }
    
    public GreexLogger getGreexLogger(){
        return this.logger;
    }
    
    public Element getRuleData(){
        return this.ruleData;
    }
    /**
     * Static, so one XPath object is shared by every context.
     */
    private static XPath xPath = XPathFactory.newInstance().newXPath();
    
    public XPath getXPath(){
    	return xPath;
    }
    
    public void setRuleData(Element ruleData){
        this.ruleData = ruleData;
    }
    /**
     * Stores the given map itself, so later addNamespace and removeNamespace calls change the
     * caller's map; a null map makes those calls throw NullPointerException.
     */
    public void setNamespaces(Map namespaces){
        this.namespaces = namespaces;
    }
    
    public void addNamespace(String name, Element ele){
       addNamespace(name, ele, false);
    }
    
    public void removeNamespace(String name){
        this.namespaces.remove(name);
    }
    
    /**
     * Without override, a name already mapped to a non-null element throws; with override the new
     * element replaces it. A name mapped to null counts as free.
     */
    public void addNamespace(String name, Element ele, boolean override){
        if (!override && namespaces.get(name) != null)
            throw new RuntimeException("A namespace with that name already added");
        namespaces.put(name, ele);
    }
    
    public Map getNamespaces(){
        return this.namespaces;
    }
    
    public Element getNamespace(String ns){
        return (Element )namespaces.get(ns);
    }
    
    public String getEvaluatorId(){
        return evaluatorId;
    }
    public void setEvaluatorId(String evaluatorId){
        this.evaluatorId = evaluatorId;
    }
    /**
     * Membership uses HashSet contains, so it follows TreeNode's equals and hashCode.
     */
    public boolean visited(TreeNode treeNode){
        return visitedNodes.contains(treeNode);
    }
    public void markVisited(TreeNode treeNode){
        visitedNodes.add(treeNode);
    }
    public ConditionEvaluator getEvaluator(){
        ConditionEvaluator eval;
        // A null, empty or whitespace-only id selects the factory's default evaluator; any other
        // id selects the evaluator registered under that id.
        if (GreexUtils.isVoid(evaluatorId)){
            eval = ConditionEvaluatorFactory.getInstance().getEvaluator();
        }else{
            eval = ConditionEvaluatorFactory.getInstance().getEvaluator(evaluatorId);
        }
        return eval;
    }
    
    public Object getFunctionResult(Object name){
        return functionResults.get(name);
    }
    
    public void addFunctionResult(Object name, Object result){
        functionResults.put(name, result);
    }
    
    /**
     * Null names and values are rejected here; setEnvironment merges entries through putAll and
     * does not apply this check.
     */
    public void setEnvironmentVariable(String name, Object value){
        if (name == null || value == null)
            throw new RuntimeException("Environment variable name and value cannot be null");
        envVars.put(name, value);
    }
    public Object getEnvironmentVariable(String name){
        return envVars.get(name);
    }  
    
    /**
     * Merges into the existing variables, overwriting keys already present; a null map is ignored.
     */
    public void setEnvironment(Map envVars){
    		if (envVars != null){
    			this.envVars.putAll(envVars);
    		}    	
    }
    public String getExecutionId(){
        return executionId;
    }
        
    /**
     * Returns the execution id, which is null for a context built from rule data.
     */
    public String toString(){
        return executionId;
    }
    
    public int getRowUI(){
    	return rowui;    	
    }
    
    public void setRowUI(int val){
    	rowui = val;
    }
  
    
    public void setRow(int val){
   	 this.row = val;	 
    }
    
   
    
    public int getRow(){
   	 return this.row;
   	 
    }
    public String getListDelimiter() {
   	 return listDelimiter;
    }
    public void setListDelimiter(String listDelimiter) {
   	 this.listDelimiter = listDelimiter;
    }
    
    public MessageHelper getMessageHelper(){
    	return messageHelper;
    }
    
    /**
     * Every attach clears the helper's map of which rule owns each return name, while its stored
     * messages are kept; a null helper throws NullPointerException.
     */
    public void setMessageHelper(MessageHelper messageHelper){
    	this.messageHelper = messageHelper;
    	this.messageHelper.initializeCurrentRuleForReturnNames();
    }
    
    public String getRuleId(){
    	return ruleId;
    }
    
    public void setRuleId(String ruleId){
    	this.ruleId = ruleId;
    }

}
