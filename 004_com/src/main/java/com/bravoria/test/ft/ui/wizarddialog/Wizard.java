package com.bravoria.test.ft.ui.wizarddialog;

import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Container;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Base implementation of a wizard.
 * Subclasses override <code>addPages</code> and implement <code>performFinish</code>.
 * Pages are added to a wizard by calling <code>addPage</code>.
 */
public abstract class Wizard implements IWizard {

    /** 
     * The wizard container;
     */
    private IWizardContainer container = null;

    /** 
     * The ordered collection of pages in this wizard;
     */
    private Vector<IWizardPage> pages = new Vector<IWizardPage>();

    /** 
     * Indicates whether this wizard is going to require a progress monitor.
     */
    private boolean needsProgressMonitor = false;

    /** 
     * Indicates whether this wizard is going to require a title bar.
     */
    private boolean needsTitleBar = true;

    /** 
     * Indicates if the wizard always has Previous and Next buttons, or if they are implied by the number of wizard pages to display.
     */
    private boolean forcePreviousAndNextButtons = false;

    /** 
     * Indicates if the wizard has a Help button.
     */
    private boolean isHelpAvailable = false;

    /** 
     * The default image for all pages.
     */
    private ImageIcon defaultImage = null;

    /** 
     * The window title.
     */
    private String windowTitle = Message.fmt("wizard.default_window_title");

    /** 
     * Debug.
     */
    static private FtDebug debug = new FtDebug("wizard");

    protected Wizard() {}

    /** 
     * Adds the given page to this wizard.
     * The page's <code>IWizardPage.setWizard</code> method is called
     * with this wizard as its argument.
     */
    public void addPage(IWizardPage page) {
        // Pages keep the order they are added in, and that order drives the next, previous and
        // starting page. The page is then linked back to this wizard.
        pages.add(page);
        page.setWizard(this);
    }

    /** 
     * Subclasses may override this method (the default implementation is a <code>no-op</code>) to add pages to this wizard.
     */
    public void addPages() {}

