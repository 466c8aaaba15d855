package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.util.ConfigurationManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.util.Vector;

/** 
 * List of JVMs. 
 */ 
public class JVMList 
{
	private FtDebug debug = new FtDebug("rational_ft");
	/**
	 * Order matters: the index methods, remove and the selection arrays all refer to positions in
	 * this vector.
	 */
	private Vector<JVM> /* of JVM */ myJVMs = new Vector<JVM> ();  

    /** Create an empty list. */
	public JVMList() {};

    /** Return the number of JVMs in this list. */
	public int length()
	{
		return( myJVMs.size() );
	}


    /** Return the Vector of JVMs used to store the list. */
	public Vector<JVM> getJVMs()
	{
		// Returns the live vector, so changes made through it change this list.
		return( myJVMs );
	}
	
    /** 
     * Set the list based on an array of path-names. Try to validate
     * em, and append the good ones. 
     */ 
	public void setDirs( String list[] )
	{
		for (int i=0; i< list.length; i++) {
			File f = new File( list[i] );
			// Paths that do not exist are skipped before validation, unlike the File[] overload.
			if (f.exists()) {
				f = JVM.validateFile(f);
				if (f!=null) {
					JVM jvm = new JVM();
					jvm.setDir( f );
					appendJVM( jvm );
				}
			}
		}
	} // setDirs()

    /** 
     * Set the list based on an array of files. Try to validate
     * em, and append the good ones. 
     */ 
	public void setDirs( File list[] ) 
	{
		for (int i=0; i< list.length; i++) {
			// Entries that fail validation are dropped without notice.
			File f = JVM.validateFile(list[i]);
			if (f!=null) {
				JVM jvm = new JVM();
				jvm.setDir( f );
				appendJVM( jvm );

                // enable the jvm only if it is Java 9 or above
                int javaVersion = jvm.getVersion();
                // A Java 9 or newer JVM is enabled as it is added; older ones keep whatever state
                // they already had.
                if (JVM.isJava9AndAbove(javaVersion)) {
                    jvm.enable();
                    if(FtDebug.DEBUG) {
                        debug.debug("The JVM \"{0}\" with version \"{1}\" has been enabled." , new Object[] {jvm.getDir(), javaVersion});
                    }
                }
			}
		}
	} // setDirs()
	
    /** 
     * Append a list of JVMs onto this list. 
     * Returns the result of appending the last JVM of the given list,
     * or -1 if the given list is empty.
     */ 
	public int append( JVMList jvmlist )
	{
		int		i;
		int		n = jvmlist.myJVMs.size();
		int		r = -1;
		
		for (i=0; i< n; i++) {
			JVM jvm = jvmlist.myJVMs.elementAt(i);
			r = appendJVM(jvm);
		}
		return( r );
	}

    /** 
     * Append a JVM onto this list. 
     *
     * Returns the index of the duplicate if an equal JVM is already
     * present, otherwise the index of the newly appended JVM.
     */ 
	public int appendJVM( JVM jvm )
	{
		int i, n, r;
		n = myJVMs.size();
		r = n;
		for (i=0; i< n; i++) {
			// The loop does not stop at the first match, so r ends up as the last equal entry.
			if (myJVMs.elementAt(i).equals( jvm )) r=i;
		}
		if (r==n) {
			myJVMs.addElement(jvm);
			// The name is set only for a new entry, and after it is added, so the list it is given
			// already holds it.
			jvm.setName( this );
		}
		return( r );
	} // appendJVM()


