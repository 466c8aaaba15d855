/*
 * Finds the recorder agent's folder once, when the lazily built singleton is first requested, and
 * publishes it as an absolute path through a getter and a system property. The constructor calls
 * initAgentPath with no resolver. That asks getDriversURL for a folder URL derived from where this
 * code was loaded, lets a resolver replace it if one is given, then hands it to setAgePath to
 * decode and store. Every exception is swallowed, so a failed lookup leaves the path null and the
 * property unset.
 */
package com.hcl.onetest.ui.windows.recorderagent.utils;

import java.io.File;
import java.io.FilenameFilter;
import java.net.URL;
import java.net.URLDecoder;

public class PathFinder {

    /**
     * The JVM initialises this holder class only on the first getInstance call, so the single
     * instance is created lazily and just once.
     */
    private static class PathFinderHolder {
        public static final PathFinder INSTANCE = new PathFinder();
    }

    public static final String AGENT_JAR = "recorderagent.jar";
    public static final String AGENT_PATH_KEY = "recorderagentpath";
    private String agentPath;

    private PathFinder() {
        initAgentPath(null);
    }

    public static PathFinder getInstance() {
        return PathFinderHolder.INSTANCE;
    }

    interface PathResolver {

        URL getBaseURL();

        URL resolve(URL p);
    }

    // look for agent in same dir where this jar file lives
    private URL getDriversURL(PathResolver resolver) {

        URL drivers = null;
        boolean bPluginFolder = false;
        try {
            File file = null;
            URL pluginURL = null;
            if (resolver != null) {
                pluginURL = resolver.getBaseURL();
                bPluginFolder = true;
            }

            if (pluginURL == null) {
                try {
                    pluginURL = this.getClass().getProtectionDomain().getCodeSource().getLocation();
                } catch (Exception e) {
                    pluginURL = null;
                }
            }
            if (pluginURL != null && pluginURL.getFile() != null) {
                file = new File(URLDecoder.decode(pluginURL.getFile(), "UTF-8"));
                if (file != null && file.exists()) {
                    // The bin folder or the agent jar itself stands for its parent folder, while a
                    // resolver's base URL is used as it is. If that folder holds exactly one
                    // entry, the search descends into it, e.g. lib/recorderagent.jar with lib
                    // holding only x gives lib/x.
                    if (file.getName().equals("bin") || file.getName().equals(AGENT_JAR) || bPluginFolder) {
                        if (!bPluginFolder) {
                            file = file.getParentFile();
                        }
                        File[] files = file.listFiles(new FilenameFilter() {
                            public boolean accept(File dir, String name) {
                                return true;
                            }
                        });
                        if (files.length == 1) {
                            file = files[0];
                        }
                    } else if (file.getName().endsWith(".jar")) {
                        file = file.getParentFile();
                        if (file.getName().equals("rptruntime")) {
                            file = file.getParentFile();
                        }
                    }
                }
            }

            // If no existing location was found, file is still null here, and the exception it
            // raises is caught so that null is returned.
            File driverFolder = new File(file.getCanonicalPath());
            drivers = driverFolder.toURI().toURL();

        } catch (Exception e) {
            // nothing to do
        }
        return drivers;
    }

    void initAgentPath(PathResolver resolver) {
        URL driversURL = getDriversURL(resolver);
        if (resolver != null) {
            URL resolvedURL = resolver.resolve(driversURL);
            // A null from the resolver keeps the located URL.
            if (resolvedURL != null) {
                driversURL = resolvedURL;
            }// resolver

        }
        setAgePath(driversURL);
    }// initAgentPath

    private void setAgePath(URL driversURL) {
        if (driversURL != null) {
            try {
                // URL.getFile keeps percent escapes, so the path is decoded first, e.g. %20
                // becomes a space.
                String file = URLDecoder.decode(driversURL.getFile(), "UTF-8");
                agentPath = new File(file).getAbsolutePath();
                System.setProperty(AGENT_PATH_KEY, agentPath);
            } catch (Exception e) {
                // nothing to do
            }
        }// driversURL!=null
    }


    public String getAgentDirPath() {
        return agentPath;
    }
}
