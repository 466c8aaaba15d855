// Stand-in for the test workbench's embedded-server extension interface (not served): tells the
// server where a plug-in's web archive is.
package com.ibm.rational.test.lt.server;

import java.nio.file.Path;

public interface IWebArchiveLocator {
	Path getWebArchiveLocation();
}
