/*
 * Holds one process-wide merge flag, MERGE_NOT_NEEDED or MERGED, behind a lazily created singleton
 * reached through getInstance(). The value starts as MERGE_NOT_NEEDED, and setState stores any int
 * without checking it.
 */
package com.bravoria.test.ft.cm;

public class CheckinState {

    private int m_nState = MERGE_NOT_NEEDED;
    
    // Merge settings
    public static final int MERGE_NOT_NEEDED = 1;
    public static final int MERGED = 2;
    
    // Singleton pattern instance 
    private static CheckinState m_checkinStateInstance;
        
    ///////////////////////////////////////////////////////////////////////////
    protected CheckinState() 
    {
        
    }

    ///////////////////////////////////////////////////////////////////////////
    public int getState()
    {       
        return m_nState;
    }

    ///////////////////////////////////////////////////////////////////////////
    public void setState(int nState)
    {       
        m_nState = nState;
    }

    ///////////////////////////////////////////////////////////////////////////
    public static CheckinState getInstance()
    {
        // This returns the singleton instance of the checkin state
        
        if (m_checkinStateInstance != null)
        {
            return m_checkinStateInstance;
        }
        
        // Only the first call creates the instance; later calls return the same object and its
        // current state.
        m_checkinStateInstance = new CheckinState();
                            
        return m_checkinStateInstance;        
    }
}
