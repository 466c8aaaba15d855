/*
 * Builds a new class loader over the dataset client jar locations that PluginUtilities reports,
 * turning each path into a file URL.
 */
package com.ibm.rational.test.ft.extensions;

import com.bravoria.test.ft.util.PluginUtilities;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

public class DatasetClientValueManagerProvider implements IValueManagerProvider
{

    @Override
    public ClassLoader getPluginClassLoader() {
        List<String> datasetClientJarFileLocation = PluginUtilities.getDatasetClientJarLocationDir();
        ArrayList<URL> urls = new ArrayList<URL>();
        // A null or empty list gives a loader with no URLs.
        if (datasetClientJarFileLocation != null && !datasetClientJarFileLocation.isEmpty()) {
            for (String loc : datasetClientJarFileLocation) {
                try {
                    // A path that cannot form a URL is skipped, so the loader covers only the
                    // paths that convert.
                    URL url = new File(loc).toURI().toURL();
                    urls.add(url);
                } catch (MalformedURLException e) {
                    // ignore
                }
            }
        }
        // Each call creates a new loader; this constructor makes the system class loader its
        // parent.
        return new URLClassLoader(urls.toArray(new URL[0]));
    }

}
