package com.bravoria.test.ft.services;

import java.util.HashMap;
import java.util.Vector;

/**
 * Implementation of the ILogMessage interface.
 */
public class LogMessageAdapter implements ILogMessage {
  /**
   * The defaults, information and general, are what createMessage() with no arguments yields.
   */
  int resultCode = ISimpleLog.LOG_INFORMATION;
  int eventCode = ISimpleLog.EVENT_GENERAL;
  String headline = null;
  /**
   * Created lazily on the first setProperty, so null means no properties have been added. Order is
   * kept and names may repeat.
   */
  Vector<LogMessageProperty> details = null;
  String evntSubType = null;
  /**
   * Uses the platform line separator, so the text from toString differs between operating systems.
   */
  private final static String newline = System.getProperty("line.separator");
  private final static String spaces = "    ";

  // Opening and closing HTML tags and their encodings.
  // Start tag handling.
  private final static String HTML_START_TAG = "<"; //$NON-NLS-1$
  private final static String HTML_START_ENCODE = "&lt;"; //$NON-NLS-1$
  // End tag handling.
  private final static String HTML_END_TAG = ">"; //$NON-NLS-1$
  private final static String HTML_END_ENCODE = "&gt;"; //$NON-NLS-1$

  /**
   * Print the details of the current message for debugging purposes.
   * @see Object#toString()
   */
  @Override
  public String toString ()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("LogMessageAdapter  result = " + resultCode);
    sb.append(newline);
    sb.append("eventCode = " + eventCode);
    sb.append(newline);

    // Maintaining proper indentation for making Log message displayable in Log Viewer.
    sb.append(spaces);
    // The indentation before the headline and each property keeps the lines readable in the Log
    // Viewer.
    sb.append("headline = " + headline);

    if(details!=null) {
        for(int index=0; index < details.size(); index++) {
          LogMessageProperty property = details.elementAt(index);
          sb.append(newline);
          sb.append(spaces);
          sb.append(property.getName());
          sb.append(" = ");
          sb.append(property.getValue());
        }//for
    }//if(details!=null)
    sb.append(newline);
    return sb.toString();
  }

  /**
   * Constructor for the default LogMessageAdapter object.
   * result is ISimpleLog.LOG_INFORMATION
   * eventCode is ISimpleLog.EVENT_GENERAL
   */
  public LogMessageAdapter() {
  }

  /**
   * Constructor for the LogMessageAdapter object.
   * @param resultCode The result code of this message.  This is also the default severity.
   */
  public LogMessageAdapter(int resultCode) {
    this.resultCode = resultCode;
  }

  /**
   * Constructor for the LogMessageAdapter object.
   * @param resultCode The result code of this message.  This is also the default severity.
   * @param eventCode The event code of this message.
   */
  public LogMessageAdapter(int resultCode, int eventCode) {
    this.resultCode = resultCode;
    this.eventCode = eventCode;
  }

  /**
   * Constructor for the LogMessageAdapter object.
   * @param resultCode The result code of this message.
   * @param eventCode The event code of this message.
   * @param headline The headline of this message.
   */
  public LogMessageAdapter(int resultCode, int eventCode, String headline) {
    this.resultCode = resultCode;
    this.eventCode = eventCode;
    this.headline = headline;
  }

  @Override
  public void setResult(int resultCode){
    this.resultCode = resultCode;
  }

  @Override
  public int getResult(){
    return(this.resultCode);
  }

  @Override
  public void setEvent(int eventCode){
    this.eventCode = eventCode;
  }

  @Override
  public int getEvent(){
    return(this.eventCode);
  }

  @Override
  public void setHeadline(String headline){
    if(headline != null){
      // Encodes tags so the headline is shown as text and not as markup; for example "a<b>"
      // becomes "a&lt;b&gt;". The constructors store their headline unencoded.
      headline = headline.replace(HTML_START_TAG, HTML_START_ENCODE);
      headline = headline.replace(HTML_END_TAG, HTML_END_ENCODE);
    }
    this.headline = headline;
  }

  @Override
  public String getHeadline(){
    return (headline);
  }

  @Override
  public void setProperty(String name, Object value){
    if(details == null){
      details = new Vector<LogMessageProperty>();
    }
    LogMessageProperty prop = new LogMessageProperty(name, value);
    // Appends and never replaces: setting "x" twice keeps both entries, and getPropertyValue
    // returns the first one.
    details.addElement(prop);
  }
  /**
   *  sets the name and value pair LogMessageProperty object to the
   *  details Vector
   *
   * @param name name of the property.
   * @param value value of the property.
   */
  @Override
  public void setCustomProperty(String name, HashMap<String,String> value){
    if(details == null){
      details = new Vector<LogMessageProperty>();
    }
    LogMessageProperty prop = new LogMessageProperty(name,value);
    // set as custom
    prop.setCustom(true);
    // Add the property.
    details.addElement(prop);
  }

  /**
   * Make a property as secure property
   * @param name- property name
   */
  @Override
  public void  maskProperty(String name ){
      if(details==null) return;
      // set every property with this name as secured
      if(details!=null){
        // Every property with the matching name is masked, not just the first, so duplicate names
        // all stay hidden.
        for(int index=0; index < details.size(); index++) {
          LogMessageProperty prop = details.elementAt(index);
          if(prop.getName().equals(name)){
            prop.setMask(true);
          }//if(prop.getName().equals(name))
        }//for
      }//if

  }

  /**
   * Make a property as not secure property
   * @param name- property name
   */
  public void  unMaskProperty(String name ){
      if(details==null) return;
      // set every property with this name as not secured
      if(details!=null){
        for(int index=0; index < details.size(); index++) {
          LogMessageProperty prop = details.elementAt(index);
          if(prop.getName().equals(name)){
            prop.setMask(false);
          }//if(prop.getName().equals(name))
        }//for
      }//if
  }

  public void setProperty(LogMessageProperty msgProp){
    // An entry with a missing or empty name, or a null value, is dropped without any error.
    if(msgProp == null || msgProp.getName() == null || msgProp.getName().length() == 0 || msgProp.getValue() == null){
      // if not friendly name and value pair specified, silently fail.
      return;
    }

    // Adds a new property built from the name and value; msgProp itself is not stored.
    setProperty( new String(msgProp.getName()), msgProp.getValue());
  }

  @Override
  public Object getPropertyValue( String name ){

    if(details!=null){
      for(int index=0; index < details.size(); index++) {
        LogMessageProperty prop = details.elementAt(index);
        if(prop.getName().equals(name)){
          return (prop.getValue());
        }
      }//for
    }//if

    return (null);
  }

  @Override
  public Vector<LogMessageProperty> getProperties(){
    // Returns null both when no property was ever set and when the list is empty, so callers only
    // need the null check.
    return((details != null && !details.isEmpty())?details:null);
  }

  @Override
  public String getEventSubType(){
    return evntSubType;
  }

  public void setEventSubType(String eventSubType){
    evntSubType = eventSubType;
  }
}
