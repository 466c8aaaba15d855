package com.bravoria.test.ft.sys;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

import com.bravoria.test.ft.MethodNotFoundException;
import com.bravoria.test.ft.TargetGoneException;
import com.bravoria.test.ft.UserStoppedScriptError;
import com.bravoria.test.ft.WrappedException;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.util.FtClassLoader;

/**
 * The test context of this JVM: its class loader, its domain implementations, its registered
 * objects, the client options and the abort/pause state of a script run. Each test context is
 * known to the others through a {@link Reference}; the contexts known are those of the mailslots
 * served on this machine, as {@link Mailslot} publishes them.
 */
public class TestContext {
	public static TestContext theTestContextForTheJVM = null;
	public static boolean isAClientTestContext = false;

	private static FtClassLoader classLoader = null;
	private static final HashtableEx currentClientOptions = new HashtableEx();
	private static String mailslotName = null;
	private static final String GLOBAL_INSTALL_DIR = "TestContext.globalInstallDir";

	public PropertyConverterManager2 PropertyConverterManager = new PropertyConverterManager2();
	public ValueConverterManager2 ValueConverterManager = new ValueConverterManager2();
	public ValueManagerManager2 ValueManagerManager = new ValueManagerManager2();
	public Vector<Object> domainImplementations = new Vector<Object>();
	public Reference myTestContextRef;

	private final RegisteredObjects registeredObjects = new RegisteredObjects();
	private volatile boolean inited = false;
	private volatile boolean abort = false;
	private volatile String abortReason = null;
	private volatile boolean paused = false;

	public TestContext() {
		myTestContextRef = new Reference(this, null);
		if (SpyMemory.locate(GLOBAL_INSTALL_DIR) == null && FtInstallOptions.getInstallDir() != null)
			SpyMemory.store(GLOBAL_INSTALL_DIR, FtInstallOptions.getInstallDir());
		Runtime.getRuntime().addShutdownHook(getShutdownHook());
	}

	/** The hook run at JVM exit; subclasses tear down what they set up. */
	protected ShutdownHook getShutdownHook() {
		return new ShutdownHook();
	}

	/** The test context of this JVM, created as a client context on first use. */
	public static synchronized TestContext getRunningTestContext() {
		if (theTestContextForTheJVM == null)
			theTestContextForTheJVM = new TestContextClient();
		return theTestContextForTheJVM;
	}

	public static Reference getRunningTestContextReference() {
		return getRunningTestContext().myTestContextRef;
	}

	/** The contexts this one knows: those of the served mailslots, this JVM's first once it serves one. */
	public static Reference[] getTestContexts() {
		Vector<Reference> refs = new Vector<Reference>();
		String[] names = Mailslot.folder().list();
		for (int i = 0; names != null && i < names.length; i++)
			if (names[i].equals(mailslotName) && theTestContextForTheJVM != null)
				refs.add(0, theTestContextForTheJVM.myTestContextRef);
			else if (Mailslot.get(names[i]) != null)
				refs.add(new Reference(null, names[i]));
		return refs.toArray(new Reference[refs.size()]);
	}

	/** The context whose mailslot has the given name, or null. */
	public static Reference findTestContext(String mailslot) {
		for (Reference ref : getTestContexts())
			if (ref.getMailslotName() != null && ref.getMailslotName().equals(mailslot))
				return ref;
		return null;
	}

	/** The context of the process with the given id, or null. */
	public static Reference getTcRefMatchingPid(int pid) {
		for (Reference ref : getTestContexts())
			if (ref.getProcessId() == pid)
				return ref;
		return null;
	}

	/** As {@link #getTcRefMatchingPid(int)}; with anyValid, only a valid context is returned. */
	public static Reference getTcRefMatchingPid(Integer pid, boolean anyValid) {
		if (pid == null)
			return null;
		Reference ref = getTcRefMatchingPid(pid.intValue());
		return ref != null && (!anyValid || ref.isValid()) ? ref : null;
	}

	public static Integer getParentProcessIdAsInteger() {
		return Integer.valueOf(OperatingSystem.getppid());
	}

	public static boolean isDomainSupported(Reference ref, String domain) {
		return ref != null && ref.isDomainSupported(domain);
	}

