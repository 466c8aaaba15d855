/*
 * Pairs an OS process record with an integer status and a text description, set by the constructor
 * and read through getters; the fields are package-private, not final.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.sys.OSProcessInformation;

public class StartAppInfo {
    OSProcessInformation  osProcessInfo = null;
    int status;
    String description;

    public StartAppInfo(OSProcessInformation proc, int status, String description){
        this.osProcessInfo = proc;
        this.status = status;
        this.description = description;
    }

    public OSProcessInformation getOSProcessInformation(){
        return osProcessInfo;
    }

    public int getStatus(){
        return status;
    }

    public String getDescription(){
        return description;
    }
}
