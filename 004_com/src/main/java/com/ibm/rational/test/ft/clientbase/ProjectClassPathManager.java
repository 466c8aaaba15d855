/*
 * Gathers project classpath entries contributed through an Eclipse extension point and hands them
 * out as IProjectCPWrapper records. getProjectClassPathProviders is the entry point; until the
 * scan has completed, it runs initializeProjectClassPathProviders. That method instantiates the
 * class named by each configuration element's ClasspathPathResolver attribute and keeps only
 * IProjectClasspathProvider instances. Each kept instance is copied into an
 * internalProjectClasspathProvider together with the element's name and source attributes. Every
 * caller receives the same static list.
 */
package com.ibm.rational.test.ft.clientbase;

import com.ibm.rational.test.ft.extensions.IProjectClasspathProvider;

import java.util.ArrayList;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

public class ProjectClassPathManager {
	
	private static final String ProjectClasspathProviderClass = "ClasspathPathResolver";
	private static final String ProjectCPProviderExtensionID = "com.ibm.rational.test.ft.clientbase.ProjectClasspathProvider";
	private static final String ClasspathName = "ClasspathName";
	private static final String ClasspathSrc = "ClasspathSrc";
	private static final String ClasspathSrcRoot = "ClasspathSrcRoot";
	/**
	 * Returned directly to callers, so they all share and can modify this one instance; 15 is only
	 * the starting capacity.
	 */
	private static ArrayList<IProjectCPWrapper> projectClassPathProviders = new ArrayList<IProjectCPWrapper>(15);
	private static boolean isInitialized = false;
	
	
	
	
	/**
	 * Synchronized so two first callers cannot both scan the registry and add every entry twice.
	 */
	public static synchronized ArrayList<IProjectCPWrapper>  getProjectClassPathProviders() {
		if (isInitialized) {
			return projectClassPathProviders;
		}
		initializeProjectClassPathProviders();
		return projectClassPathProviders;
	}

	private static void initializeProjectClassPathProviders() {
		if (! isInitialized) {
			try {
				IExtensionPoint extp = null;
				extp = Platform.getExtensionRegistry().getExtensionPoint(ProjectCPProviderExtensionID);

				// Returning here skips setting isInitialized, so the next call looks up the
				// extension point again.
				if (extp == null) {
					// No extension points found
					return;
				}
				IExtension[] ext = extp.getExtensions();
				if (ext == null) {
					return;
				}

				// Got class path provider extension points
				for (int i = 0; i < ext.length; i++) {
					IConfigurationElement[] ice = ext[i].getConfigurationElements();
					if (ice == null)  {
						continue;
					}

					for (int j=0; j < ice.length; j++) {
						// Creating the class named by the ClasspathPathResolver attribute can
						// throw; the failure is reported and only this element is skipped.
						Object cpProvider;
						try {
							cpProvider = ice[j].createExecutableExtension(ProjectClasspathProviderClass);
						} catch (Throwable e) {
							e.printStackTrace();
							continue;
						}
						if ( cpProvider == null ) {
							continue;
						}
						if (! (cpProvider instanceof IProjectClasspathProvider)) {
							continue;
						}
						// A provider with no path falls back to its runtime workbench plugin
						// location, and the entry then reports true from isPluginLoadedAtRuntime.
						boolean isDebug = false;
						String path = ((IProjectClasspathProvider)cpProvider).getPath();
						if (path == null) {
							path = ((IProjectClasspathProvider)cpProvider).getRuntimeWorkbenchPlugin();
							isDebug = true;
						}
						String javaDoc = ((IProjectClasspathProvider)cpProvider).getJavaDocLocation();
						
						// These values come from the configuration element rather than the
						// provider, and are null when an attribute is absent.
						String pathName = ice[j].getAttribute(ClasspathName);
						String srcName =  ice[j].getAttribute(ClasspathSrc);
						String srcRootName =  ice[j].getAttribute(ClasspathSrcRoot);
						projectClassPathProviders.add(new internalProjectClasspathProvider(path, pathName, srcName, srcRootName, javaDoc, isDebug));
					}
				}
				
				
			} catch (Throwable e) {
			}
		}
		// Also reached after the outer catch swallows a failure, so entries added before that
		// failure are kept and no later call rescans.
		isInitialized = true;
	}
	
	private static class internalProjectClasspathProvider implements IProjectCPWrapper {
		
		String 	ftPath, typeName, srcName, srcRootName, javaDocLocation;
		boolean isDebugging;
		
		
		
		public internalProjectClasspathProvider(String ftPath,
				String typeName, String srcName, String srcRootName, String javaDocLocation, boolean isDebugging) {
			super();
			this.ftPath = ftPath;
			this.typeName = typeName;
			this.srcName = srcName;
			this.srcRootName = srcRootName;
			this.javaDocLocation = javaDocLocation;
			this.isDebugging = isDebugging;
		}

		public String getPath() {
			return ftPath;
		}

		public String getPathSrcName() {
			return srcName;
		}
		public String getPathSrcRootName() {
			return srcRootName;
		}

		public String getPathTypeName() {
			return typeName;
		}

		public boolean isPluginLoadedAtRuntime() {
			return isDebugging;
		}
		
		public String getJavaDocLocation() {
			return javaDocLocation;
		}
	}

}
