/*
 * Produces a short readable description for a mapped test object when its class is one of a fixed
 * set of window or container kinds, and null otherwise. contextTestObjectDescription picks one of
 * six static tables by the object's domain name. getDescription then looks up a template by class
 * name, falling back to proxy class name, and fills in its placeholders through a lazily built
 * Placeholders processor. isContextTestObject is only a non-null test on that description, and
 * getObjectLibrary hands out one shared instance.
 */
package com.bravoria.test.ft.object.library;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.recorder.MtoResolvePlaceholder;
import com.bravoria.test.ft.recorder.Placeholders;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.util.FtDebug;

import java.util.Hashtable;

/**
 * The ObjectLibrary class is used to support the Object Library features in Rational Functional Tester
 */
public class ObjectLibrary {
	
	private static FtDebug debug = new FtDebug("library");

	//Use a singelton pattern.  Instance is loaded when needed
	private static ObjectLibrary defaultObjectLibrary = null;

	//Handles placeholder logic by processing placeholders and resolving values
	private MtoResolvePlaceholder resolver = null;
	/**
	 * Created together with resolver on the first description that needs placeholder processing
	 * and reused on every later call; resolver is passed to its constructor.
	 */
	private Placeholders processPlaceholders = null;
	
	public static ObjectLibrary getObjectLibrary() {
		// Created on the first call and returned unchanged on every later call.
		if (defaultObjectLibrary == null) {
			defaultObjectLibrary = new ObjectLibrary();
		}
		return defaultObjectLibrary;
	}
	
	public boolean isContextTestObject(IMappedTestObject mto) {
		// An object whose template fills in to an empty string also counts as not a context
		// object, because getDescription turns an empty result into null.
		if (contextTestObjectDescription(mto) != null) {
			return true;
		} else {
			return false;
		}
	}
	
	public String contextTestObjectDescription(IMappedTestObject mto) {
		//Get Description
		if (mto == null)
			return null;

		String domain = mto.getDomainName();
		// Domain names match case-insensitively, and any domain other than the five named here
		// falls through to the HTML table.
		if (domain.equalsIgnoreCase("java")) {
			return getDescription(javaContextData, mto);
		} else if (domain.equalsIgnoreCase("win")) {
			return getDescription(winContextData, mto);
		} else if (domain.equalsIgnoreCase("net")) {
			return getDescription(netContextData, mto);
		} else if (domain.equalsIgnoreCase("sap")) {
			return getDescription(sapContextData, mto);
		} else if (domain.equalsIgnoreCase("flex")) {
			return getDescription(flexContextData, mto);
		} else {
			//Let html be the default.
			return getDescription(htmlContextData, mto);
		}
					
	}
	
	//Return a description for the mapped test object that is appropriate
	//for getting the object in recorded scripts.
	private String getDescription(Hashtable<String, String> table, IMappedTestObject mto) {
	
		//Use class name from TestObject, falling back to the proxy class name
		String description = table.get(mto.getClassName());
		
		// The proxy class name is tried only when the class name has no entry; for example, a Java
		// object whose class name is absent but whose proxy class is .java.awt.FrameProxy gets the
		// frame template.
		if (description == null) {
			description = table.get(mto.getProxyClassName());
		}
		
		if (FtDebug.DEBUG) {
			debug.debug(mto.getSimpleDescription() + ": " + description);
		}
			
		// Only a found template is processed. The shared resolver must be pointed at the current
		// object before process runs, because the same resolver and processor are reused across
		// calls and would otherwise fill in values from the previously described object.
		if (description != null) {
			//Process placeholders
			if (processPlaceholders == null) {
				resolver = new MtoResolvePlaceholder();
				processPlaceholders = new Placeholders(resolver);
			} 
			//Update the object to be processed
			resolver.updateMappedTestObject(mto);
			//Process
			description = processPlaceholders.process(description);
			
			//An empty description counts as none
			if (description != null && description.equals(""))
				description = null;
		}
	
		// Null here means either no template matched or the filled-in template was empty.
		return description;
	}
	
