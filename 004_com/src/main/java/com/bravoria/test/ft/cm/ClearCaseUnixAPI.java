package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

/** ClearCase implementation for Unix platforms 
 * 
 * <br>ClearCase implementation for Unix platforms
 * for supporting the ICMAPI interface.</br>
 */
public class ClearCaseUnixAPI implements com.bravoria.test.ft.cm.ICMAPI {

  /** ClearCase Home Directory on the Unix system */
  private static String ccHome = null;

  /** Debugging support */
  private static FtDebug debug = new FtDebug("ClearCaseUnix");
  
  /** ClearCase file state "reserved" */
  private static String RESERVED = "reserved";
  
  /** i18n ClearCase file state "reserved" */
  private static String RESERVED_JP = "\u4e88\u00a5\u7d04";
  
  /** ClearCase file state "view private object" */
  private static String VIEW_PRIVATE_OBJECT = "view private object"; //$NON-NLS-1$
  
  /** i18n ClearCase file state "view private object" */
  private static String VIEW_PRIVATE_OBJECT_JP = "view private object"; //$NON-NLS-1$

  /** ClearCase file state " [hijacked]" */
  private static String HIJACKED = " [hijacked]"; //$NON-NLS-1$
  
  /** i18n ClearCase file state " [hijacked]" */
  private static String HIJACKED_JP = " [ハイジャックされています]"; //$NON-NLS-1$
  
  /** ClearCase file state " Rule:" */
  private static String RULE = " Rule:"; //$NON-NLS-1$
  
  /** ClearCase file state "CHECKEDOUT" */
  private static String CHECKEDOUT = "CHECKEDOUT"; //$NON-NLS-1$

  /** ClearCase diff result "Files are identical" */
  private static String FILES_ARE_IDENTICAL = "Files are identical"; //$NON-NLS-1$

  /** ClearCase views attributes "View attributes: snapshot" check */
  private static String VIEW_ATTRIBUTES_SNAPSHOT = "View attributes: snapshot"; //$NON-NLS-1$

  private static final String ccRecordDelimiter = "_END_OF_ROBOTJ_RECORD_";

  /** 
   * Is current file reserved in current view? 
   * 
   * @param sPath the path to check for reserved status
   * @return true if the file/directory is reserved
   *          in current view.
   * @throws ClearCaseException
   */
  @Override
  public boolean isAlreadyReservedByCurrentView(String sPath)	throws ClearCaseException {	

	  // Relies on "%Rf" printing the reserved state alone on the first line, compared against both
	  // language forms.
	  Vector<String> so = new Vector<String>();	
	  String [] cmd = new String [7];	
	  
	  cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";	
	  cmd[1] = "lsco";	
	  cmd[2] = "-fmt";	
	  cmd[3] = "%Rf\n";	
	  cmd[4] = "-directory";	
	  cmd[5] = "-cview";	
	  cmd[6] = sPath;	

	  exec(cmd, so, null, null);	
	  
	  // No output means no checkout by the current view, or a failed command; both return false.
	  if (so.isEmpty())
		  return false;	

	  String result = so.get(0);	
	  if (result.equals(RESERVED) || result.equals(RESERVED_JP))
		  return true;

	  return false;
  }
  
  /** Find first existing file/folder in tree given 
    */
  protected File findExistingFile(String sParent) {
	File file = null;

    if( sParent == null ) { return null; }
    file = new File( sParent );
    while( !file.exists() ) {
      sParent = file.getParent();
      if( sParent == null ) { return null; }
      file = new File( sParent );
    }
    return file;
  }

  /** Get status of a file/folder, walking up to the parents
    * if file/folder is not found in current view.
    */
  protected Vector<String> getStatusOfFileInView( String sParent, boolean ignoreParents ) {
	File file = null;
    String [] cmd = new String[5];

    while( sParent != null ) {
      file = new File( sParent );
      Vector<String> so = new Vector<String>();
      cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
      cmd[1] = "ls";
      cmd[2] = "-long";
      cmd[3] = "-directory";
      cmd[4] = file.getAbsolutePath();
      exec(cmd, so, null, null);

      if( !so.isEmpty() ) { return so; }
      // With ignoreParents set only the given path is tried, so a null result means that exact
      // path gave no listing.
      if( ignoreParents ) { return null; }
      sParent = file.getParent();
    }
    return null;
  }

  /** Get ClearCaseState of a file or directory
    * 
    * @param sPath the path to get state of
	* @return int a bit field representative of a ClearCaseState
    */
  @Override
  public int getState(String sPath) {
    // Bits built here: 0x01 in view only, 0x02 under CM, 0x04 checked out, 0x40 hijacked;
    // ClearCaseState decodes them.
    int nState = 0x00;
    boolean bExists = true;
    Vector<String> so,soCC;
    String [] cmd;
    File file = null;
    File fileExisting = null;

	// A null path or a path with no existing ancestor returns 0, meaning out of view.
	if( sPath == null ) { return nState; }

    fileExisting = file = new File( sPath );

    // Make sure that a file exists
	// traverse up directory tree until a valid file/folder is found
    if( !file.exists() ) {
      bExists = false;
	  fileExisting = findExistingFile( file.getParent() );
	  if( fileExisting == null ) { return nState; }
	}

    // get clearcase status of the file or any existing parent
    so = getStatusOfFileInView( fileExisting.getAbsolutePath(), false);
   
	// the file is not in the view, we are done
    if( so == null ) { return nState; }

	// the file itself exists
    if( bExists ) {
      // Only the first line of "ls -long" is read; the checks below depend on its prefix and
      // suffix.
      String fulloutput = so.get(0);
      // A view-private file returns 0x01 at once, skipping the CM, checkout and hijack bits.
      if( fulloutput.startsWith(VIEW_PRIVATE_OBJECT) || fulloutput.startsWith(VIEW_PRIVATE_OBJECT_JP)) {
		/* exists in the view, but is a view private file ==>
		 * counts in view count, but is not in cm
		 */
		return 0x01;
	  }
	  // fileExisting is in view and is system controlled
	  nState |= 0x02;

	  // Iff this is a ClearCase file, check for checkouts
	  if( fulloutput.endsWith(CHECKEDOUT) ) {
        nState |= 0x04;
      }
        
      // Check for hijack
      String extname = fulloutput.substring(0,fulloutput.indexOf(RULE)).trim();
      if( extname.endsWith(HIJACKED) || extname.endsWith(HIJACKED_JP)) {
        // fileExisting is hijacked
        nState |= 0x40;
      }
      return nState;
    }

	/* At this point, one or more parent components of the file, but not the
	 * file, is in the current view, so we get status and check to see
	 * if one it is checked out.
	 */
    soCC = new Vector<String>();
    // The path does not exist on disk here, but cleartool may still list it, which is how a
    // checked-out element missing from the file system is spotted.
    cmd = new String[5];
    cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
    cmd[1] = "ls";
    cmd[2] = "-long";
    cmd[3] = "-directory";
    cmd[4] = sPath;
    exec(cmd, soCC, null, null);

    // The file's parent is in view, but the file is not, could be checkedout?
    if( soCC.isEmpty() ) {
	  // not in view, and not checked out
      nState = 0x01;
    } else {
	  nState = 0x02;
	  String fulloutput = soCC.get(0);
	  if (fulloutput.endsWith(CHECKEDOUT)) {
        nState |= 0x04;
      }
    }

    return nState;
  }

/** Returns ClearCaseState of the file encoding all the CM states
	* needed for coloring grays properly. The ClearCaseState object 
	* has accessors to extract each of the bits.
	* 
	* @param sPath the path to get state of
	*/
  @Override
  public int getStateForGray(String sPath) {
	com.bravoria.test.ft.cm.ClearCaseState ccstate =
	  new com.bravoria.test.ft.cm.ClearCaseState(getState(sPath));

	// not under view control ==>
	// only color based on "in view":
	if( ! ccstate.isInView() ) {
      // Out of View
      return 0;
	}

	// not under CM
	if( ! ccstate.isUnderCM() ) {
      // In View
      return 1;
	}

	// under view control (so cannot be view count)
    // color as under CM if not checked out and as checked out if checked out
	if( ccstate.isCheckedOutSelf() ) {
	  // checked out
      return 3;
	} else {
      // not checked out
      return 2;
	}
  }

