/*
 * Contract for an extended log writer: it checks and lists supported log types, opens a log with
 * location and server details, takes messages, closes, and can open a viewer.
 */
package com.ibm.rational.test.ft.extensions;

import com.bravoria.test.ft.services.LogMessageAdapter;

public  interface IVSLogger {
    public boolean isLogExtensionTypeValid(String logExtensionTypeName);
    public String[] getExtendedLogTypes();
    public void writeToLogExtension(LogMessageAdapter logMessageAdapter);
    public void closeLogExtension();
    public void openLogExtension(String logName,String logFolder,String logExtendedType,String rtcServerURL,String rtcBuild,String rtcProjectArea,String rtcUserId);
    public boolean openCurrentVSLogViewer();

}
