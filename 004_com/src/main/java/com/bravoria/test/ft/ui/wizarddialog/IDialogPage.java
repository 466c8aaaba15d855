package com.bravoria.test.ft.ui.wizarddialog;

import java.awt.Container;

import javax.swing.ImageIcon;

/** 
 * Super interface for all pages displayable in a dialog.
 */
public interface IDialogPage {
    /** 
     * Creates the top-level control for this dialog page under the given parent container. 
     *  
     * @param pageContainer the parent container
     * @return the created control
     */
    Container createControl(Container pageContainer);
    
    /** 
     * Disposes of this dialog page (frees all allocated resources).
     */
    void dispose();
    
    /** 
     * Returns the control for this page.
     * @return the control, or <code>null</code> if no control has been created yet
     */
    Container getControl();

    /** 
     * Returns the description text for this page.
     * @return the description, or <code>null</code> if none
     */
    String getDescription();

    /** 
     * Returns the error message for this page, or <code>null</code> if no error message.
     * @return the error message, or <code>null</code> if no error message
     */
    String getErrorMessage();

    /** 
     * Returns the image for this page.
     * @return the image, or <code>null</code> if none
     */
    ImageIcon getImage();

    /** 
     * Returns message for this page.
     * @return the message, or <code>null</code> if none
     */
    String getMessage();

    /** 
     * Returns the title for this page.
     * @return the title, or <code>null</code> if none
     */
    String getTitle();

    /** 
     * Notifies that help for this page has been requested.
     */
    void performHelp();

    /** 
     * Sets the top-level control for this dialog page.
     * @param control the control, or <code>null</code> if none
     */
    void setControl(Container control);

    /** 
     * Sets the description text for this page.
     * @param description the description, or <code>null</code> if none
     */
    void setDescription(String description);

    /** 
     * Sets this page's title.
     * @param title the title, or <code>null</code> if none
     */
     void setTitle(String title);

    /** 
     * Makes this dialog page visible, or not visible.
     * @param visible <code>true</code> if the page is to be made visible,
     *   <code>false</code> if it is to be made invisible
     */
    void setVisible(boolean visible);
}
