package com.bravoria.test.ft.object.manager;

import com.ibm.rational.test.lt.arm.ArmInfo;
import com.bravoria.test.ft.AmbiguousRecognitionException;
import com.bravoria.test.ft.ArmManage;
import com.bravoria.test.ft.IAutomaticRetry;
import com.bravoria.test.ft.IRationalThrowable;
import com.bravoria.test.ft.NestedException;
import com.bravoria.test.ft.ObjectNotFoundException;
import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.TargetGoneException;
import com.bravoria.test.ft.TestObjectMethodEventException;
import com.bravoria.test.ft.UnableToHookException;
import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.UnregisteredObjectException;
import com.bravoria.test.ft.WindowActivateFailedException;
import com.bravoria.test.ft.WindowHandleNotFoundException;
import com.bravoria.test.ft.WrappedException;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.enabler.Browser;
import com.bravoria.test.ft.object.TODescribedObjectReference;
import com.bravoria.test.ft.object.TOMappedObjectReference;
import com.bravoria.test.ft.object.TOProcessReference;
import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.DomainTestObject;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.ITestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.manager.interfaces.MarshallerAgent;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.ITestObjectMethodState;
import com.bravoria.test.ft.script.List;
import com.bravoria.test.ft.script.ProcessName;
import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.services.IPlaybackMonitor;
import com.bravoria.test.ft.sys.ApplicationNotRespondingException;
import com.bravoria.test.ft.sys.DynamicEnabler;
import com.bravoria.test.ft.sys.DynamicJavaEnabler;
import com.bravoria.test.ft.sys.HookInfo;
import com.bravoria.test.ft.sys.InvalidSpyMemReference;
import com.bravoria.test.ft.sys.InvokeTimeoutException;
import com.bravoria.test.ft.sys.OSProcess;
import com.bravoria.test.ft.sys.OSProcessInformation;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.RemoteProxyReference;
import com.bravoria.test.ft.sys.SpyPriorityQueue;
import com.bravoria.test.ft.sys.SpyValue;
import com.bravoria.test.ft.sys.SpyVector;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.sys.graphical.Keyboard;
import com.bravoria.test.ft.sys.graphical.RootWindow;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.util.StartAppInfestationUtils;
import com.bravoria.test.ft.value.RegularExpression;
import com.bravoria.test.util.ServiceBroker;
import com.bravoria.test.util.regex.Regex;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One instance serves one method call: the constructor records the target and arguments,
 * findObjectAndInvoke runs the find-and-invoke cycle, and the ITestObjectMethodState methods let
 * event listeners inspect the result or steer the retry.
 */
public class TestObjectMethodInvoker extends Transaction.Retryer implements ITestObjectMethodState
{
    
    // Number of exceptions allowed for a single invoke
    public static final int MAX_ERRORS_PER_INVOKE = 3;
    /**
     * Counts outer-loop passes that end in a state other than RETURN_VALUE or OBJECT_FOUND. It is
     * reset to 0 at the start of each findObjectAndInvokeInternal, and the 4th such pass (count 4
     * > 3) throws TestObjectMethodEventException. This limits how often listeners can restart a
     * failing call.
     */
    private int nErrors = 0;
    
    // Number of event nestings to allow
    public static final int MAX_INVOKE_NESTING = 3;
    /**
     * Static, so it is shared by every invoker in the JVM. It counts findObjectAndInvoke calls
     * currently on the stack, for example a method invoked from inside an event handler. The value
     * also forms the ".TO" + depth suffix under which proxies are registered and later
     * unregistered, so each depth cleans up only its own registrations.
     */
    private static int nInvokeNesting = 0;
    
    private static FtDebug debug = new FtDebug("testobjectmethodinvoker");

    /*
     * This is a playback monitor instance that is being used to communicate with IDE/Playback Monitor
     * GUI used when running RFT scripts.
     */
    IPlaybackMonitor pbmon = null;


    /**
     * Scores are treated as lower-is-better. A deep enough top pick that scores above
     * recognition_threshold is rejected, except in the last-chance pass, where scores up to
     * recognition_threshold_lastchance are accepted. Scores above recognition_threshold_warning
     * raise a recognition warning event. A second pick within ambiguous_recognition_threshold of
     * the top makes the match ambiguous. All four values are read once, when the invoker is
     * created.
     */
    private int recognition_threshold = OptionManager.getInteger("rt.recognition_threshold");
    private int recognition_threshold_lastchance = OptionManager.getInteger("rt.recognition_threshold_lastchance");
    private int ambiguous_recognition_threshold = OptionManager.getInteger("rt.ambiguous_recognition_threshold");
    private int recognition_threshold_warning = OptionManager.getInteger("rt.recognition_threshold_warning");

    /**
     * Both timings are filled in by the constructor in milliseconds. Only the maximum find time is
     * scaled by rt.time_multiplier: 20 s with a multiplier of 1.5 gives 30000 ms, while a 0.5 s
     * retry delay gives 500 ms.
     */
    private long maximum_find_object_time_msec = 0;
    private long find_object_delay_between_retries_msec = 0;

    // Initial Arguments
    private TestObject originalTestObject;
    /**
     * Chooses the message type passed to the remote invoke in invokeMethod: 3 when true, 4 when
     * false.
     */
    private boolean shouldInvokeMethodOnProxy;
    /**
     * The object that the method is finally sent to. It is set by the bound check, a
     * described-object find, candidate selection, an anchored find or a listener's
     * setFoundTestObject, and it is cleared by findObjectAgain.
     */
    private TestObject foundTestObject;
    private String method;
    private String methodSignature;
    private Object[] args;
    
    /**
     * Holds the expected-state flags used in not-found messages and in the may-exit handling. It
     * is copied from the original object's reference unless state is ignored or there is no
     * original object, in which case it is a -1 flags object. getScriptCommandFlags never returns
     * null, even when this field is null.
     */
    private ScriptCommandFlags scriptCommandFlags = null;

    // State object information
    private Object returnValue = null;
    /**
     * Set by invokeMethod when the remote call fails. Any throwable that is not an
     * IRationalThrowable is wrapped in WrappedException, which is what lets the
     * EXCEPTION_IN_METHOD branch cast it to IRationalThrowable. It is cleared by setReturnValue,
     * findObjectAgain and setFoundTestObject, and by the may-exit case when no event target
     * exists.
     */
    private Throwable cachedThrowable = null;

    /**
     * A vector containing a list of objects who are registered with the TestContext.
     */
    private Vector<TestObject> testObjectsRegisteredForMethodInvocation = null;

    // Variables used when finding / invoking an object.
    private int bestFailingScore = Integer.MAX_VALUE;
    /**
     * Works with bestFailingScore to remember the lowest rejected top-pick score across retries,
     * along with that candidate's remote recognition properties. The NO_OBJECT_FOUND marker means
     * nothing was recorded, and in that case the plain not-found message is used instead of the
     * best-failing one.
     */
    private String bestFailingDescription = NO_OBJECT_FOUND;

    /**
     * A new queue is created on every findObjectInner call, so earlier contents are not carried
     * over. Domain seeds enter with key -1, and after each remote find, element 0 is read as the
     * current top pick. The queue is read again right after MarshallerAgent.find, so that call is
     * relied on to fill it.
     */
    private SpyPriorityQueue candidates = null;
    /**
     * Set by findObjectInner from ObjectManagerInternal.pathToFind. Its size decides how deep a
     * candidate must be before it is judged: the level must be at least size/2 - 1. For example, a
     * path of 10 elements needs level 4.
     */
    private SpyVector path = null;

    /**
     * Receives candidates that checkIncorrectStateCandidates marks as incorrect-state, meaning
     * they matched but are not in the expected state. Its best entry can remove an ambiguity,
     * delay acceptance of a normal pick, or supply the details of the bad-state not-found message.
     */
    private SpyPriorityQueue incorrectStateCandidates = null;
    /**
     * Together with incorrectStateFlags and incorrectStateScore, this keeps the description of the
     * lowest-scoring incorrect-state candidate seen. Flags of -1 mean none was recorded, and then
     * the not-found path skips the bad-state message.
     */
    private String incorrectStateTODescription = "";
    private ScriptCommandFlags incorrectStateFlags = new ScriptCommandFlags(-1);
    private int incorrectStateScore = Integer.MAX_VALUE;
    /**
     * When true, findObjectInner stops splitting off incorrect-state candidates. If a remote find
     * leaves the normal queue empty, it adopts the incorrect-state queue as the candidate queue
     * instead. The flag is set by the unexpected-window option path and by the html_try_loaded
     * path, and it is never cleared.
     */
    private boolean ignore_incorrect_state_mode = false;

    /**
     * Switched off by disableEvents, and only ever turned off. While it is false, weFireEvents
     * returns false, so no listener callbacks fire and a found object is never registered for a
     * warning event.
     */
    private boolean fireEvents = true;
    /**
     * Switched off by disableExceptions. When it is false, the not-found, ambiguous and
     * method-exception outcomes return null instead of throwing, so a null result cannot be told
     * apart from a method that returned null.
     */
    private boolean throwExceptions = true;

    /**
     * Collects warnings for anchors that were found with a warning score during
     * findObjectWithMTOAnchor. They are reported only when the whole call succeeds, and at most
     * once per invoker, through reportAnchorRecognitionWarnings.
     */
    private Vector<AnchorWarning> anchorRecognitionWarningList = null;
    private boolean anchorRecognitionWarningAlreadyGiven = false;

    // Variable indicating if ScriptCommandFlags should be supported.
    private boolean ignoreState = false;
    
    //////////////////
    // State Information
    private class AnchorWarning
    {
        /**
         * anchorMTO is swapped into originalTestObject while the warning event fires, so the
         * listener sees the anchor's mapped object as the subject. anchorTestObject is the found
         * anchor that the event names as recognized.
         */
        public TestObject anchorMTO;
        public TestObject anchorTestObject; // for event
        public int warningScore = 0;
    }

    /**
     * The usual flow is CHECK_FOR_BOUND_OBJECT, then BEFORE_OBJECT_FOUND for unbound mapped
     * objects, then BEFORE_METHOD_INVOKED, then RETURN_VALUE or EXCEPTION_IN_METHOD. OBJECT_FOUND
     * occurs only when a recognition warning is pending. OBJECT_NOT_FOUND is set after the second
     * timeout, and AMBIGUOUS_RECOGNITION when two candidates score too close.
     */
    private static final int CHECK_FOR_BOUND_OBJECT = 0;
    private static final int BEFORE_OBJECT_FOUND = 1;
    private static final int OBJECT_NOT_FOUND = 2;
    private static final int AMBIGUOUS_RECOGNITION = 3;
    private static final int OBJECT_FOUND = 4;
    private static final int BEFORE_METHOD_INVOKED = 5;
    private static final int EXCEPTION_IN_METHOD = 6;
    private static final int RETURN_VALUE = 7;

    /**
     * Every step in tryOnce checks this value before acting. Listener callbacks rewrite it to tell
     * the outer loop whether to retry, invoke directly or finish.
     */
    private int state = CHECK_FOR_BOUND_OBJECT;

    // corresponds to OBJECT_FOUND and RETURN_VALUE
    private boolean weFoundObject = false;
    // corresponds to OBJECT_FOUND
    private int warningScore = 0;
    /**
     * Set only in recognitionWarning and never reset, so one invoker fires at most one recognition
     * warning. After that, a high-scoring find goes straight to BEFORE_METHOD_INVOKED without
     * registering the object.
     */
    private boolean recognitionWarningAlreadyGiven = false;
    // corresponds to OBJECT_NOT_FOUND
    private static final String NO_OBJECT_FOUND = com.bravoria.test.ft.util.Message.fmt("testobjectmethodinvoker.noobjectfound");
    /**
     * Becomes true after the first timeout. The retry loop then runs once more with a timeout
     * argument of 0. In that pass, top picks up to recognition_threshold_lastchance are accepted
     * and IAutomaticRetry failures are no longer retried. A remote find timeout also sets it
     * directly.
     */
    private boolean lastChance = false;
    // corresponds to EXCEPTION_IN_METHOD
    private boolean automaticRetryWarningAlreadyGiven = false;
    // corresponds to AMBIGUOUS_RECOGNITION
    private boolean ambiguousRecognitionWarningAlreadyGiven = false;
    /**
     * Parallel to testObjectsRegisteredForEvent when an ambiguity is stored: entry i holds the
     * score of candidate i. It is cleared at the start of each outer-loop pass.
     */
    private int[] ambiguousScores = null;
    /**
     * Holds the objects that events are fired with. For an ambiguity it holds every candidate
     * within the threshold; otherwise it holds the single object registered by
     * registerObjectForEvent. Element 0 is the event target for warnings and method exceptions.
     */
    private TestObject[] testObjectsRegisteredForEvent;
    
    // Indicates that loaded pages in HTML playback should be searched,
    // even though the wrong state flag was specified. Applies only to
    // INCORRECT_STATE mode.
    private static boolean html_try_loaded = FtInstallOptions.getBooleanOption(
            "rational.test.ft.html_force_find_when_state_loaded", false);
    
    /**
     * Set when a remote find call times out. It outranks every other not-found message, and
     * callers can read it through getObjectNotFoundExplanation.
     */
    private String objectNotFoundExplanation = null;
    /**
     * processFound starts as true and is cleared when a named or matched process cannot be found.
     * domainFound is set once any test context supports the top object's domain. problemHooking
     * records a retryable hook failure. appHang records a remote find timeout. Callers read all
     * four through the getters at the end.
     */
    private boolean processFound = true;
    private boolean domainFound = false;
    private boolean problemHooking = false;
    private boolean appHang = false;
    private static final String DYNAMIC_FIND_DISABLED = "0"; //$NON-NLS-1$
    private static final String DYNAMIC_FIND_ENABLED = "1";  //$NON-NLS-1$
    /**
     * Static and sent as the string argument of every remote find call. Each constructor resets it
     * to DYNAMIC_FIND_DISABLED, and the not-found branch may switch it to DYNAMIC_FIND_ENABLED
     * once to run one more full search.
     */
    private static String enableDyanmicFind = ""; //$NON-NLS-1$
    /**
     * Shared ARM manager. Finds use it to start and stop top-level transactions for recognized
     * windows, and invokeMethod uses it to start an action transaction named by
     * getTransactionName.
     */
    static ArmManage armMag = ArmManage.getInstance();
    /**
     * Scratch field that holds the name built by getTransactionName for armStartFromInvokeMethod.
     * It is reset to an empty string after the transaction starts.
     */
    String ArmTransactionName = ""; //$NON-NLS-1$
    /**
     * Set when the spy heap stops responding during a find or an invoke. The not-found and
     * exception branches then choose the not-responding messages and skip dynamic find and
     * listener handling.
     */
    boolean appNotResponding = false;

