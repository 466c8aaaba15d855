/*
 * Command line action that opens a comparison of a left and a right file, within a project and
 * baseline, through the display tool. When asked, it blocks until that display closes.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.ui.DisplayStatus;

/**
 * Compare two files.
 */
public class CompareFiles implements ICmdLineObject {

    private String project      = null;
    private String baseline     = null;
    private String left         = null;
    private String right        = null;
    private boolean waitForClose= false;
    
    public CompareFiles(String project, String baseline, String left, String right, boolean waitForClose) {
        this.project = project;
        this.baseline = baseline;
        this.left = left;
        this.right = right;
        this.waitForClose = waitForClose;
    }

    /* (non-Javadoc)
     * @see com.bravoria.test.ft.application.ICmdLineObject#run()
     */
    public void run() {
        DisplayStatus status = com.ibm.rational.test.ft.tools.interfaces.FtTools.INSTANCE.getDisplay().compare(project, baseline, left, right);
        // Waiting needs a returned status: with a null status the action returns at once, even
        // when waitForClose is set.
        if (status != null && waitForClose)
            status.waitForDisplayToComplete();
    }
    
    public String toString() {
    	// The project is shown under the label path, and waitForClose is left out of the text.
    	return new StringBuilder("CompareFiles - path[").append(project).append("] baseline[").append(baseline).append("] left[").append(left).append("] right[").append(right).append("]").toString();
    }

}
