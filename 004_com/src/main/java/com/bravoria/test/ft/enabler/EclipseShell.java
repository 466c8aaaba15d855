package com.bravoria.test.ft.enabler;

import com.ibm.rational.test.ft.tools.interfaces.FtTools;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.config.ApplicationValue;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.ui.jfc.MessageDialog;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.JavaSystemUtilities;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.PluginUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

/**
 * Describes one Eclipse installation and installs or removes the enabler and GEF enabler plugin
 * and feature directories inside its "plugins" and "features" folders. The enabled state is cached
 * in the isEnabled and isGEFEnabled fields and is valid only while the matching "Known" flag is
 * true.
 */
public class EclipseShell {
	/**
	 * program trace debugging
	 */
	private static FtDebug debug = new FtDebug("EclipseShell");

	/**
	 * convenience name for this Eclipse installation
	 */
	private String name;

	/**
	 * the path string for this Eclipse installation
	 */
	private String path;

	/**
	 * the expanded (absolute) path string for this Eclipse installation
	 */
	private String expanded_path;

	/**
	 * a relative path string
	 */
	public static String relative_path = null;

	/**
	 * the base dir for this Eclipse installation
	 */
	private File dir;

	/**
	 * the base name of the enabler plugin
	 */
	private static final String ENABLER_PLUGIN_BASE_NAME = "com.bravoria.test.ft.enabler.wsw";

	/**
	 * the version of the enabler plugin
	 */
	private static final String ECLIPSE_ENABLER_PLUGIN_VERSION = getEclipseEnablerPluginVersion();

	/**
	 * Plugin directory name in the form base_version plus qualifier. disableAllButCurrent and
	 * verifyPluginIntegrity keep or flag directories by whether their name ends with the same
	 * "_version+qualifier" suffix, so all three must be built the same way.
	 */
	private static final String ENABLER_PLUGIN_NAME = ENABLER_PLUGIN_BASE_NAME
			+ "_" + ECLIPSE_ENABLER_PLUGIN_VERSION
			+ PluginUtilities.getEnablerQualifier();

	private static final String ENABLER_GEF_PLUGIN_BASE_NAME = "com.bravoria.test.ft.gef";

	/**
	 * the version of the GEF enabler plugin
	 */
	private static final String ECLIPSE_GEF_ENABLER_PLUGIN_VERSION = getGEFEclipseEnablerPluginVersion();

	/**
	 * The GEF plugin is a single jar file placed straight in "plugins", not a directory, which is
	 * why this name ends in ".jar" and the GEF feature name below does not.
	 */
	private static final String ENABLER_GEF_PLUGIN_NAME = ENABLER_GEF_PLUGIN_BASE_NAME
			+ "_"
			+ ECLIPSE_GEF_ENABLER_PLUGIN_VERSION
			+ PluginUtilities.getGEFEnablerQualifier() + ".jar";

	/**
	 * Returns the file name of the GEF enabler plugin jar.
	 * 
	 * @return the GEF enabler plugin jar name
	 */
	public String getgefEnablerPlugin() {
		return ENABLER_GEF_PLUGIN_NAME;
	}

	/**
	 * the base feature name of the enabler feature
	 */
	private static final String ENABLER_FEATURE_BASE_NAME = "com.bravoria.test.ft.enabler.wsw";

	/**
	 * the name of the enabler feature
	 */
	private static final String ENABLER_FEATURE_NAME = ENABLER_FEATURE_BASE_NAME
			+ "_"
			+ ECLIPSE_ENABLER_PLUGIN_VERSION
			+ PluginUtilities.getEnablerQualifier();

	private static final String ENABLER_GEF_FEATURE_BASE_NAME = "com.bravoria.test.ft.gef";

	/**
	 * the name of the gef enabler feature
	 */
	private static final String ENABLER_GEF_FEATURE_NAME = ENABLER_GEF_FEATURE_BASE_NAME
			+ "_"
			+ ECLIPSE_GEF_ENABLER_PLUGIN_VERSION
			+ PluginUtilities.getGEFEnablerQualifier();

	/**
	 * cached knowledge of enabler status
	 */
	private boolean isEnabled = false;

	/**
	 * state of knowledge of enabler status
	 */
	private boolean isEnabledKnown = false;

	/**
	 * cached knowledge of GEF enabler status
	 */
	private boolean isGEFEnabled = false;

	/**
	 * state of knowledge of GEF enabler status
	 */
	private boolean isGEFEnabledKnown = false;

	/* the bootloader library */
	private static String bootlib = null;
	static {
		// Both native library names must stay in step with the file that disable() removes from a
		// plugin directory.
		if (OperatingSystem.isWindows())
			bootlib = new String("rtxivboot.dll");
		else
			bootlib = new String("libftboot.so");
	}
	
	/*
	 * this is used to tell if enabling or disabling the plugin failed because
	 * some of the directories could not be created or deleted
	 */
	private static String remove_on_reboot = "remove_on_reboot.tmp";