    //
    // Constructor for TestObjectMethodInvoker. Loads option values and computes maximum time to
    // wait for methods to enable or complete.
    //
    TestObjectMethodInvoker(boolean shouldInvokeMethodOnProxy, TestObject originalTestObject,
            String method, String methodSignature, Object[] args)
    {
        // Reads both find timings from options and delegates through the public seven-argument
        // constructor, which in turn passes ignoreState as false.
        this(shouldInvokeMethodOnProxy, originalTestObject, method, methodSignature, args, OptionManager
                .getDouble("rt.time.maximum_find_object_time"), OptionManager
                .getDouble("rt.time.find_object_delay_between_retries"));
    }

    /**
     * Only this constructor accepts ignoreState; when it is true, the object's state flags are
     * ignored both here and in findObjectInner, which then searches with -1 flags.
     */
    TestObjectMethodInvoker(boolean shouldInvokeMethodOnProxy, TestObject originalTestObject,
            String method, String methodSignature, Object[] args, double maximum_find_object_time,
            double find_object_delay_between_retries, boolean ignoreState)
    {
        this.shouldInvokeMethodOnProxy = shouldInvokeMethodOnProxy;
        this.originalTestObject = originalTestObject;
        this.method = method;
        this.methodSignature = methodSignature;
        this.args = args;
        this.ignoreState = ignoreState;
        
        // A null original object or ignoreState leaves the flags at -1 here; a bound object then
        // gets its flags from the found object later.
        if(originalTestObject != null && !this.ignoreState)
        	scriptCommandFlags = new ScriptCommandFlags(originalTestObject.getObjectReference().getScriptCommandFlags());
        
        else {
        	/*
        	 * Could be a bound object. If so, it'll be detected in the
        	 * find. At that point, the scriptCommandFlags will be set
        	 * from the object being searched
        	 */
        	scriptCommandFlags = new ScriptCommandFlags(-1);
        	if(FtDebug.DEBUG) {
        		debug.verbose("TestObjectMethodInvoker <ctor> Setting ScriptCommands Flags to "+scriptCommandFlags.getFlagsText()+"  for method "+method);
        	}
        }
        
        // Example: 10 s maximum with multiplier 2 gives 20000 ms, while a 0.25 s delay stays 250
        // ms because the delay is not multiplied.
        double multiplier = OptionManager.getDouble("rt.time_multiplier");
        maximum_find_object_time_msec = (long) (maximum_find_object_time * multiplier * 1000);
        find_object_delay_between_retries_msec = (long) (find_object_delay_between_retries * 1000);
        state = CHECK_FOR_BOUND_OBJECT;

        // Because the field is static, this resets dynamic find for every invoker, so each new
        // call begins with dynamic find off.
        enableDyanmicFind = DYNAMIC_FIND_DISABLED;

    }

    public TestObjectMethodInvoker(boolean shouldInvokeMethodOnProxy, TestObject originalTestObject, String method, String methodSignature, Object[] args, double maximum_find_object_time, double find_object_delay_between_retries) {
    	this(shouldInvokeMethodOnProxy, originalTestObject, method, methodSignature, args, maximum_find_object_time, find_object_delay_between_retries, false);
    }
    
    /**
     * Used only for debug output and toString; any value outside the eight constants throws Error.
     */
    private String getStateString(int state)
    {
        String stateText = null;
        switch (state)
        {
        case CHECK_FOR_BOUND_OBJECT:
            stateText = "CHECK_FOR_BOUND_OBJECT";
            break;
        case BEFORE_OBJECT_FOUND:
            stateText = "BEFORE_OBJECT_FOUND";
            break;
        case OBJECT_NOT_FOUND:
            stateText = "OBJECT_NOT_FOUND";
            break;
        case AMBIGUOUS_RECOGNITION:
            stateText = "AMBIGUOUS_RECOGNITION";
            break;
        case OBJECT_FOUND:
            stateText = "OBJECT_FOUND";
            break;
        case BEFORE_METHOD_INVOKED:
            stateText = "BEFORE_METHOD_INVOKED";
            break;
        case EXCEPTION_IN_METHOD:
            stateText = "EXCEPTION_IN_METHOD";
            break;
        case RETURN_VALUE:
            stateText = "RETURN_VALUE";
            break;
        default:
            throw new Error("Unknown TestObjectMethodInvoker State");
        }

        return stateText;
    }

    //////////////////
    // ITestObjectMethodState Implementation
    public boolean invokeSuccessful()
    {
        // True only after setReturnValue has run, whether from a successful remote call, the ping
        // shortcut or a listener supplying a value.
        if (state == RETURN_VALUE)
            return true;
        else
            return false;
    }

    public TestObject getTestObject()
    {
        // Returns the object the script called on, not foundTestObject, which may be a different
        // remote object located by the find.
        return originalTestObject;
    }

    public String getMethod()
    {
        return method;
    }

    public String getMethodSignature()
    {
        return methodSignature;
    }

    public Object[] getArgs()
    {
        return args;
    }
    
    public ScriptCommandFlags getScriptCommandFlags()
    {
    	// Never returns null; when no flags were stored, callers get a fresh -1 flags object.
    	if(scriptCommandFlags != null)
    		return scriptCommandFlags;
    	else
    		return new ScriptCommandFlags(-1);
    }

    public void findObjectAgain()
    {
    	
    	// The new Exception's stack gives the caller at index 1: when findObjectAgain is called
    	// directly from RationalTestScript code, further ambiguous-recognition events are
    	// suppressed for this call so the script's own retry does not refire the handler.
    	Exception e = new Exception();
        StackTraceElement[] stack = e.getStackTrace();
        if(stack[1].getClassName().equals(RationalTestScript.class.getName())){
        	ambiguousRecognitionWarningAlreadyGiven = true;
        }
    	
        // Clearing the result, found object and last-chance flag and returning to
        // CHECK_FOR_BOUND_OBJECT makes the next tryOnce start the whole lookup over with the full
        // timeout.
        cachedThrowable = null;
        returnValue = null;
        foundTestObject = null;
        weFoundObject = false;
        lastChance = false;
        state = CHECK_FOR_BOUND_OBJECT;
    }

    public void setFoundTestObject(TestObject foundTestObject)
    {
        // The state is set to BEFORE_METHOD_INVOKED so the next tryOnce skips the search and
        // invokes on this object; weFoundObject is false, so the ping shortcut is skipped and an
        // UnregisteredObjectException is rethrown rather than refound.
        cachedThrowable = null;
        returnValue = null;
        this.foundTestObject = foundTestObject;
        weFoundObject = false;
        lastChance = false;
        state = BEFORE_METHOD_INVOKED;

        RemoteProxyReference rpr = foundTestObject.getObjectReference()
                .getRemoteProxyReference();
        // The object must carry a RemoteProxyReference because invokeMethod sends the call through
        // it; note the fields have already been overwritten when this throws.
        if (rpr == null)
        {
            // Code does not support ITestObjectReference instances with other than
            // RemoteProxyReference.
            throw new RationalTestError(Message
                    .fmt("testobjectmethodinvoker.setfound.mustbebound"));
        }

    }

    public void setReturnValue(Object returnValue)
    {
        cachedThrowable = null;
        // Marking RETURN_VALUE lets a listener end the call with its own value; the outer loop
        // returns it after reporting anchor warnings.
        state = RETURN_VALUE;
        this.returnValue = returnValue;
    }

    public Throwable getThrowable()
    {
        return cachedThrowable;
    }

    public String getThrowableClassName()
    {
        if (cachedThrowable == null)
            return null;
        // An IRationalThrowable may report the class name of an exception raised remotely, which
        // differs from its local Java class.
        if (cachedThrowable instanceof IRationalThrowable)
        {
            IRationalThrowable irt = (IRationalThrowable) cachedThrowable;
            return irt.getClassName();
        }
        return cachedThrowable.getClass().getName();
    }

    public String getThrowableMessage()
    {
        if (cachedThrowable == null)
            return null;
        return cachedThrowable.getMessage();
    }

    // Suppress events and exceptions for use as a component of some other method invocation
    void disableEvents()
    {
        // Used when this invocation is a building block of another, so inner failures do not
        // produce their own listener events.
        fireEvents = false;
    }

    boolean weFireEvents()
    {
        // Events need both the local switch and a registered listener; every listener call in this
        // class is guarded by this check or by a branch only reachable through it.
        if (!fireEvents || null == ObjectManagerInternal.getEventListener())
        {
            return false;
        }
        return true;
    }

    void disableExceptions()
    {
        throwExceptions = false;
    }

    /**
     * @return a return value of null can mean either the method returned a null value or an
     *              exception was thrown.
     */
    Object findObjectAndInvoke()
    {

        // With a limit of 3, calls at depths 0, 1 and 2 proceed; a call made while three are
        // active throws before the counter is touched, so no cleanup is needed.
        if (nInvokeNesting >= MAX_INVOKE_NESTING)
        {
            // recursion too deep!!
            throw new TestObjectMethodEventException(Message.fmt("testobjectmethodinvoker.eventnestedtoodeeply",
                    new Integer(MAX_INVOKE_NESTING)));
        }

        // Incremented before the body so proxies registered during this call use the new depth in
        // their ".TO" suffix, matching the unregister below, which runs before the decrement.
        nInvokeNesting++;

        try
        {
            return findObjectAndInvokeInternal();

        } finally
        {
            try
            {
                // The nested finally guarantees the depth is restored and the collected objects
                // dropped even if unregistering the proxies throws.
                ObjectManagerInternal.unregister(testObjectsRegisteredForMethodInvocation,
                        TestContext.getMailslotName(), ".TO" + nInvokeNesting);

            } finally
            {
                nInvokeNesting--;
                testObjectsRegisteredForMethodInvocation = null;
            }
        }

    }
    
    /**
     * Builds the text shown for a candidate in the ambiguous-recognition message: its recognition
     * properties plus, for GUI objects, its screen rectangle, or "<unknown>" when reading the
     * rectangle fails.
     */
    private String getRemoteObjectDescription(TestObject o) {
    	Hashtable<String, Object> h = o.getRecognitionProperties();
    	if(h == null) h = new Hashtable<String, Object>();
    	if(o instanceof GuiTestObject) {
    		Rectangle rect = null;
    		try {
    			rect = ((GuiTestObject)o).getScreenRectangle();
    			h.put("screenRectangle", rect);
    		} catch(Throwable e) {
    			debug.stackTrace("error getting rectangle for remoteObjectDescription", e, 2);
    			h.put("screenRectangle", "<unknown>");
    		}
    	}
    	return h.toString();
    }

    private void recognitionWarning(TestObject to)
    {
        // A zero score means the find did not cross the warning threshold, so there is nothing to
        // report.
        if (warningScore == 0)
            return;

        if (!recognitionWarningAlreadyGiven)
        {
            recognitionWarningAlreadyGiven = true;
            ObjectManagerInternal.getEventListener().onRecognitionWarning(this, to, warningScore);
        }
    }

