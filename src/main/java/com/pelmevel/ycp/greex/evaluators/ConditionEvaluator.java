package com.pelmevel.ycp.greex.evaluators;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.model.Condition;

/**
 * Decides a rule condition; registered with ConditionEvaluatorFactory and chosen per context.
 */
public interface ConditionEvaluator {

    /**
     * Returns true when the condition holds in the given context.
     */
    public boolean evaluate(Condition condition, GreexContext ctx);
}
