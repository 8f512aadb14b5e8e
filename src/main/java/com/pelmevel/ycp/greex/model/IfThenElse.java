/*
 * Parses an If element plus its optional Else into a condition, an If-branch output, and either a
 * chained IfThenElse for else-if or an Else output. It then evaluates, serializes and renders that
 * structure as text. Behaviour forks on the owning rule's descionTable flag. Decision tables
 * forbid Else, evaluate to a cloned output element whose output attribute comes from the rule, and
 * serialize through getReturnOutputD. Other rules require Else and follow the else-if chain
 * recursively.
 */
package com.pelmevel.ycp.greex.model;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;
import com.pelmevel.ycp.greex.GreexXmlUtils;
import com.pelmevel.ycp.greex.Readable;

import java.util.List;

import org.w3c.dom.Element;

public class IfThenElse implements Readable
{

	public static final String IF = "If";
	public static final String ELSE = "Else";
	public static final String RETURN="Return";
	public static final String THENRETURN="Then Return ";
	
	private Condition ifCondition;
	private GreexOutput ifOutput;
	/**
	 * loadElseCondition throws before ever setting both elseIfNode and elseOutput, so at most one
	 * of them is non-null.
	 */
	private IfThenElse elseIfNode;
	private GreexOutput elseOutput; 
	
	private GreexRule ownerRule;
	
	
	public IfThenElse(GreexRule rule,Element ifParentEle)
	{
		// ownerRule must be assigned before load, because the loaders read its descionTable flag
		// and hand it to Condition, GreexOutput and chained nodes.
		this.ownerRule = rule;
		load(ifParentEle);
	}
	
	public GreexRule getOwnerRule()
	{
		return this.ownerRule;
	}
	
	private void load(Element ifParentEle)
	{
		loadIfCondition(GreexXmlUtils.getChild(ifParentEle,IF));
		loadElseCondition(GreexXmlUtils.getChild(ifParentEle,ELSE));	
	}
	
	
	private void loadIfCondition(Element ifEle)
	{
		
		if(null == ifEle)
			throw new RuntimeException("Greex Rule Should have an IF ELEMENT");
		if(GreexXmlUtils.getChild(ifEle,"Condition")==null)
			throw new RuntimeException("Greex Rule should contain Condition Element");
		ifCondition = new Condition(ownerRule,GreexXmlUtils.getChild(ifEle,"Condition"));
		Element returnEle = GreexXmlUtils.getChild(ifEle, RETURN);
		if(returnEle == null)
			throw new RuntimeException("If element must have a Return child element");
		// Only the first child element of Return becomes the output; any later siblings are
		// ignored.
		Element outEle = GreexXmlUtils.getFirstChildElement(returnEle);
		if(outEle == null)
			throw new RuntimeException("Return element must have either Value or Assertions element as child");
		ifOutput = new GreexOutput(getOwnerRule(),outEle);
	}
	
	
	private void loadElseCondition(Element elseEle)
	{
		// Decision tables must not have Else; every other rule must have one.
		if(ownerRule.descionTable==true && elseEle!=null){
			throw new RuntimeException("For a decision table you can not specify a Else Block");
		}
		if(ownerRule.descionTable==false && elseEle==null)
			throw new RuntimeException("Greex rule with non decision table type should have a corresponding else for an if");
			
		Element elseIfEle = GreexXmlUtils.getChild(elseEle, IF);
		Element returnEle = GreexXmlUtils.getChild(elseEle, RETURN);
		// For non-decision rules, Else must hold exactly one of If or Return.
		if(elseIfEle != null && returnEle!=null)
			throw new RuntimeException("Else can have either If or Return as child element. Cannot have both together.");
		if(elseIfEle == null && returnEle == null && !ownerRule.descionTable)
			throw new RuntimeException("Else has to have either If or Return as child element.");
		if(elseIfEle != null)
			elseIfNode = new IfThenElse(ownerRule,elseEle);
		else
		{
			if(returnEle != null)
			{
				Element outEle = GreexXmlUtils.getFirstChildElement(returnEle);
				if(outEle == null)
					throw new RuntimeException("Return element must have either Value or Assertions element as child");
				elseOutput = new GreexOutput(getOwnerRule(),outEle);
			}
		}
		
	
	}
	
	
	
	public IfThenElse getElseIfNode() {
		return elseIfNode;
	}
	public GreexOutput getElseReturnOutput()
	{
		return elseOutput;
	}
	
	public Condition getIfCondition() {
		return ifCondition;
	}
	public GreexOutput getReturnOutput() {
		return ifOutput;
	}

	public GreexOutput getReturnOutputD()
	{
		// Mutates the stored If output element in place. getDefaultOutput must be non-empty and
		// its first entry a String, or this throws.
		ifOutput.getOutput().setAttribute("default", (String)ownerRule.getDefaultOutput().get(0));
		
		List outputs = ownerRule.getOutput();
		StringBuffer str = new StringBuffer();
		for(int i=0;i<outputs.size();i++)
		{
			str.append(outputs.get(i));
			// The separator goes only between entries, so outputs A, B, C give "A|B|C" with no
			// trailing bar.
			if(i < outputs.size() -1 )
			str.append("|"); 
		}
		ifOutput.getOutput().setAttribute("output", str.toString());
		return ifOutput;
	}
	