  /** Get the ClearCase views that have the given folder/file/branch checked-out 
   * 
   * @param sPath the path to get checked out views
   */
  @Override
  public String[] getCheckedOutReservedViewTags(String sPath) {
	Vector<String> so = new Vector<String>();
    Vector<String> se = new Vector<String>();
    String [] cmd = new String[3];
    File path = new File(sPath);

    // cleartool lsview -cview finds the view from the working directory, so a file path is turned
    // into its parent folder.
    if( !path.isDirectory() ) { path = path.getParentFile(); } // Get to working directory

    // Get current view tag
    cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
    cmd[1] = "lsview";
    cmd[2] = "-cview";
    exec(cmd, so, se, path);

    // A directory not in any view gives a single "unknown" entry instead of a list of tags.
    if( so.isEmpty() ) {
      Vector<String> ret = new Vector<String>();
      String sval = Message.fmt("wsw.baseitem.unknown"); //$NON-NLS-1$
      ret.add(sval);
      return ret.toArray(new String[0]);
    }

    // Get all checked out views
    cmd = new String[6];
    cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
    cmd[1] = "lsco";
    cmd[2] = "-directory";
    cmd[3] = "-fmt";
    cmd[4] = "%Rf\n%Tf\n";
    cmd[5] = sPath;
    // Output comes in pairs, reserved state then view tag, and is read two lines at a time below.
    exec(cmd, so, se, null);

    if( so.isEmpty() ) {
      // Null means no checkouts and no error; an error with no output gives the "unknown" entry.
      if( se.isEmpty() ) { return null; }
      Vector<String> ret = new Vector<String>();
      String sval = Message.fmt("wsw.baseitem.unknown"); //$NON-NLS-1$
      ret.add(sval);
      return ret.toArray(new String[0]);

    } else {
      Vector<String> ret = new Vector<String>();
      Iterator<String> soIter = so.iterator();
      while(soIter.hasNext()) {
        String rstr = soIter.next().toString();
        // An odd number of lines makes this second next() throw NoSuchElementException.
        String tstr = soIter.next().toString();
        // Unreserved checkouts are skipped, so only views holding reserved checkouts are returned.
        if( !rstr.equals(RESERVED) && !rstr.equals(RESERVED_JP) ) { continue; }
        ret.add(tstr);
      }
      return ret.toArray(new String[0]);
    }
  }

  /** Get the host the current view is on.
   * 
   * @param sDir the working directory
   */
  @Override
  public String getViewStorageDirHost(String sDir) {
	String result;
	Vector<String> so = new Vector<String>();
	Vector<String> se = new Vector<String>();
	String cmd[] = new String[3];
	cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
	cmd[1] = "lsview";
	cmd[2] = "-cview";
	this.exec(cmd,so,se,new File(sDir));
	if (so.isEmpty()) {
	  throw new ClearCaseException(se.toString());
	}
	result = so.get(0);

	// extract the host from the path
	int start = result.indexOf("/net/") + "/net/".length();
	String host = result.substring(start,result.indexOf(File.separator,start));
	return host;
  }

  /**
    * Determine if the file in the view is the latest
    * 
    * @param sPath the path to check
    * @throws ClearCaseException
    */
  @Override
  public boolean isLatest(String sPath)	throws ClearCaseException {
	String eltname,pred,extname,latest;
	Vector<String> so = new Vector<String>();
    Vector<String> se = new Vector<String>();
	String [] cmd;
	
    cmd = new String[5];
    cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
    cmd[1] = "ls";
    cmd[2] = "-short";
    cmd[3] = "-directory";
    cmd[4] = sPath;
    exec(cmd, so, se, null);
    if (so.isEmpty()) {
      throw new ClearCaseException(se.toString());
    }

    extname = so.get(0);

    // For a checked-out element the view version is not in the tree yet, so its predecessor
    // version is compared instead.
    if (extname.endsWith(CHECKEDOUT)) {
      cmd = new String[5];
      cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
      cmd[1] = "describe";
      cmd[2] = "-short";
      cmd[3] = "-predecessor";
      cmd[4] = sPath;
      // This reuses so and drops se, so a failed describe leaves so empty and get(0) throws.
      exec(cmd, so, null, null);
      pred = so.get(0);
      if(sPath != null) {
	    if( new File(sPath).isDirectory()) {
    	  extname = sPath + "/" +".@@" + pred;
        } else {
      	  extname = sPath + "@@" + pred;
        }
      }
      if( FtDebug.DEBUG ) {
        debug.debug( "extname " + extname ); //$NON-NLS-1$
	  }
    }

    // Cutting at the last separator turns ".../main/3" into the branch path ".../main" that
    // lsvtree lists.
    eltname = extname.substring(0,extname.lastIndexOf(File.separator));

    // is there anything in the element tree which is newer?
    cmd = new String[7];
    cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
    cmd[1] = "lsvtree";
    cmd[2] = "-all";
    cmd[3] = "-nco";
    cmd[4] = "-nrecurse";
    cmd[5] = "-short";
    cmd[6] = eltname;
    exec(cmd,so,se,null);
    if (so.isEmpty()) {
      throw new ClearCaseException(se.toString());
    }
    // The last lsvtree line is taken as the newest version on the branch, so true means the view's
    // version is that one.
    latest = so.lastElement();
   	  if( FtDebug.DEBUG ) {
        debug.debug("latest element is" + latest ); //$NON-NLS-1$
	  }
    return latest.equals(extname);
  }

