package com.bravoria.test.ft.services;

/**Interface to the recorder's record and playback monitors.<br>
 * The recorder repository this object using with setCurrentObject method to get monitor.
 * The access of different monitor has permission restrictions. Test script developer can get the
 * object by RFTContext.getCurrentObject().
 */
public interface IMonitor
{
  /**Message types constants */
  int ERROR_MSG = 0;
  /**
   * Message type codes passed as the first argument of every println overload; ERROR_MSG,
   * WARNING_MSG and INFO_MSG are 0, 1 and 2, so a new type must take a value not already used
   * here.
   */
  int WARNING_MSG = 1;
  /**
   * INFO_MSG is the highest message type; callers pass these names rather than raw numbers, so
   * keep the values stable.
   */
  int INFO_MSG = 2;

  /**Constants defining the monitor's state */
  int READY_STATE = 0;
  /**
   * Monitor state values accepted by setMonitorState here and by IMonitorListener.setMonitorState;
   * READY_STATE is 0 and each later state counts up by one.
   */
  int STOP_STATE = 1;
  /**
   * PAUSE_STATE is distinct from STOP_STATE, so a paused monitor can be resumed without starting
   * again from READY_STATE.
   */
  int PAUSE_STATE = 2;
  /**
   * PROCESSING_STATE marks work in progress and lies between the pause and connection states in
   * the numbering.
   */
  int PROCESSING_STATE = 3;
  /**
   * The two connection states come as a pair: a lost state is expected to be followed later by the
   * restore state with the next value.
   */
  int RQM_CONN_LOST_STATE = 4;
  /**
   * RQM_CONN_RESTORE_STATE is one greater than the lost state; code that tests for a range of
   * connection states relies on the two being adjacent.
   */
  int RQM_CONN_RESTORE_STATE = 5;
  /**
   * CLEAR_STATE is the highest state value, 6; a new state should take the next free number so
   * that existing values keep their meaning.
   */
  int CLEAR_STATE = 6;

  /**Printing a message to the record monitor.
    @param type type of message as defined in this interface
    @param text message text*/
  void println(int type, String text);

  /**Printing a message to record monitor using the Java format specifiers (MessageFormat.format). To pass an argument into the message
     use the format specifiers. The format specifiers are advanced string constructions that allow you to replace a portion of the string with a
     variable at runtime. They do this through a method signature called "format(Object)". A format specifier looks like this:
     <BR>
     <BR>{argument_number,format_type}
     <BR>
     <BR>The first part, argument_number, refers to the index of the argument in the argument array (starting at 0). The second part, format_type,
     defines the type of item passed to the specifier and a style for formatting the item. For example:
     <BR>
     <BR>myLogMonitor.println("Logo moved to point: {0}",new Object[] { (Object)myPoint });
     In this example, the specifier "0" refers to the first argument of myObjects, which is a point. Assuming that the point has a location of (1,2),
     the resulting string passed to the println method would be "Logo moved to point (1,2)".
     <BR>
     <BR>See java.text.MessageFormat.format Method and java.text.Format.format(Object) Method for more information.
    @param type type of message as defined in this interface
    @param text message text
    @param arguments arguments included in the message string.*/
  void println(int type, String text, Object[] arguments);

  /**Printing a message to record monitor using the Java format specifiers (MessageFormat.format). To pass an argument into the message
     use the format specifiers. The format specifiers are advanced string constructions that allow you to replace a portion of the string with a
     variable at runtime. They do this through a method signature called "format(Object)". A format specifier looks like this:
     <BR>
     <BR>{argument_number,format_type}
     <BR>
     <BR>The first part, argument_number, refers to the index of the argument in the argument array (starting at 0). The second part, format_type,
     defines the type of item passed to the specifier and a style for formatting the item. For example:
     <BR>
     <BR>myLogMonitor.println("Logo moved to point: {0}",myPoint);
     In this example, the specifier "0" refers to the first argument of myObjects, which is a point. Assuming that the point has a location of (1,2),
     the resulting string passed to the println method would be "Logo moved to point (1,2)".
     <BR>
     <BR>See java.text.MessageFormat.format Method and java.text.Format.format(Object) Method for more information.
    @param type type of message as defined in this interface
    @param text message text
    @param arg1 argument included in the message string.*/
  void println(int type, String text, Object arg1);

