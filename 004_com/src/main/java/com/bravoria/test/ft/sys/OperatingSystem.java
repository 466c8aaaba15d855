// Stands in for the product's native (Windows DLL / Unix shared library) operating-system layer,
// which is not part of the project: what Java can do on this machine is done here (environment,
// processes, exec, files, OS tests); registry and browser enablement exist on Windows only and
// report that they are not supported elsewhere.
package com.bravoria.test.ft.sys;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.Optional;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import com.bravoria.test.ft.NoSuchRegistryKeyException;
import com.bravoria.test.ft.NotSupportedOnUnixException;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.util.UserFileManager;

public class OperatingSystem {
	/** Environment changes of this JVM; a null value means unset. Passed on to started processes. */
	private static final Map<String, Optional<String>> ENV_CHANGES = new ConcurrentHashMap<String, Optional<String>>();

	public OperatingSystem() {}

	private static String osName() {
		return System.getProperty("os.name", "").toLowerCase();
	}

	public static boolean isWindows() {
		return osName().startsWith("windows");
	}

	public static boolean isMac() {
		return osName().startsWith("mac");
	}

	public static boolean isUnix() {
		return !isWindows();
	}

	public static String getCurrentName() {
		return System.getProperty("os.name");
	}

	public static String getVersion() {
		return System.getProperty("os.version");
	}

	// ------------------------------------------------------------ environment

	public static String getenv(String name) {
		if (name == null)
			return null;
		Optional<String> changed = ENV_CHANGES.get(name);
		return changed != null ? changed.orElse(null) : System.getenv(name);
	}

	public static String getEnvironment(String name) {
		return getenv(name);
	}

	public static void setenv(String name, String value) {
		ENV_CHANGES.put(name, Optional.ofNullable(value));
	}

	public static void unsetenv(String name) {
		ENV_CHANGES.put(name, Optional.empty());
	}

	/** Sets the variables the software under test reads to find the runtime. */
	public static void setSUTVars(boolean enableJava, boolean enableBrowser) {
		String install = FtInstallOptions.getInstallDir();
		if (install != null)
			setenv("FT_INSTALL_DIR", install);
		setenv("FT_ENABLE_JAVA", String.valueOf(enableJava));
		setenv("FT_ENABLE_BROWSER", String.valueOf(enableBrowser));
	}

	// ------------------------------------------------------------ processes

	public static OSProcessInformation exec(String commandLine, String workingDir) {
		return exec(commandLine, workingDir, false);
	}

	/** Starts a command line (split at blanks outside quotes); with wait, waits for its end. */
	public static OSProcessInformation exec(String commandLine, String workingDir, boolean wait) {
		return exec(commandLine, workingDir, wait, false, false);
	}

	public static OSProcessInformation exec(String commandLine, String workingDir, boolean wait, boolean detach, boolean newConsole) {
		OSProcessInformation info = new OSProcessInformation();
		ProcessBuilder pb = new ProcessBuilder(split(commandLine));
		if (workingDir != null)
			pb.directory(new File(workingDir));
		for (Map.Entry<String, Optional<String>> e : ENV_CHANGES.entrySet()) {
			if (e.getValue().isPresent())
				pb.environment().put(e.getKey(), e.getValue().get());
			else
				pb.environment().remove(e.getKey());
		}
		pb.redirectErrorStream(true);
		pb.redirectOutput(ProcessBuilder.Redirect.INHERIT);
		try {
			info.process = pb.start();
			info.processId = (int) info.process.pid();
			if (wait)
				wait(info);
		} catch (IOException e) {
			info.errorMessage = e.getMessage();
		}
		return info;
	}

	static Vector<String> split(String commandLine) {
		Vector<String> parts = new Vector<String>();
		StringBuilder cur = new StringBuilder();
		boolean quoted = false, any = false;
		for (char ch : commandLine.toCharArray()) {
			if (ch == '"') {
				quoted = !quoted;
				any = true;
			} else if (Character.isWhitespace(ch) && !quoted) {
				if (any)
					parts.add(cur.toString());
				cur.setLength(0);
				any = false;
			} else {
				cur.append(ch);
				any = true;
			}
		}
		if (any)
			parts.add(cur.toString());
		return parts;
	}