  /** 
    * Is the file different from latest in the view?
    * 
    * @param sPath the path to check
    * @throws ClearCaseException
    */
  @Override
  public boolean isDifferentFromLatest(String sPath)
	throws ClearCaseException {

  	Vector<String> so = new Vector<String>();
    Vector<String> se = new Vector<String>();
	String [] cmd = new String[8];
	cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
	cmd[1] = "findmerge";
	cmd[2] = sPath;
	cmd[3] = "-flatest";
	cmd[4] = "-log";
	cmd[5] = "/dev/null";
	cmd[6] = "-nc";
	cmd[7] = "-print";
	exec(cmd,so,se,null);
	// With -print, findmerge prints a line only when a merge from latest is needed, so any output
	// means the element differs.
	if ( so.isEmpty() )
	  return false;
	return true;
  }

  /** 
    * Is the file part of a multi-stream model
    * 
    * @param sPath the path to check
    */
  @Override
  public boolean isModelMultiStream(String sPath) {
	// multi-stream models are not supported on Unix
	return false;
  }

  /** 
	* Fetch the version identifier for the file or folder.
	* 
	* @param sPath the path to verify
	*/
  @Override
  public String getVersionIdentifier(String sPath) {
	Vector<String> so = new Vector<String>();
    Vector<String> se = new Vector<String>();
	String [] cmd = new String[5];
	cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
	cmd[1] = "ls";
	cmd[2] = "-directory";
	cmd[3] = "-short";
	cmd[4] = sPath;
	exec(cmd, so, se, null);
	if (so.isEmpty()) {
      throw new ClearCaseException(se.toString());
	}
	String[] ret = so.toArray(new String[0]);
	return ret[0];
  }


  /** 
    * Put an element into ClearCase with a given file type.
    * 
    * An element does not become part of clearcase until
    * it is checked in.  Thus a newly created/added file is 
    * also checked in using the following cmds...
    * 
    * <br>
    * --- make element within clearcase <br>
    * 	cleartool mkelem -c <comment> -eltype <type> <name> <br>
    * --- check in <br>
    * cleartool ci -nc <name> <br>
    * </br>
    * 
    * @param sPath the path to check
    * @throws ClearCaseException
    */
  @Override
  public void addElementToClearCase(String sPath, String sComment, String sElementType)
	throws ClearCaseException	{

	Vector<String> so = new Vector<String>();
    Vector<String> se = new Vector<String>();
	Vector<String> cmdVector = new Vector<String>(8); 
	
    cmdVector.add(getClearCaseHome() + "/bin/" +  "cleartool");
    cmdVector.add("mkelem"); 
	cmdVector.add("-c");
	cmdVector.add(sComment);
	// Files are checked in as part of mkelem through -ci; directories are not, and get a separate
	// ci below.
	if (!"directory".equalsIgnoreCase(sElementType))	{
      cmdVector.add("-ci");
	}
	cmdVector.add("-ptime");
	cmdVector.add("-master");
	if ( sElementType != null && sElementType.length() > 0)	{
	  cmdVector.add("-eltype");
	  cmdVector.add(sElementType);
	}

    cmdVector.add(sPath);
    outputcmd("add", cmdVector);							//$NON-NLS-1$
	String [] cmd = cmdVector.toArray(new String[0]);
    exec(cmd, so, se, null);
    if( so.isEmpty() ) {
      String errResult = se.toString();
      throw new ClearCaseException( errResult );
	}

	// cleartool mkelem on a directory created
	// a checkedout element and an eltype of directory,
	// but did not ci (check it in)
	if ( "directory".equalsIgnoreCase(sElementType) ) {
	  Vector<String> cmdDirVector = new Vector<String>(4); 
      Vector<String> soDir = new Vector<String>();
      Vector<String> seDir = new Vector<String>();
	  cmdDirVector.add(getClearCaseHome() + "/bin/" +  "cleartool");
	  cmdDirVector.add("ci");
	  cmdDirVector.add("-nc");
	  cmdDirVector.add(sPath);
      outputcmd("checkin directory", cmdDirVector);			//$NON-NLS-1$
	  String [] cmdDir = cmdDirVector.toArray(new String[0]);
      exec(cmdDir, soDir, seDir, null);
      // Any stderr output from the directory check-in is also treated as failure, not just empty
      // stdout.
      if( soDir.isEmpty() || (!seDir.isEmpty()) ) {
        String errDirResult = seDir.toString();
        throw new ClearCaseException( errDirResult );
	  }
	}
	String result = "";
	Iterator<String> soIter = so.iterator();
	while (soIter.hasNext()) {
      result += soIter.next().toString() + "\n";
	}
  }

  /** Build a newline separated text of the command and its arguments */
  protected void outputcmd( String sCmd, Vector<String> cmdVector ) {
    String cmdout = "";
    Iterator<String> cmdIter = cmdVector.iterator();
    while(cmdIter.hasNext()) {
      cmdout += cmdIter.next().toString() + "\n";
	}
  }

  /** Register necessary element types with ClearCase
    * 
	* @param sPath - directory to verify existence of ClearCase types.
    */
  @Override
  public void registerTypes(String sPath) throws ClearCaseException {
	Vector<String> so = new Vector<String>();
	String [] cmd;
	String typeList = "";
	String basetype = "binary_delta_file";
	// set default directory
	File path = new File( sPath );
	if( !path.isDirectory() ) { path = path.getParentFile(); } // Get to working directory

	// get type list
	cmd = new String[4];
	cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
	cmd[1] = "lstype";
	cmd[2] = "-kind";
	cmd[3] = "eltype";
	exec(cmd, so, null, path);
	// One argument array is reused for all three types; only the manager (index 5) and the type
	// name (index 8) change between runs.
	cmd = new String[9];
	cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
	cmd[1] = "mkeltype";
	cmd[2] = "-supertype";
	cmd[3] = basetype;
	cmd[4] = "-manager";
	cmd[6] = "-c";
	cmd[7] = "Rational Robot J Type";

	// check if the rftmap type exists
	typeList = so.toString();
	// Each type is made only when lstype output lacks its quoted name; the mkeltype output and
	// errors are not read.
	if( typeList.indexOf("\"rftmap\"") == -1) {
      cmd[5] = "_rftmap";
      cmd[8] = "rftmap";
      exec(cmd, null, null, path);
	}
	// check if the rftvp type exists
	if( typeList.indexOf("\"rftvp\"") == -1) {
      cmd[5] = "_rftvp";
      cmd[8] = "rftvp";
      exec(cmd, null, null, path);
	}
	// check if the rftdef type exists
	if( typeList.indexOf("\"rftdef\"") == -1) {
      cmd[5] = "_rftdef";
      cmd[8] = "rftdef";
      exec(cmd, null, null, path);
	}
  }

