package com.bravoria.test.ft.application;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;

/**
 * Eclipse application entry point that passes the application arguments on to
 * RationalFtMain, stripping the argument modifier prefix when the
 * "com.bravoria.test.ft.FtArgsModified" system property is set.
 */
public class CommandLineApplication implements IApplication{
	
	private static String FtArgsModified = "com.bravoria.test.ft.FtArgsModified";
	private static String argsModifier = "#";
	
	private static final String APP_ARGS = "application.args";
	
	public Object start(IApplicationContext context) throws Exception {
		// A null argument array would throw here, because args.length is read below.
		String[] args = (String[]) context.getArguments().get(APP_ARGS);
		String ftArgs[] = new String[args.length];
		boolean modified = Boolean.getBoolean(FtArgsModified);
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			// The prefix is stripped only when the system property is true, so "#-foo" becomes
			// "-foo"; otherwise arguments pass through unchanged.
			ftArgs[i] = modified && arg.startsWith(argsModifier)? arg.substring(argsModifier.length()) : arg;
		}
		RationalFtMain.main(ftArgs);
		return IApplication.EXIT_OK;
	}

	
	public void stop() {
		
		
	}

}