	/** Waits for the process to end; true when it ended (its exit code is then set). */
	public static boolean wait(OSProcessInformation info) {
		if (info == null || info.process == null)
			return false;
		try {
			info.exitCode = info.process.waitFor();
			return true;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
	}

	/** As {@link #wait(OSProcessInformation)}, for at most timeout milliseconds. */
	public static boolean waitWithTimeout(OSProcessInformation info, long timeoutMillis) {
		if (info == null || info.process == null)
			return false;
		try {
			if (!info.process.waitFor(timeoutMillis, TimeUnit.MILLISECONDS))
				return false;
			info.exitCode = info.process.exitValue();
			return true;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
	}

	public static boolean isAlive(OSProcessInformation info) {
		return info != null && (info.process != null ? info.process.isAlive() : isAlive(info.processId));
	}

	public static boolean isAlive(int pid) {
		return ProcessHandle.of(pid).map(ProcessHandle::isAlive).orElse(false);
	}

	public static OSProcess getCurrentProcess() {
		ProcessHandle self = ProcessHandle.current();
		return new OSProcess((int) self.pid(), nameOf(self));
	}

	public static OSProcess[] getProcessList() {
		return ProcessHandle.allProcesses().map(p -> new OSProcess((int) p.pid(), nameOf(p))).toArray(OSProcess[]::new);
	}

	private static String nameOf(ProcessHandle p) {
		return p.info().command().map(c -> new File(c).getName()).orElse("");
	}

	public static String getProcessName(int pid) {
		return ProcessHandle.of(pid).map(OperatingSystem::nameOf).orElse(null);
	}

	/** The id of this process's parent, 0 when unknown. */
	public static int getppid() {
		return getppid((int) ProcessHandle.current().pid());
	}

	public static int getppid(int pid) {
		return ProcessHandle.of(pid).flatMap(ProcessHandle::parent).map(p -> (int) p.pid()).orElse(0);
	}

	public static boolean is64BitProcess(int pid) {
		return System.getProperty("os.arch", "").contains("64");
	}

	/** Opens a file with the desktop's application for it. */
	public static boolean shellExecute(String fileName) {
		String opener = isWindows() ? "cmd /c start \"\" " : isMac() ? "open " : "xdg-open ";
		OSProcessInformation info = exec(opener + "\"" + fileName + "\"", ".");
		return info.errorMessage == null;
	}

	// ------------------------------------------------------------ files and folders

	public static boolean copyFile(String from, String to, boolean overwrite) {
		File target = new File(to);
		if (target.exists() && !overwrite)
			return false;
		try {
			if (target.getParentFile() != null)
				target.getParentFile().mkdirs();
			Files.copy(new File(from).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean deleteFileOnReboot(String fileName) {
		new File(fileName).deleteOnExit();
		return true;
	}

	/** The folder of the user's customization files (jars, native libraries, .rftcust files). */
	public static String getCustomizationDir() {
		String install = FtInstallOptions.getInstallDir();
		File dir = install != null ? new File(install, "customization") : null;
		return dir != null && dir.isDirectory() ? dir.getPath() : null;
	}

	/** The folder the product writes its configuration to. */
	public static String getConfigurationDir() {
		File dir = new File(UserFileManager.getWritablePerUserDirectory(), "configuration");
		dir.mkdirs();
		return dir.getPath();
	}

	public static String getCommonAppDataPath() {
		return getConfigurationDir();
	}

	/** The JRE this JVM runs on. */
	public static String getDefaultJRE() {
		return System.getProperty("java.home");
	}

	public static String getPlaybackJRE() {
		return getDefaultJRE();
	}

	/** The JREs known on this machine: the running one. */
	public static String[] getJREs() {
		return new String[] { getDefaultJRE() };
	}

	public static String getEclipseDir() {
		return System.getProperty("eclipse.home.location");
	}

	public static String getIvoryInstall() {
		return FtInstallOptions.getInstallDir();
	}

	public static String getInputFiles() {
		return System.getProperty("java.class.path");
	}

	public static String getWebserverport() {
		return FtInstallOptions.getOption("rt.webserverport");
	}

	public static String getBrowserJavaPluginFilePath() {
		return null;
	}

	public static boolean isDllNetAssembly(String fileName) {
		return false;
	}

	// ------------------------------------------------------------ Windows only

	private static void windowsOnly(String what) {
		if (!isWindows())
			throw new NotSupportedOnUnixException(what);
	}

	public static String getRegistryValue(String key) {
		windowsOnly("getRegistryValue");
		throw new NoSuchRegistryKeyException(key);
	}

	public static int getRegistryIntValue(String key) {
		windowsOnly("getRegistryIntValue");
		throw new NoSuchRegistryKeyException(key);
	}

	public static void setRegistryDWORDValue(String key, int value, boolean create) {
		windowsOnly("setRegistryDWORDValue");
		throw new NoSuchRegistryKeyException(key);
	}

	public static int getForegroundLockTimeout() {
		windowsOnly("getForegroundLockTimeout");
		return 0;
	}

	public static void setForegroundLockTimeout(int timeout) {
		windowsOnly("setForegroundLockTimeout");
	}

	public static boolean isIEEnabled() { return false; }
	public static String getIEEnabler() { return null; }
	public static boolean getIEExtensionsAllowed() { return false; }
	public static boolean setIEExtensionsAllowed() { return false; }
	public static void disableIE() { windowsOnly("disableIE"); }

	/** Browsers known to the system: none are registered on this machine. */
	public static String getAllBrowsers() { return ""; }
	public static String getAllBrowsers(String kind) { return ""; }

	public static boolean MozillaEnable(String installDir, String profile, String jreDir, String pluginDir) {
		return false;
	}

	public static boolean MozillaDisable(String installDir, String profile) {
		return false;
	}
}