  /** 
   *
   * Update a ClearCase file 
   * 
   * @param sPath the file or folder to update
   * @throws ClearCaseException
   */
  @Override
  public void update(String sPath) throws ClearCaseException {
	Vector<String> so = new Vector<String>();
	Vector<String> se = new Vector<String>();
	String [] cmd = new String[5];
	cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
	cmd[1] = "update";
	cmd[2] = "-log";
	cmd[3] = "/dev/null";
	cmd[4] = sPath;
	exec(cmd, so, se, null);
	if( so.isEmpty() ) {
      debug.warning( "udpate failed" + sPath + se.toString() ); //$NON-NLS-1$
      throw new ClearCaseException( se.toString() );
	}
	String result = "";
	Iterator<String> soIter = so.iterator();
	while( soIter.hasNext() ) {
      result += soIter.next().toString() + "\n";
	}
  }

  /** Execute a ClearCase diff on the given folder/file 
   * 
   * @param sPath the file or folder to diff
   */
  @Override
  public void diff(String sPath)
	throws ClearCaseException {
	String [] cmd = new String[5];
	cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
	cmd[1] = "diff";
	cmd[2] = "-g";
	cmd[3] = "-pred";
	cmd[4] = sPath;
	exec(cmd, null, null, null);
  }

  @Override
  public void historyDiff(String sPath,
				  String[] sEventType,
				  String[] sDate)
	throws ClearCaseException {

	Vector<String> so = new Vector<String>();
	Vector<String> se = new Vector<String>();
	Vector<String> cmdVector = new Vector<String>(5);
	String [] cmd;
	int ix;
	
	cmdVector.add(getClearCaseHome() + "/bin/" + "cleartool");
	cmdVector.add("diff");
	cmdVector.add("-g");
	
	cmd = new String[5];
	cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
	cmd[1] = "lshi";
	cmd[2] = "-fmt";
	cmd[3] = "%Nd\n%n\n";
	cmd[4] = sPath;
	exec(cmd,so,se,null);
	if (so.isEmpty())
	  throw new ClearCaseException(se.toString());

	// For each requested date, the first history record with that exact formatted date adds its
	// version name to the diff, so two matches lead to a two-version graphical diff.
	for(ix=0;ix < sDate.length;ix++) {
	  // A new iterator is made per date because the scan breaks early; records are read in pairs
	  // to match the "%Nd\n%n\n" format.
	  Iterator<String> soIter = so.iterator();
	  while (soIter.hasNext()) {
	    String numericDate = soIter.next().toString();
		// convert numeric date yyyyMMdd.HHmmss to yyyy-MM-dd HH:mm:ss
		String date = convertNumericDate(numericDate);
		String name = soIter.next().toString();
		if (sDate[ix].equals(date)) {
		  cmdVector.add(name);
		  break;
		}
	  }
	}
	cmd = cmdVector.toArray(new String[0]);
	// Dates with no match add nothing, and if none match cleartool diff -g runs with no version
	// arguments.
	exec(cmd,null,null,null);
  }

  /** 
    * Check whether the current replica masters the element's branch
    * 
    * @param sPath the path to check
    * @throws ClearCaseException
    */
  @Override
  public boolean isMasterOfBranch(String sPath) throws ClearCaseException {
	String lsresult,objname,eltname,masterReplica,masterReplicaName,vobName,currentReplicaName;
	int nPosSpace,nAtIndex;
	Vector<String> so = new Vector<String>();
	Vector<String> se = new Vector<String>();
	String  [] cmd = new String[4];
	cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
	cmd[1] = "ls";
	cmd[2] = "-directory";
	cmd[3] = sPath;

	// run the command, and find where the space is (following the element name)
	exec(cmd, so, se, null);
	if (so.isEmpty())
	  throw new ClearCaseException(se.toString());
	lsresult = so.get(0);
	// The search starts after the given path's length so a space inside the path itself is not
	// matched.
	nPosSpace = lsresult.indexOf(" ", sPath.length());

	// is there a space after the path, if not, 
	// then just return
	if (nPosSpace == -1)
      return true;

	// extract name of the element
	objname = lsresult.substring(0, nPosSpace);
	// Cutting off the last component leaves the branch, whose master replica is asked for next.
	eltname = objname.substring(0, objname.lastIndexOf(File.separator));
	
	// cleartool desc -fmt %[master]p
	cmd = new String[5];
	cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
	cmd[1] = "describe";
	cmd[2] = "-fmt";
	cmd[3] = "%[master]p\n";
	cmd[4] = eltname;
	// run the command
	exec(cmd, so, se, null);
	if (so.isEmpty())
	  throw new ClearCaseException(se.toString());
	
	// parse out the vob and the replica name
	masterReplica = so.get(0);

	// separate out the replica name from the vob name
	nAtIndex = masterReplica.indexOf("@", 0);
	// Index 0 is refused too, since the replica name before "@" would be empty.
	if ( nAtIndex <= 0) {
      throw new ClearCaseException();
	}
	masterReplicaName = masterReplica.substring(0, nAtIndex);
	vobName = masterReplica.substring(nAtIndex + 1, masterReplica.length());
	
	if ( FtDebug.DEBUG ) {
	  debug.debug( "Got masterReplicaName as " + masterReplicaName ); //$NON-NLS-1$
	  debug.debug( "Got vobName as " + vobName ); //$NON-NLS-1$
	}
	//cleartool describe -fmt "%[replica_name]p" vob:<vob>
	cmd = new String[5];
	cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
	cmd[1] = "describe";
	cmd[2] = "-fmt";
	cmd[3] = "%[replica_name]p\n";
	// The "vob:" selector asks for the replica of this VOB as seen here, compared with the
	// branch's master.
	cmd[4] = new StringBuilder("vob:").append(vobName).toString();

	// run the command
	exec(cmd, so, se, null);
	if (so.isEmpty())	{
	  throw new ClearCaseException(se.toString());
	}
	currentReplicaName = so.get(0);

    debug.debug( "Current replica name is " + currentReplicaName ); //$NON-NLS-1$
	if( currentReplicaName.trim().equals(masterReplicaName.trim()) ) {
	  if ( FtDebug.DEBUG ) {
		debug.debug( "Returning true out of isMasterOfBranch " ); //$NON-NLS-1$
	  }
      return true;
	} else {
	  if ( FtDebug.DEBUG ) {
		debug.debug( "Returning false out of isMasterOfBranch " ); //$NON-NLS-1$
	  }
      return false;
	}
  }

/** Request mastership of the file/folder at the given path
    * 
    * @param sPath the path to get mastership of
    * @throws ClearCaseException
    */
  @Override
  public void requestMastership(String sPath) throws ClearCaseException {
	int nIndex;
	Vector<String> so = new Vector<String>();
	Vector<String> se = new Vector<String>();
	String  [] cmd = new String [4];
	cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
	cmd[1] = "describe";
	cmd[2] = "-short";
	cmd[3] = sPath;
	exec (cmd, so, null, null);
	// Uses the first line of describe -short without checking for output; an empty result throws
	// IndexOutOfBoundsException.
	sPath = so.get(0);
	
	// Graph branch is now in the path,
	// strip it out and use it.
	nIndex = sPath.lastIndexOf("/");
	if (nIndex == -1) {
	  nIndex = sPath.lastIndexOf("\\");
	  if (nIndex == -1) {
		throw new ClearCaseException("ClearCase was unable to Request Mastership.");
	  }
	}
	sPath = sPath.substring(0, nIndex);
	
	cmd = new String[3];
	cmd[0] = getClearCaseHome() + "/bin/" +  "cleartool";
	cmd[1] = "reqmaster";
	cmd[2] = sPath;
	exec (cmd, so, se, null);
	if (so.isEmpty()) {
      throw new ClearCaseException(se.toString());
	}
  }

