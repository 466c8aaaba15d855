package com.bravoria.test.ft.services;

/**
 *
 * The playback service interface for logging messages into the test log.  It is the response
 * of the ISimpleLog interface from the play back system to playScript.start() operations.<br>
 * <p>It is an extension to IPlaybackService thus can be obtained from the IPlaybackService obtained at the script
 * context, in sub-script or thread call.
 * <p>Utilities like TestInfo, Report and Log are mostly wrappers around ISimpleLog methods.
 * Equivalent operation with TestInfo or Log can be obtained with Report deepLog in Script.log Example
 * <blockquote>
 * <kbd> Script.log &lt;<i>testInfo code contants</i>&gt;(message)</code</kbd> <strong> </strong><br>
 * <kbd> Log(message, <i>result_code_constants</i>)</kbd><br>
 *<kbd> IPlaybackService.reportEvent( <i>event_code constants</i>, <i>subtype</i>, <i>result code</i>)</kbd>
 *</blockquote>
 *
 * <br><strong>Log Result Constants</strong>, in the order of increasing significance:<ul>
 *       <li><code>int LOG_INFORMATION</code>, reported in blue text</li>
 *       <li><code>int LOG_PASS</code>, reported in green text</li>
 *       <li><code>int LOG_WARNING</code>, reported in orange text</li>
 *       <li><code>int LOG_FAILURE</code>, reported in red text</li>
 *</ul>
 * <br><strong>Log Event Type Codes</strong>, used for visual rendition:<ul>
 *       <li><code>int EVENT_SCRIPT_START = 0</code></li>
 *       <li><code>int EVENT_SCRIPT_END = 1</code></li>
 *       <li><code>int EVENT_VP = 2</code></li>
 *       <li><code>int EVENT_CALL_SCRIPT = 3</code></li>
 *       <li><code>int EVENT_APPLICATION_START = 4</code></li>
 *       <li><code>int EVENT_APPLICATION_END = 5</code></li>
 *       <li><code>int EVENT_GENERAL = 9</code></li>
 *       <li><code>int EVENT_CUSTOM = 12</code></li>
 *
 *</blockquote>
 * Note: among the listed event types it will not make a difference whether the custom or one of the reported types are used.<br>
 * Verification Point records in the results file will make a difference when the object tree portion of the human interface is used.<br>
 * Object properties in the custom output are not rendered in a hierarchy.
 *
 * Example
 * <pre>
 *  ISimpleLog log = playScript.getSimpleLog();
 *  if( log==null ) return;
 *  ILogMessage msg = log.createMessage(ISimpleLog.LOG_INFORMATION, ISimpleLog.EVENT_CUSTOM, "message headline");
 *  msg.setProperty("SampleAlgorithm", algorithm);
 *  Object obj = msg.getPropertyValue("CustomString");
 *  // set the custom string property SampleClass
 *  msg.setCustomProperty("SampleClass", mapObject);
 *  log.write(msg);
 * </pre>
 *
 * @see <code>com.bravoria.test.ft.IPlaybackService</code>
 * @see <code>com.bravoria.test.ft.Script#log</code>
 */
public interface ISimpleLog
{
  /** The result code for a test script failure. */
  public static final int LOG_FAILURE = 0;

  /** The result code for a test script warning. */
  public static final int LOG_WARNING = 1;

  /** The result code for a test script pass/success. */
  public static final int LOG_PASS = 2;

  /** The result code for additional information event in a test script. */
  public static final int LOG_INFORMATION = 3;

  // Event Types
  /** The event code for the start of the test script. */
  public static final int EVENT_SCRIPT_START = 0;

  /** The event code for the end of the test script. */
  public static final int EVENT_SCRIPT_END = 1;

  /** The event code for a Verification Point test script event. */
  public static final int EVENT_VP = 2;

  /** The event code for a 'call script' test script event. */
  public static final int EVENT_CALL_SCRIPT = 3;

  /** The event code for the start of an application under test. */
  public static final int EVENT_APPLICATION_START = 4;

  /** The event code for the end of an application under test. */
  public static final int EVENT_APPLICATION_END = 5;