    private Object findObjectAndInvokeInternal()
    {
        // Per-call reset so failure details and last-chance mode from an earlier call on this
        // invoker do not leak into this one.
        nErrors = 0;
        bestFailingScore = Integer.MAX_VALUE;
        bestFailingDescription = NO_OBJECT_FOUND;
        lastChance = false;
        boolean tryAgain = false;
        appNotResponding = false;
        String tobName = originalTestObject.toString();
        
        // needs to be false here in case they re using the API to create a new object and post event on it first. 
        ambiguousRecognitionWarningAlreadyGiven = false;
        // Only a client-side running test context looks up the playback monitor; elsewhere pbmon
        // stays as it was and monitor updates are skipped.
        boolean localTestContextReferenceIsClient = TestContext.getRunningTestContextReference().isClient();

        if (localTestContextReferenceIsClient)
        {
            pbmon = (IPlaybackMonitor) ServiceBroker.getServiceBroker().findService(
                    IPlaybackMonitor.class.getName());
        }

        // Each pass runs one retry loop, then lets the switch below turn the resulting state into
        // events, exceptions, a return or another pass; tryAgain decides whether a pass without a
        // result loops again.
        while (true)
        {
            // Event objects from the previous pass are dropped here; they were already copied into
            // testObjectsRegisteredForMethodInvocation for unregistering.
            clearEventInfo();
            tryAgain = false;
            appNotResponding = false;
            // The first retry loop uses the full find time; after its timeout the continue below
            // runs a second loop with timeout 0 and lastChance set, without counting an error.
            try
            {
                //timeout for continually finding should be 0 after the first attempt to allow retries
                tryRepeatedly(lastChance ? 0 : maximum_find_object_time_msec,
                                find_object_delay_between_retries_msec);
            }
            catch (Transaction.RetryerTimeoutException exc)
            {
                if (!lastChance)
                {
                    // Give one additional time trying; this time we will wait forever.
                    lastChance = true;
                    tryAgain = true;
                    continue;
                }
                // A second timeout, in last-chance mode, is final for this pass.
                state = OBJECT_NOT_FOUND;
            }
            catch (ApplicationNotRespondingException exc)
			{
            	// The retry loop was aborted by an unresponsive spy heap; the state stays where
            	// tryOnce left it and the not-responding messages are chosen below.
            	appNotResponding = true;
                tryAgain = false;
			}

            // Event objects are accumulated across passes because clearEventInfo nulls the array
            // at the next pass; findObjectAndInvoke unregisters the accumulated list when the call
            // ends.
            if (testObjectsRegisteredForEvent != null)
            {
                if (testObjectsRegisteredForMethodInvocation == null)
                {
                    testObjectsRegisteredForMethodInvocation = new Vector<TestObject>();
                }
                int n = testObjectsRegisteredForEvent.length;
                for (int i = 0; i < n; i++)
                {
                    testObjectsRegisteredForMethodInvocation.addElement(testObjectsRegisteredForEvent[i]);
                }
            }

            if (state != RETURN_VALUE && state != OBJECT_FOUND)
            {
                // Example: a listener that keeps calling findObjectAgain on not-found makes passes
                // 1 to 3 retry, and pass 4 throws instead of firing another event.
                nErrors++;
                if (nErrors > MAX_ERRORS_PER_INVOKE)
                {
                    throw new TestObjectMethodEventException(Message.fmt("testobjectmethodinvoker.toomanyexceptions",
                            method, originalTestObject.toString(), new Integer(MAX_ERRORS_PER_INVOKE)));
                }
            }

            if (FtDebug.DEBUG)
            {
                debug.verbose("findObjectAndInvokeInternal - state switch: "
                        + getStateString(state));
            }

            // RETURN_VALUE, BEFORE_METHOD_INVOKED and the other states have no case; they fall
            // through to the return-value check and the tryAgain test after the switch.
            switch (state)
            {
            		
            	case OBJECT_NOT_FOUND:
            	{
            	
            	        if (weFireEvents())
            	        {
            	
            	            if (pbmon != null)
            	            {
            	            	
            	                // The monitor shows the top script's simplified line when
            	                // positive, otherwise its plain line number.
            	                pbmon.setWaiting(false);
            	                int lineNum = RationalTestScript.getTopScript().getSimplifiedScriptLine();
            	                if (lineNum > 0)
            	                    pbmon.setScriptLine(lineNum);
            	                else
            	                    pbmon.setScriptLine(RationalTestScript.getTopScriptLineNumber());
            	
            	            }
            	            
            	            // When the application is not responding, dynamic find and the
            	            // listener are skipped and the not-found exception below is built with
            	            // the not-responding message.
            	            if (appNotResponding){
			            		if(FtDebug.DEBUG){
			                	    debug.verbose("Application under test (AUT) is not responding because spy memory is locked. The exception handlers will not be caught");
			                	}
							}else {
				            
    	        	            // The status value drives the choices below: 0 blocks the
    	        	            // dynamic-find retry, 1 forces it, and -1 together with no IDE
    	        	            // client allows the option sync.
    	        	            int dynamicFindEnablementStatus = rational_ft_impl.getDynamicFindEnablementStatus();
                
    	                        //Check whether the dynamic find option is selected for the IDE case
                                if (OptionManager.getBoolean("rt.dynamic_find_enable") != OptionManager.getBoolean("rt.dynamic_find_enable_option")
                                    && rational_ft_impl.getIDEClient() == null
                                    && dynamicFindEnablementStatus == -1){
                                    
                                    // When the two dynamic-find options disagree, no IDE client
                                    // exists and the status is -1, rt.dynamic_find_enable is
                                    // copied into rt.dynamic_find_enable_option.
                                    boolean initialValue = OptionManager.getBoolean("rt.dynamic_find_enable");
                                    OptionManager.set("rt.dynamic_find_enable_option" , initialValue);
                                }
                                //check if dynamic find option is enabled for the first time and for IDE case
                            if (enableDyanmicFind.equals(DYNAMIC_FIND_DISABLED) && dynamicFindEnablementStatus != 0){
                                    if(FtDebug.DEBUG){
                                	   debug.verbose("In TestObjectMethodIvoker rational_ft_impl.isDynamicFindEnabled()"+dynamicFindEnablementStatus);   //$NON-NLS-1$
                              	    }
                                    // On the first not-found with dynamic find off, an enabled
                                    // option or status 1 switches dynamic find on, logs a warning
                                    // and restarts the search; the break leaves the switch with
                                    // tryAgain set, so the outer loop runs again.
                                    if (OptionManager.getBoolean("rt.dynamic_find_enable_option") || 
                                			dynamicFindEnablementStatus == 1){
                             	        enableDyanmicFind = DYNAMIC_FIND_ENABLED;
                                	    RationalTestScript.logWarning(Message.fmt("testobjectmethodinvoker.enablescriptfind")+ originalTestObject.toString(), null); //$NON-NLS-1$
                                	    tryAgain = true;
                                	    findObjectAgain();
                                	    break;
                                	}
                           	}
                                // A not-found that happens after dynamic find was switched on is
                                // logged as a failed dynamic find and then handled normally.
                                if (enableDyanmicFind == DYNAMIC_FIND_ENABLED ){
                                	RationalTestScript.logWarning(Message.fmt("testobjectmethodinvoker.enablescriptfindfailed")+ originalTestObject.toString(), null); //$NON-NLS-1$
                                }
            	            if (FtDebug.DEBUG)
            	            {
            	                debug
            	                        .verbose("TestObjectMethodInvoker.findObjectAndInvoke - invoking onObjectNotFound");
            	            }

            	            // With the unexpected-window option on, the listener is told about the
            	            // active window, incorrect-state filtering is turned off and the
            	            // search restarts instead of firing onObjectNotFound; repeated passes
            	            // are still bounded by the error counter.
            	            if(OptionManager.getBoolean("rt.unexpected_window_playback_option")){
            	            	ObjectManagerInternal.getEventListener().onUnexpectedActiveWindow(this);
        	            		ignore_incorrect_state_mode = true;
                                tryAgain = true;
                                findObjectAgain();
                                break;
            	            }
            	            // The listener may call findObjectAgain, setFoundTestObject or
            	            // setReturnValue; if it leaves the state at OBJECT_NOT_FOUND, the
            	            // failure below is raised.
            	            ObjectManagerInternal.getEventListener().onObjectNotFound(this);
	            		}
            	        }
            	        else
            	        {
            	            if (FtDebug.DEBUG)
            	            {
            	                debug
            	                        .verbose("TestObjectMethodInvoker.findObjectAndInvoke - weFireEvents FALSE - don't invoke onObjectNotFound");
            	            }
            	        }
            	
            	        ///////////////////////
            	        // If it's not set to go away... throw exception...
            	        if (state == OBJECT_NOT_FOUND)
            	        {
            	            // Message precedence: a remote timeout explanation first, then the
            	            // not-responding text, then the wrong-state text, then the plain
            	            // not-found text when no candidate was ever scored, otherwise the best
            	            // failing score and description.
            	            if (throwExceptions)
            	            {
            	
            	                if (objectNotFoundExplanation != null)
            	                {
            	                    throw new ObjectNotFoundException(objectNotFoundExplanation);
            	                }
            	
            	                // Expected flags come from the original object, or -1 when none
            	                // were stored, and are compared with the flags recorded from the
            	                // best incorrect-state candidate.
            	                ScriptCommandFlags expectedState = getScriptCommandFlags();
            	
            	                String s;
            	                if (appNotResponding)
  			                    {
  			            	      s = Message.fmt("testobjectmethodinvoker.application.not.responding.object", tobName);
  			                    }
            	                else if (incorrectStateFlags.getFlags() != -1 && expectedState != incorrectStateFlags)
            	                {
	           	                			            	                		
	           	                	// With the install option on and recorded flags equal to 4,
	           	                	// the call restarts with incorrect-state filtering off instead
	           	                	// of failing; the break leaves tryAgain set.
	           	                	if(html_try_loaded && (incorrectStateFlags.getFlags() == 4)) {
	           	                		/*
	           	                		 * this works for non-html objects specified as
	           	                		 * exists, but not visible.
	           	                		 */
	           	                		debug.error("IGNORING INCORRECT STATE MODE");
	           	                		
	           	                		/*
	           	                		 * turn off incorrect state mode, then findObject and retry.
	           	                		 */
	           	                		ignore_incorrect_state_mode = true;
	           	                		tryAgain = true;
	           	                		findObjectAgain();
	           	                		break;
	           	                	}
	           	                	
            	                    // Names the expected state, the description of the best
            	                    // incorrect-state candidate and the flags it actually had.
            	                    s = Message.fmt("testobjectmethodinvoker.notfound.badstate", originalTestObject
            	                            .toString(), expectedState.toString(), incorrectStateTODescription,
            	                            incorrectStateFlags.toString());
            	                }
            	                else if (bestFailingDescription.equals(NO_OBJECT_FOUND))
            	                {
            	                    s = Message.fmt("testobjectmethodinvoker.notfound", originalTestObject.toString());
            	                }
            	                else
            	                {
            	                    // Example: a best failing score of 4200 with its properties
            	                    // produces the best-failing message, so the user sees the
            	                    // closest rejected match.
            	                    s = Message.fmt("testobjectmethodinvoker.notfound.bestfailing", originalTestObject
            	                            .toString(), Integer.toString(bestFailingScore), bestFailingDescription);
            	                }
            	                throw new ObjectNotFoundException(s);
            	
            	            }
            	            else
            	            {
            	                // With exceptions disabled a not-found call simply yields null.
            	                return null;
            	            }
            	
            	        }
            	        // Reached only when a listener changed the state, so the retry loop runs
            	        // again from the state it set.
            	        tryAgain = true;
            	        break;
            	    }
            	
                case AMBIGUOUS_RECOGNITION:
                {
                    if (FtDebug.DEBUG)
                        debug.verbose("TestObjectMethodInvoker.findObjectAndInvoke - AMBIGUOUS_RECOGNITION");

                    // The found object is cleared before the event so a listener must choose one,
                    // for example with setFoundTestObject; the event is skipped once
                    // findObjectAgain was called from script code.
                    if (weFireEvents() && !ambiguousRecognitionWarningAlreadyGiven)
                    {
                        foundTestObject = null;
                        ObjectManagerInternal.getEventListener().onAmbiguousRecognition(this,
                                testObjectsRegisteredForEvent, ambiguousScores);
                    }

                    // If the listener did not resolve the ambiguity, the call fails or returns
                    // null depending on throwExceptions.
                    if (state == AMBIGUOUS_RECOGNITION)
                    {
                        if (throwExceptions)
                        {
                        	// Dynamic Find
                            if(enableDyanmicFind == DYNAMIC_FIND_ENABLED){
                      			RationalTestScript.logWarning(Message.fmt("testobjectmethodinvoker.enablescriptfindwithambigiousrecogniton") + originalTestObject.toString(), null); //$NON-NLS-1$
                            }
                            if (weFireEvents())
                            {
                                //selecting the key based on log type, where in HTML logging verification point method arguments are
                                // added in key
                            	
                            	String msgKey = "testobjectmethodinvoker.ambiguousrecognition.non_html";
                            	// The message key depends on whether the current log is of type
                            	// html, which uses the key that carries verification-point
                            	// arguments.
                            	ILog log = rational_ft_impl.getLog();
                            	if(log!=null){
                            		String lgType = log.getLogType();
                            		if(lgType!=null && lgType.equalsIgnoreCase("html"))
                            			msgKey = "testobjectmethodinvoker.ambiguousrecognition";
                            	}
                                // The message shows the number of candidates plus the score and
                                // description of the first two entries gathered by
                                // storeAmbiguousRecognitionEventInfo.
                                String s = Message.fmt(msgKey, new Object[]
                                { originalTestObject.toString(), String.valueOf(ambiguousScores.length),
                                        String.valueOf(ambiguousScores[0]),
                                        getRemoteObjectDescription(testObjectsRegisteredForEvent[0]),
                                        String.valueOf(ambiguousScores[1]),
                                        getRemoteObjectDescription(testObjectsRegisteredForEvent[1])});
                                throw new AmbiguousRecognitionException(s);
                            } else
                            {
                                throw new AmbiguousRecognitionException();
                            }
                        } else
                        {
                            // don't throw exception
                            return null;
                        }
                    }
                    // A listener resolved the ambiguity, so the next retry loop continues from the
                    // state it set.
                    tryAgain = true;
                    break;
                }

                case OBJECT_FOUND:
                {
                    // OBJECT_FOUND is only left standing by findObjectInner after registering the
                    // object for a warning, which requires events, so both checks guard internal
                    // consistency.
                    if (!weFireEvents())
                    {
                        // Should never get here...
                        throw new Error("state Error in TestObjectMethodInvoker: OBJECT_FOUND");
                    }
                    if (null == testObjectsRegisteredForEvent[0])
                    {
                        // should NEVER get here.....
                        throw new Error("TestObjectMethodInvoker: null object in OBJECT_FOUND ");
                    }
                    // After the warning event, unless the listener chose another state, the state
                    // moves to BEFORE_METHOD_INVOKED and the next tryOnce invokes on the same
                    // found object without searching again.
                    tryAgain = true;
                    recognitionWarning(testObjectsRegisteredForEvent[0]);
                    if (state == OBJECT_FOUND)
                    {
                        state = BEFORE_METHOD_INVOKED;
                    }
                    break;
                }

                case EXCEPTION_IN_METHOD:
                {

		            // A spy heap that stops responding during the call always fails the action,
		            // regardless of throwExceptions or any listener.
		            if(appNotResponding) {
			            	String s = Message.fmt("testobjectmethodinvoker.application.not.responding.action", method, tobName);
			            	throw new UnableToPerformActionException(s);
		            }

		            // A failed window activation with the unexpected-window option on notifies the
		            // listener and resets to BEFORE_METHOD_INVOKED, so the exception is not thrown
		            // below and the same call is retried.
		            if (cachedThrowable instanceof WindowActivateFailedException
		            		&& OptionManager.getBoolean("rt.unexpected_window_playback_option")) {
		                ObjectManagerInternal.getEventListener().onUnexpectedActiveWindow(this);
		                state = BEFORE_METHOD_INVOKED;
		            }

                
                    // Verify that the isMayExit flag and make sure nothing is left down on the keyboard.
		            if(getScriptCommandFlags().isMayExit()) {
		            	// Applies only to the two key-input methods, with names compared ignoring
		            	// case, and clears the modifier state to 0.
		            	if(getMethod().equalsIgnoreCase("inputKeys") || getMethod().equalsIgnoreCase("inputChars")) {
		            		Keyboard.setModifierKeys(0);
		            	}
		            }
                    // The event target is the first registered object, falling back to the
                    // original object when it is bound.
                    if (weFireEvents())
                    {
                    	TestObject testObjectForEvent = null;
                    	if (testObjectsRegisteredForEvent != null)
                    		testObjectForEvent = testObjectsRegisteredForEvent[0];
                    	if (testObjectForEvent == null && originalTestObject.getObjectReference().isBound())
                    		testObjectForEvent = originalTestObject;
                    	
                        // A missing subitem has its own event; a may-exit object with no event
                        // target drops the throwable so the call returns null quietly; every other
                        // failure fires the generic method-exception event unless it is already a
                        // TestObjectMethodEventException.
                        if (cachedThrowable instanceof SubitemNotFoundException)
                        	ObjectManagerInternal.getEventListener().onSubitemNotFound(this, testObjectForEvent, ((SubitemNotFoundException) cachedThrowable).getMessage());
                        
                        else if (testObjectForEvent == null && getScriptCommandFlags().isMayExit())
                        	cachedThrowable = null;
                        
                        else
                        {
			                if (!(cachedThrowable instanceof TestObjectMethodEventException))
			                    ObjectManagerInternal.getEventListener().onTestObjectMethodException(this,
			                            testObjectForEvent);
                        }
                    }

                    if (state == EXCEPTION_IN_METHOD)
                    {
                        if (throwExceptions && cachedThrowable != null)
                        {
                            if(FtDebug.DEBUG && !method.equals("close"))
                            	debug.stackTrace("Remote invoke exception", cachedThrowable, 1);
                            // The cast holds because invokeMethod wraps every
                            // non-IRationalThrowable in WrappedException; the context text names
                            // the method and the original object before throwIt raises it.
                            IRationalThrowable rationalThrowable = (IRationalThrowable) cachedThrowable;
                            rationalThrowable.setContextDescription(Message.fmt("testobjectmethodinvoker.contextdescription",
                                    method, originalTestObject.toString()));
                            rationalThrowable.throwIt();
                        }
                        return null;

                    } else
                    {
                        // A listener changed the state, for example to retry the invoke, so the
                        // loop continues.
                        tryAgain = true;
                        break;
                    }
                }

            }

            if (state == RETURN_VALUE)
            {
            	
            	// Verify that the isMayExit flag and make sure nothing is left down on the keyboard.
            	if(getScriptCommandFlags().isMayExit()) {
	            	if(getMethod().equalsIgnoreCase("inputKeys") || getMethod().equalsIgnoreCase("inputChars")) {
	            		Keyboard.setModifierKeys(0);
	            	}
                }
                if (FtDebug.DEBUG)
                {
                    debug.verbose("TestObjectMethodInvoker.findObjectAndInvoke - RETURN_VALUE");
                }
                // Anchor warnings are held back until the whole call succeeds, then each is
                // reported once.
                reportAnchorRecognitionWarnings();
                return returnValue;
            }

            // A pass that no branch asked to retry, such as one ended by a non-responding
            // application, leaves the loop, resets the playback monitor and returns whatever
            // returnValue holds.
            if (!tryAgain)
            {
                break;
            }

        }

        // Reset the playback monitor.
        if (localTestContextReferenceIsClient && pbmon != null)
        {
            pbmon.setWaiting(false);
            pbmon.setScriptLine(0);
        }

        return returnValue;
    }

