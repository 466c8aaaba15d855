/*
 * Command line action that brings the IDE forward through the IDE client held by rational_ft_impl.
 * It needs a running IDE client.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.util.Message;

/**
 * Command line action that activates the IDE.
 */
public class Activate extends ScriptBase implements ICmdLineObject {
    
    /**
     * Standard constructor.
     */
    public Activate() {
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return new String("Activate");
    }

    /* (non-Javadoc)
     * @see com.bravoria.test.ft.application.ICmdLineObject#run()
     */
    public void run() {
        IRational_ide ideClient = rational_ft_impl.getIDEClient();
        if (ideClient != null) {
            ideClient.activate();
        }
        else {
            // With no IDE client, the formatted message is thrown as an
            // InvalidCommandLineException, so the caller of run sees an invalid command line.
            String msg = Message.fmt("rational_ft.cmd_line.no_ide5");
            throw new InvalidCommandLineException(msg);
        }

    }


 
}
