package com.bravoria.test.ft.ui.wizarddialog;

import java.awt.Container;

import javax.swing.ImageIcon;

/** 
 * Super interface for all wizards.
 */
public interface IWizard {

    /** 
     * Adds any last-minute pages to this wizard.
     */
    void addPages();

    /** 
     * Returns whether this wizard could be finished without further user interaction. 
     *
     * @return <code>true</code> if the wizard could be finished without further user interaction, <code>false</code> otherwise
     */
    boolean canFinish();


    /** 
     * Creates the page controls for this wizard's pages under the given pageContainer. 
     * @param pageContainer the parent container
     */
    void createPageControls(Container pageContainer);
    

    /** 
     * Disposes of the this wizard (frees all allocated resources).
     */
    void dispose();

    /** 
     * Returns the container for the wizard.
     * @return the wizard container, or <code>null</code> if none set
     */
    IWizardContainer getContainer();

    /** 
     * Returns the default image for pages that do not have images of their own. 
     * @return the default image
     */
    ImageIcon getDefaultPageImage();

    /** 
     * Returns the wizard page that follows the given page. 
     * Returns <code>null</code> if there is no next page.
     * @param page the current page
     * @return the next page
     */
    IWizardPage getNextPage(IWizardPage page);

    /** 
     * Returns the wizard page with the specified name, if any.
     * @param pageName the name of the wizard page, available by <code>IWizardPage#getName()</code> of the page.
     * @return the page with the given name, or <code>null</code> if none
     */
    IWizardPage getPage(String pageName);

    /** 
     * Returns the number of pages in this wizard.
     * @return the number of pages in this wizard
     */ 
    int getPageCount();

    /** 
     * Returns the pages in this wizard.
     * @return the pages in this wizard
     */
    IWizardPage[] getPages();

    /** 
     * Returns the wizard page that precedes the given page. 
     * Returns <code>null</code> if there is no previous page.
     * @param page the current page
     * @return the previous page
     */
    IWizardPage getPreviousPage(IWizardPage page);


    /** 
     * Returns the first page in this wizard.
     * @return the wizard page that will be the current page when the wizard is opened
     */
    IWizardPage getStartingPage();


    /**
     * Returns the window title for this wizard.
     * @return the window title
     */
    String getWindowTitle();


    /** 
     * @return true if this wizard has a help control. This value controls whether the dialog Help button is enabled.
     */
    boolean isHelpAvailable();

    /** 
     * Returns whether this wizard needs Previous and Next buttons.
     * @return <code>true</code> if Previous and Next buttons are needed, and
     * <code>false</code> if no Previous or Next buttons are needed (such as when
     * there is only one page).
     */
    boolean needsPreviousAndNextButtons();


    /** 
     * @return true if a progress monitor shall be displayed.
     */
    boolean needsProgressMonitor();


    /** 
     * @return <code>true</code> if the title area is desired, and
     *   <code>false</code> otherwise
     */
    boolean needsTitleBar();

    /** 
     * Notifies this wizard that the Cancel button of its wizard dialog has been pressed. 
     *
     * @return <code>true</code> to indicate cancel is allowed, and
     *   <code>false</code> to indicate that the cancel should be ignored (leaving the wizard open).
     */
    boolean performCancel();

    /** 
     * Notifies this wizard that the Finish button of its wizard dialog has been pressed. 
     * This method is called by the wizard dialog; it should not be called directly by clients. 
     *
     * @return <code>true</code> to indicate finish is successful, and
     *   <code>false</code> to indicate the finish request was denied (leaving the dialog open).
     */
    boolean performFinish();

    /** 
     * Sets the wizard container which shows this wizard.
     * @param container the wizard container
     */
    void setContainer(IWizardContainer container);


    /**
     * @return boolean indicates whether the Cancel button is the only button displayed or not.
     */
    boolean needsCancelButtonOnly();
    
    
}
