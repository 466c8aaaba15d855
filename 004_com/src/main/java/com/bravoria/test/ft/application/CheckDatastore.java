package com.bravoria.test.ft.application;

/**
 * Makes sure the current datastore is known to the IDE, adding it if missing.
 */
public class CheckDatastore extends ScriptBase implements ICmdLineObject {

    
    /**
     * Standard constructor.
     */
    public CheckDatastore() {
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return new String("CheckDatastore");
    }

    /* (non-Javadoc)
     * @see com.bravoria.test.ft.application.ICmdLineObject#run()
     */
    public void run() {
        IRational_ide ideClient = rational_ft_impl.getIDEClient();
        if (ideClient != null) {
            // A null datastore means there is nothing to check, and the method returns quietly.
            String datastore = rational_ft_impl.getDatastore();
            if (datastore != null) {
                // A missing datastore is registered with a null second argument.
                if (!ideClient.hasDatastore(datastore)) {
                    System.out.println("hasDatastore returned false on " + datastore + ", adding it");
                    ideClient.addDatastore(datastore, null);
                } else {
                    System.out.println("hasDatastore returned true on " + datastore);
                }
            }
        }
    }

}
