package com.pelmevel.ycp.greex.policy;

import com.pelmevel.ycp.greex.model.GreexRule;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of rules evaluated together, whose outputs a conflict resolver merges into one.
 */
public class GreexPolicy {
	private String policyId;
	// Default priority is Integer.MAX_VALUE, as for rules.
	private int priority = Integer.MAX_VALUE;
	/**
	 * Kept in the order added. The evaluator sorts its own copy, so evaluation never reorders this
	 * list.
	 */
	private List rules = new ArrayList();
	/**
	 * Null means the evaluator returns the collected Outputs element as it is.
	 */
	private GreexRuleConflictResolver conflictResolver;

	public String getPolicyId() {
		return policyId;
	}

	public void setPolicyId(String policyId) {
		this.policyId = policyId;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void addRule(GreexRule rule) {
		rules.add(rule);
	}

	/**
	 * @return the rules in the order they were added
	 */
	public List getRules() {
		// The live list, so adding to it adds rules.
		return rules;
	}

	public GreexRuleConflictResolver getConflictResolver() {
		return conflictResolver;
	}

	public void setConflictResolver(GreexRuleConflictResolver conflictResolver) {
		this.conflictResolver = conflictResolver;
	}
}