    /**
     * Fires one recognition warning per recorded anchor, at most once per invoker, and only when
     * events are on.
     */
    private void reportAnchorRecognitionWarnings()
    {
        if (FtDebug.DEBUG)
        {
            debug.verbose("findObjectAndInvokeInternal - in reportAnchorRecognitionWarnings");
        }
        if (!weFireEvents())
            return;
        if (anchorRecognitionWarningAlreadyGiven)
            return;
        if (FtDebug.DEBUG)
        {
            debug.verbose("findObjectAndInvokeInternal - anchorRecognitionWarningAlreadyGiven == false");
        }
        anchorRecognitionWarningAlreadyGiven = true;
        if (anchorRecognitionWarningList != null)
        {
            // Save off the TO to be used to return from zzPostObject if
            // the method returns returns a TO.
            // We're going to swap out the zzPostObject TO for an
            // anchorTestObject to make div/span anchor warning events work 
            TestObject tempOriginalTestObject = originalTestObject;
            int count = anchorRecognitionWarningList.size();
            if (FtDebug.DEBUG)
            {
                debug.verbose("findObjectAndInvokeInternal - anchorRecognitionWarningList size = "
                        + count);
            }
             
            for (int i = 0; i < count; i++)
            {
                AnchorWarning aw = anchorRecognitionWarningList.elementAt(i);
                // The anchor's mapped object temporarily replaces originalTestObject so the
                // listener sees the anchor as the subject; the saved object is restored after the
                // loop.
                originalTestObject = aw.anchorMTO;
                ObjectManagerInternal.getEventListener().onRecognitionWarning(this, aw.anchorTestObject,
                        aw.warningScore);
            }
            originalTestObject = tempOriginalTestObject;
        }
    }

    /**
     * First step of tryOnce: a bound reference is used as is, a described reference is resolved at
     * once, and any other reference moves on to BEFORE_OBJECT_FOUND for a mapped search.
     */
    private void checkforBoundObject()
    {
        // Must be in CHECK_FOR_BOUND_OBJECT
        if (state != CHECK_FOR_BOUND_OBJECT)
            return;

        TestObjectReference ref = originalTestObject.getObjectReference();

        if (ref.isBound())
        {
            if (FtDebug.DEBUG)
            {
                debug.verbose("is Bound Object!!!");
            }
            foundTestObject = originalTestObject;
            state = BEFORE_METHOD_INVOKED;

        } else if (ref.isDescribed())
        {
            getDescribedObject();
        } else
        {
            state = BEFORE_OBJECT_FOUND;

            // A reference that is neither bound nor described but still has a remote proxy is
            // rejected rather than searched.
            if (ref.getRemoteProxyReference() != null)
            {
                throw new RuntimeException(
                        "Unimplemented feature - TestObject can only be anchored to a process for now");
            } 
        }
    }

    /**
     * Resolves a described reference with its own find, then sends an "unregister" message for the
     * found proxy using message type 3 and moves straight to BEFORE_METHOD_INVOKED; it returns
     * true in every path shown.
     */
    private boolean getDescribedObject()
    {
        TestObjectReference ref;
        TODescribedObjectReference describedObjRef = (TODescribedObjectReference) originalTestObject
                .getObjectReference();
        foundTestObject = describedObjRef.find();

        ref = foundTestObject.getObjectReference();

        RemoteProxyReference rhe = ref.getRemoteProxyReference();

        rhe.getTestContextReference().invoke(3,
                foundTestObject.getObjectReference().getRemoteProxyReference().getObjectId(),
                "unregister", null, null);
        state = BEFORE_METHOD_INVOKED;

        return true;
    }

    /**
     * Information class describing a domain and a TestContext that supports it.
     */
    private static class DomainsForName
    {
        /**
         * DomainTestObjects still to be searched, consumed from the front by nextDomain; each
         * constructor fills it from the live test contexts using a different filter.
         */
        Vector<DomainTestObject> v = new Vector<DomainTestObject>();
                    	
            /**
             * Adds one DomainTestObject per valid context that supports the domain, excluding the
             * running context, and only the context whose process id matches when process
             * information is given.
             */
            DomainsForName(String domainName, OSProcessInformation pi )
            {
                if (FtDebug.DEBUG)
                {
                    debug.verbose("TestObjectMethodInvoker.DomainsForName = domainName = " + domainName);
                    if (pi != null)
                    {
                        debug
                                .verbose("TestObjectMethodInvoker.DomainsForName - limiting TestContext by process");
                    }
                }

                TestContext.Reference[] testContextReferences = TestContext.getTestContexts();
                int numContexts = testContextReferences.length;
                if (FtDebug.DEBUG)
                {
                    debug.verbose("tryOnce, numContexts=" + numContexts);
                }
                for (int i = 0; i < numContexts; i++)
                {
                    TestContext.Reference tc = testContextReferences[i];
                    try
                    {
                        if (FtDebug.DEBUG)
                        {
                            debug.verbose("TestObjectMethodInvoker.DomainsForName - tc mailslot name = "
                                    + tc.getMailslotName());
                        }
                        if (FtDebug.DEBUG)
                        {
                            debug
                                    .verbose("TestObjectMethodInvoker.DomainsForName - tc process id = "
                                            + tc.getProcessId());
                        }
                        // The running context is skipped so the search never recognizes objects
                        // inside the playback process itself.
                        if (tc.isValid() && tc.isDomainSupported(domainName) && !tc.equals(TestContext.getRunningTestContextReference())) //exclude self for recognition
                        {
                            if (FtDebug.DEBUG)
                            {
                                debug.verbose("TestObjectMethodInvoker.DomainsForName - domain is supported!");
                            }

                            // A null process means no process filter, so every supporting context
                            // is added.
                            if (pi == null || pi.processId == tc.getProcessId())
                            {
                                if (FtDebug.DEBUG)
                                {
                                    debug
                                            .verbose("TestObjectMethodInvoker.DomainsForName - adding a DomainTestObject to vector");
                                }
                                v.addElement(new DomainTestObject(tc, domainName));
                            }
                        }
                    } catch (RuntimeException e)
                    {
                        // go on... the reference we're using was cleared because
                        // the other side has crashed.
                        if (FtDebug.DEBUG)
                            debug.warning("while asking DomainsForName, TestContext is now gone!");
                    }
                }
            }

            
            /*
             * Given the processname, we get the relevant domains associated with the processname
             * This is needed when we have obejctswith same name on different processes. So for example 
             * TOMappedObject have java as domainname and a href property inside the TOMappedObject. This is the url
             * of the mozilla page it represents.So the logic here is like map java TOMappedObject to the same
             * process only if the process is a java vm. Same for mozila process.
             * This behavior would not break any existing behvaior.
             * @param processName of the process for which domain needs to be found.
             */
           DomainsForName(String domainName, ProcessName processName )
            {
                // Same search, but filtered by process name: a context is kept when the name
                // equals its process name or when both names begin with "java".
                if (FtDebug.DEBUG)
                {
                    debug.verbose("TestObjectMethodInvoker.DomainsForName = domainName = " + domainName); //$NON-NLS-1$
                    if (processName != null)
                    {
                        debug.verbose("TestObjectMethodInvoker.DomainsForName - limiting TestContext by process"); //$NON-NLS-1$
                    }
                }

                TestContext.Reference[] testContextReferences = TestContext.getTestContexts();
                int numContexts = testContextReferences.length;
                if (FtDebug.DEBUG)
                {
                    debug.verbose("tryOnce, numContexts=" + numContexts); //$NON-NLS-1$
                }
                for (int i = 0; i < numContexts; i++)
                {
                    TestContext.Reference tc = testContextReferences[i];
                    try
                    {
                        if (FtDebug.DEBUG)
                        {
                            debug.verbose("TestObjectMethodInvoker.DomainsForName - tc mailslot name = " //$NON-NLS-1$
                                    + tc.getMailslotName());
                        }
                        if (FtDebug.DEBUG)
                        {
                            debug
                                    .verbose("TestObjectMethodInvoker.DomainsForName - tc process name = " + tc.getProcessName()); //$NON-NLS-1$
                        }
                        if (tc.isValid() && tc.isDomainSupported(domainName) && !tc.equals(TestContext.getRunningTestContextReference())) //exclude self for recognition
                        {
                            if (FtDebug.DEBUG)
                            {
                                debug.verbose("TestObjectMethodInvoker.DomainsForName - domain is supported!"); //$NON-NLS-1$
                            }

                            
                 		   if (FtDebug.DEBUG) {
                			   debug.verbose("TestObjectMethodInvoker.DomainsForName - test process name or pattern = "+ //$NON-NLS-1$ 
                					   processName);
                		   }
                		   // Example: a wanted name "javaw.exe" and a context named "java.exe"
                		   // both start with "java", so that context is added even though the
                		   // names differ.
                		   if (processName == null || (processName.equals(tc.getProcessName()) || isJavaProcess(processName, tc))){
                			   if (FtDebug.DEBUG)
                               {
                                   debug
                                           .verbose("TestObjectMethodInvoker.DomainsForName - adding a DomainTestObject to vector"); //$NON-NLS-1$
                               }
                			   v.addElement(new DomainTestObject(tc, domainName));
                		   }
                        }
                    } catch (RuntimeException e)
                    {
                        // go on... the reference we're using was cleared because
                        // the other side has crashed.
                        if (FtDebug.DEBUG)
                            debug.warning("while asking DomainsForName, TestContext is now gone!"); //$NON-NLS-1$
                    }
                }
            }
                     
			
            /**
            *Here we need to look only for the StartApp associated processes available in TestContext.getTestContexts()
            * and then collect their domains in order to use them to determine objects and return those.
            *  
            * @param domainName  Domain name of the AUT
            */
             public DomainsForName(String domainName)
            {
                // Start-app mode: only contexts whose process id is one of the start-app target
                // processes are added.
                if (FtDebug.DEBUG)
                {
                    debug
                            .verbose("TestObjectMethodInvoker.DomainsForName - limiting TestContext by process launched by startApp");
                }

                TestContext.Reference[] testContextReferences = TestContext.getTestContexts();
                int numContexts = testContextReferences.length;
                if (FtDebug.DEBUG)
                {
                    debug.verbose("tryOnce, numContexts=" + numContexts);
                }
                for (int i = 0; i < numContexts; i++)
                {
                    TestContext.Reference tc = testContextReferences[i];
                    try
                    {
                        if (tc.isValid() && tc.isDomainSupported(domainName) && !tc.equals(TestContext.getRunningTestContextReference())) //exclude self for recognition
                        {
                            if (FtDebug.DEBUG)
                            {
                                debug.verbose( "Adding text context with process id {0} and process name {1} into domain vector", new Object[]{new Integer(tc.getProcessId()) , tc.getProcessName()});
                            }

                            if (StartAppInfestationUtils.isItTargetProcess(tc.getProcessId())) {
                                v.addElement(new DomainTestObject(tc, domainName));
                            }
                        }
                    } catch (RuntimeException e)
                    {
                        // go on... the reference we're using was cleared because
                        // the other side has crashed.
                        if (FtDebug.DEBUG)
                            debug.warning("while asking DomainsForName, TestContext is now gone!");
                    }
                }
            }      	
     	

            
            /**Method check if processname both are java process name***/
            /**
             * 
             * @param processName ProcessName instance for the which we are looking the process name.
             * @param tc TestContext.Reference that represents a process
             * @return true if the process associated with the ref is a java process.
             */
            private boolean isJavaProcess(ProcessName processName, TestContext.Reference tc) {
            	// Any null argument or null name gives false; only a shared "java" prefix gives
            	// true.
            	if (processName == null || tc == null)
            		return false;
            	boolean flag = false;
            	String processNameArg = processName.toString();
            	String tcArg = tc.getProcessName();
            	if ((processNameArg == null) || (tcArg == null))
            		return false;
            	if (processNameArg.startsWith("java") && tcArg.startsWith("java")){  //$NON-NLS-1$//$NON-NLS-2$
            		flag = true;
            	}
            	
            	return flag;
			}

			boolean hasMoreDomains()
            {
                if (v != null && v.size() > 0)
                {
                    return true;
                }
                return false;
            }

            /**
             * Returns null once the queue is empty, which tells findObjectInner to stop seeding
             * domains and start judging candidates.
             */
            DomainTestObject nextDomain()
            {
                if (!hasMoreDomains())
                {
                    return null;
                }
                DomainTestObject dom = v.firstElement();
                v.removeElementAt(0);
                return dom;
            }

            void removeAllElements()
            {
                v.removeAllElements();
            }
        }

    /**
     * Wraps a candidate's test context and registered object id in a new TestObject carrying the
     * given flags, which becomes foundTestObject.
     */
    TestObject getTestObjectFromCandidate(RecognitionCandidate rc, long scriptCommandFlags)
    {
        return new TestObject(TestObjectReference.create(new RemoteProxyReference(rc
                .getTestContext(), rc.getRegisteredObjectId(),
                "com.bravoria.test.ft.object.interfaces.TestObject"), scriptCommandFlags));
    }

    Hashtable getRemoteRecognitionProperties(TestContext.Reference tcRef, Object objectId)
    {
        try
        {
            // Any failure, including a vanished context, yields null; callers treat null as having
            // no description.
            return (Hashtable) tcRef.invoke(3, objectId, "getRecognitionProperties", "()",
                    null);
        } catch (Throwable th)
        {
            return null;
        }
    }

    private void findTargetObject()
    {
        /////////////////////
        // This should ONLY be executed if in state "BEFORE_OBJECT_FOUND"
        if (state != BEFORE_OBJECT_FOUND)
            return;
        // Decides between the anchored search and the plain search below.
        boolean doAnchoredFind = false;

        // The monitor is looked up on every find, and the finally block clears its finding flag
        // even when a restart or stop exception leaves this method.
        IPlaybackMonitor pbmon = (IPlaybackMonitor) ServiceBroker.getServiceBroker().findService(IPlaybackMonitor.class.getName());

        try {
        	if(pbmon != null)pbmon.setFinding(true);
	        TestObjectReference ref = originalTestObject.getObjectReference();
	
	        // If it's an IMappedTestObject, then check for anchors on the ITestObjectReference
	        if (ref instanceof TOMappedObjectReference)
	        {
	            // Only mapped references are checked for an anchor; bound, described or process
	            // references go straight to findObjectInner.
	            ITestObjectReference anchorRef = ref.getAnchor();
	
	            if (anchorRef != null)
	            {
	            	doAnchoredFind = true;
	                findTargetObjectWithAnchor(originalTestObject, anchorRef);
	            }
	        }
	
	        if (!doAnchoredFind)
	        {
	        	findObjectInner(originalTestObject);
	        }
        } finally {
        	if(pbmon != null)pbmon.setFinding(false);
        }
    }

