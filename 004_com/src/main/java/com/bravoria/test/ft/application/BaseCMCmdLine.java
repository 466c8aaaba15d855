package com.bravoria.test.ft.application;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.services.IActionMonitor;

public class BaseCMCmdLine {
    
    /**
     * Command names accepted by setCommand; the values are lowercase identifiers.
     */
    public static final String 
        ADD_TO_CC				= "addtocc",
        CHECKOUT 				= "checkout",
        UNCHECKOUT				= "uncheckout",
        CHECKIN 				= "checkin",
        UPDATE                  = "update",
        CHECKIN_REMAINING		= "checkinremaining",
        CHECKOUT_IF_NECESSARY 	= "checkoutifnecessary",
        MAP_AND_SD_MERGE		= "mapandsdmerge",
        MAP_AND_SD_CHECKIN		= "mapandsdcheckin",
        MERGE_REMAINING			= "mergeremaining";
        
    
    protected String m_sCommand;
    protected String m_sComment;
    
    protected String m_sPath;

    
    /**
     * These flags default to false until their setters are called.
     */
    protected boolean 
        m_bKeepFiles, 
        m_bReserved, 
        m_bKeepCheckedOut,
        m_bConvertHijackToCheckout;
        
    /**
     * Progress monitor; it can be null, either through the no-argument constructor or through
     * setFeedback.
     */
    protected IActionMonitor
        m_feedback;
    
    /**
     * Standard constructor.
     * 
     */	
    BaseCMCmdLine(IActionMonitor monitor) {
        // The monitor may be replaced later through setFeedback.
        m_feedback = monitor;
        // Starts the CM layer now, as the IDE does at start-up: its view probe runs while the
        // session starts, and the commands find the CM layer set up.
        ClearCase.getInstance();
    }
    
    BaseCMCmdLine() {
        m_feedback = null;
        ClearCase.getInstance();
    }

    /**
     * Sets the command to run.
     * 
     * @param sCommand		The command to set.
     */
    public void setCommand(String sCommand) {
        m_sCommand = sCommand;
    }
    
    public void setComment(String sComment) {
        m_sComment = sComment;
    }
    
    public void setReserved(boolean bReserved) {
        m_bReserved = bReserved;
    }
    
    public void setConvertHijackToCheckout(boolean bConvertHijackToCheckout) {
        m_bConvertHijackToCheckout = bConvertHijackToCheckout;
    }
    
    public void setKeepCheckedOut(boolean bKeepCheckedOut) {
        m_bKeepCheckedOut = bKeepCheckedOut;
    }
    
    /**
     * 
     * @param bKeepFiles		The keepFiles to set.
     */
    public void setKeepFiles(boolean bKeepFiles) {
        m_bKeepFiles = bKeepFiles;
    }

    /**
     * 
     * @param feedback		The feedback to set.
     */
    public void setFeedback(IActionMonitor feedback) {
        m_feedback = feedback;
    }


}
