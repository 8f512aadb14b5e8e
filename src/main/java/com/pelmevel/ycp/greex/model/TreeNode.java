package com.pelmevel.ycp.greex.model;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexXmlUtils;
import com.pelmevel.ycp.greex.Readable;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A base node for a generic tree with a parent link and a lazily created child list; subclasses
 * override print and serialize2Xml.
 */
public class TreeNode implements Readable{

private List children;
private TreeNode parent;
private int weight = 0;

public TreeNode(TreeNode parent)
{
this.parent = parent;
}



/**
 * returns true if this node is a root node
 * @return
 */
public boolean isRoot()
{
return parent == null;
}

/**
 * returns root node
 * @return
 */
public TreeNode getRoot()
{
// This walks up recursively, so the cost grows with depth.
if (isRoot())
return this;
else
return parent.getRoot();
}

/**
 * returns true if this node is a leaf node
 * @return
 */
public boolean isLeaf()
{
return children == null || children.size() == 0 ;
}

/**
 * adds a new child
 * @param child the child to add
 */
public void addChild(TreeNode child)
{
if (child == null)
throw new RuntimeException("Can't add null child");
// The list is created on the first add, so getChildren returns null until a child is added.
if (children == null)
children = new ArrayList();
children.add(child);
}

/**
 * removes a child
 * @param child the child to remove
 */
public void removeChild(TreeNode child)
{
// The message says "add" but this is the removal path; a null argument is rejected here too.
if (child == null)
throw new RuntimeException("Can't add null child");
if (children == null)
throw new RuntimeException("No children to remove");
children.remove(child);
// An emptied list is set back to null, so callers must handle a null child list, not an empty one.
if (children.size() == 0)
children = null;
}


/**
 * returns children of this node. null if there are no children.
 * @return
 */
public List getChildren()
{
return children;
}

/**
 * returns parent of this node
 * @return
 */
public TreeNode getParent()
{
return parent;
}

public int getWeight() {
	return weight;
}

public void setWeight(int weight) {
	this.weight = weight;
}

void printTree(int depth)
{
print(depth);
printChildren(depth); 
}

private void printChildren(int depth)
{
if(children != null)
{
for (int i = 0;i < children.size(); i++)
{
((TreeNode) children.get(i)).printTree(depth + 1);
}
}
}

void print(int depth)
{
System.out.println("tree node");
}

void serializeTree2Xml(Element ele)
{
	// Each child is serialized under the element its parent created, which keeps the XML nesting
	// the same as the tree.
	Element thisTreeNodeEle = serialize2Xml(ele);
	serializeChildren(thisTreeNodeEle);
}
	
private void serializeChildren(Element ele)
{
	if(children != null)
	{
		for (int i = 0;i < children.size(); i++)
		{
			((TreeNode) children.get(i)).serializeTree2Xml(ele);
		}
	}	
}
	
	Element serialize2Xml(Element ele)
	{
		Element thisTreeNodeEle = GreexXmlUtils.createChild(ele,"TreeNode");
		return thisTreeNodeEle;
	}

	@Override
	public String getReadableText(GreexContext ctx, int depth, boolean isPrintId) {

		// Plain tree nodes have no text form; only subclasses such as Group provide one.
		throw new UnsupportedOperationException();
	}



	public String getStaticConditionText(GreexContext ctx, int depth,
			boolean isPrintId) {
		throw new UnsupportedOperationException();
	}
}