  /** Checkout the file in ClearCase without becoming the master
    * 
    * @param sPath the path to checkout
    * @throws ClearCaseException
    */
  @Override
  public void checkoutNonMastered(String sPath, String sComment) throws ClearCaseException {

	Vector<String> so = new Vector<String>();
	Vector<String> se = new Vector<String>();
	Vector<String> cmdVector = new Vector<String>(6);
        
    // cleartool co -c -unreserved -nmaster <myFile>
	cmdVector.add(getClearCaseHome() + "/bin/" +  "cleartool");
	cmdVector.add("co");
    if (sComment != null && sComment.length() > 0) {
	  cmdVector.add("-c");
	  cmdVector.add(sComment);
    } else {
	  cmdVector.add("-nc");
    }
	cmdVector.add("-unreserved");
	cmdVector.add("-nmaster");
	cmdVector.add(sPath);
	String [] cmd = cmdVector.toArray(new String[0]);
	exec(cmd, so, se, null);
	if (so.isEmpty()) {
	  throw new ClearCaseException(se.toString());
	}
  }
  
  /** Perform ClearCase check for hijacked file or folder
  *
  * @param path the path to check for hijacked status
  * @return true if the file/folder is hijacked, false otherwise
  */
  public boolean isHijacked(String path) {
    // Uses the full getState path lookup, so a missing file reports not hijacked.
    ClearCaseState ccstate = new ClearCaseState(getState(path));
    if (ccstate.isHijacked()) {
      return true;
    } else {
	  return false;
	}
  }
  
  /** Rename a file system file/folder (ClearCase ignorant)
   * 
   * @param sOldName  the name of the object to be moved
   * @param sNewName  the new name to give the object
   * @return true if the move succeeded, false otherwise
   */
  @Override
  public boolean renameFileSystem( String sOldName, String sNewName ) {
	Vector<String> so = new Vector<String>();
	Vector<String> se = new Vector<String>();
	String [] cmd = new String[3];
	cmd[0] = "mv";
	cmd[1] = sOldName;
	cmd[2] = sNewName;
	// Uses the plain file-system mv, so success depends only on the exit code and the ClearCase
	// history is not touched.
	int ret = exec(cmd, so, se, null);
	if( ret != 0) { return false; }

	String result = "";
	Iterator<String> soIter = so.iterator();
	while( soIter.hasNext() ) {
      result += soIter.next().toString() + "\n";
	}

	return true;
  }
  
  /** Rename a file or folder using ClearCase 
   * 
   * @param sOldName the current name of the file/folder 
   * @param sNewName the new name of the file/folder 
   * @throws ClearCaseException
   */
  @Override
  public void rename(String sOldName, String sNewName) throws ClearCaseException {
	Vector<String> so = new Vector<String>();
	Vector<String> se = new Vector<String>();
	String [] cmd = new String[5];
	cmd[0] = getClearCaseHome() + "/bin/" +  "cleartool";
	cmd[1] = "mv";
	cmd[2] = "-nc";
	cmd[3] = sOldName;
	cmd[4] = sNewName;
	exec(cmd, so, se, null);
	if( so.isEmpty() ) {
      throw new ClearCaseException( se.toString() );
	}
  }
  
  
  /** Perform a ClearCase diff -predecessor on the given file/folder at sPath
   * 
   * @param sPath the path to check
   * @return true if they are different, false otherwise
   * @throws ClearCaseException
   */
  @Override
  public boolean isVersionDifferent(String sPath) throws ClearCaseException {
	Vector<String> so = new Vector<String>();
	Vector<String> se = new Vector<String>();
	String [] cmd = new String[4];
	cmd[0] = getClearCaseHome() + "/bin/" +  "cleartool";
	cmd[1] = "diff";
	cmd[2] = "-pred";
	cmd[3] = sPath;
	exec(cmd, so, se, null);
	if( so.isEmpty() ) {
      throw new ClearCaseException( se.toString() );
	}
	String result = so.get(0);
	// no differences
	if( result.indexOf(FILES_ARE_IDENTICAL) == 0) {
      return false;
	}
	return true;
  }
  