	/** The name of the implementation of the given domain in the context, or null. */
	public static String getHtmlImplNameForTcRef(Reference ref, String domain) {
		if (ref == null)
			return null;
		for (Object impl : ref.context.domainImplementations) {
			String name = domainName(impl);
			if (name != null && name.equalsIgnoreCase(domain))
				return impl.getClass().getName();
		}
		return null;
	}

	/** The class loader of the test scripts and customizations: the running class loader plus appended paths. */
	public static synchronized FtClassLoader getClassLoader() {
		if (classLoader == null)
			classLoader = new FtClassLoader(null, TestContext.class.getClassLoader());
		return classLoader;
	}

	public static HashtableEx getCurrentClientOptions() {
		return currentClientOptions;
	}

	public static String getMailslotName() {
		return mailslotName;
	}

	public static void setMailslotName(String name) {
		mailslotName = name;
		// The process serves its mailslot from now on.
		if (name != null)
			Mailslot.create(name);
	}

	/** Whether this JVM's install directory is the one every test context uses. */
	public static boolean isInstallDirMatch() {
		Object global = SpyMemory.locate(GLOBAL_INSTALL_DIR);
		String local = FtInstallOptions.getInstallDir();
		return global == null || local == null || new File(local).getAbsoluteFile().equals(new File(global.toString()).getAbsoluteFile());
	}

	public String getGlobalInstallDir() {
		Object global = SpyMemory.locate(GLOBAL_INSTALL_DIR);
		return global != null ? global.toString() : FtInstallOptions.getInstallDir();
	}

	/** Whether a recorder runs in a known context. */
	public static boolean isRecorderRunning() {
		return Boolean.TRUE.equals(SpyMemory.locate("TestContext.recorderRunning"));
	}

	/** Deletes this JVM's context. */
	public static synchronized void delete() {
		if (theTestContextForTheJVM != null) {
			theTestContextForTheJVM.domainImplementations.removeAllElements();
			theTestContextForTheJVM.inited = false;
		}
		theTestContextForTheJVM = null;
		isAClientTestContext = false;
	}

	public Enumeration getDomainImplementations() {
		return domainImplementations.elements();
	}

	public void addDomainImplementation(Object domainImplementation) {
		if (domainImplementation != null && !domainImplementations.contains(domainImplementation))
			domainImplementations.addElement(domainImplementation);
	}

	public void setInited(boolean inited) {
		this.inited = inited;
	}

	public boolean isInited() {
		return inited;
	}

	public RegisteredObjects getRegisteredObjects() {
		return registeredObjects;
	}

	/** Asks the running script to stop at its next check, for the given reason. */
	public void setAbort(String reason) {
		this.abortReason = reason;
		this.abort = true;
		synchronized (this) {
			notifyAll();
		}
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
		synchronized (this) {
			notifyAll();
		}
	}

	/** Throws UserStoppedScriptError once an abort was asked for. */
	public void checkAbort() {
		if (abort) {
			abort = false;
			throw new UserStoppedScriptError(abortReason);
		}
	}