    /**
     * This method attempts to find the <code>TestObject</code> using the <code>TestObjectReference</code>
     * pointed to by anchorRef. More specifically, objectToFind should identify an object that is a descendant of
     * anchorRef.
     * 
     * BindObject(download.htm).BindObject( /html[0]/body[0]/applet[0]/java(0)/...javagui(0)/...MutlImgPush(0)
     */
    private void findTargetObjectWithAnchor(TestObject objectToFind, ITestObjectReference anchorRef)
    {
    	/*
    	 * anchor is !null at this point
    	 */
        ////////////////////////
        // If the anchor Ref is of the form:
        // anchor.getAnchor().getAnchor... etc.
        // then we need to get the innermost anchor first...
        ITestObjectReference innerAnchorRef = anchorRef.getAnchor();

        // See if we have an inner anchor... if so, find it and bind to it first
        // Otherwise... assume the outer anchor is bound... and search within.
        if (innerAnchorRef != null && innerAnchorRef instanceof TestObjectReference)
        {
            // Note... there is a potential infinite loop here if the ITO contains
            // an ITR that contains an anchorThatContainsBackPointerToTheITR.
            //
            // If that does happen... we'll get a stack overflow.
            //
            // Possible Solution: Keep a list of anchors... and check for duplicates.
            debug.detail("findTargetObjectWithAnchor(): objectToFind = {0}, inner anchor = {1}", new Object[]
            { objectToFind, anchorRef.getAnchor() });
            
            // create new innerAnchorMTO
            TestObject anchorTO = new TestObject((TestObjectReference)innerAnchorRef);
        	// The middle anchor becomes a mapped object anchored to the innermost one, and
        	// recursion resolves the innermost chain first; example chain target in A in B: A is
        	// found inside B, then the target is searched inside the found A.
        	TestObject innerMTO = new TestObject(anchorRef.getMappedTestObject(), anchorTO);
            findTargetObjectWithAnchor(innerMTO,
			 					       innerAnchorRef);
            // foundTestObject is what that call to find... which is now
            // turned into "objectToFind" for the current search.
            TestObjectReference boundAnchorRef = foundTestObject.getObjectReference();

            // we are still in this situation...
            findTargetObjectWithAnchorInner(objectToFind, boundAnchorRef);
        }
        else
        {
	        debug.detail("findTargetObjectWithAnchor(): objectToFind = {0}, inner anchor = null",
	                new Object[]
	                { objectToFind });
	
	        // An anchor that is not a TestObjectReference is not searched, leaving the state at
	        // BEFORE_OBJECT_FOUND.
	        if (anchorRef instanceof TestObjectReference)
	        {
	            findTargetObjectWithAnchorInner(objectToFind,
	                    (TestObjectReference) anchorRef);
	        }
        }
    }

    /**
     * Dispatch order matters: a mapped anchor is found first then searched within, a bound anchor
     * is searched within directly, a process anchor falls back to the plain find, and any other
     * anchor is ignored.
     */
    private void findTargetObjectWithAnchorInner(TestObject objectToFind, TestObjectReference anchorRef)
    {
        // If the anchorRef is an ITMappedObjectReference, then we need to find
        // an object using that anchor.

        if (anchorRef instanceof TOMappedObjectReference)
            findObjectWithMTOAnchor(objectToFind, anchorRef);
        // If it's bound, then we want to use that reference as the anchor
        else if (anchorRef.isBound())
            findObjectWithBoundAnchor(objectToFind, anchorRef);
        else if (anchorRef.isProcess())
            findObjectWithProcessAnchor(objectToFind, anchorRef);
    }

    /**
     * @param pmto
     * @return processName to indicate the process to be infested for embedded 
     * browsers we just infest it and return null indicating that no more
     * processes need to be searched for the remoteobjects
     */
    private ProcessName findProcessToInfestForTestObject(IMappedTestObject pmto)
    {

    	 // on UX, you cannot currently be anchored to a process.  Will need
        // to change something here to use the UNIX equivalent of pid/HWND...
        if(!OperatingSystem.isWindows()) return null;

        /////////
        // Determine which process we need to be infesting...
        ProcessName returnValue = null;
        // Returns the process the search should be limited to, hooking it on the way: Html objects
        // hook a browser and return null, a regular expression hooks every matching process, and a
        // plain name is hooked unless the Java enabler handles it, in which case null is returned.
        if(pmto != null)
        {
			Object property = null;
			property = pmto.getProperty("#domain");
           	if(property != null &&
           	   property instanceof String &&
           	   property.toString().equalsIgnoreCase("Html")){

           		// When the on-demand browser hook returns nothing and automatic enablement is on,
           		// the object's own process name is hooked, except for the two browser executable
           		// names listed.
           		HookInfo hi = Browser.infestNS4xOnDemand();
           		if(hi==null){
           			// If unable to hook automatically, hook the process by name
           			property = pmto.getProperty(".processName");
           			boolean auto_enable = OptionManager.getBoolean("rt.automatic_enablement");
           			if (property != null && auto_enable
           					&& !property.equals("chrome.exe") && !property.equals("firefox.exe")) {
           				if(FtDebug.DEBUG){
           					debug.debug("Will auto enable the process "+property);
           				}
           				DynamicEnabler.hookProcess(property.toString());
           			}
           		}
           		// Html objects never limit the search to a process, so the domain search below
           		// covers every supporting context.
           		return null;
           		
           	}
        	
            property = pmto.getProperty(".processName");
            
            // An object without its own process name uses its owner's.
            if(property == null) {
            	IMappedTestObject ownerObject = pmto.getOwner();
            	if(ownerObject != null)
            		property = ownerObject.getProperty(".processName");
            }
	        if (property != null)
	        {
				// The property may be a ProcessName, a String or a RegularExpression; any other
				// type leaves returnValue null and reaches the wrong-type warning.
				if(property instanceof ProcessName)
					returnValue = (ProcessName) property;
				
				else if(property instanceof String)
					returnValue = new ProcessName(property.toString());				
				
				else if(property instanceof RegularExpression)
					returnValue = new ProcessName((RegularExpression) property);
				
		        if(returnValue != null)
		        {
					if(returnValue.isRegularExpression())
					{
		        		// Every running process whose name matches the pattern is hooked; a
		        		// WindowHandleNotFoundException is logged and skipped, a retryable failure
		        		// restarts the transaction, and any other failure propagates.
		        		OSProcess[] processes = OperatingSystem.getProcessList();
		        		int iProc;
		        		debug.detail("hooking all processes that match the pattern: "+returnValue);
		        		Regex r = new Regex(((RegularExpression) returnValue.getProcessName()).getPattern(), 1);
		        		boolean found = false;
		        		for (iProc = 0; iProc < processes.length; iProc++) {
		        			if (r.matches(processes[iProc].processName)) {
		        				found = true;
		        				try {
		        					DynamicEnabler.hookProcess(processes[iProc].processId);
		        					problemHooking = false;
		        				} catch (RuntimeException exc) {
		        					if(exc instanceof WindowHandleNotFoundException){
		        						debug.exception(exc.getMessage(), exc);	        					   	
					        		}else if(exc instanceof IAutomaticRetry)
		        					{
		        						debug.warning(exc.getMessage()); 
		        						problemHooking = true;
		        						throw new Transaction.RetryerRestartException();
		        					} else {
		        						// If it's not retryable... then throw the exception.
		        						debug.exception(exc.getMessage(), exc);
		        						throw exc;
		        					}
		        				}
		        			} 
		        			
		        			// Because found never goes back to false, after the loop processFound
		        			// records whether any process matched; an empty process list leaves it
		        			// unchanged.
		        			if(!found) {
		        				processFound = false;
		        			} else {
		        				processFound = true;	
		        			}
		        			
		        		}
						return returnValue;
					}
		        	else if(returnValue.toString().toLowerCase().startsWith("sapl"))
		        	{
		        		// For names starting "sapl", the first running process whose lowercase
		        		// name begins with either prefix is hooked and returned in place of the
		        		// configured name.
		        		OSProcess[] processes = OperatingSystem.getProcessList();
		        		String pname = null;
		        		for (int iProc = 0; iProc < processes.length; iProc++)
						{
							pname = processes[iProc].processName;
							pname = pname.toLowerCase();
							if(pname.startsWith("saplogon")
									|| pname.startsWith("saplgpad"))
							{
								if(FtDebug.DEBUG)
									debug.verbose("Hooking Process "+pname+" for SAP process");
								try
								{
									DynamicEnabler.hookProcess(pname);	
									returnValue = new ProcessName(pname);
									break;
								}
								catch (RuntimeException exc)
								{
									// If this is retriable.... repeat this transaction.
									if(exc instanceof IAutomaticRetry)
									{
										if(exc instanceof UnableToHookException){
												int type = ((UnableToHookException)exc).getErrorType();
												// Error type PROCESS_NOT_FOUND from UnableToHookException is
												// recorded as "process not found"; every other type
												// counts as a hooking problem.
												if(type == UnableToHookException.PROCESS_NOT_FOUND)
													processFound = false;
												else
													problemHooking = true;
						        			}
										// Retryable hook failures restart the whole find
										// transaction instead of failing the call.
										throw new Transaction.RetryerRestartException();
									}
									// If it's not retryable... then throw the exception.
									else
										throw exc;
								}
							}
						}
			        	return returnValue;
		        	}
					// Check for java domain for java gui testing
		        	if("Java".equalsIgnoreCase(pmto.getDomainName())
		        			&& OptionManager.getBoolean("rt.automatic_enablement")
		        			&& !returnValue.getProcessName().toString().equalsIgnoreCase("iexplore.exe"))
					{
						// Java objects with automatic enablement go to the Java enabler, and null
						// is returned so the search is not limited to a process.
						DynamicJavaEnabler.infestJava((String) returnValue.getProcessName());
						returnValue = null;

					} else
		            {
	                /////////////
	                // If it's a exe/process or whatever we parse to a name, then we need
	                // to hook the process.
	
	                debug.detail("hooking all processes with name: "+returnValue);
	                
	                // Success marks the process as found and clears any earlier hooking problem; a
	                // process-not-found error type clears processFound before the restart.
	                try
	                {
	                    DynamicEnabler.hookProcess((String) returnValue.getProcessName());
	                    processFound = true;
	                    problemHooking = false;
	                }
	                catch (RuntimeException exc)
	                {
	                    // If this is retriable.... repeat this transaction.
	                    if(exc instanceof IAutomaticRetry)
	                    {
	                        if(exc instanceof UnableToHookException){
	                            int type = ((UnableToHookException)exc).getErrorType();
								if(type == UnableToHookException.PROCESS_NOT_FOUND)
									processFound = false;
								else
									problemHooking = true;
	                        }
	                    	debug.warning(exc.getMessage()); 	
	                        throw new Transaction.RetryerRestartException();
	                    }
	                    // If it's not retryable... then throw the exception.
	                    else
	                    {
	                    	debug.exception(exc.getMessage(), exc);
	                        throw exc;
	                    }
	                }
	            }
				
		        }
		        else
		        {
		            // Reached when the property is of an unsupported type, so no process is hooked
		            // and null is returned.
		            debug.warning("Process name is wrong type.  The type is: "+property.getClass().getName());
		        }
	        }

        }
        
        // if there is no process name, return null.
        return returnValue;
        
    }
    
    /**
     * Hooks every top-level window belonging to either of two browser executables unless a test
     * context already exists for that process id.
     */
    private void infestBrowsersIfRequired()
    {
    	Window[] child = RootWindow.get().enumChildWindows();
    	for(int i = 0; i < child.length; i++)
    	{
    		String procName=OperatingSystem.getProcessName(child[i].getPid());
    		if(procName != null && 
				(procName.equals("iexplore.exe") || procName.equals("firefox.exe")))
    		{
    			TestContext.Reference ref = TestContext.getTcRefMatchingPid(Long.valueOf(child[i].getPid()).intValue());

    			if(ref != null)
    			{
    				debug.debug(procName+"Statically enabled infesation not required");
    				
    			} else 
    				DynamicEnabler.hookProcess(child[i],"Html");
    		}
    	}
    }
    
    private IMappedTestObject getTopObject(IMappedTestObject objectToFind)
    {
    	if(FtDebug.DEBUG)
    		debug.debug("getTopObject called for "+objectToFind);
    	// The top parent's owner is preferred over the top parent itself, and the climb repeats
    	// until it stops at the same object or finds nothing higher.
    	IMappedTestObject aboveObject = objectToFind.getTopParent();
    	if(aboveObject != null){
    		IMappedTestObject temp = aboveObject.getOwner();
    		if(temp != null){
    			aboveObject = temp;
    		}
    	} else {
    		aboveObject = objectToFind.getOwner();
    	}
    		
        // objectToFind does not have an anchor.. we must initiate the find
    	if(aboveObject != null && !aboveObject.equals(objectToFind)){
    		// Example: X has top parent P, and P's owner is O, so recursion continues from O; if O
    		// has neither, O is returned.
    		return getTopObject(aboveObject);
    	} else {
    		if(FtDebug.DEBUG)
        		debug.debug("getTopObject returned "+objectToFind);
    		return objectToFind;
    	} 	
    }