  /** Checkin a file or folder in ClearCase
   * 
   * @param sPath the path of the file/folder to checkin
   * @param sComment the comment to put on the checkin
   * @throws ClearCaseException
   */
  @Override
  public void checkin(String sPath, String sComment) throws ClearCaseException {
	Vector<String> so = new Vector<String>();
	Vector<String> se = new Vector<String>();
	String result = "";
	Vector<String> cmdVector = new Vector<String>(5); 
	int ret = 0;
	
	// cleartool ci -c <comment>
	cmdVector.add(getClearCaseHome() + "/bin/" +  "cleartool");
	cmdVector.add("ci");
    if (sComment != null && sComment.length() > 0) {
	  cmdVector.add("-c");
	  cmdVector.add(sComment);
    } else {
	  cmdVector.add("-nc");
    }
	cmdVector.add("-identical");
	cmdVector.add("-ptime");
	cmdVector.add(sPath);
	String [] cmd = cmdVector.toArray(new String[0]);
    outputcmd("checkin", cmdVector);						//$NON-NLS-1$
	ret = exec(cmd, so, se, null);
	// Check-in fails on a non-zero exit, missing stdout or any stderr text, whichever happens.
	if (ret != 0 || so.isEmpty() || !se.isEmpty()) {
      throw new ClearCaseException( se.toString() );
	}
	
	result = "";
	Iterator<String> soIter = so.iterator();
	while( soIter.hasNext() ) {
      result += soIter.next().toString() + "\n";
	}
  }
  
  /** Is specified directory within any ClearCase view on system?
   * 
   * @param sDir the directory to check for existence in a view
   * @return boolean true if the dir is in a view, false otherwise
   */
  @Override
  public boolean isDirInView(String sDir) {
	Vector<String> so = new Vector<String>();
	String [] cmd = new String[4];
	cmd[0] = getClearCaseHome() + "/bin/" +  "cleartool";
	cmd[1] = "lsview";
	cmd[2] = "-short";
	cmd[3] = "-cview";
	exec(cmd,so,null,new File(sDir));
	if (so.isEmpty()) { return false; }
	return true;
  }
  
  /** Reserve checkout of the file/folder in ClearCase
   * 
   * @param sPath the path to checkout
   * @throws ClearCaseException
   */
  @Override
  public void reserveCheckout(String sPath) throws ClearCaseException {
	Vector<String> so = new Vector<String>();
	Vector<String> se = new Vector<String>();
	String [] cmd = new String [3];
	cmd[0] = getClearCaseHome() + "/bin/" +  "cleartool";
	cmd[1] = "reserve";
	cmd[2] = sPath;
	exec(cmd, so, se, null);
	if (so.isEmpty())	{
	  throw new ClearCaseException(se.toString());
	}
  }
  
  /**
   * Unreserve checkout of the file/folder in ClearCase
   * 
   * @param sPath the path to unreserve
   * @throws ClearCaseException
   */
  @Override
  public void unreserveCheckout(String sPath) throws ClearCaseException {
	Vector<String> so = new Vector<String>();
	Vector<String> se = new Vector<String>();
	String [] cmd = new String[3];
	cmd[0] = getClearCaseHome() + "/bin/" +  "cleartool";
	cmd[1] = "unreserve";
	cmd[2] = sPath;
	exec(cmd, so, se, null);
	if( so.isEmpty() )	{
      throw new ClearCaseException( se.toString() );
	}
  }
  
  /** 
   * Is this ClearCase view a dynamic view?
   * 
   * @param sPath the view context (expecting absolute path)
   * @throws ClearCaseException
   */
  @Override
  public boolean isDynamicView(String sPath) throws ClearCaseException {
	Vector<String> so = new Vector<String>();
	Vector<String> se = new Vector<String>();
	String [] cmd;
	String nextLine;
	File path;
	
	path = new File(sPath);
	if( !path.isDirectory() ) { path = path.getParentFile(); } // Get to working directory	
	
	cmd = new String[4];
	cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
	cmd[1] = "lsview";
	cmd[2] = "-long";
	cmd[3] = "-cview";
	exec(cmd, so, se, path);
	if (so.isEmpty()) { return false; }
	Iterator<String> soIter = so.iterator();
	while (soIter.hasNext()) {
      nextLine = soIter.next().toString();
      // Any view without the snapshot attribute line, including one whose listing lacks it, is
      // treated as dynamic.
      if( nextLine.equals(VIEW_ATTRIBUTES_SNAPSHOT) ) { return false; }
	}
	return true;
  }
	
  /**
   * Remove a file name (just file name) from the archive
   * 
   * @param sPath the path to the element to remove name from
   * @throws ClearCaseException
   */
  @Override
  public void rmname(String sPath) throws ClearCaseException {
	Vector<String> so = new Vector<String>();
	Vector<String> se = new Vector<String>();
	String [] cmd = new String[4];
	cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
	cmd[1] = "rmname";
	cmd[2] = "-force";
	cmd[3] = sPath;
	exec(cmd, so, se, null);
	if( so.isEmpty() ) {
      throw new ClearCaseException( se.toString() );
	}
  }
  
  /** Uncheckout a file/folder from ClearCase
   * 
   * @param sPath the path to uncheckout
   * @throws ClearCaseException
   */
  @Override
  public void uncheckout(String sPath) throws ClearCaseException {
	Vector<String> so = new Vector<String>();
	Vector<String> se = new Vector<String>();
	String [] cmd = new String [4];
	cmd[0] = getClearCaseHome() + "/bin/" +  "cleartool";
	cmd[1] = "unco";
	cmd[2] = "-rm";
	cmd[3] = sPath;
	exec(cmd, so, se, null);
	if( so.isEmpty() ) {
      throw new ClearCaseException( se.toString() );
	}
	String result = "";
	Iterator<String> soIter = so.iterator();
	while( soIter.hasNext() ) {
      result += soIter.next().toString() + "\n";
	}
  }
  
  /** Merge this element with ClearCase
   *	If this method throws an exception, direct the user to
   *	merge manually.
   * 
   * @param sPath the path to the file
   * @param bDirectory  true if this is a folder being merged
   * @param bGraphicTypeManager not used here
   * @throws ClearCaseException
   */
  @Override
  public void merge(String sPath, boolean bDirectory, boolean bGraphicTypeManager)	throws ClearCaseException {
	Vector<String> so = new Vector<String>();
	Vector<String> se = new Vector<String>();
	String [] cmd = new String[9];
	// Directories merge without the graphical tool and -abort gives up on conflicts; files open
	// the graphical merge.
	if( bDirectory == true ) {
	  // findmerge <dir> -flatest -log /dev/null -nc -merge -abort
	  cmd[0] = getClearCaseHome() + "/bin/" +  "cleartool";
	  cmd[1] = "findmerge";
	  cmd[2] = sPath;
	  cmd[3] = "-flatest";
	  cmd[4] = "-log";
	  cmd[5] = "/dev/null";
	  cmd[6] = "-nc";
	  cmd[7] = "-merge";
	  cmd[8] = "-abort";
	} else {
		// findmerge <file> -flatest -log /dev/null -nc -merge -gmerge
		cmd[0] = getClearCaseHome() + "/bin/" +  "cleartool";
		cmd[1] = "findmerge";
		cmd[2] = sPath;
		cmd[3] = "-flatest";
		cmd[4] = "-log";
		cmd[5] = "/dev/null";
		cmd[6] = "-nc";
		cmd[7] = "-merge";
        cmd[8] = "-gmerge";
	}
	exec(cmd, so, se, null);
	if( so.isEmpty() ) {
      throw new ClearCaseException( se.toString() );
	}
	String result = "";
	Iterator<String> soIter = so.iterator();
	while( soIter.hasNext() ) {
      result += soIter.next().toString() + "\n";
	}
  }