  /** The event code for the start of a timer or traceTime operation. */
  public static final int EVENT_TIMER_START = 6;

  /** The event code for the stop of a timer or traceTime operation. */
  public static final int EVENT_TIMER_END = 7;

  /** The event code for test script configuration information. */
  public static final int EVENT_CONFIGURATION = 8;

  /** The event code for general test script events. */
  public static final int EVENT_GENERAL = 9;

  /** The event code for an application action. */
  public static final int EVENT_APPLICATON_ACTION = 10;

  /** The event code for exporting a datasource. */
  public static final int EVENT_EXPORT = 11;

  /** The event code for a custom event. */
  public static final int EVENT_CUSTOM = 12;

  // Logging levels and GUI action logging switches
  public static final int DISABLE_LOGGING = -1;

  /**
   * Logging levels count up from 0 and each adds one more result kind: 0 logs failures only and 3
   * logs failures, warnings, passes and information. DISABLE_LOGGING, at -1, sits below them all.
   */
  public static final int LOG_FAILURES = 0;

  /**
   * Adds warnings to level 0; "level at least 1" therefore means warnings are logged.
   */
  public static final int LOG_FAILURES_WARNINGS = 1;

  /**
   * Adds passes, so a level of 2 or more logs passes.
   */
  public static final int LOG_FAILURES_WARNINGS_PASS = 2;

  /**
   * The widest logging level, 3, matches the value of LOG_INFORMATION, the least significant
   * result code.
   */
  public static final int LOG_FAILURES_WARNINGS_PASS_INFO = 3;

  /**
   * Values from 4 up are switches for GUI action logging, not levels, and are not meant to be
   * compared with the levels 0 to 3.
   */
  public static final int LOG_ENABLE_GUI_ACTION = 4;

  /**
   * Turns off what LOG_ENABLE_GUI_ACTION turns on; the enable and disable switches come in
   * adjacent pairs.
   */
  public static final int LOG_DISABLE_GUI_ACTION = 5;

  /**
   * The snapshot switches form a second enable and disable pair, with values 6 and 7.
   */
  public static final int LOG_ENABLE_GUI_SNAPSHOT_ACTION = 6;

  /**
   * This is the highest switch value; a new switch should take 8 so that the existing numbers keep
   * their meaning.
   */
  public static final int LOG_DISABLE_GUI_SNAPSHOT_ACTION = 7;

  /** open a test log for write. This is only required when a test harness designed to
    run test script in a serial fashion. Sequential method calls of the following form are required:<br>
    log.open();write();write();...write();log.close() <br>
    A simpler practice to open a log at the first write and close it the end of the script
    will not cause any harms but with some performance penalty. It is also be expected depend
    on implementation, a moden tool may have capability to report real time test execution status
    instead of waiting for the test to finish an entire test cycle.<br>
    Log operations can also be carried out at threads execution. The class name is used as part of
    objects for display in the test log. Test thread wishing to do so will need to provide
    unique identifier for operation as in some method invocations. Developer can use a thread
    object as one of objects to log, but that will result in lengthy raw data output as of this creation.

  */

  public void open();

  /** Close test log. This method must be called at the end of script.
    Harmful to the test result if at any time close is called on open log, write will have
    different effect on the log record.
   */
  public void close();

  /** write to a log file for each test script log object writer.close() is called.
 */
  public void write(int result, int event, String headline);

  /**
   * Logs a message. ISimpleLog.write(ILogMessage msg) logs the message parameter
   * @param msg the message to be logged */
  public void write(ILogMessage msg);

  /**
   * Creates an ILogMessage object
   * @return ILogMessage object with default values */
  public ILogMessage createMessage();

  /**
   * Creates ILogMessage object with input values.
   * @param result result code of the message
   * @param event event type code of the message
   * @param headline headline of the message
   * @return ILogMessage object with input values */
  public ILogMessage createMessage(int result, int event, String headline);

  /**
   * Launch the Log Viewer.
   * If the Log Viewer is already launched, it will be brought to the top of
   * the Z-order.
   * @return true, if the Log Viewer is launched successfully, false otherwise.
   */
  public boolean openLogViewer();
}