    /** 
     * Add a JVM to this list unless a JVM with the same name or
     * the same expanded path is already present. 
     */ 
	public void addJVM( JVM jvm ) 
	{
		String name = jvm.getName();
		String path = jvm.getExpandedPath();
		// A clash on name alone is only logged when debugging; the JVM is not added.
		JVM jvm1 = getJVM(name);
		JVM jvm2 = getJVMByPath(path);
		if ( jvm1 != null ) 
		{
			if ( FtDebug.DEBUG ) {
				String msg = Message.fmt("jvmlist.dupname", jvm1.getName());
				debug.error(msg);
			}
		} 
		else if ( jvm2 == null )
		{
			// get the original java.path to persist out
			String p = jvm.getPath();
			String s = jvm.getExpandedPath();
			// A JVM without an expanded path is never added.
			if (s != null) {
				File f = new File( s );
				f = JVM.validateFile(f);
				if (f!=null) {
					if ((JVM.relative_path != null) && 
						(JVM.relative_path.length() > 0)) {
						// The relative suffix is added to the stored path, so the duplicate check
						// below uses the extended path.
						jvm.setPath(p + File.separator + JVM.relative_path);
					}
				}
				
				path = jvm.getExpandedPath();
				jvm2 = getJVMByPath(path);
				if (jvm2 == null) {
					myJVMs.addElement(jvm);
				}
			}
		}		
	} // addJVM()

	
    /** 
     * Remove a JVM from the list. 
     */ 
	public void remove( int i )
	{
		myJVMs.removeElementAt( i );
	} // remove()
	
    /** 
     * Remove each of an array of JVMs from the list. 
     * @@@ PLEASE NOTE THE SIDE-EFFECT!!! 
     */ 
	public void remove( int list[] )
	{
		int i;
		for (i=0; i<list.length; i++) {
			myJVMs.removeElementAt( list[i] );
			for (int j=i+1 ;j<list.length; j++) {
				if (list[j] > list[i]) list[j]--;
			}
		}
	} // remove()

    /** Return a JVM by its name. Returns the 1st match, or null if none. */ 
    	public JVM getJVM(String name) 
    	{ 
    		Vector<JVM> jvms = getJVMs(); 
    		JVM jvm; 
    		int i, n;
    		n = jvms.size(); 
    		for (i=0; i< n; i++) { 
    			jvm = jvms.elementAt(i);
    			// Names are compared without regard to case; a null name throws.
    			if (name.equalsIgnoreCase(jvm.getName())) 
    				return jvm;     
    		}
    		return ( null );
    	}

        /** Return a JVM by its path. Returns the 1st match, or null if none. */ 
        	public JVM getJVMByPath(String path) 
        	{ 
        		Vector<JVM> jvms = getJVMs(); 
        		JVM jvm; 
        		String expanded_path;
        		int i, n;
        		n = jvms.size(); 
        		for (i=0; i< n; i++) { 
        			jvm = jvms.elementAt(i);
        			expanded_path = jvm.getExpandedPath();
        			// A null path throws, and entries whose expanded path is null never match.
        			if (path.equalsIgnoreCase(expanded_path)) 
        				return jvm;     
        		}
        		return ( null );
        	}

            /** Return a JVM by its root path. Returns the 1st match, or null if none. */ 
            	public JVM getJVMByRootDir(String path) 
            	{ 
            		Vector<JVM> jvms = getJVMs(); 
            		JVM jvm; 
            		String expanded_path;
            		int i, n;
            		n = jvms.size(); 
            		for (i=0; i< n; i++) { 
            			jvm = jvms.elementAt(i);
            			expanded_path = jvm.getRootDir();
            			if (path.equalsIgnoreCase(expanded_path)) 
            				return jvm;     
            		}
            		return ( null );
            	}
    
    /** 
     * Return the i'th JVM in the list, or null if the index is out of range. 
     */ 
	public JVM getJVM( int i )
	{
		if (i>=0 && i<myJVMs.size()) 
			return( myJVMs.elementAt(i) );
		return( null );
	} 

    /** Enable all entries in the list. */ 
    public void enable() 
    {
    	int		i;
    	int		n = myJVMs.size();
    	for (i=0; i< n; i++) {
    		JVM j = myJVMs.elementAt(i);
    		// Failures while enabling one entry are ignored so that the rest still get enabled.
    		try {j.enable();} catch (Exception e) {}
    	}
    }
    
