/*
 * Holds one factory, created when the class loads, whose getEvaluator always returns the same
 * PolicyEvaluator instance.
 */
package com.pelmevel.ycp.greex.policy;

/**
 * Hands out the policy evaluator.
 */
public class PolicyEvaluatorFactory {
	private static PolicyEvaluatorFactory instance = new PolicyEvaluatorFactory();
	private PolicyEvaluator evaluator = new PolicyEvaluator();

	public static PolicyEvaluatorFactory getInstance() {
		return instance;
	}

	private PolicyEvaluatorFactory() {
	}

	public PolicyEvaluator getEvaluator() {
		return evaluator;
	}
}
