/*
 * Holds the localized log texts for the Visual Studio extension installer as public static String
 * fields. The static block has NLS fill each field from the properties bundle named by
 * BUNDLE_NAME, matching keys to field names. RegisterVsix prints these fields directly or passes
 * them through NLS.bind, which fills {0}, {1} placeholders with arguments.
 */
package com.hcl.onetest.ui.vs.install;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.hcl.onetest.ui.vs.install.messages"; //$NON-NLS-1$

	public static String BAD_ARGUMENTS_LIST_WARNING;
	
	public static String START_REGISTRATION;
	public static String VISUAL_STUDIO_FOUND_INSTALLATION_FOLDER;
	public static String VISUAL_STUDIO_FOUND_INSTANCE_ID;
	public static String START_INSTALLATION;
	public static String START_UNINSTALLATION;
	public static String DELETE_FILE_SUCCESS;
	public static String DELETE_FILE_ERROR;
	public static String INIT_VISUAL_STUDIO_SUCCESS;
	public static String INIT_VISUAL_STUDIO_ERROR;
	public static String REGISTER_REG_FILE_SUCCESS;
	public static String REGISTER_REG_FILE_ERROR;
	public static String COPY_FILE_SUCCESS;
	public static String COPY_FILE_ERROR;
	public static String VSWHERE_EXEC_ERROR;	
	public static String RUN_WINDOWS_CMD_SUCCESS;
	public static String RUN_WINDOWS_CMD_ERROR;
	public static String REGFILE_AS_STRING_ERROR;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * A private constructor means the class is only a holder of static fields and is never
	 * instantiated.
	 */
	private Messages() {
	}
}