	public EclipseShell() {
		name = null;
		path = null;
		expanded_path = null;
		dir = null;
	}

	/**
	 * An empty or null name throws InvalidEclipseException from isValidName, so the name field is
	 * never set to an empty string here.
	 */
	public EclipseShell(String name) {
		if (isValidName(name)) {
			this.name = name;
		}
		path = null;
		expanded_path = null;
		dir = null;
	}

	/**
	 * Returns the name of this Eclipse installation.
	 * 
	 * @return name of this Eclipse installation
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the name of this Eclipse installation based on the current list
	 * of Eclipse installations. If the installation does not already have a
	 * name then a unique name is determined and assigned. The name is chosen
	 * based on the name of the directory for this Eclipse installation. If
	 * that directory is called "eclipse", the name of the parent directory is
	 * chosen instead.
	 * 
	 * @param eslist
	 *            the existing list of Eclipse installations. We need to know
	 *            how to create a unique name that doesn't conflict with any
	 *            existing names.
	 * @return the name of this Eclipse installation
	 */
	
	public String getName(EclipseShellList eslist) {
		// A name that is already set is kept and only made unique below; one is derived only when
		// there is none and the directory exists.
		if (name == null && dir != null && dir.exists()) {
			// set a name for the current entry
			//
			String dirname = dir.getName();
			if (dirname != null) {
				// An installation kept in a directory named "eclipse" takes its parent's name, so
				// "/opt/sdk/eclipse" becomes "sdk"; a parent with an empty name, such as a
				// filesystem root, falls back to its full path.
				if (dirname.equals("eclipse")) {
					File parentDir = dir.getParentFile();
					String parentDirName = parentDir.getName();
					if (parentDirName.length() != 0) {
						name = parentDirName;
					} else {
						name = parentDir.getPath();
					}
				} else {
					name = dirname;
				}
			}

		}
		if (name == null) {
			return null;
		}

		// make sure name is unique; if not make it unique
		//
		boolean unique = false;
		String candidate = name;
		int k = 0;
		while (!unique) {
			boolean candidateUnique = true;

			int len = eslist.length();
			for (int i = 0; i < len; i++) {
				EclipseShell es = eslist.getEclipseShells()
						.elementAt(i);
				if (es != this) {
					// A name left null by getName(eslist) makes this call throw a
					// NullPointerException, so every shell in the list is expected to carry a name
					// before uniqueness is checked.
					if (es.getName().equals(candidate)) {
						candidateUnique = false;
						break;
					}
				}
			}
			if (candidateUnique) {
				unique = true;
				name = candidate;
				break;
			}
			// Suffixes are always built from the base name, not the previous candidate: "foo" is
			// tried, then "foo_1", then "foo_2", never "foo_1_2".
			candidate = name + "_" + (++k);
		}
		return name;
	}

	/**
	 * Sets the name that this Eclipse installation will be known by.
	 * 
	 * @param name
	 *            Eclipse installation name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Sets/determines the name that this Eclipse installation will be known by.
	 * 
	 * @param eslist
	 *            the existing list of Eclipse installations
	 */
	public void setName(EclipseShellList eslist) {
		this.name = getName(eslist);
	}

	/**
	 * Returns the toolkit's string representation of the path to this Eclipse
	 * installation (the root dir of "eclipse"). The returned string should be
	 * interpreted as a path relative to the Eclipse installation macro.
	 * 
	 * @return the path to this Eclipse installation
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Returns the real string representation of the path to this Eclipse
	 * installation (the root dir of "eclipse"). The returned string should be
	 * interpreted as a fully constructed absolute path.
	 * 
	 * @return the absolute path to this Eclipse installation
	 */
	public String getExpandedPath() {
		return expanded_path;
	}

	/**
	 * Sets the toolkit's string representation of the path to this Eclipse
	 * installation.
	 * 
	 * @param path
	 *            the path to this Eclipse installation
	 */
	public void setPath(String path) {
		this.path = path;

		// The path is kept as given, which may contain a macro, and expanded_path and dir are
		// derived from the translated form. Equality and all file work use the expanded form.
		this.expanded_path = ApplicationValue.translate(path);

		this.dir = new File(expanded_path);
	}

	/**
	 * Returns a File object that represents the root directory of this Eclipse
	 * installation.
	 * 
	 * @return Eclipse installation's root directory
	 */
	public File getDir() {
		return dir;
	}

	/**
	 * Sets a File object that represents the root directory of this Eclipse
	 * installation.
	 * 
	 * @param dir
	 *            the root directoyr for this Eclipse installation
	 */
	public void setDir(File dir) {
		// A path set from a File is taken as already absolute, so no macro translation is applied.
		this.path = dir.getPath();
		this.expanded_path = this.path;
		this.dir = dir;
	}