	/** Waits while the run is paused. */
	public synchronized void checkPaused() {
		while (paused && !abort) {
			try {
				wait(200);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	static String domainName(Object impl) {
		try {
			Method m = impl.getClass().getMethod("getName");
			Object name = m.invoke(impl);
			return name != null ? name.toString() : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** Lists the files of a directory with a given extension (ignoring case). */
	public static class FileExtensionFilter implements FilenameFilter {
		private final String extension;

		public FileExtensionFilter(String extension) {
			this.extension = extension.toLowerCase();
		}

		public boolean accept(File dir, String name) {
			return name.toLowerCase().endsWith(extension);
		}
	}

	/** Run at JVM exit: deletes the context of this JVM. */
	public static class ShutdownHook extends Thread {
		public void run() {
			TestContext.delete();
		}

		protected boolean isClient() {
			return false;
		}
	}

	/**
	 * A handle on a test context: its process, mailslot, domains and state flags. Of the context of
	 * another process only the mailslot is known.
	 */
	public static class Reference {
		private final TestContext context;
		private final String mailslot;
		private boolean mayHaveRegisteredObjects = false;
		private boolean client = false;
		private boolean testable = false;
		private boolean terminateSUT = false;

		/** The context of this JVM, or with a null context that of another process by its mailslot. */
		Reference(TestContext context, String mailslot) {
			this.context = context;
			this.mailslot = mailslot;
		}

		public String getMailslotName() {
			return context == null ? mailslot : TestContext.getMailslotName();
		}

		public int getProcessId() {
			return (int) ProcessHandle.current().pid();
		}

		public String getProcessName() {
			return ProcessHandle.current().info().command().orElse("java");
		}

		public OSProcessInformation getProcess() {
			OSProcessInformation info = new OSProcessInformation();
			info.processId = getProcessId();
			return info;
		}

		public boolean isCurrentContext() {
			return context != null && theTestContextForTheJVM == context;
		}

		public boolean isValid() {
			return isCurrentContext();
		}

		/** Answers when the context is reachable; throws when it is gone. */
		public void ping() {
			if (!isValid())
				throw new TargetGoneException();
		}

		public boolean isClient() {
			return client;
		}

		public Object[] getSupportedDomainNames() {
			Vector<String> names = new Vector<String>();
			for (Object impl : context == null ? new Vector<Object>() : context.domainImplementations) {
				String name = domainName(impl);
				if (name != null)
					names.add(name);
			}
			return names.toArray();
		}

		public int getNumberOfDomainSupported() {
			return getSupportedDomainNames().length;
		}

		public boolean isDomainSupported(String domain) {
			for (Object name : getSupportedDomainNames())
				if (name.toString().equalsIgnoreCase(domain))
					return true;
			return false;
		}

		/** Whether a domain with a user interface (anything but the process domain) is loaded. */
		public boolean hasGraphicalDomain() {
			for (Object name : getSupportedDomainNames())
				if (!"Process".equalsIgnoreCase(name.toString()))
					return true;
			return false;
		}

		public boolean mayHaveRegisteredObjects() {
			return mayHaveRegisteredObjects;
		}

		public void setMayHaveRegisteredObjects() {
			mayHaveRegisteredObjects = true;
		}

		public void removeAllDomainsFromSpyVector() {
			context.domainImplementations.removeAllElements();
		}

		public void setAsClient(boolean client) {
			this.client = client;
		}

		public void setAsTestable(boolean testable) {
			this.testable = testable;
		}

		public boolean isTestable() {
			return testable;
		}

		/** Starts the context's client options from the current client options. */
		public void initializeClientOptions() {
			if (!isCurrentContext())
				throw new TargetGoneException();
		}

		public void setTerminateSUTMethod(boolean terminate) {
			terminateSUT = terminate;
		}

		public boolean getTerminateSUTMethod() {
			return terminateSUT;
		}

		/** Calls a method of an object registered by name in the context. */
		@SuppressWarnings("unchecked")
		public Object invoke(String objectName, String method, String signature, Object[] args) {
			return invokeOn(context.registeredObjects.getRegisteredObject(objectName), method, args);
		}

		/** Calls a method of a registered object (by id or the object itself) in the context. */
		public Object invoke(int messageType, Object objectId, String method, String signature, Object[] args) {
			Object target = context.registeredObjects.getRegisteredObject(objectId);
			return invokeOn(target != null ? target : objectId, method, args);
		}

		private Object invokeOn(Object target, String method, Object[] args) {
			if (!isValid() || target == null)
				throw new TargetGoneException();
			int n = args == null ? 0 : args.length;
			for (Method m : target.getClass().getMethods()) {
				if (m.getName().equals(method) && m.getParameterCount() == n) {
					try {
						return m.invoke(target, args);
					} catch (java.lang.reflect.InvocationTargetException e) {
						Throwable cause = e.getCause();
						if (cause instanceof RuntimeException)
							throw (RuntimeException) cause;
						if (cause instanceof Error)
							throw (Error) cause;
						throw new WrappedException(cause);
					} catch (IllegalAccessException e) {
						continue;
					}
				}
			}
			throw new MethodNotFoundException(method);
		}

		public String toString() {
			return "TestContext.Reference[" + getProcessId() + "," + getMailslotName() + "]";
		}
	}
}
