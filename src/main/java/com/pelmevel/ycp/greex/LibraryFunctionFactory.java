/*
 * Keeps one process-wide registry of library functions keyed by each function's getName, filled
 * with the built-in set when the singleton is created and extendable later, either with a single
 * instance or from an XML document that names implementation classes. Lookups by name return the
 * registered function or null; GreexUtils uses them to find and invoke functions during
 * evaluation. A name that is registered again replaces the earlier function after a warning stack
 * trace is printed, so the last registration wins.
 */
package com.pelmevel.ycp.greex;

import com.pelmevel.ycp.greex.library.BooleanAnd;
import com.pelmevel.ycp.greex.library.BooleanOr;
import com.pelmevel.ycp.greex.library.CompareAll;
import com.pelmevel.ycp.greex.library.CompareAny;
import com.pelmevel.ycp.greex.library.Count;
import com.pelmevel.ycp.greex.library.DateAdd;
import com.pelmevel.ycp.greex.library.DateGreater;
import com.pelmevel.ycp.greex.library.DateGreaterOrEqual;
import com.pelmevel.ycp.greex.library.DateMax;
import com.pelmevel.ycp.greex.library.DateMin;
import com.pelmevel.ycp.greex.library.DoubleAdd;
import com.pelmevel.ycp.greex.library.DoubleEqual;
import com.pelmevel.ycp.greex.library.DoubleGreater;
import com.pelmevel.ycp.greex.library.DoubleGreaterOrEqual;
import com.pelmevel.ycp.greex.library.DoubleLesser;
import com.pelmevel.ycp.greex.library.DoubleLesserOrEqual;
import com.pelmevel.ycp.greex.library.DoubleMax;
import com.pelmevel.ycp.greex.library.DoubleMin;
import com.pelmevel.ycp.greex.library.DoubleSum;
import com.pelmevel.ycp.greex.library.Equals;
import com.pelmevel.ycp.greex.library.EqualsIgnoreCase;
import com.pelmevel.ycp.greex.library.EvalXPath;
import com.pelmevel.ycp.greex.library.IntAdd;
import com.pelmevel.ycp.greex.library.IntGreater;
import com.pelmevel.ycp.greex.library.IntGreaterOrEqual;
import com.pelmevel.ycp.greex.library.IntMax;
import com.pelmevel.ycp.greex.library.IntMin;
import com.pelmevel.ycp.greex.library.IntSum;
import com.pelmevel.ycp.greex.library.IsTrue;
import com.pelmevel.ycp.greex.library.IsVoid;
import com.pelmevel.ycp.greex.library.LibraryFunction;
import com.pelmevel.ycp.greex.library.ListIntersection;
import com.pelmevel.ycp.greex.library.ListUnion;
import com.pelmevel.ycp.greex.library.StringBegins;
import com.pelmevel.ycp.greex.library.TimestampAdd;
import com.pelmevel.ycp.greex.library.TimestampGreater;
import com.pelmevel.ycp.greex.library.TimestampGreaterOrEqual;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LibraryFunctionFactory {
    /**
     * Created during static initialization, so the built-ins are registered before any caller can
     * obtain the factory.
     */
    private static LibraryFunctionFactory instance = new LibraryFunctionFactory();
    private Map functions;
    public static final String ATTR_IMPL = "impl";
    public static LibraryFunctionFactory getInstance() {
        return instance;
    }
    
    private LibraryFunctionFactory() {
        // A synchronized wrapper makes each single get and put on the HashMap lock the map.
        functions = Collections.synchronizedMap(new HashMap());
        // Order matters only if two built-ins report the same name, in which case the later one is
        // kept.
        registerFunction(new BooleanAnd());
        registerFunction(new BooleanOr());
        registerFunction(new Count());
        registerFunction(new CompareAll());
        registerFunction(new CompareAny());
        registerFunction(new DateAdd());
        registerFunction(new DateGreater());
        registerFunction(new DateGreaterOrEqual());
        registerFunction(new DateMax());
        registerFunction(new DateMin());
        registerFunction(new DoubleAdd());
        registerFunction(new DoubleGreater());
        registerFunction(new DoubleGreaterOrEqual());
        registerFunction(new DoubleLesser());
        registerFunction(new DoubleLesserOrEqual());
        registerFunction(new DoubleMax());
        registerFunction(new DoubleMin());
        registerFunction(new DoubleSum());
        registerFunction(new Equals());
        registerFunction(new EqualsIgnoreCase());
        registerFunction(new IntAdd());
        registerFunction(new IntGreater());
        registerFunction(new IntGreaterOrEqual());
        registerFunction(new IntMin());
        registerFunction(new IntMax());
        registerFunction(new IntSum());
        registerFunction(new IsTrue());
        registerFunction(new IsVoid());
        registerFunction(new ListIntersection());
        registerFunction(new ListUnion());
        registerFunction(new StringBegins());  
        registerFunction(new DoubleEqual());
        registerFunction(new EvalXPath());
        registerFunction(new TimestampAdd());
        registerFunction(new TimestampGreater());
        registerFunction(new TimestampGreaterOrEqual());
    }
    
    /**
     * Copies the registered functions into a new list in HashMap order, which is unspecified;
     * changing the list leaves the registry untouched.
     */
    public ArrayList getFunctions() {
        Iterator itr = functions.values().iterator();
        ArrayList fns = new ArrayList();
        while(itr.hasNext()) {
            LibraryFunction fn = (LibraryFunction)itr.next();
            fns.add(fn);
        }
        return fns;
    }
    
    /**
     * Returns the function previously mapped to the same name, or null when the name was new.
     */
    public Object registerFunction(LibraryFunction function){
        if (function == null){
            throw new RuntimeException("LibraryFunction parameter cannot be null");
        }
        
        if (functions.get(function.getName()) != null){
            // The Exception is only printed, never thrown, and registration goes on to replace the
            // old entry.
            Exception ex = new Exception("A library function with name " + function.getName() + " already registered. Overriding with new one.");
            ex.printStackTrace();
        }
        return functions.put(function.getName(), function);
    }
    
    /**
     * Each child element of the root whose impl attribute is set is instantiated by class name
     * through its no-argument constructor and registered; element names are not checked, and text
     * or comment nodes are skipped.
     */
    public void registerFunctions(Document newFunctions) throws ClassNotFoundException, InstantiationException, IllegalAccessException{
        if (newFunctions == null){
            throw new RuntimeException("null Document passed. Function registration not possible.");
        }
        
        Element functionList = newFunctions.getDocumentElement();
        
        NodeList f = null;
        // A document with no root element registers nothing.
        if (functionList != null){
            f = functionList.getChildNodes();
            for (int i =0; i < f.getLength(); i++){
                if (!( f.item(i) instanceof Element))
                    continue;
                Element function = (Element) f.item(i);
                String impl = function.getAttribute(ATTR_IMPL);
                // getAttribute returns an empty string when the attribute is absent
                if (impl != null && impl.length() > 0){
                    Class c = Class.forName(impl);
                    Object o = c.newInstance();
                    // A class that is not a LibraryFunction stops the loop with an exception;
                    // functions registered earlier from the same document stay registered.
                    if (! (o instanceof LibraryFunction)){
                        throw new RuntimeException("Implementation class MUST implement interface LibraryFunction");
                    }
                    registerFunction((LibraryFunction)o);                    
                }
            }
        }
        
        
    }

	/**
	 * Returns null for an unknown name; GreexUtils.findFunction turns that into an exception.
	 */
	public LibraryFunction getLibraryFunction(String name) {
		return (LibraryFunction) functions.get(name);
	}

}
