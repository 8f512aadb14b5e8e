/*
 * Process-wide singleton registry of parsed rules, keyed either by rule id or by a key the caller
 * supplies. Creating a rule under a key that is already used replaces the earlier entry. Parsing
 * runs outside the lock, and only access to the map is synchronized.
 */
package com.pelmevel.ycp.greex.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class GreexRuleFactory {	
	private static GreexRuleFactory instance = new GreexRuleFactory();
	private Map rules = Collections.synchronizedMap(new HashMap());
	public static GreexRuleFactory getInstance() {
		return instance;
	}
	private GreexRuleFactory() {}
	/**
	 * The rule's own id is the key, so a later rule with the same id replaces this one.
	 */
	public GreexRule create (Element ruleDefn) {
		GreexRule rule = GreexRule.create(ruleDefn);
		synchronized (rules) {
			rules.put( rule.getId(), rule);
		}
		return rule;
	
	}
	/**
	 * The caller's key is used in place of the rule id, so the same definition can be stored under
	 * several keys.
	 */
	public GreexRule create (Element ruleDefn, String ruleKey) {
		GreexRule rule = GreexRule.create(ruleDefn);
		synchronized (rules) {
			rules.put( ruleKey, rule);
		}
		return rule;
	}
	public void clearRules() {
		synchronized (rules) {
			rules.clear();
		}
	}
	/**
	 * Returns null when no rule was stored under the key.
	 */
	public GreexRule getRule (String ruleId) {
		synchronized (rules) {
			return (GreexRule) rules.get(ruleId);			
		}
	}
	
}
