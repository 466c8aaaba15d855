package com.bravoria.test.ft.application;

import com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams;

/*
 * Use the ExitVM class to not exit the VM when RTWOptions are enabled.
 * When RTWOptions are disabled the normal terminating process is done - ie 
 * exit the VM.
 */
public class ExitVM
{
    /* 
     * Exits the VM.
     * If the options are enabled, then the VM is not shutdown and control in the method 
     * exits.
     */
    public static void exit(ICommandLineParams cliParam, int exitStatus)
    {
        // With RTW options enabled this returns without exiting, so the caller must be ready to
        // continue after calling exit.
        if(!RTWOptions.isRTWEnabled(cliParam))
            System.exit(exitStatus);
    }    
}