    private void findObjectInner(TestObject objectToFind)
    {
        debug.detail("findObjectInner({0}):", new Object[]
        { objectToFind });

        RecognitionCandidate saveTopPick = null;

        // Fresh queues per call, tied to the current transaction id, so candidates from an earlier
        // attempt never mix with this one.
        candidates = new SpyPriorityQueue(Transaction.getCurrentTransactionId(), 32, 32);
        incorrectStateCandidates = new SpyPriorityQueue(Transaction.getCurrentTransactionId(), 32, 32);
        SpyVector deferredCandidates = new SpyVector(Transaction.getCurrentTransactionId());

        // For reference counting purposes (and later cleanup)
        SpyValue.pool.put("Candidates", candidates.getVector());
        SpyValue.pool.put("deferredCandidates", deferredCandidates);

        // The path is also kept in the field because the level check and resolveDeferredCandidates
        // use it later.
        path = ObjectManagerInternal.pathToFind(objectToFind.getObjectReference().getMappedTestObject());

        debug.detail("path to find = {0}", new Object[]
        { path.toString() });

        TestObjectReference toRef = objectToFind.getObjectReference();

        // Flags of -1 are sent to the remote find when state is ignored; otherwise the reference's
        // own flags are used.
        Long scriptCommandFlags = null;
        if(ignoreState)
        	scriptCommandFlags = new Long(-1);
        else
        	scriptCommandFlags = new Long(toRef
                .getScriptCommandFlags());
        if (FtDebug.DEBUG)
        {
            debug.detail(
            		" findObjectInner Script command flags = {0}", new Object[]
                    { scriptCommandFlags.toString() });
        }
        
        // The domain of the topmost owning object decides which test contexts are searched.
        SpyMappedTestObject topObject = (SpyMappedTestObject) getTopObject(toRef.getMappedTestObject());
        
        String topObjectDomainName = topObject.getDomainName();
        OSProcessInformation pi = null;
        ITestObjectReference anchorRef = toRef.getAnchor();


        // For an anchored reference the search is limited to the anchor's process, taken from the
        // anchor or from its test context's process id; a process that is no longer alive fails
        // immediately.
        if (anchorRef != null)
        {
            pi = anchorRef.getProcess();
            if (pi == null)
            {
                TestContext.Reference tc = anchorRef.getTestContextReference();
                if (tc != null)
                {
                    pi = new OSProcessInformation();
                    pi.processId = tc.getProcessId();
                    debug.detail("Anchor = {0}, Process = {1}", new Object[]
                    { anchorRef, pi });
                }
            }
            else if(pi != null && !OperatingSystem.isAlive(pi))
            {
            	debug.error("Process gone!; Process Info = {0}", new Object[]
                    { pi });
            	throw new ObjectNotFoundException("Process is gone: " + pi.toString());
            }
        }

        ProcessName processName = null;
        // Process hooking is attempted for unanchored mapped references and for mapped references
        // anchored to a process; description objects are hooked by their own properties, others by
        // the top object's.
        if(
                (anchorRef == null && toRef instanceof TOMappedObjectReference) ||
                (anchorRef != null && anchorRef instanceof TOProcessReference && toRef instanceof TOMappedObjectReference)
           )
        {    	

            SpyMappedTestObject mto = toRef.getMappedTestObject();
            IMappedTestObject pmto = null;

            if(mto.isDescriptionObject()) {
            	pmto = mto;
            } else {
            	pmto = topObject;
            }

            // try and infest the process?

            if(!OperatingSystem.isWindows())
            	processName=null;
            else {
                processName = findProcessToInfestForTestObject(pmto);
            }
            debug.info("Infesting process {0} to find object {1}", new Object[]{ processName, pmto });
            // With a process anchor the hook is still attempted, but the name is dropped so the
            // domain search uses the anchor's process id.
            if(anchorRef!=null && anchorRef instanceof TOProcessReference)
            {
                processName = null;
            }

        }
        // Start-app mode with at least one start-app process and a non-HTML application searches
        // only start-app contexts; otherwise a known process name filters by name, and failing
        // that the process info filters by id, or nothing when it is null.
        DomainsForName domains = null;
        
        // Determine whether we are in Start App mode wherein need to look for remote processes only of stat app for the search . 
        // So based on the above condition we need to create our own instance of  "DomainsForName" class.

        
        if (StartAppInfestationUtils.isStartAppInfestationSelected() && StartAppInfestationUtils.getTotalStartAppProcesses() > 0 && !StartAppInfestationUtils.getApplicationType().equalsIgnoreCase("HTML")) {

            domains = new DomainsForName(topObjectDomainName);
            
        } else {

            if(processName == null) 
            	domains = new DomainsForName(topObjectDomainName, pi);
            else
            	domains = new DomainsForName(topObjectDomainName, processName);
        }
        
        // Only ever set to true here, so the flag reports whether any search in this invoker saw a
        // supporting domain.
        if(domains.hasMoreDomains()) {
        	domainFound = true;
        }
        

        debug.info("Number of domains to search = {0}", new Object[]
                                                               { new Integer(domains.v.size()) });

        // Phase one seeds one domain candidate per context and runs a remote find in each; once
        // domains run out, phase two judges the top pick, expanding it in its context until it is
        // deep enough to accept, reject or call ambiguous.
        while (true)
        {
            TestContext.Reference tc = null;
            
            // first grab all the remoteProxies from the domains we can find.
            // a little confusing, because of the reference counting, but in order to keep
            // memory leaks down, this needs to be the upper loop.
            DomainTestObject nextDomain = domains.nextDomain();
            if (nextDomain != null)
            {
                debug.info("Searching in domain {0}", new Object[]
                                                                  { nextDomain });
                try
                {
                    RecognitionCandidate newDomain = new RecognitionCandidate(nextDomain, Transaction
                            .getCurrentTransactionId());
                    // Domain seeds use key -1 and the remote find below, run against this domain's
                    // context, expands them into real candidates.
                    candidates.addElement(-1, newDomain);
                    tc = nextDomain.getTestContextReference();
                }
                catch (Throwable th)
                {
                	// A domain that cannot be set up is skipped and the next one is tried.
                	debug.warning("Error setting up domain");
                    continue;
                }
            }
            else
            {
                // top priority gets done first, so pull it off first
                int nCandidates = candidates.size();

                debug.info("Number of candidates: {0}", new Object[]
                                                                   { new Integer(nCandidates) });
                // No candidates after all domains were searched means nothing matched yet, so the
                // transaction restarts and retries after the delay.
                if (nCandidates == 0) {
                    debug.warning("No candidates found; Retrying!");
                    throw new Transaction.RetryerRestartException();
                }

                RecognitionCandidate topPick = null;
                // A top pick saved while a second context was being explored is put back at key 0
                // instead of re-reading element 0.
                if (saveTopPick == null) {
                    topPick = new RecognitionCandidate((SpyVector) candidates
                            .valueAt(0));
                } else {
                    topPick = saveTopPick;
                    candidates.addElement(0, saveTopPick);
                }
                tc = topPick.getTestContext();
                
                // A top pick whose context has gone away cannot be used, so the whole find
                // restarts.
                if (!tc.isValid()) {
                	// top candidate is gone...
                	debug.warning("top candidate test context is invalid! Retrying");
                    throw new Transaction.RetryerRestartException();
                }
                // Example: with a 10-element path, a top pick at level 3 is not judged; the remote
                // find below expands it further, while level 4 or more is judged now.
                if(topPick.getLevel() >= (path.size() / 2) - 1)
                {
                    int topPickScore = topPick.getScore();

                    debug.detail("topPick: level = {0}" + ", score = {1}" + "; recognition threshold = {2}", new Object[]
                                                                                                                        {
                            new Integer(topPick.getLevel()), new Integer(topPickScore),
                            new Integer(recognition_threshold) });

                    // Example with threshold 10 and last-chance threshold 20: a score of 15
                    // restarts in normal passes but is accepted in the last-chance pass, while 25
                    // always restarts.
                    if (topPickScore > recognition_threshold)
                    {
                        // if it's not yet the last chance... just retry,
                        // if it is the last chance... we'll check against the
                        // lastchance threshold
                        if (!lastChance || topPickScore > recognition_threshold_lastchance)
                        {
					
							// Memorize the best failure
							
                            if (topPickScore < bestFailingScore)
                            {
                                // The lowest rejected score and its remote properties are kept for
                                // the best-failing not-found message.
                                Hashtable rec = getRemoteRecognitionProperties(topPick.getTestContext(),
                                        topPick.getRegisteredObjectId());
                                bestFailingDescription = (rec == null || rec.size() == 0) ? NO_OBJECT_FOUND : rec
                                        .toString();
                                bestFailingScore = topPickScore;
                                debug.detail("Top Pick score beyond recognition limit; Retrying!! BestFailing Score: {0}, Best Failing description: {1}",
                                        new Object[]
                                        { 
                                				new Integer(bestFailingScore), 
                                				bestFailingDescription 
                                        });
                            }
                            throw new Transaction.RetryerRestartException();
                        }

                    }

                    // See if we also have an ambiguous recognition condition.
                    boolean keepTrying = false;
                    if (nCandidates > 1)
                    {
                        debug.info("Nr Candidates = " + nCandidates);
                        RecognitionCandidate secondPick = new RecognitionCandidate((SpyVector) candidates
                                .valueAt(1));

                        // The difference is second minus top, so a small positive value means the
                        // two candidates are nearly equally good.
                        int scoreDifference = secondPick.getScore() - topPickScore;

                        debug.detail("Second Pick: Level = {0}" + ", Score = {1}; Ambiguous Recognition Threshold = {2}; Score Difference = {3}", new Object[]
                                                                                                                                                             {
                                                                                                                                                            new Integer(secondPick.getLevel()),
                                                                                                                                                            new Integer(secondPick.getScore()),
                                                                                                                                                            new Integer(ambiguous_recognition_threshold),
                                                                                                                                                            new Integer(scoreDifference) });

                        // When the top pick is deeper than a close second pick in another context,
                        // the top pick is saved and removed so the second context can be expanded
                        // before deciding; either way the loop runs another remote find.
                        if (topPick.getLevel() > secondPick.getLevel())
                        {

                            // secondPick top picks because it's a higher level
                            if (scoreDifference < ambiguous_recognition_threshold)
                            {
                                // different domains!
                                tc = secondPick.getTestContext();
                                if (!tc.equals(topPick.getTestContext()))
                                {
                                    saveTopPick = new RecognitionCandidate((SpyVector) candidates
                                            .valueAt(0));
                                    candidates.removeElementAt(0);

                                }
                                keepTrying = true;
                            }
                        }
                        else if (scoreDifference < ambiguous_recognition_threshold)
                        {
                        	// Unless checking for incorrect states succeeds at trimming
                        	// the candidates down to one, we had better label this
                            // AMBIGUOUS_RECOGNITION...  May still retry.
                     	    boolean ambiguous = true;  // pessimism runs rampant!
                            // An incorrect-state candidate that is deep enough and beats the top
                            // pick by at least the threshold settles the ambiguity; example: top
                            // 50, incorrect-state 20, threshold 25 gives a gap of 30, so the match
                            // is not ambiguous.
                            if (incorrectStateCandidates.size() > 0)
                            {
                                RecognitionCandidate iscCandy = new RecognitionCandidate((SpyVector) incorrectStateCandidates.valueAt(0));
                                if (iscCandy.getLevel() >= (path.size()/2 - 1))
                                {
                                    int iscPickScore = iscCandy.getScore();
                            	    if (iscPickScore < topPickScore)
                            	    {
                            		    // Since we're coming from a sufficiently low level, see
                            		    // how the scores stack up...  Both still ambiguous?
                            		    if ((topPickScore - iscPickScore) >= ambiguous_recognition_threshold)
                            		    {
                            			    ambiguous = false;
                            		    }
		                            }
                                } 
                                // else...
                                // Our best candidate, though ambiguous, was from a lower level--
                                // obviously not a match.  Let the incorrectState policy determine
                                // if an incorrectStateCandidate should be used.
                            } 
                            // else...
                            /* 
                             * The fact that we are here means that No Incorrect States are
                             * possible matches, confirming ambiguous
                             */
                            if (ambiguous)
                            {
	                            	debug.info("Ambiguous recognition!!");
	                                // Event data is gathered only when someone will use it; the
	                                // stop exception ends the retry loop with
	                                // AMBIGUOUS_RECOGNITION for the outer switch.
	                                if (weFireEvents() || throwExceptions)
	                                {
	                                    storeAmbiguousRecognitionEventInfo();
	                                }
	                                state = AMBIGUOUS_RECOGNITION;
	                                throw new Transaction.RetryerStopException();
                            }
                        }
                    }

                    if (!keepTrying) {
                    
                 	    if (incorrectStateCandidates.size() > 0)
                	    {
                		    // Our "best" candidate so so far looks like and unambiguous
                            // hit in the wrong state.  Let's see if an incorrectState
                            // policy supports our top spot...
                            RecognitionCandidate rc = new RecognitionCandidate((SpyVector) incorrectStateCandidates.valueAt(0));
                            // Only a deep enough incorrect-state candidate that scores better than
                            // the top pick triggers the restart.
                            if (rc.getLevel() >= ((path.size()/2) - 1))
                            {
                			    int topIscScore = rc.getScore();
                			    if (topIscScore < topPickScore)
                			    {
                			    	// Providing a chance to find the normal candidate before settling
                				    // for an incorrect state.
                                    throw new Transaction.RetryerRestartException();
                			    }
                            }
                        } // else OBJECT_FOUND
                        // From here the top pick is the answer; weFoundObject marks that the
                        // object came from this search, which enables the ping shortcut and the
                        // refind on an unregistered object.
                        state = OBJECT_FOUND;
                        weFoundObject = true;

                        foundTestObject = getTestObjectFromCandidate(topPick, scriptCommandFlags);

                        debug.detail("Found Test Object = {0}", new Object[]
                                                                               { foundTestObject });

                        // Without a pending warning the call proceeds to invoke; otherwise the
                        // object is registered for the event and the state stays OBJECT_FOUND for
                        // the outer loop's warning handling.
                        if (topPickScore <= recognition_threshold_warning || !weFireEvents() || recognitionWarningAlreadyGiven)
                        {
                           
                            if (armMag.armActive())
                            {
                                     
                                // The current ARM action is stopped unless it is itself a
                                // top-level transaction.
                                if (armMag.getCurAction() != null && !armMag.topLevelStack.contains(armMag.getCurAction().getTransName())){
                                     if(FtDebug.DEBUG)
                                         debug.debug("In findObject in sendActionArmInfoStop=="+(armMag.getCurAction().getTransName()));
                                     armMag.sendActionArmInfoStop(0);
                                }
                                // A top-level window seen for the first time gets its own ARM
                                // transaction named by the padded top-object name.
                                if(!armMag.topLevelStack.contains(getPaddedTopObject(topObject))){
                                    armMag.topLevelStack.add(getPaddedTopObject(topObject));
                                    String[] names ={"",""};
                                    String[] values ={"",""};
                                    // With more than one top-level entry, the previous top-level
                                    // transaction is popped and stopped unless its name is a user
                                    // timer, and its name is removed from the stack.
                                    if(armMag.topLevelStack.size()>1){
                                        String transName = armMag.getArmInfo().getTransName();                                        
                                        if(!armMag.userTimer.containsKey(transName)){
                                            // there is a top level already. so stop it and return to parent
                                            armMag.SetCurAction(armMag.popArmInfo());
                                            if(armMag.getCurAction() != null)
                                                 if(FtDebug.DEBUG)
                                                 debug.debug("In findObject in sendTopLevleArmInfoStop=="+((armMag.getCurAction().getTransName())));
                                            transName = armMag.getCurAction().getTransName();
                                            armMag.sendActionArmInfoStop(0);                                                    
                                            if(armMag.topLevelStack.contains(transName)){
                                                armMag.topLevelStack.remove(transName);
                                            } 
                                        }
                                    }
                                    if(FtDebug.DEBUG)
                               	        debug.debug("In findObject in sendTopLevleArmStart=="+topObject.getDescriptiveName()+"==and=="+"parent Name== "+armMag.getArmInfo().getTransName());
                                    armMag.sendActionArmInfoStart(armMag.getArmInfo(), names, values, getPaddedTopObject(topObject));                                        
                                    armMag.setArmInfo(armMag.getCurAction());
                                }
                            }
                             
                            debug.detail("Found Object. Returning");
                            state = BEFORE_METHOD_INVOKED;
                        }
                        else
                        {
                            // The found object's own context receives the registration, so the
                            // warning event carries a proxy the listener can use.
                            RemoteProxyReference rpr = foundTestObject.getObjectReference()
                                    .getRemoteProxyReference();
                            TestContext.Reference tcRef = rpr.getTestContextReference();

                            registerObjectForEvent(tcRef, rpr);
                            // A non-zero warningScore is what recognitionWarning and
                            // findObjectWithMTOAnchor check later.
                            warningScore = topPickScore;

                            debug.warning("Recognition Warning. Warning score = {0}", new Object[]
                                                                                                  { new Integer(warningScore) });
                        }
                        return;
                    }
                }
            }

            try {
                debug
                        .detail("Calling find() across process; pid = {0}", new Object[]
                        { new Integer(tc.getProcessId())});
                // The remote find receives the path, the three queues, the dynamic-find flag and
                // the state flags; the queues are read again right after, so results are expected
                // to arrive in them.
                MarshallerAgent.find(tc, new Object[]
                {
                	path,
                    candidates.getVector(),
                    deferredCandidates,
                    incorrectStateCandidates.getVector(),
                    enableDyanmicFind,
                    scriptCommandFlags
                });
                // Normally incorrect-state candidates are split off; in ignore mode an empty
                // normal queue takes over the incorrect-state queue instead.
                if (!ignore_incorrect_state_mode)
                {
                    checkIncorrectStateCandidates(candidates);
                }
                else if (candidates.isEmpty() && !incorrectStateCandidates.isEmpty())
                {
                	candidates = incorrectStateCandidates;	
                }
                // Deferred candidates are described objects living in other contexts and are
                // resolved before the next pass.
                if(!deferredCandidates.isEmpty())
                {
                    resolveDeferredCandidates(path, candidates, deferredCandidates);
                }
                
                
                // If no candidates are left after evaluating the second pick,
                // put the saved top pick back.
                if (candidates.size() == 0 && saveTopPick != null)
                {
                	if (FtDebug.DEBUG)
                		debug.debug("Candidates Reduced to 0  after evaluating the second pick, putting our saved candidate back.");
                    candidates.addElement(0, saveTopPick);
                    
                    /*
                     * If not set to null, the same statement, would be there in the next cycle of while loop
                     * and there it will add more candidates coming from new process.
                     */
                    saveTopPick = null;
                }

            } catch (TargetGoneException ex)
            {
            	debug.exception(ex.getMessage(), ex);
                // A context that vanished mid-find loses all its candidates and the loop goes on
                // with the rest.
                dropCandidatesForTestContext(tc);
            } catch (InvokeTimeoutException ite)
            {
            	// A find timeout clears every queue and sets last chance and the timeout
            	// explanation; the next pass then finds no candidates and restarts, which ends in
            	// a not-found using that explanation.
            	tc.setTerminateSUTMethod(true);
            	
                candidates.removeAllElements();
                deferredCandidates.removeAllElements();
                domains.removeAllElements();
                saveTopPick = null;
                lastChance = true;
                appHang = true;

                objectNotFoundExplanation = Message.fmt("testobjectmethodinvoker.invoketimeout", new Long(tc.getProcessId()), tc.getProcessName());
                
                debug.stackTrace("TestObjectMethodInvoker.findObjectInner", ite, 1);
            } catch (ApplicationNotRespondingException anre) {
            	appNotResponding = true;
            	// A non-responding spy heap is recorded and rethrown so tryOnce can mark the call
            	// as not found.
            	throw anre;
            } catch (Throwable th)
            {
            	// Any other failure is logged and the loop tries again with the same queues.
            	if(th instanceof NestedException)
            		debug.warning("Nested Stacktrace: "+((NestedException)th).getNestedExceptionStackTrace());
            	else
            		debug.stackTrace("invoker", th, 1);
                // just keep going. Maybe next time around will succeed...
            }
        }
    }
    
