package com.bravoria.test.ft.script;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.RegularExpression;
import com.bravoria.test.util.regex.Regex;

/**
 * <h3>Overview</h3>
 * The ProcessName class is intended to encapsulate the name of an executable
 * application process. It is for convenience only.  
 */
public class ProcessName
{
/**
 * This holds only a String or a RegularExpression; the constructor and setter reject anything
 * else, null included.
 */
private Object processName=null;
 /**
  * Constructor for ProcessName class.
  * @param processName The name of the application process. May be a String, 
  * or a RegularExpression object representing a regular expression.
  * @see RegularExpression
  */
 public ProcessName(Object processName) {
	  // The field is assigned before the type check, so a failed check in the setter still leaves
	  // the rejected value stored.
	  this.processName=processName;
	  if(processName instanceof RegularExpression || processName instanceof String){}
	  else throw new IllegalArgumentException(Message.fmt("improperprocessname"));
  }
  /**
   * Returns The name of the application process as an Object. It may be
   * a String or RegularExpression.
   * @return The name of the application process as an Object. It may be
   * a String or RegularExpression.
   * @see RegularExpression
   */
	public Object getProcessName(){
	  return this.processName;
  }

	  /**
	   * Sets the name of the application process as an Object. It may be
	   * a String or RegularExpression.
	   * @param processName The name of the application process. May be a String, 
	   * or a RegularExpression object representing a regular expression.
	   * @see RegularExpression
	   */
	  public void setProcessName(Object processName)
	  { this.processName=processName;
		  if(processName instanceof RegularExpression || processName instanceof String){}
		  else throw new IllegalArgumentException(Message.fmt("improperprocessname"));
	  }
	  
	  /**
	   * Returns whether the wrapped processName represents a RegularExpression
	   * @return boolean
	   */
	  public boolean isRegularExpression(){
		  return (this.processName instanceof RegularExpression)?true:false;
	  }
	  
	  
	  /**
	   * Determines whether two ProcessName objects process names are equivalent.
	   * @param right Another ProcessName or String object.
	   * @return <code>true</code> if the two objects have processNames that represent
	   * the same executable Application or regular expression, or <code>false</code>
	   * if they do not.
	   */
	  public boolean equals(Object right)
	  { ProcessName rght= (right instanceof ProcessName)?(ProcessName)right:(right instanceof String)?new ProcessName(right):null;
	if (rght!=null)
	{
	if(processName==null)
   	    return (( rght.getProcessName()==null));
	  if(this.isRegularExpression()&&rght.isRegularExpression()) return (this.processName).equals(rght.getProcessName());
	  // When only one side is a regular expression, that pattern is matched against the other
	  // side's plain name, so equality here is not symmetric in meaning.
	  if(this.isRegularExpression()){
      		RegularExpression regex=(RegularExpression)processName;
		Regex r=new Regex(regex.getPattern(),1);
		return r.matches((String)rght.getProcessName());
	  } else if(rght.isRegularExpression()){
	    	RegularExpression regex=(RegularExpression)rght.getProcessName();
    		Regex r=new Regex(regex.getPattern(),1);
      	    return r.matches((String)this.getProcessName());
    	  }
      // Two plain names are compared ignoring case, so NOTEPAD.EXE equals notepad.exe.
      return ((String)this.processName).equalsIgnoreCase((String)rght.getProcessName());
	 
   }
    else
      return false;
  }
  /**
   * Returns the ProcessName, converted to string. If the ProcessName is 
   * type regular expression, the regular expression will be returned.
   * @return The ProcessName as a String.
   */
	  public String toString() {
		  // A RegularExpression value is returned in its own string form rather than as a process
		  // name.
		  return processName.toString();
	  }
}
