/*
 * Creates recorder objects contributed to the ScriptRecord extension point. Every lookup goes
 * through getScriptRecordInternal, which uses the first configuration element whose RecordId
 * equals the requested id and instantiates the attribute named by the record class type. Each
 * public getter therefore first writes its attribute name into the parameters, which must be an
 * InternalCommandLineParam. Standard and keyword recorders share one static cache, so asking for
 * one kind after the other rebuilds it. Pseudo recorders and asset managers are created anew on
 * every call.
 */
package com.ibm.rational.test.ft.extensions;

import com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams;
import com.bravoria.test.ft.application.InternalCommandLineParam;
import com.bravoria.test.ft.util.FtDebug;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

public class ScriptRecordExtensionUtil {
	private static final String RECORD_ID = "RecordId";
	private static final String RECORD_CLASS = "RecordClass";
	private static final String RECORDExtensionID = "com.ibm.rational.test.ft.clientbase.ScriptRecord";
	public static final String FunctionalTestRECORDId = "rftScriptRecord";
	public static final String VisualScriptRecordId = "visualscript";
	private static final String KEYWORDSCRIPT_RECORD_CLASS = "KeywordScriptRecordClass";
	private static final String PSEUDORECORDER_CLASS = "PsedoRecorderClass";
	private static final String RECORD_ASSET_MANAGER = "RecordAssetManager";
	protected static FtDebug debug = new FtDebug("ScriptRecordExtensionUtil"); //$NON-NLS-1$
	/**
	 * Holds the last standard or keyword recorder; the IKeywordScriptRecord marker tells the kinds
	 * apart.
	 */
	private static IScriptRecord scriptRecord;
	
	public static IScriptRecord getTestScriptRecord(ICommandLineParams cliParam) {
		Object scriptRecordObj = null;
		// A cached keyword recorder is not reused here: after getKeywordScriptRecord, this call
		// sets RECORD_CLASS and looks the recorder up again.
		if (scriptRecord != null && !(scriptRecord instanceof IKeywordScriptRecord) ) {
			scriptRecordObj = scriptRecord;
		} else {
			((InternalCommandLineParam) cliParam)
					.setRecordClassType(RECORD_CLASS);
			scriptRecordObj = getScriptRecordInternal(cliParam);
		}
		// If the lookup fails, the old cache, which may be a keyword recorder or null, is returned
		// without initParams.
		if (scriptRecordObj != null && scriptRecordObj instanceof IScriptRecord) {
			scriptRecord = (IScriptRecord) scriptRecordObj;
			scriptRecord.initParams(cliParam);
		}
		return scriptRecord;
	}
	/**
	 * Builds a keyword recorder unless one is already cached; returns null, leaving the cache as
	 * it is, when no extension contributes one.
	 */
	public static IScriptRecord getKeywordScriptRecord(ICommandLineParams cliParam) {
		
		// Only a cached keyword recorder is reused; a null or standard one triggers a fresh
		// lookup.
		if(scriptRecord == null ||  !(scriptRecord instanceof IKeywordScriptRecord) ) {
			((InternalCommandLineParam) cliParam)
				.setRecordClassType(KEYWORDSCRIPT_RECORD_CLASS);
		Object scriptRecordObj = getScriptRecordInternal(cliParam);	
		if (!(scriptRecordObj instanceof IScriptRecord))
			return null;
		scriptRecord = (IScriptRecord)scriptRecordObj;
		}
		// Runs on both a cached and a new recorder, so each call applies the current parameters.
		scriptRecord.initParams(cliParam);
		return scriptRecord;
		
		
	}

	private static Object getScriptRecordInternal(ICommandLineParams cliParam) {
		try {
			IExtensionPoint extp = null;
			
			extp = Platform.getExtensionRegistry().getExtensionPoint(
					RECORDExtensionID);
			if (extp == null) {
				return null;
			}
			IExtension[] ext = extp.getExtensions();
			if (ext == null) {
				return null;
			}
			
			for (int i = 0; i < ext.length; i++) {
				IConfigurationElement[] ice = ext[i]
						.getConfigurationElements();
				if (ice == null)
					continue;

				for (int j = 0; j < ice.length; j++) {
					// Only elements whose record id matches the requested one are used.
					String recordId = ice[j].getAttribute(RECORD_ID);
					// Null and empty ids are skipped, and the comparison with the requested id is
					// case-sensitive.
					if (recordId == null || recordId.equalsIgnoreCase("")
							|| !recordId.equals(cliParam.getRecordId()))
						continue;
					
					IExtension recordExt = ice[j].getDeclaringExtension();
					if (recordExt == null || recordExt.isValid() == false)
						continue;

					// The attribute name is whatever class type the caller stored in cliParam, for
					// example RecordClass for getTestScriptRecord.
					Object recordClass = ice[j]
							.createExecutableExtension(cliParam
									.getRecordClassType());
					
					// The first non-null instance is returned even if it lacks the interface the
					// caller needs; the caller's instanceof check then gives null, and later
					// elements are never tried.
					if (recordClass != null) {
						// to call the contributor's record interface
						return recordClass;

					}

				}
			}
			return null;

		} catch (Throwable E) {
			// Any throwable, including one from createExecutableExtension, is logged through debug
			// and the method returns null.
			debug.stackTrace(
					"Exception in scoreAndAddPartiallyFoundCandidatesChannel", E,
					0);

		}
		return null;
	}

	public static IPseudoRecorder getPseudoScriptRecord(
			ICommandLineParams cliParam) {
		((InternalCommandLineParam) cliParam)
				.setRecordClassType(PSEUDORECORDER_CLASS);
		// A new instance is created on every call; nothing is cached.
		Object recordToolbarObj = getScriptRecordInternal(cliParam);

		if (recordToolbarObj != null
				&& recordToolbarObj instanceof IPseudoRecorder) {
			IPseudoRecorder recordToolbar = (IPseudoRecorder) recordToolbarObj;
			recordToolbar.initParams(cliParam);
			return (IPseudoRecorder) recordToolbarObj;
		}
		return null;
	}

	public static IScriptRecordAssetManager getScriptRecordAssetManager(
			ICommandLineParams cliParam) {
		((InternalCommandLineParam) cliParam)
				.setRecordClassType(RECORD_ASSET_MANAGER);
		Object recordAssetObj = getScriptRecordInternal(cliParam);
		if (recordAssetObj != null
				&& recordAssetObj instanceof IScriptRecordAssetManager) {
			return (IScriptRecordAssetManager) recordAssetObj;
		}
		return null;
	}
}