    /**
     * Prefixes the top object's name with every active timer transaction name; example: timers T1
     * and T2 and name Window give "T1/T2/Window".
     */
    private String getPaddedTopObject(SpyMappedTestObject topObject) {
    	
    	if(topObject == null) return null;
    
    	if(ArmManage.getInstance().getTimerTrasactions().size() == 0)
    							return topObject.getDescriptiveName();
    	
    	StringBuffer topObjectPadded = new StringBuffer();
    	
		ArrayList timerTransactions = ArmManage.getInstance().getTimerTrasactions();
		for(int i = 0 ; i < timerTransactions.size(); i++) {
			topObjectPadded.append(timerTransactions.get(i)).append("/");
		}
		topObjectPadded.append(topObject.getDescriptiveName());
    	return topObjectPadded.toString();
    }

    private void checkIncorrectStateCandidates(SpyPriorityQueue normalCandidates)
    {
        int nCandidates = normalCandidates.size();
        int count = 0;

        // The index only advances when a candidate stays, because removal shifts later entries
        // down; example: for ok, bad, ok, the bad entry moves out and the loop ends after two
        // checks.
        while (count < nCandidates)
        {
            RecognitionCandidate rc = new RecognitionCandidate((SpyVector) normalCandidates
                    .valueAt(count));
            if (rc.isIncorrectState())
            {
                incorrectStateCandidates.addElement(rc.getScore(), rc);
                normalCandidates.removeElementAt(count);
                nCandidates--;
            }
            else
            {
                count++;
            }
        }

        debug.detail("Normal Candidates Reduced to {0}; Incorrect candidates Count = {1}", new Object[]
                                                                                                        { new Integer(nCandidates),
                                new Integer(incorrectStateCandidates.size()) });

        if (incorrectStateCandidates.size() > 0)
        {
            RecognitionCandidate rc = new RecognitionCandidate((SpyVector) incorrectStateCandidates
                    .valueAt(0));
            
            // Only a new best score replaces the recorded flags and description; a failure
            // fetching them is logged and keeps the earlier values.
            if (rc != null && rc.getScore() < incorrectStateScore)
            {
                try
                {
                    incorrectStateFlags = (ScriptCommandFlags) rc.getTestContext().invoke(3,
                            rc.getRegisteredObjectId(), "getScriptCommandFlags", "()", null);
                    Hashtable props = getRemoteRecognitionProperties(rc.getTestContext(), rc
                            .getRegisteredObjectId());
                    if (props != null)
                        incorrectStateTODescription = props.toString();
                    incorrectStateScore = rc.getScore();
                } catch (Exception e)
                {                    
                	debug.exception(e.getMessage(), e);
                }
            }

        }
    }
    
    /**
     * Each deferred entry is rebuilt as a described reference, and a remote find runs in every
     * context that supports it; the loop stops when the first entry is unchanged after a pass,
     * which prevents spinning on an entry that cannot be resolved.
     */
    private void resolveDeferredCandidates(SpyVector path, SpyPriorityQueue candidates, SpyVector deferredCandidates)
    {
    	debug.detail("resolveDeferredCandidates: "+deferredCandidates.size()+" elements in Vector");

    	while(!deferredCandidates.isEmpty())
    	{
    		SpyVector firstElement = (SpyVector) deferredCandidates.firstElement();

    		RecognitionCandidate candidate = new RecognitionCandidate(firstElement);
    		TODescribedObjectReference describedObject = new TODescribedObjectReference(candidate.getDescribedObject().getPropertyMap());
    		TestContext.Reference[] tcs = describedObject.getTestContext();

    		if(tcs != null)
    		{
                debug.detail("Invoking ObjectManagerAgent.find() from resolveDeferredCandidates");
    			for(int index = 0; index < tcs.length; index++)
    			{
			        debug.detail("resolveDeferredCandidates called for "+tcs[index].getMailslotName());
		    		// The flags sent here come from the scriptCommandFlags field, not from the
		    		// caller's local flags.
		    		MarshallerAgent.find(tcs[index], new Object[]{path, candidates.getVector(), deferredCandidates, incorrectStateCandidates.getVector(), enableDyanmicFind, new Long(scriptCommandFlags.getFlags())});
    			}
    			
    			checkIncorrectStateCandidates(candidates);
    		}
    		else
		        debug.error("Could not find TestContext with domain for DescribedObjectReference");

    		// infinite loop check
    		if(firstElement.equals(deferredCandidates.firstElement())){
    			debug.warning("Cannot find first element in deferred candidate list, aborting");
    			break;
    		}
    	}
    	
    	if(!deferredCandidates.isEmpty())
        debug.error("Unable to resolve a deferred candidate");
    }
    
    /**
     * Walks from the end so removals do not shift entries not yet visited; a candidate whose
     * context cannot be read is removed as well.
     */
    private void dropCandidatesForTestContext(TestContext.Reference tc)
    {
        int n = candidates.size();
        for (int i = n - 1; i >= 0; i--)
        {
            RecognitionCandidate candidate = new RecognitionCandidate((SpyVector) candidates
                    .valueAt(i));
            boolean removeElement = true;
            try
            {
                removeElement = tc.equals(candidate.getTestContext());
            } catch (InvalidSpyMemReference ex) {}
            if(removeElement)
            {
                candidates.removeElementAt(i);
            }
        }
    }

    private void registerObjectForEvent(TestContext.Reference tcRef, RemoteProxyReference rpr)
    {
        Object[] objects = null;
        try
        {
            // The proxy is registered under this context's mailslot name with the ".TO" depth
            // suffix, so findObjectAndInvoke's cleanup can unregister it.
            objects = MarshallerAgent.registerProxies(tcRef, new Object[]
            { rpr.getObjectId() }, TestContext.getMailslotName(), ".TO" + nInvokeNesting);
        } catch (Throwable th)
        {
            debug.stackTrace("registerObjectForEvent", th, 0);
            // keep going
        }

        // A failed registration leaves no event objects, so event handlers receive no registered
        // object.
        if (objects != null)
        {
            int n = objects.length;
            testObjectsRegisteredForEvent = new TestObject[n];
            for (int i = 0; i < n; i++)
            {
                testObjectsRegisteredForEvent[i] = (TestObject) objects[i];
            }
        }
        else
        {
            testObjectsRegisteredForEvent = null;
        }

    }
    
        /**
         * Starts an ARM action transaction named after the invoked method and object, as a child
         * of the current ARM info; an empty name starts nothing.
         */
        private void armStartFromInvokeMethod(){
        	if(armMag.armActive()){
        		ArmInfo parentArmInfo ;
        		parentArmInfo = armMag.getArmInfo();
                if(parentArmInfo == null){
                		if(FtDebug.DEBUG)
                			debug.debug("parentArmInfo do not exists");
                	}
                    ArmTransactionName=getTransactionName();
                    if(ArmTransactionName.equals("")){
                     	if(FtDebug.DEBUG)
                     		debug.debug("ArmTransactionName failed");
                    }
                    else{
                 String[] names={"",""}; //$NON-NLS-1$ //$NON-NLS-2$
                 String[] values={"",""}; //$NON-NLS-1$ //$NON-NLS-2$
                 if(FtDebug.DEBUG)
                 debug.debug("In invokeMethod current Action =="+ArmTransactionName+"Parent Name=="+parentArmInfo.getTransName());
                 armMag.sendActionArmInfoStart(parentArmInfo,names,values,ArmTransactionName);
                 ArmTransactionName = "";
            	}
        	}
        }

    /**
     * Runs only in BEFORE_METHOD_INVOKED and returns true only in the automatic-retry case;
     * tryOnce hands this result to the retry loop.
     */
    private boolean invokeMethod()
    {
        if (state != BEFORE_METHOD_INVOKED)
            return false;

        RemoteProxyReference rpr = null;
        if ((foundTestObject != null))
        {
            // A ping on an object this search just found needs no remote call: finding it is the
            // answer, and the result is null.
            if (weFoundObject && method.equals("ping"))
            {
                setReturnValue(null);
                return false;
            }
            rpr = foundTestObject.getObjectReference().getRemoteProxyReference();
        }
        if (rpr == null)
        {
            throw new Error("TestObjectMethodInvoker.invokeMethod - null RemoteProxyReference");
        }
        TestContext.Reference tcRef = rpr.getTestContextReference();

        try
        {
        	// Example: shouldInvokeMethodOnProxy true sends message type 3, false sends 4.
        	int messageType = (shouldInvokeMethodOnProxy) ? 3 : 4; 
        							
            setReturnValue(tcRef.invoke(messageType, rpr.getObjectId(), method, methodSignature, args));
			armStartFromInvokeMethod();
        } 
        catch (ApplicationNotRespondingException e)
        {
        	appNotResponding = true;
        	state = EXCEPTION_IN_METHOD;
            return false;
        }
        catch (Throwable th)
        {
            // An object supplied from outside (bound, described or set by a listener) that is no
            // longer registered is fatal, while one this search found is simply searched for
            // again.
            if (th instanceof UnregisteredObjectException)
            {
                if (!weFoundObject)
                    throw (UnregisteredObjectException) th;
                debug
                        .warning("TestObjectMethodInvoker.invokeMethod - transient object was unregistered!");
                findObjectAgain();
                return false;
            }
            // The ARM action is started even when the target is gone, so the action still appears
            // in the ARM record.
            if(th instanceof TargetGoneException)
            	armStartFromInvokeMethod();
            if (!(th instanceof IRationalThrowable))
            {
                cachedThrowable = new WrappedException(th);
            } else
            {
                cachedThrowable = th;
            }

            // Outside last-chance mode a retryable failure restarts the whole lookup, with the
            // debug trace logged only for the first occurrence.
            if (th instanceof IAutomaticRetry && !lastChance) // Method told us to try again later.
            {
                // Go ahead and warn about the first occurrence
                if (!automaticRetryWarningAlreadyGiven)
                {
                    automaticRetryWarningAlreadyGiven = true;
                    debug.trace(new StringBuilder("Automatic retry for: ").append(th).toString());
                }

                findObjectAgain();
                return true;
            }
            
            state = EXCEPTION_IN_METHOD;
            // The found object is registered so the method-exception event has a target.
            if (weFoundObject && weFireEvents())
            {
                // Register the found object...
                registerObjectForEvent(tcRef, rpr);
            }

        }
        return false;
    }

    /**
     * Builds the ARM name: for Html objects the ".title" and ".href" values, falling back to the
     * method and script name when both are empty; for other objects the method, the script name
     * and the path of any List argument; a NullPointerException yields "Bound Object: " plus the
     * method.
     */
    private String getTransactionName() {
    	       Object titleObject = null;
		       Object hrefObject = null;
		       String ARMTransName = "";
		       String DomainName = "";
			   try{
		        DomainName = 
		        originalTestObject.getObjectReference().getMappedTestObject().getDomainName();        
		        if (DomainName.equals("Html"))
		        {
		            titleObject =                                          
		            originalTestObject.getObjectReference().getMappedTestObject().getProperty(".title");     
		            if(titleObject != null) {                
		               ARMTransName = ARMTransName + titleObject.toString() +" ";
		            }
		            hrefObject = 
		            originalTestObject.getObjectReference().getMappedTestObject().getProperty(".href");
		            if(hrefObject != null){
		                ARMTransName = ARMTransName + hrefObject.toString();
		            }
		            String tmpName = ARMTransName.trim();
		            if(tmpName == null || tmpName.equals("")){
		                ARMTransName = method+" "+originalTestObject.getNameInScript();
		                 if(FtDebug.DEBUG)
		                 debug.warning("TransName is null");
		            }
		         }
		         else{
		             // Example: method click on an object whose script name is okButton, with no
		             // arguments, gives "click okButton ".
		             ARMTransName = ARMTransName + method +" ";
		             ARMTransName = ARMTransName + originalTestObject.getNameInScript()+" ";
		             
		             if (args != null){
						 for	(int i = 0; i < args.length; i++){
						 		if  (args[i].getClass().isInstance(new List())){
						 			ARMTransName = ARMTransName + ((List) args[i]).getPath();
			                    	}
			       		 		}
		       		}  
			   }
			   } catch ( NullPointerException e) {
			       	debug.debug("Bound Object is invoking");  
			       	    
			       	ARMTransName = "Bound Object: "+method;
			       	
			      }
				if(FtDebug.DEBUG)
		       		debug.debug("The name of transaction ="+ARMTransName);
		        return ARMTransName;
    }
                