    /** Enable an indicated set of entries in the list. */ 
    public void enable( int sel[] ) 
    {
    	int		i;
    	int		n = myJVMs.size();
    	for (i=0; i< n; i++) {
    		// Indices in sel that fall outside the list are ignored. Each element costs a linear
    		// scan of sel, so this is O(n*m).
    		if (isIn( i, sel )) {
    			JVM j = myJVMs.elementAt(i);
    			try {j.enable();} catch (Exception e) {}
    		}
    	}
    }
    
    /** Disable all entries in the list. */ 
    public void disable() 
    {
    	int		i;
    	int		n = myJVMs.size();
    	for (i=0; i< n; i++) {
    		JVM j = myJVMs.elementAt(i);
    		j.disable();
    	}
    }

    /** Disable an indicated set of entries in the list. */ 
    public void disable( int sel[] ) 
    {
    	int		i;
    	int		n = myJVMs.size();
    	for (i=0; i< n; i++) {
    		if (isIn( i, sel )) {
    			JVM j = myJVMs.elementAt(i);
    			j.disable();
    		}
    	}
    }

    /** Returns true if any of the indicated items are not yet enabled. */ 
    public boolean anyNeedEnabling( int sel[] )
    {
    	int		i;
    	int		n = myJVMs.size();
    	for (i=0; i< n; i++) {
    		if (isIn( i, sel )) {
    			JVM j = myJVMs.elementAt(i);
    			// Returns true at the first selected entry that is not enabled.
    			if (j.isEnabled()) continue;
    			return( true );
    		}
    	}
    	return( false );
    }

    /** Returns true if any of the indicated items are enabled. */ 
    public boolean anyEnabled( int sel[] )
    {
    	int		i;
    	int		n = myJVMs.size();
    	for (i=0; i< n; i++) {
    		if (isIn( i, sel )) {
    			JVM j = myJVMs.elementAt(i);
    			if (j.isEnabled()) return( true );
    		}
    	}
    	return( false );
    }

    /** 
     * Returns the names of the JVMs, each marked as enabled and/or
     * default where that applies. 
     */ 
	public String[] getDirList( String defaultJVM )
	{
		int		i;
		int		n = myJVMs.size();
		JVM		j;
		String dirlist[] = new String[n];
		for (i=0; i<n; i++) {
			j = myJVMs.elementAt(i);
			if (j.isEnabled()) {
				// The default is matched by name without regard to case; a null defaultJVM counts
				// as not the default.
				if ( j.getName().equalsIgnoreCase( defaultJVM ) ) {
					dirlist[i] = j.getName() + " " + Message.fmt( "enabler.enabled_and_default" );
				} else {
					dirlist[i] = j.getName() + " " + Message.fmt( "enabler.enabled" );
				} 
			} else {
				if ( j.getName().equalsIgnoreCase( defaultJVM ) ) {
					dirlist[i] = j.getName() + " " + Message.fmt( "enabler.default" );
				} else {
					dirlist[i] = j.getName();
				}
			}
		}
		// Building this display list also saves the current configuration, and a failed save is
		// only logged.
		try{
		  ConfigurationManager.storeCurrentConfig();
		} catch (Exception e) {
		  debug.debug("Couldn't store the current config");
		}
		return( dirlist );
	} // getDirList()


    private boolean isIn( int n, int sel[] )
	{
		int 	i;
		for (i=0; i< sel.length; i++) {
			if (sel[i]==n) return( true );
		}
		return( false );
	}
    
    private static final String newline = System.getProperty( "line.separator" );

    public String toString()
    {
        StringBuffer buf = new StringBuffer( "JVMList" );
        buf.append( newline );

        Vector<JVM>	jvms = this.getJVMs();
        JVM jvm;
        if ( jvms != null) {
            for (int i= 0; i < jvms.size(); i++) 
            {
                jvm = jvms.elementAt(i);
                if (jvm == null) {
                    buf.append( "  <null>" );
                }
                else {
                    buf.append( "  " );
                    buf.append( jvm.toString() );		
                }
                buf.append( newline );    		
            }
        }
        else {
            buf.append( "  <null>" );
            buf.append( newline );    		
        }
        return buf.toString();
    }
    
    
}// class JVMList