  /**Printing a message to record monitor using the Java format specifiers (MessageFormat.format). To pass an argument into the message
     use the format specifiers. The format specifiers are advanced string constructions that allow you to replace a portion of the string with a
     variable at runtime. They do this through a method signature called "format(Object)". A format specifier looks like this:
     <BR>
     <BR>{argument_number,format_type}
     <BR>
     <BR>The first part, argument_number, refers to the index of the argument in the argument array (starting at 0). The second part, format_type,
     defines the type of item passed to the specifier and a style for formatting the item. For example:
     <BR>
     <BR>myLogMonitor.println("Logo moved to point: {0}",myPoint, "Additional Text");
     In this example, the specifier "0" refers to the first argument of myObjects, which is a point. Assuming that the point has a location of (1,2),
     the resulting string passed to the println method would be "Logo moved to point (1,2)".
     <BR>
     <BR>See java.text.MessageFormat.format Method and java.text.Format.format(Object) Method for more information.
    @param type type of message as defined in this interface
    @param text message text
    @param arg1 first argument included in the message string.
    @param arg2 second argument included in the message string.*/
  void println(int type, String text, Object arg1, Object arg2);

  /**Printing a message to record monitor using the Java format specifiers (MessageFormat.format). To pass an argument into the message
     use the format specifiers. The format specifiers are advanced string constructions that allow you to replace a portion of the string with a
     variable at runtime. They do this through a method signature called "format(Object)". A format specifier looks like this:
     <BR>
     <BR>{argument_number,format_type}
     <BR>
     <BR>The first part, argument_number, refers to the index of the argument in the argument array (starting at 0). The second part, format_type,
     defines the type of item passed to the specifier and a style for formatting the item. For example:
     <BR>
     <BR>myLogMonitor.println("Logo moved to point: {0}",myPoint, "Additional Text");
     In this example, the specifier "0" refers to the first argument of myObjects, which is a point. Assuming that the point has a location of (1,2),
     the resulting string passed to the println method would be "Logo moved to point (1,2)".
     <BR>
     <BR>See java.text.MessageFormat.format Method and java.text.Format.format(Object) Method for more information.
    @param type type of message as defined in this interface
    @param text message text
    @param arg1 first argument included in the message string.
    @param arg2 second argument included in the message string.
    @param arg3 third argument included in the message string.*/
  void println(int type, String text, Object arg1, Object arg2, Object arg3);

  /**Printing a message to record monitor using the Java format specifiers (MessageFormat.format). To pass an argument into the message
     use the format specifiers. The format specifiers are advanced string constructions that allow you to replace a portion of the string with a
     variable at runtime. They do this through a method signature called "format(Object)". A format specifier looks like this:
     <BR>
     <BR>{argument_number,format_type}
     <BR>
     <BR>The first part, argument_number, refers to the index of the argument in the argument array (starting at 0). The second part, format_type,
     defines the type of item passed to the specifier and a style for formatting the item. For example:
     <BR>
     <BR>myLogMonitor.println("Logo moved to point: {0}",myPoint, "Additional Text");
     In this example, the specifier "0" refers to the first argument of myObjects, which is a point. Assuming that the point has a location of (1,2),
     the resulting string passed to the println method would be "Logo moved to point (1,2)".
     <BR>
     <BR>See java.text.MessageFormat.format Method and java.text.Format.format(Object) Method for more information.
    @param type type of message as defined in this interface
    @param text message text
    @param arg1 first argument included in the message string.
    @param arg2 second argument included in the message string.
    @param arg3 third argument included in the message string.
    @param arg4 fourth argument included in the message string.*/
  void println(int type, String text, Object arg1, Object arg2, Object arg3, Object arg4);

  /**Printing a message to record monitor using the Java format specifiers (MessageFormat.format). To pass an argument into the message
     use the format specifiers. The format specifiers are advanced string constructions that allow you to replace a portion of the string with a
     variable at runtime. They do this through a method signature called "format(Object)". A format specifier looks like this:
     <BR>
     <BR>{argument_number,format_type}
     <BR>
     <BR>The first part, argument_number, refers to the index of the argument in the argument array (starting at 0). The second part, format_type,
     defines the type of item passed to the specifier and a style for formatting the item. For example:
     <BR>
     <BR>myLogMonitor.println("Logo moved to point: {0}",myPoint, "Additional Text");
     In this example, the specifier "0" refers to the first argument of myObjects, which is a point. Assuming that the point has a location of (1,2),
     the resulting string passed to the println method would be "Logo moved to point (1,2)".
     <BR>
     <BR>See java.text.MessageFormat.format Method and java.text.Format.format(Object) Method for more information.
    @param type type of message as defined in this interface
    @param text message text
    @param arg1 first argument included in the message string.
    @param arg2 second argument included in the message string.
    @param arg3 third argument included in the message string.
    @param arg4 fourth argument included in the message string.
    @param arg5 fifth argument included in the message string.*/
  void println(int type, String text, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5);

  /**Prints an error message to the record monitor with a hyperlink that brings up the
     location this method was called from.
     @param description the message in String format
     @param arguments array of objects to format the message displayed
     @param showJavaErrDialog true, show Java exception dialog in a thread, false otherwise.
    */
  void reportError(Object description, Object [] arguments, boolean showJavaErrDialog);

 /**Set a state to be monitored from outside RFT*/
  void setMonitorState( int state );
}