	public Element evaluate(GreexContext ctx) 
	{
		if(ifCondition.evaluate(ctx)) 
		{
			// For decision tables, a true condition still returns a built element rather than
			// evaluating the stored output.
			if(ownerRule.descionTable){
				return createEle(ctx);
			}else{
				
				return getReturnOutput().evaluate(ctx);
			}
		}
			
		else{
			if(!ownerRule.descionTable){
				// A false condition either evaluates the Else output or recurses down the else-if
				// chain until some condition holds.
				if(elseIfNode == null)
					return getElseReturnOutput().evaluate(ctx);
				else
					return elseIfNode.evaluate(ctx);

			}else
			{
				// Row -1 is set before building, so ownerRule.getOutput(ctx) sees -1 when the
				// condition failed.
				ctx.setRow(-1);
				return createEle(ctx);
			
			}
			
		}
	}
	
	private Element createEle(GreexContext ctx)
	{
		
		Element ele=ifOutput.getOutput();
		// The deep clone keeps the stored element unchanged. Removing default drops the attribute
		// that getReturnOutputD may have written.
		Element newElem=(Element)ele.cloneNode(true);
		newElem.removeAttribute("default");
		newElem.setAttribute("output", ownerRule.getOutput(ctx));
		
		
		return newElem;
	}
	
	void print(int depth)
	{
		System.out.println(GreexUtils.getSpaces(depth) + "if statement");
		ifCondition.print(depth + 1);
		System.out.println(GreexUtils.getSpaces(depth) + "if output is: " + getReturnOutput());
		if(elseIfNode!= null)
		{
			System.out.println(GreexUtils.getSpaces(depth) + "else statement");
			elseIfNode.print(depth + 1);
		}
		else
			System.out.println(GreexUtils.getSpaces(depth) + "else output is: " + getElseReturnOutput());
	}
	
	void serialize2Xml(Element ruleDef)
	{
		// Mirrors the load layout: If holds Condition then Return. Else is written only for
		// non-decision rules, holding either Return or the next link's If/Else.
		Element ifEle = GreexXmlUtils.createChild(ruleDef,IfThenElse.IF);
		ifCondition.serialize2Xml(ifEle);
		Element retEle = GreexXmlUtils.createChild(ifEle,RETURN);
		
		if(ownerRule.descionTable){
			
			// getReturnOutputD writes the default and output attributes into the If output's
			// element before it is appended.
			appendOutput(retEle,getReturnOutputD());
		}else{
			
			appendOutput(retEle,getReturnOutput());
		}
		
		
		if(!ownerRule.descionTable){
			Element elseEle = GreexXmlUtils.createChild(ruleDef,IfThenElse.ELSE);
			if(elseIfNode == null)
			{
				retEle = GreexXmlUtils.createChild(elseEle,RETURN);
				appendOutput(retEle,getElseReturnOutput());
			}
			else
				elseIfNode.serialize2Xml(elseEle);
		}
		
	}
	private void appendOutput(Element retEle,GreexOutput output)
	{
		GreexXmlUtils.importElement(retEle, output.getTempOutput());
	}
	