                private String getValue(TestObject testObject, String key)
                {
                    return ((String) testObject.getProperty(key));
                }

                public String toString()
                {
                    // The args array is appended with its default toString, so its contents are
                    // not printed.
                    String s = "TestObjectMethodState {" + getStateString(state)
                         + ",testObjectClassName=" + originalTestObject
                     + ",method=" + method + ",signature=" + methodSignature + ",args=" + args;
                    if (foundTestObject != null && foundTestObject != originalTestObject)
                        s += ",foundTestObject" + foundTestObject;
                    String sClass = getThrowableClassName();
                    if (sClass != null)
                        s += ",throwableClass=" + sClass;
                    String sMsg = getThrowableMessage();
                    if (sMsg != null)
                        s += ",throwableMsg=" + sMsg;
                    if (returnValue != null)
                        s += ",returnValue=" + returnValue;
                    s += "}";
                    return s;
                }

                /**
                 * Each step checks the state itself, so running all three in order performs only
                 * those that apply; example: a bound object skips the find and goes straight to
                 * the invoke.
                 */
                protected boolean tryOnce()
                {
                    // State Transitions
                    // Normal Flow
                    // CHECK_FOR_BOUND_OBJECT -> BEFORE_OBJECT_FOUND
                    // -> OBJECT_FOUND (conditional, if numAmbiguousMatches < 2)&& error < warning)
                    // -> BEFORE_METHOD_INVOKED
                    // -> RETURN_VALUE

                    // Error Flow
                    // -> OBJECT_NOT_FOUND
                    // -> AMBIGUOUS_RECOGNITION
                    // -> EXCEPTION_IN_METHOD

                    // Automatic retry
                    // -> EXCEPTION_IN_METHOD

                    // Check for critical section
                    TestContext.getRunningTestContext().checkPaused();
                    // Pause and abort are checked at the start of every attempt, so a paused or
                    // aborted run stops before any remote call.
                    TestContext.getRunningTestContext().checkAbort();

                    checkforBoundObject();
                    
                    try {
                    	// A non-responding spy heap during the find ends the attempt as not found
                    	// instead of propagating.
                    	findTargetObject();
                    } catch (ApplicationNotRespondingException e){
                    	state = OBJECT_NOT_FOUND;
        		    	if(FtDebug.DEBUG)
                    		debug.warning("Application is not responding. Mutex is timedout because spyheap is locked");
                    	return false;
                    }

                    try{
                    	return invokeMethod();	
                    }
                    // If a method fails because the spy heap is not responding we should handle it
        			catch (ApplicationNotRespondingException applicationNotRespondingException){
        				// During the invoke it is recorded as a method exception, which the outer
        				// loop turns into an action failure.
        				appNotResponding = true;
        				state = EXCEPTION_IN_METHOD;
                    	if(FtDebug.DEBUG)
                    		debug.warning("Could perform action"+ method +"  on the object. Mutex is timedout because spyheap is locked");
        				return false;					
        			}
                }

                private void findObjectWithMTOAnchor(TestObject targetObject, 
                                                     TestObjectReference anchorRef)
                {

                	
                    // The anchor is searched as a mapped object with the anchor's own state flags
                    // and no anchor of its own.
                    TestObject anchorMTO = new TestObject(anchorRef.getMappedTestObject(), null, anchorRef.getScriptCommandFlags());
                		   
                    findObjectInner(anchorMTO);

                    if (FtDebug.DEBUG)
                    {
                        debug
                                .debug("TestObjectMethodInvoker.findObjectWithMTOAnchor - state after findObject() is "
                                        + getStateString(state));
                    }
                    // A warning on the anchor is held in the anchor list instead of firing now,
                    // and the state is advanced so the target search continues.
                    if (state == OBJECT_FOUND)
                    {
                        if (warningScore > 0 && testObjectsRegisteredForEvent != null)
                        {
                            AnchorWarning aw = new AnchorWarning();
                            aw.warningScore = warningScore;
                            warningScore = 0;
                            aw.anchorMTO = anchorMTO;
                            aw.anchorTestObject = new TestObject(foundTestObject.getObjectReference());

                            if (anchorRecognitionWarningList == null)
                                anchorRecognitionWarningList = new Vector<AnchorWarning>();

                            anchorRecognitionWarningList.addElement(aw);
                        }
                        state = BEFORE_METHOD_INVOKED;
                    }

                    // Once the anchor is bound, the target is searched inside it, with the state
                    // set back to BEFORE_OBJECT_FOUND until that search succeeds.
                    if (state == BEFORE_METHOD_INVOKED)
                    {
                        // The anchor is found; the target object still has to be found within it.
                        state = BEFORE_OBJECT_FOUND;
                    				if (foundTestObject != null)
                        {
                            anchorRef = foundTestObject.getObjectReference();
                            findObjectWithBoundAnchor(targetObject, anchorRef);
                        }
                    }
                }

                private void findObjectWithBoundAnchor(TestObject targetObject,
                                                     TestObjectReference anchorRef)
                {
                	   // Only a bound anchor can be searched within; anything else returns with no
                	   // change.
                	   if(anchorRef == null || !anchorRef.isBound())
                	   {
                		   return;
                	   }

                    SpyVector targetObjectPath = ObjectManagerInternal.pathToFind(targetObject.getObjectReference().getMappedTestObject());
                    SpyPriorityQueue temp = new SpyPriorityQueue(Transaction .getCurrentTransactionId(), 32, 32);

                    SpyVector tempDeferredCandidates = new SpyVector(Transaction.getCurrentTransactionId());
                    Long scriptCommandFlags = new Long(targetObject.getObjectReference().getScriptCommandFlags());
                    RemoteProxyReference pref = anchorRef.getRemoteProxyReference();
                    TestContext.Reference anchorTc = anchorRef.getRemoteProxyReference().getTestContextReference();
                    TestContext.Reference tc = anchorTc;
                    ProxyPath anchorPath = new ProxyPath(new SpyVector(Transaction.getCurrentTransactionId()));

                    // Repeats while MarshallerAgent.getTestObjectPath reports true; whenever the
                    // path ends in a described object, that object is found and the walk continues
                    // from its proxy.
                    while(MarshallerAgent.getTestObjectPath(tc, pref.getObjectId(), anchorPath)) {
                        if(anchorPath.islastElementDescribedObject()) {
                            TODescribedObjectReference describedObject = new TODescribedObjectReference(anchorPath.popDescribedObject());
                            pref = describedObject.find().getObjectReference().getRemoteProxyReference();
                        }
                    }
                    anchorPath.dump(debug);
                    // The incorrect-state queue is replaced here, so results from an earlier
                    // anchor search are dropped.
                    incorrectStateCandidates = new SpyPriorityQueue(Transaction .getCurrentTransactionId(), 32, 32);
                    MarshallerAgent.findWithAnchor(anchorTc, new Object[]{targetObjectPath,
                        temp.getVector(),
                        tempDeferredCandidates,
                        incorrectStateCandidates.getVector(),
                        new SpyVector(anchorPath),
                        (Long) anchorRef.getRemoteProxyReference().getObjectId(),
                        scriptCommandFlags });
                    anchorPath.free();

                    if(!tempDeferredCandidates.isEmpty())
                    {
                        resolveDeferredCandidates(targetObjectPath, temp, tempDeferredCandidates);
                    }

                    // check the for incorrect states
                    checkIncorrectStateCandidates(temp);

                    // free up the extra vector
                    tempDeferredCandidates.free();
                    
                    int nCandidates = temp.size();

                    // An empty result restarts the whole find transaction.
                    if (nCandidates == 0)
                    {
                        // Go for the whole 9 yards again...
                        throw new Transaction.RetryerRestartException();
                    }

                    // The top pick is accepted without threshold or ambiguity checks, unlike the
                    // unanchored search.
                    RecognitionCandidate topPick = new RecognitionCandidate((SpyVector) temp
                            .valueAt(0));
                    tc = topPick.getTestContext();

                    state = BEFORE_METHOD_INVOKED;
                    foundTestObject = getTestObjectFromCandidate(topPick, scriptCommandFlags);

                    if (FtDebug.DEBUG && foundTestObject != null)
                    {
                        debug
                                .debug("TestObjectMethodInvoker.findObjectWithBoundAnchor - found the target object based on anchor");
                    }
                }

                private void findObjectWithProcessAnchor(TestObject targetObject,
                                                     TestObjectReference anchorRef)
                {
                    // The process anchor is applied inside findObjectInner, which reads the
                    // reference's anchor and limits the search to that process.
                    findObjectInner(targetObject);
                }

                /******************************************************************************
                 * Registers the proxies collected in vRefs and stores the resulting test objects
                 * in testObjectsRegisteredForEvent, starting at index ixFirst.
                 *****************************************************************************/
                private void appendtestObjectsRegisteredForEvent(int ixFirst,
                                                                 TestContext.Reference tcRef, Vector vRefs)
                {
                    // vRefs is emptied after copying so the caller can start the next context's
                    // batch; example: ixFirst 2 with two refs fills slots 2 and 3.
                    int nRefs = vRefs.size();
                    Object[] refs = new Object[nRefs];

                    int j;
                    for (j = 0; j < nRefs; j++)
                    {
                        refs[j] = vRefs.elementAt(j);
                    }
                    vRefs.removeAllElements();
                    Object[] testObjects = MarshallerAgent.registerProxies(tcRef, refs, TestContext
                            .getMailslotName(), ".TO" + nInvokeNesting);
                    for (j = 0; j < nRefs; j++)
                    {
                        testObjectsRegisteredForEvent[ixFirst + j] = (TestObject) testObjects[j];
                    }
                }

                private void clearEventInfo()
                {
                    // Called at the start of each outer pass so stale event data from a previous
                    // attempt is not reused.
                    testObjectsRegisteredForEvent = null;
                    ambiguousScores = null;
                }

                /******************************************************************************
                 * Get the events for ambiguousness
                 * 
                 * When checking for ambiguousness, I must take into the account the Incorrect
                 * State result rankings in the event of a failed normal recognition.
                 *****************************************************************************/
                private void storeAmbiguousRecognitionEventInfo()
                {
                    // The reference score is the lower of the normal and incorrect-state top
                    // picks, and anything within ambiguous_recognition_threshold of it counts as
                    // ambiguous.
                    RecognitionCandidate topPick = new RecognitionCandidate((SpyVector) candidates
                            .valueAt(0));
                    
                    if (incorrectStateCandidates.size() > 0)
                    {
                    	RecognitionCandidate icsTopPick = new RecognitionCandidate((SpyVector) incorrectStateCandidates.valueAt(0));
                    	if (icsTopPick.getScore() < topPick.getScore())
                    		topPick = icsTopPick;
                    }

                    // determine if ambiguous candidates... we'll direct events for each
                    // ambiguous candidate.
                    int threshhold = topPick.getScore() + ambiguous_recognition_threshold;

                    // copy out all of the ambiguous candidates
                    int i;
                    // Example: reference score 30 and threshold 20 give a limit of 50; normal
                    // scores 30, 45 and 60 contribute 30 and 45, then an incorrect-state 40 is
                    // added after them.
                    int nCandidates = candidates.size();
                    Vector<RecognitionCandidate> ambiguousCandidates = new Vector<RecognitionCandidate>(100, 100);
                    for (i = 0; i < nCandidates; i++)
                    {
                        RecognitionCandidate candidate = new RecognitionCandidate((SpyVector) candidates.valueAt(i));
                        if (candidate.getScore() > threshhold)
                            break;
                        ambiguousCandidates.addElement(candidate);
                    }
                    
                    i = 0;
                    nCandidates = incorrectStateCandidates.size();
                    while (i < nCandidates)
                    {
                        RecognitionCandidate candidate = new RecognitionCandidate((SpyVector) incorrectStateCandidates.valueAt(i));
                        if (candidate.getScore() > threshhold)
                            break;
                        ambiguousCandidates.addElement(candidate);
                        i++;
                    }

                    int nAmbiguousCandidates = ambiguousCandidates.size();

                    // place the ambiguous candidates in event arrays.
                    testObjectsRegisteredForEvent = new TestObject[nAmbiguousCandidates];
                    ambiguousScores = new int[nAmbiguousCandidates];

                    TestContext.Reference tcRefLast = null;
                    int ixFirst = -1;
                    Vector<Object> vRefs = new Vector<Object>();
                    // Consecutive candidates from the same context are registered in one call;
                    // example: contexts A, A, B register the first two on A when B appears, and
                    // the last on B at the final index.
                    for (i = 0; i < nAmbiguousCandidates; i++)
                    {
                        RecognitionCandidate r = ambiguousCandidates
                                .elementAt(i);
                        ambiguousScores[i] = r.getScore();
                        TestContext.Reference tcRef = r.getTestContext();
                        if (tcRef.equals(tcRefLast))
                        {
                            vRefs.addElement(r.getRegisteredObjectId());
                        }
                        else
                        {
                            if (tcRefLast != null)
                                appendtestObjectsRegisteredForEvent(ixFirst, tcRefLast, vRefs);
                            vRefs.addElement(r.getRegisteredObjectId());
                            tcRefLast = tcRef;
                            ixFirst = i;
                        }
                        if (i == nAmbiguousCandidates - 1)
                            appendtestObjectsRegisteredForEvent(ixFirst, tcRef, vRefs);
                    }

                }
                
    /**
     * True once any search by this invoker found a test context that supports the object's domain.
     */
    public boolean isDomainFound() {
    	return domainFound;
    }
    
    /**
     * False when the last process hook could not find the named or matching process.
     */
    public boolean isProcessFound() {
    	return processFound;
    }
    
    /**
     * True when hooking the process failed in a retryable way.
     */
    public boolean isProblemHooking() {
    	return problemHooking;
    }
    
    /**
     * True after a remote find call timed out.
     */
    public boolean isAppHang(){
    	return appHang;
    }
   
    /**
     * Non-null only after a remote find timed out; it then became the not-found message.
     */
    public String getObjectNotFoundExplanation(){
    	return objectNotFoundExplanation;
    }

}
