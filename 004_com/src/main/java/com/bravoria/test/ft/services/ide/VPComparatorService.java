/*
 * Opens the verification point comparator for a recorded actual result. openComparator derives the
 * matching expected file from the actual file's dot-separated name, loads it to find an optional
 * baseline, then hands the three paths to a new thread. The thread asks the datastore's FT client
 * to compare them, marking an IDE operation as started and completed around the call. Errors are
 * shown through the message dialog.
 */
package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.GlobalFtDebugLogging;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.impl.FtVerificationPointData;
import com.bravoria.test.ft.vp.impl.TestData;
import com.bravoria.test.ft.vp.impl.VPManager;

import java.io.File;
import java.util.StringTokenizer;

/*
* Threads for VP Compare
* 
*/
public class VPComparatorService extends Thread
{
	private String datastore;
	private String baseline;
	private String expected;
	private String actual;
  private IMessageDialog messageDialog;
  private IRational_ide ide;

	public VPComparatorService(String datastore, String baseline, String expected, String actual, IMessageDialog messageDialog, IRational_ide ide)
	{
		// A daemon thread does not keep the JVM alive if the IDE exits while a comparison is open.
		setDaemon(true);
		this.datastore = datastore;
		this.baseline = baseline;
		this.expected = expected;
		this.actual = actual;
		this.messageDialog = messageDialog;
    this.ide = ide;
	}
	
	public static void openComparator( String datastore, 
                                       String folder, 
                                       String actualName, 
                                       IMessageDialog messageDialog, 
                                       IRational_ide ide)
	{
		String script=null;
    String vpName = VPManager.getVPNameFromActual(actualName);
		// The actual name must have at least five dot-separated parts, or nothing happens; the
		// first part is taken as the script name.
		StringTokenizer st = new StringTokenizer(actualName, ".");
  	if (st.countTokens()<5) return;
		script = st.nextToken();
    if (script != null && vpName != null)
		{
			// determine the last expected vp name...
			String expected=new StringBuilder(String.valueOf(folder)).append(File.separatorChar)
                              .append(script).append(".").append(vpName)
                              .append(".").append(FileManager.getFileSubSuffix(19))
                              .append(".").append(FileManager.getFileSuffix(FileManager.VERIFICATION_POINT))
                              .toString();
			
			String actual=new StringBuilder(String.valueOf(folder)).append(File.separatorChar).append(actualName).toString();
			
			Object expectedVP = FtVerificationPointData.load( expected );
			
			// Without an expected file there is nothing to compare, so the user sees an error and
			// no thread starts.
			if (expectedVP == null)
			{
				messageDialog.showError(Message.fmt("opencomparator.expectederror"));
				return;
			}
			Object baselineProp = null;
			try
			{
				// Only these two data types carry a baseline property; any failure reading it
				// leaves no baseline.
				if ( expectedVP instanceof FtVerificationPointData )
				{
					baselineProp = ((FtVerificationPointData)expectedVP).getProperty( "BaselineFileName" );
				}
        else
				if( expectedVP instanceof TestData)
				{
					baselineProp = ((TestData)expectedVP).getProperty( "BaselineFileName" );
				}      
			}
			catch (Exception e)
			{
				baselineProp = null;
			}
			
			String baseline = null;
			if( baselineProp != null)
			{
        // The baseline property is a path relative to the datastore.
        baseline = new StringBuilder(String.valueOf(datastore)).append(File.separator).append(baselineProp.toString()).toString();  
			}
						
			// The baseline may be null and is passed to the comparison as is.
			VPComparatorService comparatorThread = new VPComparatorService(datastore, baseline, expected, actual, messageDialog, ide);
			comparatorThread.start();			
		}
		return;
	}	
	
  @Override
  public void run()
  {
    GlobalFtDebugLogging.logThreadStart( this );
    try 
    {
      // The operation is marked complete in the finally block, so the IDE's busy state ends even
      // when the comparison throws.
      ide.setOperationStarted();
      FtClientManager.getClient(datastore, false).compareVP(baseline, expected, actual);
    }
    catch( Exception e )
    { 
    	 // The exception's message is shown as it is, with no extra text.
    	 messageDialog.showError(e.getMessage());
    } 
    finally { ide.setOperationCompleted(); }
    GlobalFtDebugLogging.logThreadEnd( this );
  } // run
}
