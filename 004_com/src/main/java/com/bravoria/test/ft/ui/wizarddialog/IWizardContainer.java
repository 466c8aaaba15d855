package com.bravoria.test.ft.ui.wizarddialog;

/** 
 * Super interface for all wizard containers.
 */
public interface IWizardContainer {

    /** 
     * Returns the current page of the viewer.
     * @return the current wizard page, or <code>null</code> if none page is current
     */
    IWizardPage getCurrentPage();

    /** 
     * Displays the given wizard page.
     * @param page the wizard page to display
     */
    void showPage(IWizardPage page);

    /** 
     * Updates the button bar to reflect changes to this page.
     */
    void updateButtons();

    /** 
     * Updates the wizard's error message.
     */
    void updateErrorMessage();

    /** 
     * Updates this wizard's message.
     */
    void updateMessage();

    /** 
     * Update the title bar.
     */
    void updateTitleBar();

    /** 
     * Updates this wizard's window title.
     */
    void updateWindowTitle();

    /** 
     * Notifies this wizard container that the Finish button of its wizard dialog was pressed. 
     */
    void finishPressed();
    
    /** 
     * Notifies this wizard container that the Cancel button of its wizard dialog was pressed. 
     */
    void cancelPressed();
    
    /** 
     * Makes this wizard container visible, or not visible.
     */
    void setVisible(boolean visible);
}
