/*
 * Sorts GreexPolicy objects and GreexRule objects by ascending priority, and Strings lexically;
 * any other pairing, including a policy beside a rule, compares as 0.
 */
package com.pelmevel.ycp.greex;

import com.pelmevel.ycp.greex.model.GreexRule;
import com.pelmevel.ycp.greex.policy.GreexPolicy;

import java.util.Comparator;

public class GreexComparatorByPriority implements Comparator {

	 
    public int compare(Object o1, Object o2){
	  if( o1 instanceof GreexPolicy && o2 instanceof GreexPolicy)
	  {
 	    int o1Priority = ((GreexPolicy)o1).getPriority();
 	    int o2Priority = ((GreexPolicy)o2).getPriority();

        // A negative result puts the lower priority number first, e.g. priorities 1 and 3 give -2.
        return o1Priority - o2Priority; 
 	  }
	 else if( o1 instanceof GreexRule && o2 instanceof GreexRule)
	  {
	    int o1Priority = ((GreexRule)o1).getPriority();
	    int o2Priority = ((GreexRule)o2).getPriority();

 		return o1Priority - o2Priority; 
	  }
      else if( o1 instanceof String && o2 instanceof String)
	  {
   		return ((String)o1).compareTo(o2.toString());
	  }
      return 0;  
    }
    
    public boolean equals(Object obj){
        return false;
    }

}