	/**
	 * Returns the version number of the enabler plugin, taken from the install
	 * options or, if not set there, from the core jar.
	 * 
	 * @return the version number for the enabler plugin
	 */
	private static String getEclipseEnablerPluginVersion() {
		String result;

		// use the value set via the FtInstallOptions file
		//
		result = FtInstallOptions
				.getOption("rational.test.ft.enabler.plugin.version");
		if (result == null) {
			// fall back to the core jar version
			result = JavaSystemUtilities.getCoreJarVersion(null);
		}

		return result;
	}

	private static String getGEFEclipseEnablerPluginVersion() {
		String result;

		// use the value set via the FtInstallOptions file
		//
		result = FtInstallOptions
				.getOption("rational.test.ft.gefenabler.plugin.version");
		if (result == null) {
			// fall back to the core jar version
			result = JavaSystemUtilities.getCoreJarVersion(null);
		}

		return result;
	}

	/**
	 * Indicates if another Eclipse object refers to the same Eclipse
	 * installation as this one.
	 * 
	 * @param other
	 *            an Eclipse object
	 * @return true if other describes the same Eclipse installation as this
	 *         object
	 */
	public boolean equals(Object other) {
		if (!(other instanceof EclipseShell))
			return false;
		// Equality rests only on expanded_path, and a shell whose path was never set throws a
		// NullPointerException here. hashCode is not overridden to match.
		return this.expanded_path.equals(((EclipseShell) other).expanded_path);
	}

	/**
	 * Sets fields in this object from another object. Fields are updated
	 * (replaced) if the other object has a non-null value.
	 * 
	 * @param es
	 *            the object to copy fields from
	 */
	public void setValue(EclipseShell es) {
		// Null fields in es never overwrite existing values, and the name is never copied.
		if (es.getPath() != null)
			this.path = es.path;
		if (es.getExpandedPath() != null)
			this.expanded_path = es.expanded_path;
		if (es.getDir() != null)
			this.dir = es.dir;
	}

