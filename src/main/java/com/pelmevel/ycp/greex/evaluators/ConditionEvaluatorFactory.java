/*
 * Registry of ConditionEvaluator instances keyed by ID string, shared through one eagerly created
 * instance. Construction pre-registers the default and adaptive evaluators under their ID
 * constants, so both exist before any caller registers more. Callers look evaluators up by an
 * explicit ID. The no-argument getEvaluator instead resolves the current default ID, which starts
 * as DefaultConditionEvaluator.ID.
 */
package com.pelmevel.ycp.greex.evaluators;

import java.util.HashMap;
import java.util.Map;

public class ConditionEvaluatorFactory {
    
    private static ConditionEvaluatorFactory instance = new ConditionEvaluatorFactory();
    private Map evaluators = new HashMap();
    private String defaultEvaluatorId = DefaultConditionEvaluator.ID;

    public static ConditionEvaluatorFactory getInstance() {
        return instance;
    }

    private ConditionEvaluatorFactory() {
        registerStandardEvaluators();
    }

    /**
     * This method gets called from the constructor and registers the
     * built-in evaluators.
     */
    private void registerStandardEvaluators() {
        evaluators.put(DefaultConditionEvaluator.ID, new DefaultConditionEvaluator());
        evaluators.put(AdaptiveConditionEvaluator.ID, new AdaptiveConditionEvaluator());
    }

    public void registerEvaluator(String evaluatorId, ConditionEvaluator evaluator) {
        // The duplicate check runs before the null check, so an ID that is already taken, built-in
        // ones included, is rejected here and an entry is never replaced.
        if(evaluators.get(evaluatorId) != null) {
            throw new RuntimeException("An evaluator with id " + 
                                       evaluatorId + " already registered");
        }
        if(evaluator == null) {
            throw new RuntimeException("Evaluator cannot be null");
        }
        evaluators.put(evaluatorId, evaluator);
    }

    public ConditionEvaluator getEvaluator() {
        return getEvaluator(getDefaultEvaluatorId());
    }

    public ConditionEvaluator getEvaluator(String evaluatorId) {
        // An unknown ID yields null; there is no fallback to the default evaluator.
        return (ConditionEvaluator) evaluators.get(evaluatorId);
    }

    public String getDefaultEvaluatorId() {
        return defaultEvaluatorId;
    }

    public void setDefaultEvaluatorId(String defaultEvaluatorId) {
        this.defaultEvaluatorId = defaultEvaluatorId;
    }
}
