/*
 * Stores messages per rule id and return name, and records which rule currently owns each return
 * name; the current message for a return name is found by looking up its owner and then that
 * rule's message. Clearing the owners keeps every stored message.
 */
package com.pelmevel.ycp.greex;

import java.util.HashMap;
import java.util.Map;

public class MessageHelper {
	private Map currentRuleForReturnNames =  null;
	private Map allRuleMessages =  null;
	
	public MessageHelper(){
		currentRuleForReturnNames =  new HashMap();
		allRuleMessages =  new HashMap();
	}
	
	public void initializeCurrentRuleForReturnNames(){
		currentRuleForReturnNames =  new HashMap();
	}
	
	public void setCurrentRuleForReturnNames(String returnName, String ruleId){
		currentRuleForReturnNames.put(returnName, ruleId);
	}
	
	public void removeCurrentRuleForReturnNames(String returnName){
		currentRuleForReturnNames.remove(returnName);
	}
	
	public String getCurrentMessageRecordRuleId(String returnName){
		return (String) currentRuleForReturnNames.get(returnName);
	}
	
	/**
	 * The inner map for a rule is created on first use; a second message for the same rule and
	 * return name replaces the first.
	 */
	public void setRuleMessage(String ruleId, String returnName, String message){
		Map returnNameMessage = (Map) allRuleMessages.get(ruleId);
		
		if(GreexUtils.isVoid(returnNameMessage)){
			returnNameMessage =  new HashMap();
			returnNameMessage.put(returnName, message);
			allRuleMessages.put(ruleId, returnNameMessage);
		}else{
			returnNameMessage.put(returnName, message);
		}		
	}
	public String getRuleMessageForReturnName(String ruleId, String returnName){
		Map returnNameMessage = (Map) allRuleMessages.get(ruleId);
		
		if(GreexUtils.isVoid(returnNameMessage)){
			return null;
		}else{
			return (String) returnNameMessage.get(returnName);
		}		
	}
	
	/**
	 * Gives null when no rule owns the return name, when the owner id is blank, or when that rule
	 * has no message stored for it.
	 */
	public String getCurrentMessageForReturnName(String returnName){
		String ruleId = (String) currentRuleForReturnNames.get(returnName);
		if(GreexUtils.isVoid(ruleId)){
			return null;
		}else{
			return getRuleMessageForReturnName(ruleId, returnName);	
		}
				
	}
}
