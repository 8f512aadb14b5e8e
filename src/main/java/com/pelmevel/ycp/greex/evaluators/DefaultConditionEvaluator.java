/*
 * Evaluates a condition tree depth-first with short-circuiting: Group nodes combine their children
 * by an "and" or "or" op, and Expression nodes are the leaves. The walk's progress lives in the
 * GreexContext. evaluateNode marks each node visited and getNextChild picks the first unvisited
 * child. propogateUp climbs from a leaf past every group that the leaf's value already decides or
 * that has no unvisited children left. Once the climb passes the root, the last leaf's value is
 * the answer.
 */
package com.pelmevel.ycp.greex.evaluators;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.model.Condition;
import com.pelmevel.ycp.greex.model.Expression;
import com.pelmevel.ycp.greex.model.Group;
import com.pelmevel.ycp.greex.model.TreeNode;

import java.util.List;

public class DefaultConditionEvaluator implements ConditionEvaluator {

    public static final String ID = "com.pelmevel.ycp.greex.evaluators.DefaultConditionEvaluator";
    public static final String NAME = "DefaultConditionEvaluator";

    public DefaultConditionEvaluator() {
    }

    public boolean evaluate(Condition condition, GreexContext ctx) {
        boolean result = false;
        
        if(condition.getRootNode() instanceof Expression) {
            result = evaluateExpression(ctx, (Expression)condition.getRootNode());
        }
        else {
            result = evaluateNode(ctx, condition.getRootNode());
        }
        return result;
    }

    protected boolean evaluateNode(GreexContext ctx, TreeNode treeNode) {
        ctx.markVisited(treeNode);
        TreeNode curNode = treeNode;
        if(curNode.isLeaf()) {
            boolean expval = evaluateExpression(ctx, (Expression)curNode);
            curNode = propogateUp(ctx, curNode, expval);
            if(curNode == null) {
                return expval;
            }
        }
        return evaluateNode(ctx, getNextChild(ctx, curNode));
    }

    protected TreeNode propogateUp(GreexContext ctx, TreeNode treeNode, boolean expval) {
        TreeNode parent = treeNode.getParent();
        // Example for and(A, B): if A is true, the climb stops at the and group because B is still
        // unvisited, so B is walked next. If B is then false, the climb passes the and group to a
        // null parent and the result is false.
        if(parent != null && (expval && isOrNode((Group)parent) || !expval && isAndNode((Group)parent) ||
                              noChildrenLeft(ctx, parent))) {
            return propogateUp(ctx, parent, expval);
        }
        return parent;
    }

    protected boolean noChildrenLeft(GreexContext ctx, TreeNode parent) {
        return getNextChild(ctx, parent) == null;
    }

    protected boolean isAndNode(Group group) {
        return "and".equalsIgnoreCase(group.getOp());
    }

    protected boolean isOrNode(Group group) {
        return "or".equalsIgnoreCase(group.getOp());
    }

    protected TreeNode getNextChild(GreexContext ctx, TreeNode treeNode) {
        List children = treeNode.getChildren();
        for(int i = 0; i < children.size(); i++) {
            TreeNode child = (TreeNode)children.get(i);
            if(!ctx.visited(child)) {
                return child;
            }
        }
        return null;
    }

    protected boolean evaluateExpression(GreexContext ctx, Expression expression) {
            // The root function must return a Boolean, or the cast throws ClassCastException.
            return ((Boolean) expression.getExpressionDef().getRootFunction().evaluate(ctx)).booleanValue();
    }

}
