/*
 * Checks the product license through a provider chosen when the class loads, and turns any refusal
 * or error into a RationalTestException. Before throwing, it stores the failure text for
 * getLicenseFailureMessage. When an RqmAdapterExceptionUtil instance exists, it also posts the
 * error to that instance and stops it. A missing core plugin is reported the same way but leaves
 * the stored failure message untouched.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.adapter.comm.RqmAdapterExceptionUtil;
import com.bravoria.test.ft.application.CoreActivator;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

public class LicenseManager {

    private static FtDebug debug = new FtDebug( "LicenseManager" );
    private static String failureMsg = null;
    /**
     * Chosen once at class load. It is null when the lt.core plugin is unusable; requestLicense
     * then throws a NullPointerException, which the catch below reports as a license failure.
     */
    private static IProvideLicense licenseProvider = LicenseProviderFactory.getLicenseManager( );

    private LicenseManager( ) {
    }

    public static void checkLicense( ) {
        debug.debug("In CheckLicense");
        if (CoreActivator.getPlugin() != null) {
            boolean validLicense = false;
            try {
                validLicense = licenseProvider.requestLicense( );
                if (!validLicense) {
                	String message = Message.fmt( "license.exception" );
                    setLicenseFailureMessage( message );
                    if ( FtDebug.DEBUG )
                        debug.debug("License Manager::Exception in licensing::Could not obtain license" );
                    if (RqmAdapterExceptionUtil.getInstance() != null) {
                    	RqmAdapterExceptionUtil.getInstance().postException("license.exception", message);
                        RqmAdapterExceptionUtil.getInstance().stop();
                    }
                    throw new RationalTestException( message );
                }


            }
            catch( Exception e ) {
            	// Any exception from the provider, including a CoreException, ends as the same
            	// localized license message; the original exception only reaches the debug log.
            	String message = Message.fmt( "license.exception" );
                setLicenseFailureMessage( message );
                if ( FtDebug.DEBUG )
                    debug.debug("License Manager::Exception in licensing::" + e.toString());
                if (RqmAdapterExceptionUtil.getInstance() != null) {
                	RqmAdapterExceptionUtil.getInstance().postException("license.exception", message);
                    RqmAdapterExceptionUtil.getInstance().stop();
                }
                throw new RationalTestException( message );

            }
            if ( FtDebug.DEBUG )
                debug.debug( "LicenseManager::License check approved (or licensing disabled)" );
        }
        else {
        	String message = Message.fmt( "Core plugin instance not initialized!" );
        	if ( FtDebug.DEBUG )
        		debug.debug( "LicenseManager::Core plugin instance not initialized");
        	if (RqmAdapterExceptionUtil.getInstance() != null) {
        		RqmAdapterExceptionUtil.getInstance().postException(null, message);
        		RqmAdapterExceptionUtil.getInstance().stop();
                }
		    throw new RationalTestException( message );
	    }
    }

    /**
     * Nothing to release; licenses are not returned explicitly.
     */
    public static void returnLicense( ) {
    }

    private static void setLicenseFailureMessage(String msg) {
    	failureMsg = msg;
    }

    /**
     * Null until a license check has failed in this class loader.
     */
    public static String getLicenseFailureMessage()
    {
    	return failureMsg;
    }
}
