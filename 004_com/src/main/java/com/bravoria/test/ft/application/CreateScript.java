package com.bravoria.test.ft.application;

import com.bravoria.test.ft.util.Message;

/**
 * Command line action that creates a new script in the IDE.
 */
public class CreateScript extends ScriptBase implements ICmdLineObject {
    
    /**
     * Standard constructor.
     */
    public CreateScript() {
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return new String("CreateScript");
    }

    /* (non-Javadoc)
     * @see com.bravoria.test.ft.application.ICmdLineObject#run()
     */
    public void run() {
        // Script creation requires a connected IDE client.
        IRational_ide ideClient = rational_ft_impl.getIDEClient();
        if (ideClient != null) {
            // The current datastore is passed as it stands and may be null.
            ideClient.createNewScript(rational_ft_impl.getDatastore());
        }
        else {
            // With no IDE client the command fails with a localized message.
            String msg = Message.fmt("rational_ft.cmd_line.no_ide4");
            throw new InvalidCommandLineException(msg);
        }
    }

 
}