	/**
	 * Indicates if the given directory looks like an Eclipse installation,
	 * that is, it contains a "plugins" directory.
	 * 
	 * @param dir
	 *            the directory to check
	 * @return true if the directory has a plugins subdirectory
	 */
	public static boolean looksLikeEclipseShell(File dir) {
		if (dir != null && dir.exists() && dir.isDirectory()) {
			File pluginsdir = new File(dir, "plugins");
			if (pluginsdir.exists() && pluginsdir.isDirectory()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Exception raised when enabling an Eclipse installation fails; keeps the
	 * message in a public field.
	 */
	class EclipseEnableException extends RationalTestException {
		private static final long serialVersionUID = 0L;

		public String message;

		public EclipseEnableException(String message) {
			super(message);
			this.message = message;
		}

		public EclipseEnableException() {
		}
	}

	/**
	 * Updates this Eclipse installation so that it can be used by the
	 * Functional Tester product.
	 */
	public void enable() {
		// Outdated enabler directories are always removed first, even when the current version is
		// already enabled, so only one version is left in place.
		disableAllButCurrent(true);

		boolean silent = false;

		// When the main enabler is already present, only the GEF part may still be needed. After
		// enablegef() runs, control falls through and the main files are copied again over the
		// existing ones.
		if (isEnabled()) {
			if (FtTools.INSTANCE.getEnabler().getgefFlag() == false)
				return;
			if (isgefEnabled() == true)
				return;
			else
				enablegef();
		}

		if (dir != null) {
			// do the enabler plugin
			//
			File plugins_dir = new File(dir, "plugins");
			File features_dir = new File(dir, "features");
			if (plugins_dir.exists() && plugins_dir.isDirectory()
					&& features_dir.exists() && features_dir.isDirectory()) {
				File enabler_plugin_dir = new File(plugins_dir,
						ENABLER_PLUGIN_NAME);
				File enabler_feature_dir = new File(features_dir,
						ENABLER_FEATURE_NAME);
				// mkdir failures are not checked here. The write-permission probe below fails for
				// a directory that does not exist, which stops the copy.
				if (!enabler_plugin_dir.exists()) {
					enabler_plugin_dir.mkdir();
				}
				if (!enabler_feature_dir.exists()) {
					enabler_feature_dir.mkdir();
				}
				if (checkForWritePermission(enabler_plugin_dir, silent)
						&& checkForWritePermission(enabler_feature_dir, silent)) {

					File marker_file = new File(enabler_plugin_dir,
							remove_on_reboot); // created by an earlier disable
												// that could not remove all files
					if (marker_file.exists()) { // a reboot is still pending,
												// so don't overwrite the files.
						String err = Message.fmt("enabler.reboot_needed",
								"Eclipse Platform", getName());
						debug.log(5, err);
						MessageDialog.show(FtTools.INSTANCE.getEnabler()
								.getEnablerStaticInstance(), new String[] { err },
								Message.fmt("enabler.generictitle"),
								1, 1, null,
								false);
						return;
					}

					if (enabler_plugin_dir.exists()
							&& enabler_plugin_dir.isDirectory()) {
						// get the plugin bits that need to go into the plugin
						// directory
						//
						File orig_plugin_dir = new File(PluginUtilities
								.getEnablerPluginDir());

						// Outside Windows the plugin files may sit directly in the install
						// directory, so that is used as a fallback source.
						if (!OperatingSystem.isWindows()
								&& (!orig_plugin_dir.exists()))
							orig_plugin_dir = new File(
									FtInstallOptions.getInstallDir());

						if (orig_plugin_dir.exists()) {
							copyFile(orig_plugin_dir, enabler_plugin_dir,
									"rational_ft_bootstrap.jar");
							copyFile(orig_plugin_dir, enabler_plugin_dir,
									"plugin.xml");
							File orig_meta_inf_dir = new File(orig_plugin_dir
									.getAbsolutePath()
									+ File.separator + "META-INF");
							if (orig_meta_inf_dir.isDirectory()) {
								File meta_inf_dir = new File(enabler_plugin_dir
										.getAbsolutePath()
										+ File.separator + "META-INF");
								if (!meta_inf_dir.isDirectory()) {
									boolean success = meta_inf_dir.mkdir();
									if (success) {
										copyFile(orig_meta_inf_dir, meta_inf_dir,
												"MANIFEST.MF");
									} else {
										if (FtDebug.DEBUG)
											debug.error("META-INF directory cud not be created");
									}
								}
							}else{
								if (FtDebug.DEBUG)
									debug.info("META-INF directory does not exist in installation");
							}
						} else {
							debug
									.error("No plugin Directory present in the Functional Tester directory, Check the installation");
						}
					}
					if (enabler_feature_dir.exists()
							&& enabler_feature_dir.isDirectory()) {
						// get the feature bits that need to go into the feature
						// directory
						//
						File orig_feature_dir = new File(PluginUtilities
								.getEnablerFeatureDir());

						if (!OperatingSystem.isWindows()
								&& (!orig_feature_dir.exists()))
							orig_feature_dir = new File(
									FtInstallOptions.getInstallDir());

						if (orig_feature_dir.exists()) {
							copyFile(orig_feature_dir, enabler_feature_dir,
									"ivory_120.gif");
							copyFile(orig_feature_dir, enabler_feature_dir,
									"feature.xml");
							copyFile(orig_feature_dir, enabler_feature_dir,
									"license.html");
							copyFile(orig_feature_dir, enabler_feature_dir,
									"feature.properties");
						} else {
							debug
									.error("No feature Directory present in the Functional Tester directory, Check the installation");
						}
					}
				}
			}
		}

		// Since already Enabler is successful need to enable the GEF Enabler
		// Too.
		if (FtTools.INSTANCE.getEnabler().getgefFlag() == true)
			enablegef();
		debug.info("Eclipse Shell enabled succesfully");
		EnablerSupport.writeLog(Message.fmt("enabler.success1", path));

		// The cache is cleared before isEnabled() runs; otherwise the call would just return the
		// stale cached value.
		isEnabledKnown = false;

		// this will get set below and make the flag known again
		//
		isEnabled = isEnabled();

		// setting this last after isEnabled is computed, so that it has a valid
		// value
		//
		isEnabledKnown = true;
	}

	void enablegef() {
		if (dir != null) {
			// do the enabler plugin
			//
			File plugins_dir = new File(dir, "plugins");
			File features_dir = new File(dir, "features");
			File gefenabler_feature_dir = null;

			if (features_dir.exists() && features_dir.isDirectory()) {

				gefenabler_feature_dir = new File(features_dir,
						ENABLER_GEF_FEATURE_NAME);
				if (!gefenabler_feature_dir.exists()) {
					gefenabler_feature_dir.mkdir();
				}
			}

			if (plugins_dir.exists() && plugins_dir.isDirectory()) {

				// copy the GEF plugin jar
				String fulldir = PluginUtilities.getGEFEnablerPluginPath();
				// Removes the file name from the jar path so the containing directory is used as
				// the copy source. A path without a separator makes lastIndexOf return -1, and
				// substring then throws.
				int index = fulldir.lastIndexOf(File.separatorChar);
				fulldir = fulldir.substring(0, index);
				File orig_plugin_dir = new File(fulldir);
				if (!OperatingSystem.isWindows() && (!orig_plugin_dir.exists()))
					orig_plugin_dir = new File(FtInstallOptions.getInstallDir());

				if (orig_plugin_dir.exists()) {
					copyFile(orig_plugin_dir, plugins_dir,
							ENABLER_GEF_PLUGIN_NAME);
				} else {
					debug
							.error("No plugin Directory present in the Functional Tester directory, Check the installation");
				}
			}

			if (gefenabler_feature_dir != null
					&& gefenabler_feature_dir.exists()
					&& gefenabler_feature_dir.isDirectory()) {
				// get the feature bits that need to go into the feature
				// directory
				//
				File orig_feature_dir = new File(PluginUtilities
						.getgefEnablerFeatureDir());

				if (!OperatingSystem.isWindows()
						&& (!orig_feature_dir.exists()))
					orig_feature_dir = new File(FtInstallOptions
							.getInstallDir());

				if (orig_feature_dir.exists()) {
					copyFile(orig_feature_dir, gefenabler_feature_dir,
							"ivory_120.gif");
					copyFile(orig_feature_dir, gefenabler_feature_dir,
							"feature.xml");
					copyFile(orig_feature_dir, gefenabler_feature_dir,
							"license.html");
					copyFile(orig_feature_dir, gefenabler_feature_dir,
							"feature.properties");
				} else {
					debug
							.error("No feature Directory present in the Functional Tester directory, Check the installation");
				}
			}
		}
		EnablerSupport.writeLog(Message.fmt("enabler.success1", path));

		isGEFEnabledKnown = false;

		// this will get set below and make the flag known again
		//
		isGEFEnabled = isgefEnabled();

		// setting this last after isEnabled is computed, so that it has a valid
		// value
		//
		isGEFEnabledKnown = true;
	}

	/**
	 * Removes support for using this Eclipse installation in the Functional
	 * Tester product.
	 */
	public void disable() {
		disableAllButCurrent(false);

		// Returning here also skips removing the GEF jar and the main feature when the main plugin
		// files are already missing.
		if (!isEnabled()) {
			return;
		}

		disable(ENABLER_PLUGIN_NAME, false, true);
		disable(ENABLER_FEATURE_NAME, false, false);
		disable(ENABLER_GEF_PLUGIN_NAME, false, true);
		isGEFEnabledKnown = false;
		// this will get set below and make the flag known again
		//
		isGEFEnabled = isgefEnabled();

		// setting this last after isEnabled is computed, so that it has a valid
		// value
		//
		isGEFEnabledKnown = true;
		isEnabledKnown = false;

		// this will get set below and make the flag known again
		//
		isEnabled = isEnabled();

		// setting this last after isEnabled is computed, so that it has a valid
		// value
		//
		isEnabledKnown = true;
	}

	/**
	 * Disables vestigial plugins and features: enablers that do not have a
	 * version number that exactly matches the version number of the current
	 * enabler plugin.
	 */

	private void disableAllButCurrent(boolean silent) {
		// A null dir resolves to "plugins" relative to the working directory. When that directory
		// is missing, listFiles returns null, and the loops below treat that as no entries.
		File pluginsDir = new File(dir, "plugins");
		File featureDir = new File(dir, "features");

		final String VERSION = '_' + ECLIPSE_ENABLER_PLUGIN_VERSION
				+ PluginUtilities.getEnablerQualifier();

		final String GEFVERSION = '_' + ECLIPSE_GEF_ENABLER_PLUGIN_VERSION
				+ PluginUtilities.getGEFEnablerQualifier() + ".jar";

		final String GEFFEATUREVERSION = '_' + ECLIPSE_GEF_ENABLER_PLUGIN_VERSION
				+ PluginUtilities.getGEFEnablerQualifier();

		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {

				// Names are lowercased before the suffix test, so a version or qualifier
				// containing uppercase letters never matches, and the current install would be
				// treated as outdated.
				if (name.startsWith(ENABLER_PLUGIN_BASE_NAME)	&& (!name.toLowerCase().endsWith(VERSION))) {
					return true; 
				} else {
					return false;
				}
			} 
		};

		FilenameFilter featureFilter = new FilenameFilter() {
			public boolean accept(File dir, String name) {

				if (name.startsWith(ENABLER_PLUGIN_BASE_NAME)	&& (!name.toLowerCase().endsWith(VERSION))) {
					return true; 
				} else {
					return false;
				}
			}
		};

		FilenameFilter geffilter = new FilenameFilter() {
			public boolean accept(File dir, String name) {

				if (name.startsWith(ENABLER_GEF_PLUGIN_BASE_NAME)	&& (!name.toLowerCase().endsWith(GEFVERSION))) {
					return true; 
				} else {
					return false;
				}
			}
		};
		
		FilenameFilter geffeaturefilter = new FilenameFilter() {
			public boolean accept(File dir, String name) {

				if (name.startsWith(ENABLER_GEF_PLUGIN_BASE_NAME)	&& (!name.toLowerCase().endsWith(GEFFEATUREVERSION))) {
					return true; 
				} else {
					return false;
				}
			}
		};

		File[] pluginVestigial = pluginsDir.listFiles(filter);

		File[] featureVestigial = featureDir.listFiles(featureFilter); 

		File[] gefpluginVestigial = pluginsDir.listFiles(geffilter);

		File[] geffeatureVestigial = featureDir.listFiles(geffeaturefilter); 
		
		int i, count;

		// Plugins are true directories and GEF plugins are jars, so isPlugin is true for both;
		// removing features uses isPlugin false.
		if (pluginVestigial != null)
			count = pluginVestigial.length;
		else
			count = 0;
		for (i = 0; i < count; i++) {
			disable(pluginVestigial[i].getName(), silent, true);
		}

		if (gefpluginVestigial != null)
			count = gefpluginVestigial.length;
		else
			count = 0;
		for (i = 0; i < count; i++) {
			disable(gefpluginVestigial[i].getName(), silent, true);
		}
		if (featureVestigial != null)
			count = featureVestigial.length;
		else
			count = 0;
		for (i = 0; i < count; i++) {
			disable(featureVestigial[i].getName(), silent, false);
		}

		if (geffeatureVestigial != null)
			count = geffeatureVestigial.length;
		else
			count = 0;
		for (i = 0; i < count; i++) {
			disable(geffeatureVestigial[i].getName(), silent, false);
		}
	}

	/**
	 * 
	 * Disables the plugin and related components
	 * 
	 * @param enablerName
	 * 
	 */
	private void disable(String enablerName, boolean silent, boolean isPlugin) {
		boolean removeOnReboot = false;
		if (dir != null) {
			// do the enabler plugin
			//
			File pluginOrFeature_dir = null;
			File enabler_dir = null;
			if (isPlugin) {
				pluginOrFeature_dir = new File(dir, "plugins");
			} else {
				pluginOrFeature_dir = new File(dir, "features");
			}
			if (pluginOrFeature_dir.exists()
					&& pluginOrFeature_dir.isDirectory()) {
				enabler_dir = new File(pluginOrFeature_dir, enablerName);
				if (enabler_dir.exists()) {
					// Only the known file names are deleted before the directory itself. An
					// unexpected extra file keeps the directory in place, and it is then scheduled
					// for removal instead.
					if (enabler_dir.isDirectory()
							&& checkForWritePermission(enabler_dir, silent)) {

						// Write permission ok. Now remove the enabler files
						// and the directory itself
						//
						String[] pluginFiles = {
								bootlib.toString(),
								"plugin.xml",
								"rational_ft_bootstrap.jar"
								};
						if (isPlugin) {
							File meta_inf_dir = new File(enabler_dir,
									"META-INF");
							if (meta_inf_dir.isDirectory()) {
								String[] meta_inf_files = { "MANIFEST.MF" };
								if (FtDebug.DEBUG)
									debug.verbose("REMOVING MANIFEST.MF AND META-INF");
								removeFiles(meta_inf_dir, meta_inf_files, true);
							}
						}
						
						String[] featureFiles = { 
								"feature.xml",
								"ivory_120.gif", 
								"license.html",
								"feature.properties" };
						removeOnReboot = removeFiles(enabler_dir,
								(isPlugin ? pluginFiles : featureFiles), true);

					} else if (enabler_dir.isFile()
							&& checkForWritePermission(enabler_dir
									.getParentFile(), silent)
							&& enabler_dir
									.getName()
									.startsWith(ENABLER_GEF_PLUGIN_BASE_NAME)) {
						// a GEF plugin jar: remove only the file, not its
						// parent directory
						String[] file = { enabler_dir.getName() };
						removeFiles(pluginOrFeature_dir, file, false);
					}
				}
			}

			// The marker is created only when a Windows delete-on-reboot was scheduled. It
			// schedules itself for deletion too, which unblocks enable() after the restart.
			if (removeOnReboot) {
				/*
				 * if removeOnReboot is true. That means some dirs were not
				 * deleted, so leave a marker file until the next reboot
				 */
				File marker = new File(enabler_dir, remove_on_reboot);
				try {
					if (marker.createNewFile()) {
						OperatingSystem.deleteFileOnReboot(marker.getPath());
					}
				} catch (Exception e) {
					debug.exception(e.getMessage(), e);
				}
				String[] messageArr = { Message.fmt("enabler.removeonreboot") };
				debug.log(4, Message.fmt("enabler.generictitle"), messageArr);
				if (!silent) {
					MessageDialog.show(FtTools.INSTANCE.getEnabler()
							.getEnablerStaticInstance(), messageArr, Message
							.fmt("enabler.generictitle"), 1,
							2, null, false);
				}
			}
		}
		String msg = Message.fmt("enabler.success2", path);
		debug.info(msg);
		EnablerSupport.writeLog(msg);
	}

	/**
	 * Check whether we have write permission for the folder
	 * 
	 * @param enablerDir
	 */
	private boolean checkForWritePermission(File enablerDir, boolean silent) {
		// Need to check the write permission.
		// if the directory itself is not write-able
		// cant delete or create a file, so drop dead.
		//

		try {
			// Creating and deleting a temporary file is used as the write test because it shows
			// whether files can actually be created in the directory. Any failure, including a
			// directory that does not exist, counts as no permission.
			File tmp = File.createTempFile("tmp", null, enablerDir);
			tmp.delete();
		} catch (Exception e) {
			if (!silent) {
				String[] messageArr = { Message.fmt(
						"enabler.no_modify_privilege", enablerDir) };
				MessageDialog.show(FtTools.INSTANCE.getEnabler()
						.getEnablerStaticInstance(), messageArr,
						Message.fmt("enabler.generictitle"), 1,
						2, null, false);
			}
			return false;
		}
		return true;
	}

	/**
	 * Remove the files from the given list and then the directory itself. Have
	 * a flag to indicate if it is an enabler directory
	 * 
	 * @param dir
	 * @param fileNames
	 * @param isEnablerForGef
	 *            whether it is an enabler directory or a parent directory only
	 */
	private boolean removeFiles(File dir, String[] fileNames,
			boolean isEnablerForGef) {
		boolean removeOnReboot = false;
		if (!dir.exists()) {
			return removeOnReboot;
		}
		for (int i = 0; i < fileNames.length; i++) {
			File fileToDelete = new File(dir, fileNames[i]);
			fileToDelete.delete();
			// Files that cannot be deleted now are scheduled for deletion at reboot on Windows and
			// reported through the return value. Elsewhere they are only deleted when the JVM
			// exits, and nothing is reported.
			if (fileToDelete.exists()) {
				if (OperatingSystem.isWindows()
						&& OperatingSystem.deleteFileOnReboot(fileToDelete
								.getPath())) {
					removeOnReboot = true;
				} else {
					fileToDelete.deleteOnExit();
				}
			}
		}
		// The flag means "delete the directory itself too"; when it is false only the listed files
		// in dir are touched.
		if (isEnablerForGef) {
			dir.delete();
			if (dir.exists()) {
				if (OperatingSystem.isWindows()
						&& OperatingSystem.deleteFileOnReboot(dir.getPath())) {
					removeOnReboot = true;
				} else {
					dir.deleteOnExit();
				}
			}
		}
		return removeOnReboot;
	}

	/**
	 * Indicates if this Eclipse installation is enabled.
	 * 
	 * @return true for enabled; false otherwise
	 */
	public boolean isEnabled() {
		if (isEnabledKnown) {
			return isEnabled;
		}

		// Only the presence of both plugin.xml and the bootstrap jar under the current versioned
		// directory counts as enabled; an older version directory does not.
		isEnabled = false;

		if (dir != null) {

			// check the enabler plugin
			//
			File plugins_dir = new File(dir, "plugins");

			if (plugins_dir.exists() && plugins_dir.isDirectory()) {
				File enabler_dir = new File(plugins_dir, ENABLER_PLUGIN_NAME);
				if (enabler_dir.exists() && enabler_dir.isDirectory()) {
					File xml = new File(enabler_dir, "plugin.xml");
					File jar = new File(enabler_dir,
							"rational_ft_bootstrap.jar");
					isEnabled = xml.exists() && jar.exists();
				}
			}
		}
		debug.detail("isEnabled(): {0}", new Object[] { isEnabled });
		return isEnabled;
	}

	/**
	 * Indicates if this Eclipse installation is enabled for GEF.
	 * 
	 * @return true for enabled; false otherwise
	 */

	public boolean isgefEnabled() {
		if (isGEFEnabledKnown) {
			return isGEFEnabled;
		}

		isGEFEnabled = false;

		if (dir != null) {

			// check the GEF enabler plugin
			//
			File plugins_dir = new File(dir, "plugins");

			if (plugins_dir.exists() && plugins_dir.isDirectory()) {
				File gefenabler_plugin = new File(plugins_dir,
						ENABLER_GEF_PLUGIN_NAME);
				isGEFEnabled = gefenabler_plugin.exists();
			}
		}
		debug.detail("isgefEnabled(): {0}", new Object[] { isGEFEnabled });
		return isGEFEnabled;
	}

	private void copyFile(File fromdir, File todir, String filename) {
		File fromfile = new File(fromdir, filename);
		if (!fromfile.exists() || fromfile.isDirectory()) {
			String msg = Message.fmt("enabler.cantfindfile", filename);
			debug.error(msg);
			throw new EnablerException(msg); // pass this up to the top
		}

		// The whole file is read into memory with a single read call, so files are limited to int
		// size, and a short read is not detected.
		byte[] b = new byte[(int) fromfile.length()];
		try {
			FileInputStream fis = new FileInputStream(fromfile);
			fis.read(b);
			fis.close();
		} catch (IOException e) {
			debug.exception(e.getMessage(), e);
			throw new EnablerException(Message.fmt("enabler.cantreadfile",
					filename));
		}
		File tofile = new File(todir, filename);
		try {
			// A missing source throws EnablerException, but a write failure is only logged, so a
			// partly copied plugin can still be reported as enabled.
			tofile.createNewFile();
			FileOutputStream fos = new FileOutputStream(tofile);
			fos.write(b);
			fos.close();
		} catch (IOException e) {
			debug.exception(e.getMessage(), e);
		}
	}

	/**
	 * Returns the version number of the bootstrap jar file currently installed
	 * for the enabler plugin for this Eclipse installation.
	 * 
	 * @return version number of the installed bootsrap jar file
	 */
	public String getBootstrapVersion() {
		String result = null;
		if (dir != null) {

			// get the plugins folder
			//
			File plugins_dir = new File(dir, "plugins");

			// if the plugins folder exists look for the enabler plugin dir
			if (plugins_dir.exists() && plugins_dir.isDirectory()) {
				File enabler_dir = new File(plugins_dir, ENABLER_PLUGIN_NAME);

				// if the enabler dir exists, check for the bootstrap jar
				if (enabler_dir.exists() && enabler_dir.isDirectory()) {
					File jarFile = new File(enabler_dir,
							"rational_ft_bootstrap.jar");

					// if the bootstrap jar exists, return the version id
					if (jarFile.exists()) {
						result = FileManager.getManifestVersion(jarFile);
					}
				}
			}
		}

		debug.detail("getBootstrapVersion(): {0}", new Object[] { result });
		return result;
	}

	/**
	 * Checks the installed version of the bootstrap jar file for the enabler
	 * plugin against the specific version we are expecting.
	 * 
	 * @return true if the installed version of the bootstrap jar file is
	 *         correct; false otherwise
	 */
	public boolean verifyBootstrapIntegrity() {
		boolean correctlyEnabled = true;

		// this check only applies to enabled installs; if the install is not
		// enabled at all, then return true
		//
		if (this.isEnabled()) {
			String enablerPluginInstallPath = PluginUtilities
					.getEnablerPluginDir();
			if (enablerPluginInstallPath != null) {
				File enablerPluginInstallDir = new File(
						enablerPluginInstallPath);

				// we can only perform this check when we are running from
				// within an install
				//
				if (enablerPluginInstallDir.exists()
						&& enablerPluginInstallDir.isDirectory()) {

					// find the boostrap jar file
					//
					File bootstrapJar = new File(enablerPluginInstallDir,
							"rational_ft_bootstrap.jar");

					// only perform the check if it exists from which we run
					//
					if (bootstrapJar.exists()) {

						// compare the VERSION in the enabled bootstrap jar of
						// this Eclipse to the VERSION that we install with our
						// product
						//
						String enabledVersion = this.getBootstrapVersion();
						String installedVersion = FileManager
								.getManifestVersion(bootstrapJar);
						correctlyEnabled = (enabledVersion != null)
								&& enabledVersion.equals(installedVersion);
					}
				} 
			} 
		}

		debug.detail("verifyBootstrapIntegrity(): {0}", new Object[] { Boolean.valueOf(
				correctlyEnabled) });
		return correctlyEnabled;
	}

	/**
	 * Checks all of the installed versions of the enabler plugins to verify
	 * that only one is installed.
	 * 
	 * @return true if the enabler is correctly installed; false otherwise
	 */
	public boolean verifyPluginIntegrity() {
		boolean correctlyEnabled = true;
		if (dir != null) {
			File pluginsDir = new File(dir, "plugins");
			final String VERSION = '_' + ECLIPSE_ENABLER_PLUGIN_VERSION
					+ PluginUtilities.getEnablerQualifier();
			FilenameFilter filter = new FilenameFilter() {
				public boolean accept(File dir, String name) {

					// Unlike disableAllButCurrent, this comparison does not lowercase the name, so
					// the two can disagree about names in mixed case.
					if (name.startsWith(ENABLER_PLUGIN_BASE_NAME)
							&& (!name.endsWith(VERSION))) {
						return true; // only look for enablers that have a
										// different VERSION qualifier
					} else {
						return false;
					}
				}
			};
			File[] vestigial = pluginsDir.listFiles(filter);
			correctlyEnabled = vestigial == null || vestigial.length == 0;
		}

		debug.detail("verifyPluginIntegrity(): {0}", new Object[] { Boolean.valueOf(
				correctlyEnabled) });
		return correctlyEnabled;
	}

	private static boolean isValidName(String name) {
		if ((name == null) || (name.length() == 0)) {
			String msg = Message.fmt("eclipseshell.no_name");
			debug.error(msg);
			throw new InvalidEclipseException(msg);
		}
		return true;
	}

	/**
	 * Returns a string representation of this Eclipse installation.
	 * 
	 * @return string representation of this Eclipse installation
	 */
	public String toString() {
		// The "JVM" prefix is the literal text of this representation; only non-null name and path
		// are appended.
		StringBuffer buf = new StringBuffer("JVM");

		if (name != null) {
			buf.append(" name=" + getName());
		}

		if (path != null) {
			buf.append(" path=" + path);
		}

		return buf.toString();
	}
}
