package com.bravoria.test.ft.application;

import com.bravoria.test.ft.recorder.IRecordToolbar;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.IMonitor;
import com.ibm.rational.test.ft.extensions.IPseudoRecorder;
import com.ibm.rational.test.ft.extensions.IScriptRecord;
import com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;

/**
 * The host's part of the datapool commands (the recorder and GUI plug-ins are not in the project):
 * an extension registry holding this module's plugin.xml and a recorder contribution, then
 * RationalFtMain. What the host is asked to do is appended to the file named by the system
 * property datapool.host.log.
 */
public class DatapoolHost {
	private static final String CONTRIBUTION = "<plugin>"
			+ "<extension point=\"com.ibm.rational.test.ft.clientbase.ScriptRecord\">"
			+ "<record RecordId=\"rftScriptRecord\" RecordClass=\"" + Recorder.class.getName()
			+ "\" PsedoRecorderClass=\"" + Recorder.class.getName() + "\"/></extension>"
			+ "<extension point=\"com.ibm.rational.test.ft.clientbase.FtTools\">"
			+ "<tools FtToolsServiceProvider=\"com.ibm.rational.test.ft.tools.provider.FtToolsProvider\"/></extension>"
			+ "</plugin>";

	public static void main(String[] args) throws Exception {
		Object master = new Object();
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, master, null);
		File plugin = new File(new File(CoreActivator.class.getProtectionDomain().getCodeSource().getLocation().toURI()),
				"plugin.xml");
		try (InputStream in = new FileInputStream(plugin)) {
			registry.addContribution(in, ContributorFactorySimple.createContributor("com.bravoria.test.ft.core"), false,
					null, null, master);
		}
		registry.addContribution(new java.io.ByteArrayInputStream(CONTRIBUTION.getBytes(StandardCharsets.UTF_8)),
				ContributorFactorySimple.createContributor("host.recorder"), false, null, null, master);
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
		RationalFtMain.main(args);
	}

	public static void log(String line) {
		try {
			Files.write(Paths.get(System.getProperty("datapool.host.log")), (line + "\n").getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The recorder plug-in: creates a script definition bound to the datapool it is given. */
	public static class Recorder implements IScriptRecord, IPseudoRecorder {
		private ICommandLineParams params;

		public void initParams(ICommandLineParams cmdLineParams) {
			params = cmdLineParams;
		}

		public void createScript(String scriptName, String datastore, String map, String datapool, String helperSuper,
				String keywordFile, String keywordName, String[] keywordSteps, boolean isNotModel) {
			ScriptDefinition definition = new ScriptDefinition(datastore, scriptName, "java", isNotModel);
			definition.setDatasetName(datapool);
			File file = ScriptDefinition.getFile(datastore, scriptName);
			file.getParentFile().mkdirs();
			ScriptDefinition.store(definition, file);
			log("create " + scriptName + " datapool=" + datapool + " iterations=" + params.getScriptIterationCount());
		}

		public void start() {
			log("start " + params.getScript() + " before line " + params.getInsertBeforeLineNumber());
		}

		public void stop() {
			log("stop");
		}

		public void cancel() {
			log("cancel");
		}

		public IRecordToolbar getRecordToolbar() {
			return null;
		}

		public void start(String scriptName, String scriptType) {
		}

		public void pause() {
		}

		public void resume() {
		}

		public void run() {
		}

		public void createHelper(String helperName, String superClass) {
		}

		public void createHelperSuper(String helperName, String subClass, String superClass) {
		}

		public void createLibrary(String libraryName, String folderName, String type) {
		}

		public IMonitor getMonitor() {
			return null;
		}
	}
}
