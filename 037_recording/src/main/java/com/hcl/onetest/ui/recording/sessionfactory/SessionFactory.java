package com.hcl.onetest.ui.recording.sessionfactory;

import com.hcl.onetest.ui.recording.models.ApplicationDetails;
import com.hcl.onetest.ui.recording.services.ISession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * It is used to determine the session based on platform name.
 * It returns the instance of the ISession based on the platform.
 */
@Component(value = "sessionFactory")
public class SessionFactory {

    /**
     * This is instance of the iOSSession
     */
    @Autowired
    @Qualifier(value = "iOSSession")
    ISession iOSSession;

    /**
     * This is instance of the androidSession
     */
    @Autowired
    @Qualifier(value = "androidSession")
    ISession androidSession;

    /**
     * This is instance of the winAppSession
     */
    @Autowired
    @Qualifier(value = "winAppSession")
    ISession winAppSession;

    /**
     * This method will return the instance of the ISession based on the platform
     * @param caps ApplicationDetails
     * @return Instance of iOSSession/androidSession/winAppSession, or null for an unknown platform
     */
    public ISession getSession(ApplicationDetails caps){
        // A null caps throws NullPointerException here; a null platform name falls through every
        // check and yields null.
        String platform = caps.getPlatformName();
        // Matching ignores case, so "android", "Android" and "ANDROID" all select the Android
        // session.
        if("ANDROID".equalsIgnoreCase(platform)){
            return androidSession;
        }else if("IOS".equalsIgnoreCase(platform)){
            return iOSSession;
        }else if("WINDOWS".equalsIgnoreCase(platform)){
            return winAppSession;
        } else
            return null;
    }

}