  /**
   * Expects at least 15 characters in the %Nd form, e.g. "20240131.094512" becomes "2024-01-31
   * 09:45:12"; the character at index 8 is skipped; a shorter string throws
   * StringIndexOutOfBoundsException.
   */
  private String convertNumericDate(String numericDate) {
    // convert numeric date yyyyMMdd.HHmmss to yyyy-MM-dd HH:mm:ss
    return new StringBuilder(numericDate.substring(0,4)).append("-")
      .append(numericDate.substring(4,6)).append("-")
      .append(numericDate.substring(6,8)).append(" ")
      .append(numericDate.substring(9,11)).append(":")
      .append(numericDate.substring(11,13)).append(":")
      .append(numericDate.substring(13,15)).toString();
  }
  
  /** 
   * Perform a ClearCase find history
   * 
   * @param sPath the path to get history
   * 
   */
  @Override
  public HistoryElement[] findHistory(String sPath) {
    int ix;
    HistoryElement[] history;
	Vector<String> so = new Vector<String>();
	Vector<String> se = new Vector<String>();
	Vector<HistoryElement> historyVector = null;
	String event,comment,name,date,numericDate,path,commentLine;
	boolean firstLine = true;
	Iterator<String> soIter;
	String [] cmd = new String [5];
	cmd[0] = getClearCaseHome() + "/bin/" +  "cleartool";
	cmd[1] = "lshi";
	cmd[2] = "-fmt";
	// Each record is four single-line fields followed by a comment of any length and the delimiter
	// on its own line, which is what lets the loop below know where a multi-line comment ends.
	cmd[3] = "%e\n%u\n%n\n%Nd\n%c" + ccRecordDelimiter + "\n";
	cmd[4] = sPath;
	exec(cmd, so, se, null);
	if (so.isEmpty()) {
	  throw new ClearCaseException(se.toString());
	}
	soIter = so.iterator();
	// The initial capacity is only a sizing hint; a record takes at least five lines, so for 12
	// lines of output it reserves 2 slots.
	historyVector = new Vector<HistoryElement>(so.size() / 6);
	ix = 0; 
	while (soIter.hasNext()) {
	  event = soIter.next().toString();
	  name = soIter.next().toString();
	  path = soIter.next().toString();
	  numericDate = soIter.next().toString();
	  date = convertNumericDate(numericDate);
	  comment = "";
	  firstLine = true;
	  // the comment may span several lines up to the record delimiter
	  while(true) {
		commentLine = soIter.next().toString();
		if (commentLine.equals(ccRecordDelimiter)) {
		  // ix is the zero-based position of the record in the cleartool output, not a ClearCase
		  // version number.
		  historyVector.add(new HistoryElement(event,comment,name,path,date,ix));
		  ix++;
		  break;
		}
		if (firstLine) {
		  comment += commentLine;
		  firstLine = false;
		} else {
		  comment += "\n" + commentLine;
		}
	  }
	}
	history = historyVector.toArray(new HistoryElement[0]);
	return history;
  }

  /** Get list of files under the given path that are checkedout to the current view.
   * 
   * @param sPath the path to get all checkouts
   */
  @Override
  public String[] findCheckouts(String sPath) {
	Vector<String> so = new Vector<String>();
	String [] cmd = new String[7];
	cmd[0] = getClearCaseHome() + "/bin/" +  "cleartool";
	cmd[1] = "lsco";
	cmd[2] = "-recurse";
	cmd[3] = "-cview";
	cmd[4] = "-fmt";
	cmd[5] = "%n\n";
	cmd[6] = sPath;
	exec(cmd, so, null, null);
	if (!so.isEmpty()) {
      String [] ret = so.toArray(new String[0]);
      return ret;
	}
	return null;
  }
  
  /** Set the type of the specified file if necessary
    * @param sPath the file path
	* @param sType the ClearCase type to change to
    */
  @Override
  public void setTypeIfNecessary(String sPath, String sType) {
	Vector<String> so = new Vector<String>();
	Vector<String> se = new Vector<String>();
	String [] cmd = new String [5];
	cmd[0] = getClearCaseHome() + "/bin/" +  "cleartool";
	cmd[1] = "chtype";
	cmd[2] = "-force";
	cmd[3] = sType;
	cmd[4] = sPath;
	exec(cmd, so, se, null);
  }

  /** Is ClearCase installed? */
  public static boolean isClearCaseInstalled() {
	if (getClearCaseHome() != null)
	  return true;
	else 
	  return false;
  }
  
  /** Return the home directory of ClearCase */
  public static String getClearCaseHome() {
	File testDir;
	// The home is looked up once and cached; a null result is not cached, so the lookup repeats on
	// every call.
	if (ccHome == null) {
	  if (OperatingSystem.isWindows()) // if we're on windows, read registry
	    ccHome = ClearCaseAPI.getClearCasePath();
	  else {
		// see if ClearCase local variable exists in env
		ccHome = OperatingSystem.getenv("CLEARCASEHOME");
		if (ccHome != null) { // if environment variable exists
		  testDir = new File(ccHome);
		  if (testDir.exists() && testDir.isDirectory())  // if it denotes a directory, return it
			return ccHome;
		}
		// Overwriting ccHome here drops a CLEARCASEHOME value that did not name a directory.
		ccHome = OperatingSystem.getenv("ATRIAHOME");
		if (ccHome != null) { // if environment variable exists
		  testDir = new File(ccHome);
		  if (testDir.exists() && testDir.isDirectory())  // if it denotes a directory, return it
			return ccHome;
		}

		// fall back to the default installation directories
		testDir = new File("/opt/rational/clearcase");
		if (testDir.exists() && testDir.isDirectory()) {
		  // assume default installation
		  ccHome = "/opt/rational/clearcase";
		  return ccHome;
		}
		testDir = new File("/usr/atria");
		if (testDir.exists() && testDir.isDirectory()) {
		  // assume default installation
		  ccHome = "/usr/atria";
		  return ccHome;
		}
	  }
	}
	// If nothing is found, the last env lookup leaves null or a non-directory value, and that
	// value is returned.
	return ccHome;
  }

