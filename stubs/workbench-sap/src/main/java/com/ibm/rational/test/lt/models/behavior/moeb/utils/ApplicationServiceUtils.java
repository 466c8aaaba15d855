// Stand-in for the test workbench's application service helper (not served): publishes an
// application's details to the workbench's application service, here a list of published
// applications.
package com.ibm.rational.test.lt.models.behavior.moeb.utils;

import com.ibm.rational.test.lt.models.behavior.moeb.application.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ApplicationServiceUtils {
	private static final List<Application> PUBLISHED = Collections.synchronizedList(new ArrayList<>());

	private ApplicationServiceUtils() {
	}

	public static void updateApplicationDetails(Application application) {
		PUBLISHED.add(application);
	}

	public static List<Application> getPublishedApplications() {
		synchronized (PUBLISHED) {
			return new ArrayList<>(PUBLISHED);
		}
	}
}