	@Override
	public String getReadableText(GreexContext ctx, int depth, boolean isPrintId) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("\n");
		String ifStatement = ""; 
		if (ctx.getBundleResolver() != null) 
		{
			ifStatement = GreexUtils.getSpaces(depth) + ctx.getBundleResolver().getString(IF);
		} 
		else 
		{
			ifStatement = GreexUtils.getSpaces(depth) + IF;
		}
		if (isPrintId)
		{
			buffer.append("<" + ifStatement + ">");
		}
		else
		{
			buffer.append(ifStatement);
		}
		buffer.append("\n");
		buffer.append(ifCondition.getReadableText(ctx,depth + 1,isPrintId));
		buffer.append("\n");
		if (isPrintId)
		{
			buffer.append("</" + ifStatement + ">");
		}
		if (!isPrintId) 
		{
			if (ctx.getBundleResolver() != null) 
			{
				buffer.append(ctx.getBundleResolver().getString(THENRETURN));
			} 
			else 
			{
				buffer.append(THENRETURN);
			}
		} 
		else 
		{
			if (ctx.getBundleResolver() != null) 
			{
				buffer.append("<" + ctx.getBundleResolver().getString(RETURN) + ">");
			} 
			else 
			{
				buffer.append("<" + RETURN + ">");
			}
		}
		// For decision tables, the rule's displayable output is shown, followed by a fixed Else
		// Return line that ends with the literal text "<mp:>".
		if(ownerRule.descionTable){
			
			buffer.append(ownerRule.getDisplaybleOutput(ctx));
			if (isPrintId)
			{
				if (ctx.getBundleResolver() != null) 
				{
					buffer.append("</" + ctx.getBundleResolver().getString(RETURN) + ">");
				} 
				else 
				{
					buffer.append("</" + RETURN + ">");
				}
			}
			buffer.append("\n");
		
			String elseStatement = "";
			if (ctx.getBundleResolver() != null) 
			{
				elseStatement = GreexUtils.getSpaces(depth) + ctx.getBundleResolver().getString(ELSE);
			} 
			else 
			{
				elseStatement = GreexUtils.getSpaces(depth) + ELSE;
			}
			if (isPrintId)
				elseStatement = "<" + elseStatement + ">";
			buffer.append(elseStatement);
			buffer.append("  ");
			String returnStatement = "";
			if (ctx.getBundleResolver() != null) {
				returnStatement = GreexUtils.getSpaces(depth) + ctx.getBundleResolver().getString(RETURN);
			} else {
				returnStatement = GreexUtils.getSpaces(depth) + RETURN;
			}
			if (isPrintId) {
				buffer.append("<" + returnStatement + ">");
			} else {
				buffer.append(returnStatement);
			}
			buffer.append("  <mp:>");				
			if (isPrintId) {
				buffer.append("</" + returnStatement + ">");
			}
		}else{
			// For Boolean and String return types, and for Xml when the output attribute is not
			// void, the attribute text is shown as is. Otherwise the output renders its own
			// readable text.
			if(ownerRule.getReturnType().equals("Boolean"))
			{
				buffer.append(ifOutput.getOutput().getAttribute("output"));
			}
			else
				if(ownerRule.getReturnType().equals("String")){
					
					buffer.append(ifOutput.getOutput().getAttribute("output"));
				}
			
			else if(ownerRule.getReturnType().equals("Xml")&& !(GreexUtils.isVoid(ifOutput.getOutput().getAttribute("output"))))
			{
				buffer.append(ifOutput.getOutput().getAttribute("output"));
			}
			else
			{
				buffer.append(ifOutput==null?ifOutput:ifOutput.getReadableText(ctx, depth, isPrintId));
				
			}
			if (isPrintId)
			{
				if (ctx.getBundleResolver() != null) 
				{
					buffer.append("</" + ctx.getBundleResolver().getString(RETURN) + ">");
				} 
				else 
				{
					buffer.append("</" + RETURN + ">");
				}
			}
		}
		
		
		// The else-if text is appended at the same depth, so a chain reads as a flat sequence of
		// If blocks.
		if (elseIfNode != null) 
		{
			buffer.append("\n");
			String elseStatement = ""; 
			if (ctx.getBundleResolver() != null) 
			{
				elseStatement = ctx.getBundleResolver().getString(ELSE);
			} 
			else 
			{
				elseStatement = ELSE;
			}
			if (isPrintId)
			{
				buffer.append("<" + elseStatement + ">");
			}
			else
			{
				buffer.append(elseStatement);
			}
			buffer.append(elseIfNode.getReadableText(ctx, depth , isPrintId));
			if (isPrintId)
			{
				buffer.append("</" + elseStatement + ">");
			}
		}
		// The Else output uses the same return-type rules as the If output above.
		if (elseOutput != null) 
		{
			buffer.append("\n");
			String elseStatement ="";
			String returnStatement = "";
			
			
			if (ctx.getBundleResolver() != null) 
			{
				elseStatement = ctx.getBundleResolver().getString(ELSE);
			} 
			else 
			{
				elseStatement = ELSE;
			}
			if (isPrintId)
			{
				buffer.append("<" + elseStatement + ">");
			}
			else
			{
				buffer.append(elseStatement);
			}
			buffer.append("\n");
			if (ctx.getBundleResolver() != null) 
			{
				returnStatement = ctx.getBundleResolver().getString(RETURN);
			} 
			else 
			{
				returnStatement = RETURN;
			}

			if (isPrintId)
			{
				buffer.append("<" + returnStatement + ">");
			}
			else
			{
				buffer.append(returnStatement);
			}
			buffer.append(" ");
			if(ownerRule.getReturnType().equals("Boolean"))
			{
				buffer.append(elseOutput.getOutput().getAttribute("output"));
			}
			else
				if(ownerRule.getReturnType().equals("String")){
					
					buffer.append(elseOutput.getOutput().getAttribute("output"));
				}
			
			else if(ownerRule.getReturnType().equals("Xml")&& !(GreexUtils.isVoid(elseOutput.getOutput().getAttribute("output"))))
			{
				buffer.append(elseOutput.getOutput().getAttribute("output"));
			}
			else
			{
				buffer.append(elseOutput==null?elseOutput:elseOutput.getReadableText(ctx, depth, isPrintId));
			}
			if (isPrintId)
			{
				buffer.append("</" + returnStatement + ">");
			}
			
			if (isPrintId)
			{
				buffer.append("</" + elseStatement + ">");
			}
		}
		GreexLogUtil.log(ctx,GreexLogUtil.createLogData(0,buffer.toString()));
		return buffer.toString();


	}
	/**
	 * Only the If condition is rendered, one level deeper; outputs and Else branches are left out.
	 */
	public String getStaticConditionText(GreexContext ctx, int depth, boolean isPrintId) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(ifCondition.getStaticConditionText(ctx,depth + 1,isPrintId));	
		return buffer.toString();
	}
}