	//The following Hashtables contain the static data needed for processing mapped test objects
	private static Hashtable<String, String> htmlContextData = new Hashtable<String, String>(24);
	static {
		// Keys are compared with both the class name and the proxy class name, so one table can
		// mix both kinds, as the Java table does with java.awt.Dialog beside dotted proxy names.
		htmlContextData.put("Html.HtmlBrowser", "HTML Browser");
		htmlContextData.put("Html.HtmlDocument", "%map:role%: ^%map:.title%: ^%map:.url%");
	}
	private static Hashtable<String, String> javaContextData = new Hashtable<String, String>(24);
	static {
		// These tables are filled once when the class loads, before any instance exists.
		javaContextData.put(".java.awt.FrameProxy", "%map:role%: %map:.captionText%");
		javaContextData.put(".java.awt.WindowProxy", "%map:role%: %map:.captionText%");
		javaContextData.put(".java.jfc.JFrameProxy", "%map:role%: %map:.captionText%");
		javaContextData.put("java.awt.Dialog", "%map:role%: %map:.captionText%");
		javaContextData.put(".java.awt.FileDialogProxy", "%map:role%^: %map:.mode%^^: %map:.captionText%^");
		javaContextData.put(".java.awt.PanelProxy", "%map:role%^: %map:.tabText%%map:.tabIndex%^");
		javaContextData.put(".java.jfc.JPanelProxy", "%map:role%^: %map:.tabText%%map:.tabIndex%^");
		javaContextData.put(".java.swt.ShellProxy", "%map:role%: %map:.captionText%");
		javaContextData.put(".java.swt.ViewFormProxy", "%map:role%: %map:text%");
		
		//Add mapping based on preference rational.test.ft.java.swt.composite.mapped
		if (!FtInstallOptions.getBooleanOption("rational.test.ft.java.swt.composite.mapped", true)) {
			// The composite template is present only when the option is explicitly false; with its
			// default of true, SWT composites get no description and are not context objects. The
			// option is read once, at class load, so a later change is not reflected in this
			// table.
			javaContextData.put(".java.swt.CompositeProxy", "%map:role%^: %map:.tabText%%map:.tabIndex%^");
		}
		
		javaContextData.put(".java.swt.GroupProxy", "%map:role%: %map:text%");
	}

	private static Hashtable<String, String> netContextData = new Hashtable<String, String>(24);
	static {
		netContextData.put(".Net.FormProxy", "%map:role%: ^%map:.processName%: ^%map:Text%");
		netContextData.put(".Net.TabPageProxy", "%map:role%: ^%map:TabIndex%: ^%map:Text%");
	    netContextData.put(".Net.DataGridProxy", "%map:role%: ^%map:Name%: ^%map:Text%");
	}

	private static Hashtable<String, String> winContextData = new Hashtable<String, String>(24);
	static {
		winContextData.put(".Win.TopLevelWindowProxy", "%map:role%: ^%map:.processName%: ^%map:.text%");
	}

	private static Hashtable<String, String> sapContextData = new Hashtable<String, String>(8);
	static {
		sapContextData.put(".SAP.SAPGuiMainWindowProxy", "%map:role%: %map:Text%");
		sapContextData.put(".SAP.SAPGuiModalWindowProxy", "%map:role%: %map:Text%");
		sapContextData.put(".SAP.SAPGuiTabProxy", "%map:role%: %map:#name%");
		sapContextData.put(".SAP.SAPGuiDialogShellProxy", "%map:role%: %map:#name%");
	}

	private static Hashtable<String, String> flexContextData = new Hashtable<String, String>(24);
	static {
		// Only the application entry carries a leading literal word; the other Flex containers
		// share one role-and-name template.
		flexContextData.put(".flex.FlexApplicationProxy", "Flex %map:role%: %map:#name%");
 		flexContextData.put(".flex.FlexAccordionProxy", "%map:role%: %map:#name%");
 		flexContextData.put(".flex.FlexAlertProxy", "%map:role%: %map:#name%");
 		flexContextData.put(".flex.FlexBoxProxy", "%map:role%: %map:#name%");
 		flexContextData.put(".flex.FlexButtonBarProxy", "%map:role%: %map:#name%");
 		flexContextData.put(".flex.FlexChartProxy", "%map:role%: %map:#name%");
 		flexContextData.put(".flex.FlexContainerProxy", "%map:role%: %map:#name%");
 		flexContextData.put(".flex.FlexDataGridProxy", "%map:role%: %map:#name%");
 		flexContextData.put(".flex.FlexDateFieldProxy", "%map:role%: %map:#name%");	
 		flexContextData.put(".flex.FlexLinkBarProxy", "%map:role%: %map:#name%");	
 		flexContextData.put(".flex.FlexMenuProxy", "%map:role%: %map:#name%");	
 		flexContextData.put(".flex.FlexPanelProxy", "%map:role%: %map:#name%");	
 		flexContextData.put(".flex.FlexRichTextEditorProxy", "%map:role%: %map:#name%");
 		flexContextData.put(".flex.FlexTabNavigatorProxy", "%map:role%: %map:#name%");
		flexContextData.put(".flex.FlexTitleWindowProxy", "%map:role%: %map:#name%");
 	}
}
