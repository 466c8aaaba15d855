package com.bravoria.test.ft.ui.wizarddialog;

/** 
 * Super interface for all pages in a wizard.
 */

public interface IWizardPage extends IDialogPage {

    /** 
     * Returns whether the wizard can flip from this page to the next page.
     *
     * @return <code>true</code> if the next page can be flipped to
     */
    boolean canFlipToNextPage();

    
    /** 
      * Called when this page is about to be shown.
    */
    public void aboutToDisplay();



    /** 
     * Returns the name of this wizard page.
     * @return the name of the wizard page
     */
    String getName();

    /** 
     * Returns the wizard page which should follow this one. 
     * @return the next wizard page, or <code>null</code> if this page is the last one
     */
    IWizardPage getNextPage();

    /** 
     * Returns the preceding wizard page.
     * @return the previous wizard page, or <code>null</code> if this page is the first one
     */
    IWizardPage getPreviousPage();

    /** 
     * Returns this page's wizard.
     * @return the containing wizard, or <code>null</code> if it has not been added to a wizard yet
     */
    IWizard getWizard();

    /** 
     * Returns whether this page is complete.
     * @return <code>true</code> if this page is complete, and<code>false</code> if incomplete
     */
    boolean isPageComplete();

    /** 
     * Sets the previous wizard page.
     * @param page the previous wizard page, or <code>null</code> if this page is the first one
     */
    void setPreviousPage(IWizardPage page);

    /** 
     * Sets the wizard this page belongs to.
     * @param newWizard the containing wizard
     */
    void setWizard(IWizard newWizard);


}