    /**
     * Returns <code>true</code> if every page in the wizard returns <code>true</code>
     * from <code>IWizardPage.isPageComplete</code>.
     */
    public boolean canFinish() {
        // A wizard with no pages can always finish.
        for (int i = 0; i < pages.size(); i++) {
            IWizardPage page = pages.get(i);
            if (!page.isPageComplete()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Creates the page controls for this wizard under the given pageContainer. 
     */
    public void createPageControls(Container pageContainer) {
        // create the page controls
        for (int i = 0; i < pages.size(); ++i) {
            IWizardPage page1 = pages.get(i);
            // setControl runs before the control is added, so the page already reports its control
            // once it is in the container. Each control is added under its page name.
            Container control = page1.createControl(pageContainer);
            page1.setControl(control);
            pageContainer.add(control, page1.getName());
        }
    }

    /**
     * Disposes of the this wizard (frees all allocated resources).
     */
    public void dispose() {
        // Pages stay in the list after dispose. Only their own dispose is called, and the default
        // image is dropped.
        for (int i = 0; i < pages.size(); ++i) {
            IWizardPage page = pages.get(i);
            page.dispose();
        }
        defaultImage = null;
    }

    /**
     * Returns the container of this wizard.
     * @return the container of this wizard, or <code>null</code> if the wizard is not yet associated with a container
     */
    public IWizardContainer getContainer() {
        return container;
    }
    
     

    /**
     * Returns the default image set previously if there is one; 
     * otherwise returns the default banner image.
     * @see #setDefaultPageImage(ImageIcon)
     */
    public ImageIcon getDefaultPageImage() {
        if (defaultImage != null) {
            return defaultImage;
        }
        // With no image set, a new icon is created on every call rather than cached here.
        return UiUtil.createImageIcon("banners/default_wiz");
    }

    public boolean getNeedsProgressMonitor() {
        return needsProgressMonitor;
    }

    /**
     * Returns the next page or <code>null</code> if there is none.
     * @param page the base page
     * @return the next page, or <code>null</code> if none
     */
    public IWizardPage getNextPage(IWizardPage page) {
        // indexOf compares with equals, so a page not in this wizard and the last page both give
        // null.
        int index = pages.indexOf(page);
        if (index == pages.size() - 1 || index == -1) {
            // last page or page not found
            return null;
        }

        return pages.get(index + 1);
    }

    /**
     * Returns the wizard page with the given name, or <code>null</code> if the wizard does not have a page with the given name.
     * @param pageName the name of the page
     * @return the wizard page with the given name, or <code>null</code> if not found
     */
    public IWizardPage getPage(String pageName) {
        // linear search
        for (int i = 0; i < pages.size(); ++i) {
            IWizardPage page = pages.get(i);
            String name = page.getName();
            // The first page with an equal name wins if names repeat.
            if (name.equals(pageName)) {
                return page;
            }
        }
        return null;
    }
    
    /**
     * Returns the number of pages in this wizard.
     * @return the number of pages
     */
    public int getPageCount() {
        return pages.size();
    }
    
    /**
     * Returns the pages in this wizard.
     * @return the array of pages
     */
    public IWizardPage[] getPages() {
        IWizardPage[] array = new IWizardPage[pages.size()];
        for (int i=0; i<array.length; ++i) {
            array[i] = pages.get(i);
        }
        return array;
    }

    /**
     * Returns the page before the given page.
     * Returns <code>null</code> if there is no previous page.
     * @param page the base page
     * @return the previous page, or <code>null</code> if none
     */
    public IWizardPage getPreviousPage(IWizardPage page) {
        // The first page and a page not in this wizard both give null.
        int index = pages.indexOf(page);
        if (index == 0 || index == -1) {
            // first page or page not found
            return null;
        }

        return pages.get(index - 1);
    }

    /**
     * Returns the initial page of this wizard, or <code>null</code> if this wizard has no pages.
     * @return the starting page of the wizard
     */
    public IWizardPage getStartingPage() {
        // An empty wizard gives null rather than throwing.
        if (pages.size() == 0) {
            return null;
        }
        return pages.get(0);
    }

    /**
     * Returns the window title of this wizard.
     * @return the window title
     */
    public String getWindowTitle() {
        return windowTitle;
    }


    /**
     * Return true if this wizard has a help control. Default is false.
     */
    public boolean isHelpAvailable() {
        return isHelpAvailable;
    }

    /**
     * Previous and Next buttons are needed when forced or when there is more than one page.
     */
    public boolean needsPreviousAndNextButtons() {
        // One page and not forced gives false, while two pages give true. Forced gives true even
        // with zero or one page.
        if (!forcePreviousAndNextButtons && pages.size() <= 1) {
            return false;
        }
        return true;
    }

    /**
     * Reads the same flag as getNeedsProgressMonitor.
     */
    public boolean needsProgressMonitor() {
        return needsProgressMonitor;
    }

    /**
     * Returns whether this wizard needs a title bar. Default is true.
     * @return true if the title area is desired, and false otherwise
     */
    public boolean needsTitleBar() {
        return needsTitleBar;
    }

    /**
     * Cancel is always allowed by default; returning false would keep the wizard open.
     */
    public boolean performCancel() {
        return true;
    }

    /**
     * Must be implemented by subclass.
     */
    public abstract boolean performFinish();

    public void setContainer(IWizardContainer wizardContainer) {
        container = wizardContainer;
    }

    /**
     * Sets or clears the default image for this wizard. 
     * @param image the image, or <code>null</code> if none
     */
    public void setDefaultPageImage(ImageIcon image) {
        defaultImage = image;
    }

    public void setForcePreviousAndNextButtons(boolean force) {
        forcePreviousAndNextButtons = force;
    }

    public void setHelpAvailable(boolean helpAvailable) {
        isHelpAvailable = helpAvailable;
    }

    public void setNeedsProgressMonitor(boolean needsProgressMonitor) {
        this.needsProgressMonitor = needsProgressMonitor;
    }

    public void setNeedsTitleBar(boolean needsTitleBar) {
        this.needsTitleBar = needsTitleBar;
    }

    /**
     * Sets the window title, not a page title.
     */
    public void setTitle(String newTitle) {
        setWindowTitle(newTitle);
    }

    /**
     * Sets or clears this wizard's window title.
     * @param newTitle the window title, or <code>null</code> if none
     */
    public void setWindowTitle(String newTitle) {
        windowTitle = newTitle;
        // The container is told while it has no current page or its current page belongs to this
        // wizard, so a title change on a wizard whose page is not shown leaves the window title alone.
        if (container != null) {
            IWizardPage currentPage = container.getCurrentPage();
            if (currentPage == null || currentPage.getWizard() == this) {
                container.updateWindowTitle();
            }
        }
    }

    /**
     * Default is false.
     */
    public boolean needsCancelButtonOnly() {
        return false;
    }    
}
