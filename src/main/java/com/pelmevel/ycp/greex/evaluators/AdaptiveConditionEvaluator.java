/*
 * Condition evaluator that ConditionEvaluatorFactory pre-registers under ID, which holds the fully
 * qualified class name, so callers can select it by that key; NAME holds the simple class name.
 */
package com.pelmevel.ycp.greex.evaluators;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.model.Condition;

public class AdaptiveConditionEvaluator implements ConditionEvaluator {

    public static final String ID = "com.pelmevel.ycp.greex.evaluators.AdaptiveConditionEvaluator";
    public static final String NAME = "AdaptiveConditionEvaluator";

    public AdaptiveConditionEvaluator() {
    }

    public boolean evaluate(Condition condition, GreexContext ctx) {
        throw new RuntimeException("Not yet implemented");
    }
}
