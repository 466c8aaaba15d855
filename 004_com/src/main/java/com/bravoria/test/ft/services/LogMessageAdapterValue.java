package com.bravoria.test.ft.services;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Vector;

/**
 * This class lets users use an adapter to persist results from playback remote agents.
 * @see com.bravoria.test.ft.value.managers.IManageValueClass
 */

public class LogMessageAdapterValue implements IManageValueClass{

  private static FtDebug debug = new FtDebug("log");

  /**
   * Names the value class that this manager persists; it must match the class of the objects
   * passed to persistOut.
   */
  private final static String CLASSNAME   = "com.bravoria.test.ft.services.LogMessageAdapter";
  private final static String CANONICALNAME = ".LogMessage";

  private final static String RESULT_CODE = "resultCode";
  private final static String EVENT_CODE = "eventCode";
  private final static String HEADLINE = "headline";
  private final static String EVENT_SUB_TYPE = "eventSubType";
  private final static String PROPERTY = "property";
  private final static String VALUE = "value";
  private final static String MASK = "mask";

  /**
   * @param theObject The Object
   * @param persist The IPersistOut
   * @param auxData The IAuxiliaryDataManager
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistOut
   */

  public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData){    

    // The cast fails with ClassCastException for anything that is not a LogMessageAdapter.
    LogMessageAdapter msg = ((LogMessageAdapter)(theObject));

    debug.debug("LogMessage: " + msg.getResult() + ", " + msg.getEvent() + ", " + msg.getHeadline() );

    // The write order, result, event, headline, event sub-type and then name, value and mask
    // triples, is the index layout the positional persistIn reads back, so no header item is
    // skipped when null.
    persist.write(RESULT_CODE,msg.getResult(), true);
    persist.write(EVENT_CODE,msg.getEvent(), true);
    persist.write(HEADLINE,msg.getHeadline());
    persist.write(EVENT_SUB_TYPE,msg.getEventSubType());

    Vector props = msg.getProperties();
    int size = ((props!=null)?props.size():0);
 
    for( int i=0; i<size; i++ ){
      LogMessageProperty prop = (LogMessageProperty)(props.elementAt(i));
      // Each property takes three slots. For example, two properties give 10 items: 0 to 3 for the
      // header, then 4-6 and 7-9.
      persist.write(PROPERTY, prop.getName() );
      persist.write(VALUE, prop.getValue() );
      persist.write(MASK, prop.isMask() );
    }//for
    
  }

  /**
   * @param persist The IPersistIn
   * @param auxData The IAuxiliaryDataManager
   * @return The LogMessage object
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistIn
   */  

  public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData){
    debug.debug( "LogMessage: persistOut" );

    LogMessageAdapter msg = new LogMessageAdapter();

    // Indices 0 and 1 hold the result and event codes, in the order persistOut wrote them.
    msg.setResult(persist.readInt(0));
    msg.setEvent(persist.readInt(1));
    String headline = (String)persist.read(2);
    msg.setHeadline( headline );
    msg.setEventSubType((String)persist.read(3));
    // Properties start after the four header items and are read as name, value and mask triples,
    // three slots at a time.
    int itemIndex = 4;
    for( int count=persist.getItemCount(); itemIndex<count; itemIndex+=3){
      String propName = (String)persist.read(itemIndex);
      Object propValue = persist.read(itemIndex+1);
      // The custom flag is not written by persistOut, so a custom property comes back as a plain
      // one.
      msg.setProperty( propName, propValue );
      msg.getProperties().lastElement().setMask(persist.readBoolean(itemIndex+2));
    }
    
    debug.debug( "LogMessage: " + msg.getResult() + ", " + msg.getEvent() + ", " + msg.getHeadline() );

    return(msg);
  }

  /**
   * @param persist The IPersistInNamed 
   * @param auxData The IAuxiliaryDataManager
   * @return The LogMessageAdapter
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistIn
   */  

  public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData){
	    
    debug.debug( "LogMessage: persistOut" );

    LogMessageAdapter msg = new LogMessageAdapter();

    msg.setResult(persist.readInt(RESULT_CODE));
    msg.setEvent(persist.readInt(EVENT_CODE));
    String headline = (String)persist.read(HEADLINE);
    msg.setHeadline( headline );
    msg.setEventSubType((String)persist.read(EVENT_SUB_TYPE));

    // Even the named reader takes properties by position from index 4, relying on the same layout
    // as the positional form.
    int itemIndex = 4;
    for( int count=persist.getItemCount(); itemIndex<count; itemIndex+=3)
    {
      String propName = (String)persist.read(itemIndex);
      Object propValue = persist.read(itemIndex+1);
      msg.setProperty( propName, propValue );
      msg.getProperties().lastElement().setMask(persist.readBoolean(itemIndex+2));
    }//for
	    
    debug.debug( "LogMessage: " + msg.getResult() + ", " + msg.getEvent() + ", " + msg.getHeadline() );

    return(msg);
  }

  /**
   * @param left The left
   * @param right The right
   * @param nested The nested
   * @return 100 or 0
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#compare
   */

  public int compare (Object left, Object right, ICompareValueClass nested) {
     // Compares by identity: 100 only for the very same instance, and 0 for equal but distinct
     // messages.
     return ((left == right) ? 100:0);
  }
  
  /**
   * @param sourceToCopy The source to copy
   * @return The source to copy
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#createValue
   */

  public Object createValue (Object sourceToCopy) {
    // Returns the same instance and does not copy it, so changes made through either reference are
    // shared.
    return sourceToCopy;
  }

  /**
   * @return The canonical name for the data
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#getCanonicalName
   */

  public String getCanonicalName( ) {
    return(CANONICALNAME);
  }
  
  /**
   * @return The class name of the adapter
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#getClassName
   */

  public String getClassName( ) {
    return(CLASSNAME);
  }

}//class LogMessageAdapterValue