  /** Execute ClearCase cleartool commands in a separate process. 
    * @param cmdArray the command and arguments
    * @param so the stdout result stings
    * @param se the stderr result stings
    * @param dir the working directory if needed
    * @return result the return value of the system cmd */
  private int exec(String[] cmdArray, Vector<String> so, Vector<String> se, File dir) {
	int result = 0;
	BufferedReader stdout,stderr;
	String outline,errline;
	// Stdout is drained fully before stderr is read, and waitFor comes only after both; a child
	// that fills its stderr pipe while stdout is still open can block here.
	try {
	  // pass cmdArray; do not worry about arg/path delimiters
      Process proc = Runtime.getRuntime().exec( cmdArray, null, dir);

	  // Acquire stdout and stderr
	  if( so != null ) {
        stdout = new BufferedReader(new InputStreamReader(proc.getInputStream()));
		// The caller's vector is cleared before filling, so reusing one vector across several exec
		// calls always holds only the latest command's output.
		so.clear();
        while((outline = stdout.readLine()) != null) {
		  if (FtDebug.DEBUG)
			debug.debug( "CCUnix : exec : Adding stdout :" + outline ); //$NON-NLS-1$
          so.add(outline);
		}
	  }
	  // When se is null stderr is never read; callers that pass null for se only learn of failure
	  // through an empty stdout.
	  if( se != null ) {
        stderr = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
		se.clear();
		while((errline = stderr.readLine()) != null) {
		  if (FtDebug.DEBUG)
			debug.debug( "CCUnix : exec : Adding stderr :" + errline ); //$NON-NLS-1$
		  se.add(errline);
		}
	  }

	  // wait for result once the output has been drained
	  result = proc.waitFor();
	} catch(IOException e) {
	} catch(InterruptedException e ) {
	  debug.error( "Caught InterruptedException while executing : " + Arrays.toString(cmdArray) );
	}
	// If starting or reading the process fails with IOException, result stays 0 and the vectors
	// are left as they were, so callers treat that like a command with no output.
	return result;
  }

  /** Is a file under view control? */
  @Override
  public boolean isFileUnderCM ( String sPath ) {
	boolean bExists = true;
    Vector<String> so,soCC;
    String [] cmd;
    File file = null;
    File fileExisting = null;

	if( sPath == null ) { return false; }

    fileExisting = file = new File( sPath );

    // Make sure that a file exists
	// traverse up directory tree until a valid file/folder is found
    if( !file.exists() ) {
      bExists = false;
	  fileExisting = findExistingFile( file.getParent() );
	  if( fileExisting == null ) { return false; }
	}

    // get clearcase status of the file
    so = getStatusOfFileInView( fileExisting.getAbsolutePath(), true);
   
	// the file is not in the view, we are done
    if( so == null ) { return false; }

	// the file itself exists
    if( bExists ) {
      String fulloutput = so.get(0);
      if( fulloutput.startsWith(VIEW_PRIVATE_OBJECT) || fulloutput.startsWith(VIEW_PRIVATE_OBJECT_JP)) {
		// exists in the view, but is a view private file, not in cm
		return false;
	  }
	  // fileExisting is in view and is system controlled
	  return true;
    }
	// At this point, one or more parent components of the file, but not the
	// file, is in the current view.
	// Get status for the file and check to see if one it is checked in.
    soCC = new Vector<String>();
    cmd = new String[5];
    cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
    cmd[1] = "ls";
    cmd[2] = "-long";
    cmd[3] = "-directory";
    cmd[4] = sPath;
    exec(cmd, soCC, null, null);

    // The file's parent is in view, but the file is not, could be checked-in?
    if( soCC.isEmpty() ) {
	  // not in view, and not checked in
      return false;
    } 
    return true;
  }
  
  /** Checkout a file or folder in ClearCase, keeping a hijacked copy if requested
   */
  @Override
  public void checkout(String sPath, String sComment, boolean bUseHijack, boolean bReserved, boolean bCheckoutDefaultVersion, boolean bPreserveTime)
	throws ClearCaseException {
	
    FileEx file = new FileEx(sPath);
    // The keep-file is where a hijacked copy waits while the checkout replaces the file with the
    // view version.
    FileEx backup = file.makeNewKeepFile();
    boolean bHijacked = false;
    boolean exceptionInFinally = false;
    String sMessage = null;
    
    try {
      // The hijacked copy is moved aside before checkout so cleartool does not object to the
      // modified file.
      if( bUseHijack && isHijacked(sPath) ) {
        bHijacked = true;
        file.renameTo(backup);
      }
      
      Vector<String> so = new Vector<String>();
      Vector<String> se = new Vector<String>();
      Vector<String> cmdVector = new Vector<String>(6);
      cmdVector.add(getClearCaseHome() + "/bin/" + "cleartool");		//$NON-NLS-1$ //$NON-NLS-2$
      cmdVector.add("co");
      if (sComment != null && sComment.length() > 0 ) {
        cmdVector.add("-c");
        cmdVector.add(sComment);
      } else {
        cmdVector.add("-nc");
      }
      if( bReserved ) {
        cmdVector.add("-reserved");
      } else {
        cmdVector.add("-unreserved");
      }
      if (bPreserveTime ) {
        cmdVector.add("-ptime");
      }
      cmdVector.add(sPath);
      String [] cmd = cmdVector.toArray(new String[0]);
      outputcmd("checkout", cmdVector); //$NON-NLS-1$
      exec(cmd, so, se, null);
      if( so.isEmpty() ) {
        throw new ClearCaseException( se.toString() );
      }
      String result = "";
      Iterator<String> soIter = so.iterator();
      while( soIter.hasNext() ) {
        result += soIter.next().toString() + "\n";
      }
    } finally {
      // Runs even when checkout throws, so the user's hijacked edits are put back either way.
      if( bHijacked ) {
        try {
          backup.copyTo(file);
          backup.delete();
        } catch (IOException e) {
          sMessage = new StringBuilder("Error during checkout").append(e.toString()).toString(); //$NON-NLS-1$
          exceptionInFinally = true;
        }
      }
    }
    // A copy-back failure is raised only after finally completes; an exception from the checkout
    // itself still wins over this one.
    if( exceptionInFinally ) { throw new ClearCaseException( sMessage );}
  }
}
