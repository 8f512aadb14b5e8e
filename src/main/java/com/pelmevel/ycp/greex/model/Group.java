/*
 * Builds one node of a condition tree from a Group XML element, turning nested Group and
 * Expression elements into child nodes in document order, and renders that subtree back to XML or
 * to text. Readable text and static-condition text share one helper. It walks the children in
 * order, indents them by depth and puts the group's op between siblings. When ids are requested,
 * it wraps the result in a Group tag that carries the id and op.
 */
package com.pelmevel.ycp.greex.model;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;
import com.pelmevel.ycp.greex.GreexXmlUtils;
import com.pelmevel.ycp.greex.Readable;

import java.util.List;

import org.w3c.dom.Element;

public class Group extends TreeNode implements Readable {

	public static final String GROUP = "Group";
	public static final String OP = "op";
	public static final String ID = "id";
	
	private GreexRule ownerRule;

	private String op, id;

	public Group(GreexRule rule, TreeNode parent, Element grpEle) {
		super(parent);
		this.ownerRule = rule;
		// Loading runs after super(parent), so this node is already complete as a parent when its
		// children are built with this as their parent.
		load(grpEle);
	}

	public GreexRule getOwnerRule(){
		return this.ownerRule;
	}
	
	public String getOp() {
		return op;
	}

	private void load(Element grpEle) {
		// DOM getAttribute returns an empty string for a missing attribute, so op and id end up
		// non-null here.
		op = grpEle.getAttribute(OP);
		id = grpEle.getAttribute(ID);
		List chEle = GreexXmlUtils.getChildren(grpEle);
		for (int i = 0; i < chEle.size(); i++) {
			Element ele = (Element) chEle.get(i);

			if (GROUP.equals(ele.getNodeName())) {
				addChild(new Group(ownerRule, this, ele));
			} else if ("Expression".equals(ele.getNodeName())) {
				addChild(new Expression(ownerRule, this, ele));
			} else {
				// Any child other than Group or Expression aborts the whole load.
				throw new RuntimeException("Invalid child node for Group: "
						+ ele.getNodeName());
			}
		}
	}

	@Override
	void print(int depth) {
		System.out.println(GreexUtils.getSpaces(depth) + "group op: " + op);
	}

	@Override
	Element serialize2Xml(Element ele) {
		// Writes only this group's own element; TreeNode.serializeTree2Xml then serializes the
		// children under the returned element.
		Element grpEle = GreexXmlUtils.createChild(ele,
				Group.GROUP);
		grpEle.setAttribute(Group.OP, getOp());
		grpEle.setAttribute(Group.ID, id);
		return grpEle;
	}

	@Override
	public String getReadableText(GreexContext ctx, int depth, boolean printId)
	{
		return readableAndStaticTextHelper(ctx, depth, false, printId);
	}
	@Override
	public String getStaticConditionText(GreexContext ctx, int depth, boolean isPrintId) 
	{
		    return readableAndStaticTextHelper(ctx, depth, true, isPrintId);
	
	}
	private String readableAndStaticTextHelper(GreexContext ctx, int depth, boolean forStaticConditionText, boolean isPrintId) 
	{
		List group = getChildren();
		StringBuffer buffer = new StringBuffer(); 
	for(int i=0;i<group.size();i++)
	{
		Readable r=(Readable) group.get(i);
		// Compares the runtime class name, so only exact Group instances take the nested-group
		// path.
		boolean isGroup=r.getClass().toString().equals("class com.pelmevel.ycp.greex.model.Group");
		if(isGroup)
		{
			int childDepth = depth + 1;
			if(forStaticConditionText)
			{
				// wrap the nested group's condition text in parentheses
				String addBraces = ((Group)group.get(i)).getStaticConditionText(ctx, childDepth, isPrintId);
				// The nested text must contain ":>", or substring(-1) throws. Worked example:
				// "@x:>y:>" becomes "@( x:>y" + ":> )", which gives "@( x:>y:> )".
				addBraces = addBraces.replaceFirst("@", "@( ");
				int lastIndex = addBraces.lastIndexOf(":>");
				String part2 = addBraces.substring(lastIndex);
				String part1 = addBraces.substring(0, lastIndex);
				part2 = part2.replaceFirst(":>", ":> )");
				String withBraces = part1 + part2;
				buffer.append(withBraces);
			}
			else
			{
				// A nested group indents its own lines at childDepth, so no spaces are prepended
				// here.
				buffer.append(r.getReadableText(ctx, childDepth, isPrintId));
			}
		}
		else
		{
			buffer.append(GreexUtils.getSpaces(depth)).append(r.getReadableText(ctx, depth, isPrintId));
		}
		// With three children and op AND, two AND lines are emitted, one between each pair. When
		// ids are printed, the op appears in the Group tag instead.
		if (!isPrintId && group.size() > 1 && i != group.size() - 1)
			buffer.append(GreexUtils.getSpaces(depth) + op+ "\n");
	}
	GreexLogUtil.log(ctx,GreexLogUtil.createLogData(0,buffer.toString()));
	if(id != null && isPrintId) 
		return GreexUtils.getSpaces(depth) +  "<" + GROUP + " " + Group.ID + "=" +  "\"" + id + "\"" + " " + Group.OP + "=" + "\"" + op + "\"" + ">" + "\n" + buffer.toString() + "\n" + GreexUtils.getSpaces(depth) + "</" + GROUP + ">";
	else
		return buffer.toString();
	}

}
