/*
 * Builds a rule from a GreexRule element in this order: id, description, name, return type, type,
 * then either an If tree or a direct output, then decision-table outputs, then a check on default
 * attributes. Evaluation goes either through the IfThenElse tree or straight to the GreexOutput,
 * and the typed helpers read the "output" attribute of the resulting element. For decision tables,
 * outputD holds one output string per row, indexed by the context's row, and defD holds the single
 * default. Modifiable params keep per-row lists, and deleteParams trims those together with
 * outputD. getXML rebuilds an equivalent rule element from the parsed parts.
 */
package com.pelmevel.ycp.greex.model;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexUtils;
import com.pelmevel.ycp.greex.GreexXmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class GreexRule {
	public static final String ROOT_NAME ="GreexRule";
	public static final String ID ="id";
	public static final String DESC ="desc";	
	public static final String NAME ="name";
	public static final String RETURN_TYPE ="returnType";
	public static final String TYPE ="type";	
	public static final String DECISIONTABLE = "DecisionTable";
	public static final String STRING = "String";
	public static final String OUTPUT = "output";
	public static final String DEFAULT = "default";
	private String id;
	private String desc;
	private String name;
	private String returnType;
	private String type;
	public boolean descionTable = false;
	/**
	 * Stays at -1 until setRowCount is called. For a decision table it must equal the number of
	 * '|'-separated outputs, or loading fails.
	 */
	private int rowcount = -1;
	private IfThenElse rootIfElse;
	private List modifiableParams;
	/**
	 * Holds Strings for a decision table but attribute Node objects otherwise. The String casts in
	 * getOutput(ctx) and getDisplaybleOutput therefore only hold for decision tables.
	 */
	private List outputD;
	private List defD; 
	private int priority;
	
	/**
	 * A rule created without a priority gets Integer.MAX_VALUE.
	 */
	private  GreexRule (){
		this(Integer.MAX_VALUE);
	}
	private  GreexRule (int priority) {
		this.priority = priority;
		modifiableParams = new ArrayList();
		outputD = new ArrayList();
		defD = new ArrayList();
	}
	
	
	/**
	 * Uses an exact, case-sensitive match against each registered param name.
	 */
	public boolean isModifiableParam (String obj)
	{
		for  ( int i = 0;i<modifiableParams.size();i++)
		{
			ModifiableParam mod = (ModifiableParam) modifiableParams.get(i);
			String param = mod.getParam();
			if(param.equals(obj))
			{
				return true;
			}
		}
		return false;
	}
	
	public ModifiableParam getModifiableParam (int i){
		return (ModifiableParam) modifiableParams.get(i);
	}
	
	
	static GreexRule create (Element ruleDefn) {
		if(ruleDefn == null) throw new RuntimeException("Rule definition cannot be null");
		GreexRule rule = new GreexRule();
		rule.load(ruleDefn);
		return rule;
	}
	/**
	 * The order matters. setName falls back to the id, so setId runs first. setType checks
	 * returnType, and the outputs check the return type, so setReturnType comes before both.
	 * loadModifiableOutput needs rootIfElse and the decision-table flag already set.
	 */
	private void load (Element ruleDefn) {
		setId(ruleDefn);
		setDesc(ruleDefn);
		setName(ruleDefn);
		setReturnType(ruleDefn);
		setType(ruleDefn);
		if(GreexUtils.isVoid(GreexXmlUtils.getChild(ruleDefn, "If")) == false) {
			rootIfElse = new IfThenElse(this, ruleDefn);			
		}
		else {
			loadDirectOutput(ruleDefn);
		}
		loadModifiableOutput();
		outputDef(ruleDefn);
	}
	/**
	 * The first child element is taken whatever its name. An Assertions element gives computed
	 * output, and anything else is treated as a static Value.
	 */
	private void loadDirectOutput(Element ruleDefn) {
		Element outputEle = GreexXmlUtils.getFirstChildElement(ruleDefn);
		if(GreexUtils.isVoid(outputEle)) throw new RuntimeException ("If there are no conditions then either a Value element or Assertions element must be present under the rule");
		rootOutput = new GreexOutput(this, outputEle);
	}
	
	//Checking if default value is only specified for Decision table Type
	private void outputDef (Element ruleDefn){
		// getElementsByTagName searches every descendant, so a "default" attribute on any nested
		// Value makes a rule that is not a decision table fail.
		NodeList values = ruleDefn.getElementsByTagName(GreexAssertionOutput.RETURN_ELEMENT);
		for( int i =0;i<values.getLength();i++){
			Element ele = (Element)values.item(i);
			if(ele.hasAttribute(DEFAULT) && !getType().equals(DECISIONTABLE)){
				throw new RuntimeException ("Only Decision Table Type should have default attribute for value");
			}
		}
	}
	
	/**
	 * For a decision table, only the text before the first double quote of the output attribute is
	 * used, split on '|'. For example, output="A|B|C" gives three outputs, which requires a row
	 * count of 3, and a non-void "default" attribute is also required. Other rules with an If tree
	 * copy the attribute nodes of the returned output.
	 */
	private void loadModifiableOutput(){
		if(descionTable){
			String temp = rootIfElse.getReturnOutput().getOutput().getAttribute(OUTPUT);
			String[] quoteParts = temp.split("\"");
			String[] array = quoteParts[0].split("\\|");	
			for( int i =0;i<array.length;i++)
			{
				outputD.add(array[i]);
			}
			if(getRowCount() != outputD.size()){
				throw new RuntimeException ("Number of outputs not equal to number of variables");
			}
			temp = rootIfElse.getReturnOutput().getOutput().getAttribute(DEFAULT);
			// getAttribute returns an empty string, not null, for a missing attribute.
			if(GreexUtils.isVoid(temp)){
				throw new RuntimeException ("Default value has to be provided");
			}
			defD.add(temp);
		}
		else {
			if(GreexUtils.isVoid(rootIfElse) == false) {
				NamedNodeMap attributes = rootIfElse.getReturnOutput().getOutput().getAttributes();
				for( int i =0;i<attributes.getLength();i++)
				{
					outputD.add(attributes.item(i));
				}
			}
		}
	}	
	/**
	 * Uses the UI row index, while getOutput(ctx) uses the evaluation row.
	 */
	public String getDisplaybleOutput(GreexContext ctx)
	{
		return (String) outputD.get(ctx.getRowUI());
	}
	public String getOutput(GreexContext ctx)
	{
		// Row -1 selects the default. For example, with outputs A|B|C and default D, row -1 gives
		// "D" and row 1 gives "B".
		if(ctx.getRow() == -1)
		{
			return (String) defD.get(0);
		}
		return (String) outputD.get(ctx.getRow());
	}
	public List getOutput()
	{
		return outputD;
	}
	public void deleteOutput(GreexContext ctx)
	{
		outputD.remove(ctx.getRowUI());
	}
	/**
	 * The value is always appended at the end of the list, whatever row the context is on.
	 */
	public void addOutput(GreexContext ctx, String val)
	{
		outputD.add( val);
	}
	public void setOutput(GreexContext ctx, String val)
	{
		outputD.set(ctx.getRowUI(),val );
	}
	public List getDefaultOutput()
	{
		return defD;
	}
	/**
	 * Replaces the only default at index 0, so defD must already hold an entry, as it does after a
	 * decision table has loaded.
	 */
	public void setDeault(String val)
	{
		defD.set(0,val );
	}
	public void addModifiableParam (ModifiableParam param){
		modifiableParams.add(param);
	}
	/**
	 * A rule without a name uses its id, which is why setId must run first.
	 */
	private void setName(Element ruleDefn) {
		String nameattr = ruleDefn.getAttribute(NAME);
		if(GreexUtils.isVoid(nameattr)) {
			nameattr = id;
		}
		setName(nameattr);
	}
	public void setName(String nameattr) {
		this.name = nameattr;
	}
	public String getDesc() {
		return desc;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getReturnType() {
		return returnType;
	}
	public String getType() {
		return type;
	}
	public IfThenElse getRoot() {
		return rootIfElse;
	}
	public GreexOutput getRootOutput() {
		return rootOutput;
	}
	private void setId(Element ruleDefn) {
		String idattr = ruleDefn.getAttribute(ID);
		if(GreexUtils.isVoid(idattr)) {
			throw new RuntimeException("Rule id cannot be void");
		}
		setId(idattr);
	}
	public void setId(String idattr) {
		this.id = idattr;
	}
	private void setReturnType(Element ruleDefn) {
		String retTypeAttr = ruleDefn.getAttribute(RETURN_TYPE);
		if(GreexUtils.isVoid(retTypeAttr)) {
			throw new RuntimeException("Rule return type cannot be void");
		}
		setReturnType(retTypeAttr);
	}
	public void setReturnType(String retTypeAttr) {
		this.returnType = retTypeAttr;
	}
	private void setType(Element ruleDefn) {
		String typeAttr = ruleDefn.getAttribute(TYPE);
		if(GreexUtils.isVoid(typeAttr)) {
			typeAttr = "";
		}
		setType(typeAttr);
	}
	/**
	 * Both comparisons are exact and case-sensitive. Only "DecisionTable" turns on the flag, and a
	 * decision table then needs returnType to be exactly "String", unlike isString, which ignores
	 * case. returnType must already be set before this runs.
	 */
	public void setType(String typeAttr) {
		this.type = typeAttr;
		if(type.compareTo(DECISIONTABLE)==0 )
		{
			setDescionTable();
		}
		if(descionTable && returnType.compareTo(STRING)!=0)
		{
			throw new RuntimeException("For Decision Table return type should be equal to String");
		}
	}
	public void setDescionTable()
	{
		descionTable = true;
	}
	private void setDesc(Element ruleDefn) {
		String descattr = ruleDefn.getAttribute(DESC);
		if(GreexUtils.isVoid(descattr)) {
			this.desc = "";
		}
		setDesc (descattr);
	}
	public int getRowCount()
	{
		return rowcount;
	}
	public void setRowCount( int rowcount)
	{
		this.rowcount = rowcount;
	}
	public void setDesc(String descattr) {
		this.desc = descattr;
	}
	private GreexOutput rootOutput;
	/**
	 * The rule data check runs before either branch, so a direct-output rule also rejects a
	 * context without rule data.
	 */
	public Element evaluate (GreexContext ctx) {
		if(ctx.getRuleData() == null) {
			throw new RuntimeException("Rule data cannot be null");
		}
		if(GreexUtils.isVoid(rootIfElse) == false) {
			return rootIfElse.evaluate(ctx);
		}
		else {
			return rootOutput.evaluate(ctx);
		}
	}
	/**
	 * Fails before evaluating when the return type, compared ignoring case, is not Boolean.
	 * evaluate2String does the same check for String.
	 */
	public boolean evaluate2Boolean(GreexContext ctx) {
		if(isBoolean() == false) {
			throw new RuntimeException("This rule does not have a " + GreexOutput.RET_BOOLEAN + " return type. This method can be called only for rules with " + GreexOutput.RET_BOOLEAN +" return Type");
		}
		Element out = this.evaluate(ctx);
		return GreexXmlUtils.getBooleanAttribute(out,GreexRule.OUTPUT);
	}
	public String evaluate2String(GreexContext ctx) {
		if(isString() == false) {
			throw new RuntimeException("This rule does not have a " + GreexOutput.RET_STRING + " return type. This method can be called only for rules with " + GreexOutput.RET_STRING +" return Type");
		}
		Element out = this.evaluate(ctx);
		String res = out.getAttribute(GreexRule.OUTPUT);
		// A void output attribute is returned as an empty string, never null.
		return GreexUtils.isVoid(res)?"":res;
	}
	public boolean isBoolean () {
		return GreexOutput.RET_BOOLEAN.equalsIgnoreCase(getReturnType());
	}
	public boolean isString () {
		return GreexOutput.RET_STRING.equalsIgnoreCase(getReturnType());
	}
	public boolean isXML () {
		return GreexOutput.RET_XML.equalsIgnoreCase(getReturnType());
	}
	public String getXMLString () {
		return GreexXmlUtils.getString(getXML());
	}
	public void print() {
		System.out.println("----------------------------------------------------------------------------");
		System.out.println("Rule id: "+ id);
		System.out.println("Rule name: "+ name);
		System.out.println("Rule desc: "+ desc);
		System.out.println("Rule ret type: "+ returnType);
		if(GreexUtils.isVoid(rootIfElse) ==false) {
			rootIfElse.print(0);
		}
		else {
			System.out.println("Rule rootOutput: "+ rootOutput);
		}
		for (int i = 0;i<modifiableParams.size();i++){
			System.out.println(modifiableParams.get(i));
		}
		System.out.println("----------------------------------------------------------------------------");
	}
	/**
	 * A rule without an If tree imports its original output element from tempOutput, so static and
	 * Assertions outputs come back unchanged.
	 */
	public Document getXML() {
		Document ruleDoc = GreexXmlUtils.createDocument(GreexRule.ROOT_NAME); 
		Element ruleDef = ruleDoc.getDocumentElement();
		ruleDef.setAttribute(ID, getId());
		ruleDef.setAttribute(NAME, getName());
		ruleDef.setAttribute(DESC, getDesc());
		ruleDef.setAttribute(TYPE, getType());
		ruleDef.setAttribute(RETURN_TYPE, getReturnType());
		if(GreexUtils.isVoid(rootIfElse) == false) {
			rootIfElse.serialize2Xml(ruleDef);
		}
		else {
			GreexXmlUtils.importElement(ruleDef, rootOutput.getTempOutput());
		}
		return ruleDoc;
	}
	public String getReadableXML(GreexContext ctx) {
		return this.getReadableXML(ctx, false);
	}
	public String getReadableXML(GreexContext ctx, boolean printId ) {
		if(GreexUtils.isVoid(rootIfElse)) {
			return rootOutput.getReadableText(ctx, 0, printId);
		}
		return rootIfElse.getReadableText(ctx, 0, printId);
	}
	public String getStaticConditionValueFromXML(GreexContext ctx) {
		return this.getStaticConditionValueFromXML(ctx, false);
	}
	public String getStaticConditionValueFromXML(GreexContext ctx, boolean isPrintId) {
		// Only an If condition gives static text, so a rule with a direct output has none.
		if(GreexUtils.isVoid(rootIfElse)) {
			return "";
		}
		return rootIfElse.getStaticConditionText(ctx, 0, isPrintId);
	}
	
	public int getModifiableParamSize (){
		return modifiableParams.size();
	}
	
	/**
	 * For each modifiable param, the entry at the UI row is removed from the list held as its
	 * function's second parameter, and the same row is removed from outputD. This keeps the
	 * per-row lists aligned.
	 */
	public void deleteParams(GreexContext ctx)
	{
		for(int i=0; i< getModifiableParamSize();i++)
			{
			((List)getModifiableParam(i).getFunction().getParams().get(1)).remove(ctx.getRowUI());
			}
		outputD.remove(ctx.getRowUI());
	}	
	
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}	
}
