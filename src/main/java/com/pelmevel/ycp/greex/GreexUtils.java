/*
 * Static helpers for rule evaluation: blank checks, loose equality that coerces both values to a
 * shared type, conversions to int, double, boolean, date and timestamp, indentation for readable
 * text, and lookup and invocation of library functions through the LibraryFunctionFactory
 * singleton. The DatatypeFactory used for timestamps is created once, when the class loads.
 */
package com.pelmevel.ycp.greex;

import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.sterling.Utils;
import com.pelmevel.ycp.greex.library.LibraryFunction;

import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class GreexUtils {
    
	private static final DatatypeFactory dtFactory;
	static {
        try {
            dtFactory = DatatypeFactory.newInstance();
        } catch (DatatypeConfigurationException e) {
            // A failure here aborts class initialization, and any later use of GreexUtils then
            // fails with NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
    }
    public static boolean isVoid(String str){
        // Whitespace-only text counts as void, e.g. "  " gives true.
        if (str == null || str.trim().length() == 0){
            return true;
        }
        return false;
    }
    
    /**
     * Chosen when the argument's static type is not String; only null counts as void, so an empty
     * map is not void.
     */
    public static boolean isVoid(Object obj){
        if (obj == null){
            return true;
        }
        return false;
    }
    
    /**
     * Values are coerced toward the other side's type in order Date, Double, Integer. For example,
     * Integer 5 and "5" compare equal after both pass through getInt.
     */
    public static boolean equals(Object o1, Object o2){
        // A null o1 matches only a null o2.
        if (o1 == null){
            return o2 == null;
        }
        if (o1 instanceof Date || o2 instanceof Date){
            o1 = getDate(o1);
            o2 = getDate(o2);
        }
        // Double goes first, so an Integer beside a Double is compared as a Double: 5 equals 5.0.
        if (o1 instanceof Double || o2 instanceof Double){
            o1 = getDouble(o1);
            o2 = getDouble(o2);
        }
        if (o1 instanceof Integer || o2 instanceof Integer){
            o1 = getInt(o1);
            o2 = getInt(o2);
        }
        
        
        // When no coercion applied, the objects' own equals decides, so the Strings "5" and "5.0"
        // differ.
        return o1.equals(o2);
    }
    
    public static boolean equalsIgnoreCase(Object o1, Object o2){
        if (o1 == null){
            return o2 == null;
        }
        
        // Only two Strings can match; any other types, even equal numbers, give false.
        if (o1 instanceof String && o2 instanceof String){
            return ((String)o1).equalsIgnoreCase((String)o2);
        }
        return false;
    }
    
    
    /**
     * Four spaces per level, e.g. depth 2 gives eight spaces; a zero or negative depth appends
     * nothing.
     */
    public static String getSpaces(int depth){
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < depth; i++){
            buf.append("    ");
        }
        return buf.toString();
    }
    
    /**
     * Unlike findFunction, an unknown name is not checked here, so invoke is called on a null
     * lookup result and throws NullPointerException.
     */
    public static Object invokeFunction(String methodName, GreexContext ctx, List params){
        return (LibraryFunctionFactory.getInstance().getLibraryFunction(methodName)).invoke(ctx, params);
    }
    
    public static LibraryFunction findFunction(String methodName){
        LibraryFunction fn = LibraryFunctionFactory.getInstance().getLibraryFunction(methodName);
        if (fn == null)
            throw new RuntimeException("No library function with name " + methodName + " defined in library");
        return fn;
    }
	/**
	 * Strings are cast directly, so any other non-Date type throws ClassCastException; text that
	 * fails to parse prints its stack trace and returns null.
	 */
	public static Date getDate(Object dt){
        Date d = null;
        try{
            if (dt instanceof Date){
                d = (Date)dt;
            }else{
                String dtString   = (String)dt;
                SimpleDateFormat df = null;
                // A separator counts only after the first character: '-' selects yyyy-MM-dd,
                // otherwise '/' selects yyyy/MM/dd, otherwise the digits are read as yyyyMMdd.
                if ( dtString.indexOf('-') >0 ) {
                		df = new SimpleDateFormat("yyyy-MM-dd");
                }else if (dtString.indexOf('/') >0 ){
                		df = new SimpleDateFormat("yyyy/MM/dd");

                }else{
                	df    =   new SimpleDateFormat("yyyyMMdd");
                }
                // See if time is also sent
                int tpos = dtString.indexOf('T');
                // Everything from the first 'T' after position 0 is cut off, so a date-time string
                // is parsed by its date part alone.
                if (tpos > 0){
                    dtString = dtString.substring(0, tpos);
                }
                d = df.parse(dtString);
            }
        }catch (ParseException e){
        	d = null;
            e.printStackTrace();
        }
        return d;
    }
	/**
	 * Unlike getDate, bad text throws IllegalArgumentException carrying the parse error rather
	 * than returning null.
	 */
	public static Date getTimestamp(Object dt) {
		Date d = null;

        if (dt instanceof Date){
            d = (Date)dt;
        }else{
            String dtString   = (String)dt;
            // Parse as an XML Schema date/time value
            try {
				XMLGregorianCalendar xcal = dtFactory.newXMLGregorianCalendar(dtString);
				GregorianCalendar gcal = xcal.toGregorianCalendar();				
				d = gcal.getTime();
				
			} catch (Exception e) {
				throw new IllegalArgumentException("Unable to parse [" + dtString + "]", e);
			}            
        }
        return d;
    }
    
    public static int getInt(Object intObj){
        if (intObj instanceof Integer){
            return (Integer) intObj;
        }
        // Non-Integer values are parsed from their string form, so "5" gives 5 while Double 5.0
        // throws NumberFormatException.
        return Integer.parseInt(intObj.toString());
    }
    
    public static boolean getBoolean(Object boolObj){
        if (boolObj instanceof Boolean){
            return (Boolean) boolObj;
        }
        return parseBoolean(boolObj.toString());
    }
    
    /**
     * Text is judged by Utils.isTrue; whatever it does not accept gives false instead of throwing.
     */
    private static boolean parseBoolean(String str){
    	if(Utils.isTrue(str)){
    		return true;
    	}else{
    		return false;
    	}
    }
    
    public static final String GET_DOUBLE_NULL_VALUE = "Null object passed for Double";
    public static final String GET_DOUBLE_BLANK_VALUE = "Blank value specified for Double";
	
	/**
	 * Doubles return unchanged, null and blank strings throw with the messages above, and anything
	 * else is parsed from its string form, e.g. Integer 5 gives 5.0.
	 */
	public static double getDouble(Object dblObj){
		if(dblObj == null){
            throw new RuntimeException(GET_DOUBLE_NULL_VALUE);
        }        
        if (dblObj instanceof Double){
            return (Double) dblObj;
        }
        // reject blank strings with a clear message
        if(dblObj instanceof String){
	    	String db = (String) dblObj;
	    	db =	db.trim();
	    	if(db.length() == 0){	    		
	    		throw new RuntimeException(GET_DOUBLE_BLANK_VALUE);
	    	} 	
		}
        // Double.parseDouble ignores surrounding whitespace, so " 2.5 " gives 2.5.
        return Double.parseDouble(dblObj.toString());
    }
}
