package com.bravoria.test.ft.enabler;

import com.ibm.rational.test.ft.tools.interfaces.FtTools;
import com.ibm.team.json.JSONArray;
import com.ibm.team.json.JSONObject;
import com.bravoria.test.ft.NoSuchRegistryKeyException;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.ToolManager;
import com.bravoria.test.ft.config.ApplicationValue;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.FtSystemUtils;
import com.bravoria.test.ft.sys.DynamicEnabler;
import com.bravoria.test.ft.sys.HookInfo;
import com.bravoria.test.ft.sys.OSProcess;
import com.bravoria.test.ft.sys.OSProcessInformation;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.ui.jfc.MessageDialog;
import com.bravoria.test.ft.util.Configuration;
import com.bravoria.test.ft.util.ConfigurationManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.GlobalFtDebugLogging;
import com.bravoria.test.ft.util.JavaSystemUtilities;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.util.PluginUtilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.configuration2.INIConfiguration;
import org.apache.commons.configuration2.SubnodeConfiguration;

public class Browser
{
    public static final String RFT = "RFT";
    
    private static final String JAVA_EXE = "java.exe";
    private static final String BIN = "bin";
    private static final String JDK = "jdk";
    private static final String FIREFOX_EXE="firefox.exe";
    public static final String MICROSOFT_EDGE_EXE="msedge.exe";
    public static final String CHROME_EXE="Chrome.exe";
    public static final String IEXPLORE_EXE="IExplore.exe";
    private static final String DTUI_ACRONYM_LC = FtSystemUtils.FT_PROD_ACRONYM.toLowerCase();
    private static final String QUOTES = new String("\"");
    private static final String SPACE = new String(" ");
    private String name;
    private static final FtDebug debug = new FtDebug ("browser");

    public static final String BROWSER_KIND_UNKNOWN = "Unknown";
    /**
     * The Microsoft Explorer browser.
     */
    public static final String BROWSER_KIND_IE = "IE";

    public static final String BROWSER_KIND_CHROME = "Chrome";
    
    public static final String BROWSER_KIND_NETSCAPE= "Netscape";
    public static final String BROWSER_KIND_FIREFOX= "Firefox";
    
    public static final String BROWSER_KIND_EDGE= "Edge";
    private static final String DTUI_EXT_CONNECTOR_ID = "com.hcl.dtui";
    public static final String DTUI_EXT_CUST_URL_CHROME = "chrome.extension.url";
    private static final String DTUI_EXT_ID_CHROME = "iljnbjgmpegmikpmaoadpbacfnfpmfch";
    private static final String DTUI_EXT_URL_CHROME = "https://chrome.google.com/webstore/detail/ibm%C2%AE-rational%C2%AE-functional/iljnbjgmpegmikpmaoadpbacfnfpmfch";
    private static final String DTUI_EXT_REG_CHROME = "HKEY_CURRENT_USER\\SOFTWARE\\Google\\Chrome\\PreferenceMACs\\Default\\extensions.settings\\";
    private static final String DTUI_EXT_JSON_CHROME = "com.hcl.dtui.chrome.json";
    private static final String DTUI_EXT_BAT_CHROME = "com.hcl.dtui.chrome.bat";
    private static final String DTUI_EXT_LOCAL_CHROME = "\\Google\\Chrome\\User Data\\Default\\Local Extension Settings";
    private static final String DTUI_EXT_DEFAULT_CHROME = "\\Google\\Chrome\\User Data\\Default\\Extensions";
    
    public static final String DTUI_EXT_CUST_URL_EDGE = "chrome.extension.url";
    private static final String DTUI_EXT_ID_EDGE = "iljnbjgmpegmikpmaoadpbacfnfpmfch";
    private static final String DTUI_EXT_URL_EDGE = "https://chrome.google.com/webstore/detail/ibm%C2%AE-rational%C2%AE-functional/iljnbjgmpegmikpmaoadpbacfnfpmfch";
    private static final String DTUI_EXT_REG_EDGE = "HKEY_CURRENT_USER\\Software\\Microsoft\\Edge\\PreferenceMACs\\Default\\extensions.settings\\";
    private static final String DTUI_EXT_JSON_EDGE = "com.hcl.dtui.edge.json";
    private static final String DTUI_EXT_BAT_EDGE = "com.hcl.dtui.edge.bat";
    private static final String DTUI_EXT_LOCAL_EDGE = "\\Microsoft\\Edge\\User Data\\Default\\Local Extension Settings";
    private static final String DTUI_EXT_DEFAULT_EDGE = "\\Microsoft\\Edge\\User Data\\Default\\Extensions";
    private static final String FF_PROFILES_INI = "profiles.ini";
    private static final double FIREFOX_MIN_VERSION = 102.0;
    private static final String DTUI_EXT_ID_FF = new StringBuilder(DTUI_ACRONYM_LC).append("webextension@").append(DTUI_ACRONYM_LC).append(".com").toString();
    private static final String DTUI_EXT_ID_FF_FILE = new StringBuilder(DTUI_EXT_ID_FF).append(".xpi").toString();
    private static final String DTUI_EXT_JSON_FF = "com.hcl.dtui.ff.json";
    private static final String DTUI_EXT_BAT_FF = "com.hcl.dtui.ff.bat";
    String kind = BROWSER_KIND_UNKNOWN;
    public static final String BROWSER_VERSION_UNKNOWN = "Unknown";
    public static final String BROWSER_VERSION_OLD_ENABLER = "0";
    private String path;
    private String expanded_path;
    private File dir;
    private String command;
    private boolean isEnabled = false;
    private boolean isEnabledKnown = false;
    private String nsVersionString = "";
    private final String enablerPage = "enabler/enableNetscape.html";
    private final String disablerPage = "enabler/disableNetscape.html";
    private static boolean Mozilla_enabled = false;

    public Browser()
    {
        path = expanded_path = null;
        dir = null;
        command = null;
        // Outside Windows, the stand-alone Mozilla option is read into a shared static flag. The
        // last browser constructed decides the flag for every instance.
        if(! OperatingSystem.isWindows()){
            String standAlone = getOption(
            "rational.test.ft.enabler.Browser.Enable_Mozilla_StandAlone");
            if(standAlone != null){
                Mozilla_enabled = Boolean.parseBoolean(standAlone);
            }
        }
    }
    public Browser (String name)
    {
        if (isValidName(name))
            this.name = name;
        kind = BROWSER_KIND_UNKNOWN;
        path = expanded_path = null;
        dir = null;
        command = null;
        if(! OperatingSystem.isWindows()){
            String standAlone = getOption(
            "rational.test.ft.enabler.Browser.Enable_Mozilla_StandAlone");
            if(standAlone != null){
                Mozilla_enabled = Boolean.parseBoolean(standAlone);
            }
        }
    }

    private String getOption (String option) {
        String value = FtInstallOptions.getOption (option);
        if (value != null)
            value = value.trim();
        return value;
    }

    // Copies the known values from another Browser object into this one
    public void setValue (Browser b)
    {
        // Only known values are copied: an unknown kind or a null field leaves this object's value
        // in place.
        if (! b.kind.equals (BROWSER_KIND_UNKNOWN))
            kind = b.kind;
        if (b.path != null)
            path = b.path;
        if (b.expanded_path != null)
            expanded_path = b.expanded_path;
        if (b.dir != null)
            dir = b.dir;
        if (b.command != null)
            command = b.command;
    }

    public String getName()
    {
        return name;
    }

    public String getName(BrowserList bl)
    {
        if (name == null && dir != null && dir.exists()) {
            name = dir.getName();
            
            // netscape 4 has dull name:
            if (name.equals ("Program") && looksLikeNetscape4xBrowser (dir) &&
            	    isNetscape4xSupported ()) {
            	name = "Netscape 4";
            } else if (name.equals("Application") && (looksLikeBrowser(dir, CHROME_EXE) == true)) {
                name = BROWSER_KIND_CHROME;
            }
            else if ((looksLikeBrowser (dir, MICROSOFT_EDGE_EXE)) == true) {
            	name = BROWSER_KIND_EDGE;
            }
        }
        if (name == null)
            return null;

        // Makes the name unique within the list by appending a counter to the base name. For
        // example, "Chrome" becomes "Chrome_1", then "Chrome_2", until no other browser in the
        // list has it. This browser itself is skipped, so its current name never counts as a
        // clash.
        boolean unique = false;
        String candidate = name;
        int k = 0;
        while (unique == false)
        {
            // assume it's unique, then look for a counter-example:
            boolean candidate_unique = true;
            int len = bl.length();
            for (int i = 0; i < len; i ++)
            {
                Browser b = bl.getBrowsers().elementAt(i);
                if (b != this && b.getName ().equals (candidate))
                {
                    candidate_unique = false;
                    break;
                }
            }
            if (candidate_unique)
            {
                unique = true;
                name = candidate;
                break;
            }
            k ++;
            // The candidate is always built from the base name, never from the previous candidate.
            // So the second try is "Chrome_2", not "Chrome_1_2".
            candidate = name + "_" + k;
        }
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
    
    public void setName(BrowserList bl)
    {
        name = getName(bl);
    }

    public String getPath()
    {
        return path;
    }

    public String getExpandedPath()
    {
        return expanded_path;
    }

    // Looks for a mozilla/netscape executable in the browser directory
    private String getNSCommand()
    {
    	String nsCmd = "";
        String postfix = "";
        if(OperatingSystem.isWindows()){
            postfix = ".exe";
        }
        File executable = new File(dir, "mozilla" + postfix);    
        if (executable.exists()) {
            nsCmd = "mozilla" + postfix;
        }
        else {
            executable = new File(dir, "netscape" + postfix);
            if (executable.exists()) {
                nsCmd = "netscape" + postfix;
            }
            else {
                executable = new File(dir, "netscp6" + postfix);
                if (executable.exists()) {
                    nsCmd = "netscp6" + postfix;
                }
                else {
                    executable = new File(dir, "netscp" + postfix);
                    if (executable.exists()) {
                        nsCmd = "netscp" + postfix;
                    }
                    else {
                        if(OperatingSystem.isWindows()){
                            String[] cmdList = matchFilesInList(
                                "netsc", ".exe", dir.list());
                            if (cmdList != null) {
                                // Among the Windows "netsc*.exe" names, the shortest wins. It is
                                // used only if it is at most 15 characters long.
                                String bestGuess = "";
                                for(int index=0;index<cmdList.length;index++){
                                    if(bestGuess==""||
                                    (cmdList[index].length() < bestGuess.length())){
                                        bestGuess = cmdList[index];
                                    }
                                }
                                if(bestGuess.length() <= 15){
                                    // The matched names already end in ".exe", so appending the
                                    // postfix gives names such as "netscape6.exe.exe".
                                    nsCmd = bestGuess + postfix;
                                }
                            }
                        }else{
                            // On other systems the fallback is /usr/bin/mozilla; null is returned
                            // when it does not exist.
                            nsCmd="/usr/bin/mozilla";
                            executable= new File(nsCmd);
                            if (executable.exists()==false){
                                nsCmd = null;
                            }
                        }
                    }
                }
            }
        }
        String result = nsCmd!=null?nsCmd:"<null>";
        debug.info("getNSCommand: {0}", new Object[] { result });
        return nsCmd;
    }
    
    public String getChromeCommand()
    {
    	String chromeCmd = "";
        String postfix = "";
        if(OperatingSystem.isWindows()){
            postfix = ".exe";
        }
        File executable = new File(dir, "chrome" + postfix);    
        if (executable.exists()) {
        	chromeCmd = "chrome" + postfix;
        }
        String result = chromeCmd!=null?chromeCmd:"<null>";
        // When chrome.exe is missing, the result is "" rather than null.
        debug.info("getChromeCommand: {0}", new Object[] { result });
        return chromeCmd;
    }
    
    public String getFFCommand()
    {
        String ffCmd = "";
        String postfix = "";
        if(OperatingSystem.isWindows()){
            postfix = ".exe";
        }else{
        	postfix = ".sh";
        }
        File executable = new File(dir, "firefox" + postfix);  
        // When no firefox.exe or firefox.sh exists, a plain "firefox" file is tried.
        if(!executable.exists()){
            postfix = "";
            executable = new File(dir, "firefox");
        }
        if (executable.exists()) {
            ffCmd = "firefox" + postfix;
        }else if(!OperatingSystem.isWindows()){
        	//This is for /bin directory...
    		String dirPath = dir.getAbsolutePath();
    		// On Unix a "lib" directory is mapped to the sibling "bin". For example,
    		// "/usr/lib/firefox" gives "/usr/bin/firefox". The cut is made at the first "lib"
    		// anywhere in the path.
    		int index = dirPath.indexOf("lib");
    		if(index!=-1){
    			String pathToExe = dirPath.substring(0, index);
    			pathToExe = pathToExe.concat("bin");
    			ffCmd = pathToExe + "/firefox";
    			executable = new File(ffCmd);
    			if(executable.exists() == false){
    				ffCmd = null;
    			}
    		}
        }
        String result = ffCmd!=null?ffCmd:"<null>";
        debug.info("getFFCommand: {0}", new Object[] { result });
        return ffCmd;
    }               
  
    public void setPath(String path)
    {
        this.path = path;
        expanded_path = ApplicationValue.translate(path);
        dir = new File(expanded_path);
        setBrowser() ;
    }
    
    private void setBrowser(){    	
    	// The checks run in this order: IE, Firefox, Chrome, Edge, Netscape. The first match wins.
    	// An already known kind or a non-empty command is never overwritten.
    	if (looksLikeBrowser(dir, IEXPLORE_EXE) == true)
        {
            if (kind.equals(BROWSER_KIND_UNKNOWN))
                kind = BROWSER_KIND_IE;
            if (command == null || command.length() == 0)
                command = "iexplore";
        }
    	else if (looksLikeFirefoxBrowser(dir)) {
    		if (kind.equals(BROWSER_KIND_UNKNOWN))
    			kind = BROWSER_KIND_FIREFOX;
            if (command == null || command.length() == 0)
                command = getFFCommand();
    	}
        else if (looksLikeBrowser(dir, CHROME_EXE) == true) {
            if (kind.equals(BROWSER_KIND_UNKNOWN))
                kind = BROWSER_KIND_CHROME;
            if (command == null || command.length() == 0)
                command = getChromeCommand();
        }
        else if ((looksLikeBrowser (dir, MICROSOFT_EDGE_EXE)) == true) {
        	if (kind.equals(BROWSER_KIND_UNKNOWN))
                kind = BROWSER_KIND_EDGE;
            if (command == null || command.length() == 0)
                command = MICROSOFT_EDGE_EXE;
        }
        else if (looksLikeNetscapeBrowser(dir)){
        	if (kind.equals(BROWSER_KIND_UNKNOWN))
        		kind = BROWSER_KIND_NETSCAPE;
            if (command == null || command.length()  == 0)
            	command = getNSCommand();
        }      	
    }
    public File getDir()
    {
       return dir;
    }

    public void setDir(File dir)
    {
        path = dir.getPath();
        expanded_path = path;
        this.dir = dir;
        setBrowser();
    }

    /**
     * Gets the command used to launch this browser.
     */
    public String getCommand()
    {
        return command;
    }

    /**
     * Sets the command used to launch this browser; null is ignored.
     * 
     * @param command The command line for the browser.
     */
    public void setCommand(String command)
    {
        if (command != null)
        {
            this.command = command;
        }
    }

    /**
     * Gets the enabled status of the browser
     * 
     * @return true if this browser has been enabled and is believed to still be
     *         enabled, false otherwise
     */
    public boolean getEnabled()
    {
        return isEnabled;
    }

    /**
     * Sets the enabled status of the browser
     */
    public void setEnabled(boolean enabled)
    {
        isEnabled = enabled;
    }

    /**
     * Gets the kind of the browser
     * <p>
     * This method returns <code>BROWSER_KIND_UNKNOWN</code> if the kind is not known.
     * 
     * @return the kind of the browser, one of the <code>BROWSER_KIND_*</code> values
     */
    public String getKind()
    {
        return kind;
    }

    /**
     * Sets the kind of the browser; null and <code>BROWSER_KIND_UNKNOWN</code> are ignored.
     * 
     * @param kind The kind of the browser, one of the <code>BROWSER_KIND_*</code> values
     */
    public void setKind(String kind)
    {
        if (kind != null && !kind.equals(BROWSER_KIND_UNKNOWN))
        {
            this.kind = kind;
        }
    }

    /**
     * Browsers compare equal when they point to the same directory, i.e., they
     * are the same browser.
     */
    public boolean equals(Object o)
    {
        if (!(o instanceof Browser))
            return false;
        // Equality rests only on the directory, so two entries for the same folder compare equal
        // whatever their name or command.
        return dir.equals(((Browser) o).dir);
    }

    class ExecAndWaitThread extends Thread
    {
        String cmdLine;

        String path;

        public ExecAndWaitThread(String cmdLine, String path)
        {
            this.setDaemon(true);
            this.cmdLine = cmdLine;
            this.path = path;
        }

        public void run()
        {
        	GlobalFtDebugLogging.logThreadStart(this);
            debug.info("ExecAndWaitThread.run(). Executing command: {0} {1}", new Object[] {cmdLine, path});
            OSProcessInformation info = OperatingSystem.exec(cmdLine, path);
            // Waits at most 600000 ms, which is 10 minutes, for the launched process. The thread
            // is a daemon, so it does not keep the JVM alive.
            OperatingSystem.waitWithTimeout(info, 600000);
            GlobalFtDebugLogging.logThreadEnd(this);
        }
    }
    
    class BrowserEnableException extends RationalTestException
    {
        private static final long serialVersionUID = 1L;
        public String message;

        public BrowserEnableException()
        {
            super();
        }
        public BrowserEnableException(String s)
        {
            super(s);
            message = s;
        }
    }

    /**
     * Enables the browser
     * <p>
     * <code>Workbench</code> can use this method to enable the current browser
     * for use with Functional Tester.
     */
    public void enable()
    {
        debug.detail("enable()");

        if (isEnabled())
        	return;

        try
        {
            if (dir == null)
                err(Message.fmt("browser.err1"));
            if (dir.exists() == false)
                err(Message.fmt("browser.err2", dir.getPath()));
            if (dir.isDirectory() == false)
                err(Message.fmt("browser.err3", dir.getPath()));
            String installpath = FtInstallOptions.getInstallDir();
            if (installpath == null)
                err(Message.fmt("browser.err4"));
            File installDir = new File(installpath);
            if (installDir.exists() == false)
                err(Message.fmt("browser.err4"));
            if (installDir.isDirectory() == false)
                err(Message.fmt("browser.err4"));

            boolean bFlag = false;
            if (kind.equals(BROWSER_KIND_IE))
            {
                enableIE(installpath);
                bFlag = true;
            }
            else if (kind.equals(BROWSER_KIND_FIREFOX))
            {
            	enableFirefox();            	
            	bFlag = true;
            }
            else if (kind.equals(BROWSER_KIND_CHROME)) {
            	// Chrome and Edge are enabled only on Windows. Elsewhere bFlag stays false, so no
            	// re-check runs and no failure is reported.
            	if (OperatingSystem.isWindows()){
	            	enableChrome();
            	bFlag = true;
            	}
            }
            else if (kind.equals(BROWSER_KIND_NETSCAPE) && looksLikeNetscape4xBrowser(dir) == false)
            {
            	enableNetscape(installDir);
                bFlag = true;
            }
            else if (kind.equals(BROWSER_KIND_EDGE)) {
            	if(OperatingSystem.isWindows()){
        	    	enableEdge();
        		bFlag = true;
        		}
            }            
            else
            {
                // unknown web browser -- fake an enabled flag here:
                isEnabled = true;
                isEnabledKnown = true;
            }
            if(bFlag){
	            // The cached state is cleared first so isEnabled() re-checks the browser rather
	            // than returning the value cached before enablement.
	            isEnabledKnown = false;
	            // Verify whether the browser was successfully enabled.
	            if((isEnabled = isEnabled()) == false)
	            {
	                String messageArr[] = new String[1];
	                messageArr[0] = Message.fmt("browser.enable_failed.errormsg1", path);
	                boolean displayUI = isDisplayUI();
	
	                debug.log(5, Message.fmt ("browser.enable_failed.errormsg2") + " " + messageArr[0]);
	                if(!displayUI){
	                    for(int i=0;i < messageArr.length;i++)
	                    {
	                        System.out.print(messageArr[i]);
	                    }
	                }else
	                MessageDialog.show(FtTools.INSTANCE.getEnabler().getEnablerStaticInstance(), messageArr, Message.fmt ("browser.enable_failed.errormsg2"),
	                                    1, 1, null, false);
	            }
	            // The cached state is trusted again only after the re-check, whether that check
	            // passed or failed.
	            isEnabledKnown = true;
            }

            String msg = Message.fmt("enabler.success1", path);
            debug.detail(msg);
            EnablerSupport.writeLog(msg);
        }
        catch (BrowserEnableException bee)
        {
            String messageArr[] = new String[1];
            messageArr[0] = Message.fmt("browser.errormsg1", path, bee.message);
            debug.log(5, Message.fmt ("browser.errormsg2") + " " + messageArr[0]);

            MessageDialog.show(FtTools.INSTANCE.getEnabler().getEnablerStaticInstance(), messageArr, Message.fmt("browser.errormsg2"),
                                1, 1, null, false);
        }
    }

    /**
     * Do internet explorer specific enablement
     * @param installDir the install location of IBM Rational Software Test
     */
    void enableIE(String installDir)
    {
        debug.detail("enableIE({0});", new Object[] {installDir});

        // If the DLL is already registered and only the add-on is switched off, clearing the flag
        // is enough. The registration and JRE steps are skipped.
        if (this.isAddOnDisabled() && OperatingSystem.isIEEnabled()) {
            this.enableAddOn();
            return;
        }

        if(! OperatingSystem.getIEExtensionsAllowed()){
        	String[] messageArr = {Message.fmt("browser.ie_extensions_not_allowed")};
        	
        	if(!(FtTools.INSTANCE.getEnabler().getEenableShowDialogs())){
        		debug.log(2,
                        Message.fmt("browser.ie_extensions") + " "
                        + messageArr[0]);
        		for (int messageLength=0; messageLength < messageArr.length; messageLength++)
                {
                    System.out.print(messageArr[messageLength]);
                }
        		
        	}else{
                // ask the user whether IE extensions should be allowed:
                debug.log(2,
                    Message.fmt("browser.ie_extensions") + " "
                    + messageArr[0]);
                boolean enableExtensions =
                    MessageDialog.show(FtTools.INSTANCE.getEnabler().getEnablerStaticInstance(),
                    messageArr,
                    Message.fmt("browser.ie_extensions"), 3,
                    4, null, false);
                if (enableExtensions){
                    if (! OperatingSystem.setIEExtensionsAllowed()){
                        messageArr = new String[1];
                        messageArr[0] =
                            Message.fmt("browser.ie_extensions_failure_allowing");
                        debug.log(5,
                            Message.fmt("browser.ie_extensions") + " "
                            + messageArr[0]);
                        MessageDialog.show(FtTools.INSTANCE.getEnabler().getEnablerStaticInstance(),
                        messageArr,
                        Message.fmt("browser.ie_extensions"), 1,
                        1, null, false);
                    }
                } else {
                    messageArr = new String[1];
                    messageArr[0] =
                        Message.fmt("browser.ie_extensions_still_not_allowed");
                    debug.log(4,
                        Message.fmt("browser.ie_extensions") + " "
                        + messageArr[0]);
                    MessageDialog.show(FtTools.INSTANCE.getEnabler().getEnablerStaticInstance(),
                    messageArr, Message.fmt("browser.ie_extensions"),
                    1, 2,
                    null, false);
                }
        	}
        }
        if(! enableBrowserAssociatedJRE() ) {
                   EnablerSupport.getEnablerSupport().enableRftDefaultJRE();
               }

        // Both the 32-bit and the 64-bit enabler DLLs are registered silently. Each regsvr32 run
        // is awaited before the next step starts.
        String command = "regsvr32 /s " + QUOTES + installDir + "\\RTXIEEnabler.dll" + QUOTES;
        debug.info("Enable IE (32-bit): {0}", new Object[] {command});
        OSProcessInformation info = OperatingSystem.exec(command, ".");
        OperatingSystem.wait(info);

        String command64bit = "regsvr32 /s " + QUOTES + installDir + "\\winx86_64\\RTXIEEnabler.dll" + QUOTES;
        debug.info("Enable IE (64-bit): {0}", new Object[] {command64bit});
        OSProcessInformation info64bit = OperatingSystem.exec(command64bit, ".");
        OperatingSystem.wait(info64bit);

        // Registering the DLLs does not clear the Flags value. The add-on is switched on
        // explicitly afterwards.
        enableAddOn();
}

    private void enableAddOn() {
    	// A Flags value of 0 marks the add-on as enabled
    	String key="HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Ext\\Settings\\{1E9FB1C4-F40B-4E10-898E-D6209B122F6B}\\Flags";
    	setRegistryDWORDValue(key, 0);    	
    }
    
    private void disableAddOn() {
    	String key="HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Ext\\Settings\\{1E9FB1C4-F40B-4E10-898E-D6209B122F6B}\\Flags";
    	setRegistryDWORDValue(key, 1);    		
    }
    
    private boolean isAddOnDisabled() {
         boolean flag = false;
         String key="HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Ext\\Settings\\{1E9FB1C4-F40B-4E10-898E-D6209B122F6B}\\Flags";
         int val = 0;
         try {
                 val = OperatingSystem.getRegistryIntValue(key);
                 // A Flags value of 1 or 0x40 counts as disabled; any other value counts as
                 // enabled.
                 flag = (val == 1 || val == 0x40)? true:false;
         }catch(Exception e) {
         if (FtDebug.DEBUG) {
                 debug.debug("Flags key not found for the location: HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Ext\\Settings\\{1E9FB1C4-F40B-4E10-898E-D6209B122F6B} Setting Registry Value as 0");
                 }
                 // A missing Flags value is written as 0, which marks the add-on enabled. The
                 // method still reports not disabled in that case.
                 setRegistryDWORDValue(key, 0);
         } 
         return flag;
    }

	private void setRegistryDWORDValue(String key, int value) {
		try {    		
    		OperatingSystem.setRegistryDWORDValue(key, value, true);    		
    	}catch(Exception ex) {
    		if (FtDebug.DEBUG){ 
            	debug.debug("Failed to write in registry, need to start with Admin privilege");
            	debug.debug("Exception in Browser.setRegistryDWORDValue : " + ex.getMessage());
            }
    	}
	}
	
		/*
		 * Name : isChromeEnabled Description : we will check whether Chrome browser is
		 * enabled or not with the help of checking extensionID dir, json file in config
		 * dir and bat file in config dir :params : none :return : return true if chrome
		 * is enabled else it will return false
		 * 
		 */
		private boolean isChromeEnabled() {
		File extensionFile =  Paths.get(getChromeExtensionDirectory(true), DTUI_EXT_ID_CHROME).toFile();
		
		/*
		 * If extensionFile doesn't exist in the Local Extension Settings dir then
		 * check the default Extensions dir.
		 */
		
		if(! extensionFile.exists()) {
			extensionFile = Paths.get(getChromeExtensionDirectory(false),
					DTUI_EXT_ID_CHROME).toFile();
		}
		
		File jsonFile = Paths.get(OperatingSystem.getConfigurationDir(), DTUI_EXT_JSON_CHROME).toFile();
		File batFile = Paths.get(OperatingSystem.getConfigurationDir(), DTUI_EXT_BAT_CHROME).toFile();
		/*
		 * During guided enablement if user select to disable the browser then it will
		 * delete the folder from the extension dir. But still it will have entry in
		 * registry
		 */
		if((!extensionFile.exists() && !isChromeRegistryExists(DTUI_EXT_ID_CHROME)) || !jsonFile.exists() 
				|| !batFile.exists()) {
			return false;
		}
		return true;
     }
	
	/*
	 * Function to check whether Edge browser is enabled 
	 */
	private boolean isEdgeEnabled() {
		
		  File extensionFile =  Paths.get(getEdgeExtensionDirectory(true), DTUI_EXT_ID_EDGE).toFile();
		  
		  /* If extensionFile doesn't exists in EdgeExtensionDirectory 
		    * then check with the combination of extension id 
		    * & default dir
		    */
		  if(!extensionFile.exists()) { 
			  extensionFile = Paths.get(getEdgeExtensionDirectory(false),
			  DTUI_EXT_ID_EDGE).toFile(); 
		  }
		  
		  File jsonFile = Paths.get(OperatingSystem.getConfigurationDir(), DTUI_EXT_JSON_EDGE).toFile();
		  File batFile =  Paths.get(OperatingSystem.getConfigurationDir(), DTUI_EXT_BAT_EDGE).toFile();
		  
		  /*
		   * During guided enablement, if the user selects to disable the browser, then it
		   * will delete the folder from the extension directory. However, it may still
		   * have an entry in the registry.
		   */
		  
		  if( (! extensionFile.exists() && ! isEdgeRegistryExists(DTUI_EXT_ID_EDGE)
		        || ! jsonFile.exists() || ! batFile.exists())) 
				return false; 
		  return true; 
	}
	
	private boolean isChromeRegistryExists(String extensionID) {

		String registryPath = DTUI_EXT_REG_CHROME.concat(extensionID);
		try {
			if (OperatingSystem.getRegistryValue(registryPath) != null) {
				return true;
			}
		} catch (NoSuchRegistryKeyException nre) {
			return false;
		}
		return false;
	}

	private boolean isEdgeRegistryExists(String extensionID) {

        String registryPath=DTUI_EXT_REG_EDGE.concat(extensionID);
        try {
                        if (OperatingSystem.getRegistryValue(registryPath) !=null){
                return true;
            }
        } catch (NoSuchRegistryKeyException nre) {
                return false;
        }
        return false;

}
	  	/*
		 * Name : enableChrome, Description : Creates the native messaging host files
		 * and, if the extension is not yet installed, opens its page in Chrome,
		 * Params : none Return : none
		 */

		void enableChrome() {

			debug.detail("enableChrome();");
			// Enabling is refused while any chrome.exe process is running. The failure is reported
			// through the BrowserEnableException handler in enable().
			if (ischromeRunning()) {
				throw new BrowserEnableException(Message.fmt("enabler.chromerunning.closeit"));
			}

			String[] allowData = { "chrome-extension://iljnbjgmpegmikpmaoadpbacfnfpmfch/" };
			// The native messaging host files are written before the extension check. A missing
			// one makes isChromeEnabled() report false.
			createNativeLauncherBatchFile(DTUI_EXT_BAT_CHROME, "-Drft.browserName=Chrome");
			createJsonFile(DTUI_EXT_JSON_CHROME, DTUI_EXT_BAT_CHROME, "allowed_origins", allowData);

			// The store page is opened only when the extension is not yet detected. If the user
			// cancels the prompt, the command line is null and nothing is launched.
			if (!isChromeEnabled()) {
				String fullCommandLine = processEnableChrome(path);
				openChromeURL(fullCommandLine);
			}
		}
		
		/*
		 * Function to enable Edge 
		 * arguments : None
		 * return value : None
		 */
		void enableEdge() {
			debug.detail("enableEdge()");			
			if (isEdgeRunning()) {
				throw new BrowserEnableException(Message.fmt("enabler.edgerunning.closeit"));
		    }
			String[] allowData = { "chrome-extension://iljnbjgmpegmikpmaoadpbacfnfpmfch/" };
			createNativeLauncherBatchFile(DTUI_EXT_BAT_EDGE, "-Drft.browserName=Edge");
			createJsonFile(DTUI_EXT_JSON_EDGE, DTUI_EXT_BAT_EDGE, "allowed_origins", allowData);
			if (!isEdgeEnabled()) {
				String fullCommandLine = processEnableEdge(path);
				openEdgeURL(fullCommandLine);
			}
		}
		
		/*
		 * Name : openChromeURL, Description : To open the DTUI extension URL in
		 * browser, Params : commandline, Return : None
		 */
		private void openChromeURL(String fullCommandLine) {
			if (fullCommandLine != null) {
				try {
					ConfigurationManager.storeCurrentConfig();
				} catch (Exception ex) {
					debug.debug("Couldnt store the current config");
				}
				// The join makes enabling synchronous: the call returns only once the launched
				// browser command has finished or the wait has timed out.
				ExecAndWaitThread enableThread = new ExecAndWaitThread(fullCommandLine, dir.getPath());
				enableThread.start();
				try {
					enableThread.join();
				} catch (InterruptedException ex) {
				}
			}
		}
		
		/*
		 * Function to open DTUI extension URL in Edge
		 * state : private
		 * arguments : fullCommandLine
		 * return value : None
		 */
		private void openEdgeURL(String fullCommandLine) {
			if (fullCommandLine != null) {
				try {
					ConfigurationManager.storeCurrentConfig();
				} catch (Exception ex) {
					debug.debug("Couldnt store the current config");
				}
				ExecAndWaitThread enableThread = new ExecAndWaitThread(fullCommandLine,dir.getPath());
				enableThread.start();
				try {
					enableThread.join();
				} catch (InterruptedException ex) {
				}
			}
		}
		
		/*
		 * Name : processEnableChrome, Description : To ask user prompt and then collect the
		 * command 
		 * Params : path
		 * Return : fullcommandline, or null if the user cancels
		 */

		private String processEnableChrome(String path) {

			String messageArr[] = new String[1];
			messageArr[0] = Message.fmt("enabler.chrome.store.prompt");

			boolean ret = MessageDialog.show(FtTools.INSTANCE.getEnabler().getEnablerStaticInstance(),
					messageArr, Message.fmt("enabler.titlebar_text"),
					2, 2, null);

			if (ret == false) {
				return null;
			}
			String commandLine = null;
			String fullCommandLine = null;
			// Same rule as for Netscape: a bare command name is prefixed with the browser
			// directory.
			if (command.indexOf(File.separator) == -1) {
				commandLine = path + File.separator + command;
			} else {
				commandLine = command;
			}

			fullCommandLine = QUOTES + commandLine + QUOTES + SPACE + QUOTES + getChromeExtensionURL() + QUOTES;

			if (FtDebug.DEBUG) {
				debug.debug("Chrome path: " + path);
				debug.debug("Chrome command: " + commandLine);
				debug.debug("Chrome Command line: " + fullCommandLine);
			}
			return fullCommandLine;
		}
		
		/*
		 * Function to ask the user and build the command line that opens the
		 * DTUI Edge extension page
		 * arguments : path
		 * return value : full command line, or null if the user cancels
		 */
		private String processEnableEdge(String path) {			
			String[] messageArr = new String[1];
			messageArr[0] = Message.fmt("enabler.edge.store.prompt");
			boolean ret = MessageDialog.show(FtTools.INSTANCE.getEnabler().getEnablerStaticInstance(), messageArr,
	            Message.fmt("enabler.titlebar_text"), 2, 2, null);
			if (ret == false) {
				return null;
			}
			String commandLine = null;
			String fullCommandLine = null;
			if(command.indexOf(File.separator) == -1) {
				commandLine = path + File.separator + command;
			} else{
				commandLine = command;
			}
			fullCommandLine = QUOTES + commandLine + QUOTES +
				              SPACE + QUOTES + getEdgeExtensionURL() + QUOTES;
	        if(FtDebug.DEBUG){
	            debug.debug("Edge path: "+path);
	            debug.debug("Edge command: "+commandLine);
	            debug.debug("Edge Command line: "+fullCommandLine);
	        }
			return fullCommandLine;
		}

		/*
		 * Name : getChromeExtensionURL, Description : To return the URL string of DTUI
		 * extension, Params : none Return : url string
		 */

		private String getChromeExtensionURL() {

			// The install option for a custom URL wins. Next comes the store page, if it answers
			// HTTP 200, and last the URL from ToolManager.
			String ivorypath = FtInstallOptions.getOption(DTUI_EXT_CUST_URL_CHROME);
			if (ivorypath != null)
				return ivorypath;

			String extensionURL = DTUI_EXT_URL_CHROME;

			if (pingURL(extensionURL))
				return extensionURL;

			return ToolManager.getInstance().getChromeEnablementUrl();

		}
		
		/*
		 * Function to collect the DTUI Edge extension url 
		 * arguments : None
		 * return value : url string
		 */
		private String getEdgeExtensionURL() {
			String ivorypath = FtInstallOptions.getOption(DTUI_EXT_CUST_URL_EDGE);
			if (ivorypath != null)
				return ivorypath;
			String extensionURL = DTUI_EXT_URL_EDGE;
			if (pingURL(extensionURL))
				return extensionURL;
			return ToolManager.getInstance().getEdgeEnablementUrl();
		}
		

		/*
		 * Name : pingURL, Description : To check whether DTUI extension URL is working
		 * or not Params : url String Return : Returns true if URL is working or else it
		 * will return false
		 */

		private boolean pingURL(String extensionURL) {
			try {
				URL url = new URL(extensionURL);
				HttpURLConnection huc = (HttpURLConnection) url.openConnection();
				huc.connect();
				// Only a 200 response counts as reachable; redirects and I/O errors give false.
				if (huc.getResponseCode() == 200)
					return true;

			} catch (IOException e) {
			}
			return false;
		}
		
	/*
	 * Enables the JRE of the registered java plugin, falling back to the default JRE
	 * when the plugin path is not a valid JVM
	 */
	private boolean enableBrowserAssociatedJRE() {

		try {
		
			//check whether java plugin exists or not 
			String javaPluginPath =  OperatingSystem.getRegistryValue("HKEY_CLASSES_ROOT\\CLSID\\{8AD9C840-044E-11D1-B3E9-00805F499D93}\\InprocServer32\\");
			if (javaPluginPath != null) {
				File file = new File(javaPluginPath);
				if (! file.exists()) {
					debug.debug("enabler.filechoosermsg1"+javaPluginPath);
				} else
				{
					// validate java plugin with proper JVM directory
					File jvmfile = JVM.validateFile(file);
					if(jvmfile == null){
						debug.debug("enabler.filechoosermsg1"+javaPluginPath);
						// When the plugin does not validate as a JVM, the default JRE path is used
						// in its place.
						javaPluginPath = OperatingSystem.getDefaultJRE(); 
					}
				}
			}

			// An empty result returns false, so enableIE falls back to the default JRE.
			if (javaPluginPath == null || javaPluginPath.isEmpty())
				return false;
			

			// remove the file name from the path
			debug.debug("# enabling the java plugin, path is#" + javaPluginPath);
			// Strips the file and the "bin" part off the plugin path. For example,
			// "C:\jre\bin\npjpi.dll" splits into "C:\jre\" and the rest. Dropping the last
			// character leaves the JRE home "C:\jre".
			String[] parts  = javaPluginPath.split("bin");
			javaPluginPath = parts[0].substring(0,parts[0].length()-1);

			Configuration configuration = ConfigurationManager.getCurrentConfig();
			EnablerSupport.enableNoUI(javaPluginPath, configuration, true);

			try {
				ConfigurationManager.storeCurrentConfig();
			} catch (Exception ex) {
				debug.debug("Couldnt store the current config");
			}

		} catch (Exception ex) {
			debug.warning("Exception occured while finding the java plugin path");
			return false;
		}

		return true;
	}
	
	
    public boolean isEvilMozVersion(){
    	return false;
    }
    
    /*
     * Name : enableFirefox Description : Launch Firefox browser with DTUI webextension,
     * command line is: firefox.exe "absolute install path of firefox browser"
     * "xpifile location of DTUI webextension" 
     * Params :None 
     * Return : none
     */
    void enableFirefox(){
    	String executable = FIREFOX_EXE;
    	if(isFirefoxEnabled()) {
    		return;
    	}
    	
    	double version = getFirefoxVersion();
    	// Below the minimum, enableFirefox returns without writing the host files. enable() then
    	// finds the browser still not enabled.
    	if(version < FIREFOX_MIN_VERSION) {
    		debug.detail("Minimum version supported is : "+ FIREFOX_MIN_VERSION );
    		debug.detail("This version "+ version +" cannot be enabled" );
    		return;
    	}
    	
        Path firefoxPath = Paths.get(dir.getPath(),executable);
        Path addonPath = Paths.get(FtInstallOptions.getInstallDir(),"enabler",DTUI_EXT_ID_FF_FILE);
        
        StringBuilder sb = new StringBuilder();
    	sb.append(QUOTES).append(firefoxPath.toAbsolutePath().toString()).append(QUOTES);
    	sb.append(SPACE);
    	sb.append(QUOTES).append(addonPath.toAbsolutePath().toString()).append(QUOTES);
    	
    	// openFirefox blocks until no firefox.exe process remains. The host files are therefore
    	// written only after the user closes the browser.
    	openFirefox(executable, sb.toString());
    	
    	createNativeLauncherBatchFile(DTUI_EXT_BAT_FF,"-Drft.browserName=Firefox -Drft.useffwebext=true");
		createJsonFile(DTUI_EXT_JSON_FF, DTUI_EXT_BAT_FF, "allowed_extensions", new String[]{DTUI_EXT_ID_FF});
    }
    
    private void openFirefox(String executable, String command) {    
        ExecAndWaitThread enableThread = new ExecAndWaitThread(command, dir.getPath());
        enableThread.start();
        try {
            enableThread.join();
            //Must wait until process is finished
            waitUntilProcess(executable);
        }catch(InterruptedException ex){}
    }
    
    /**
     * Polls the process list until no process with this name is left. It waits up to 2 seconds
     * between scans and matches names case-insensitively.
     */
    private void waitUntilProcess(String command) {
        /* Get list of all processing running in the system */
        OSProcess []processes;
        OSProcess process = null;
        do{
            processes = OperatingSystem.getProcessList();
            process = null;
            for(int i = 0; i < processes.length; i++){
                if (processes[i].processName.equalsIgnoreCase(command)){
                    process = processes[i];
                    break;                    
                }
            }
            if(process != null){
                //Wait for 2 seconds
                synchronized(process)
                {
                    try
                    {
                        process.wait(2000L);
                    }
                    catch(InterruptedException e)
                    {
                    }
                }
            }
        }while(process != null);        
        if(FtDebug.DEBUG) {
        	debug.info("Browser closed");
        }
    }
    
    /**
     * This API converts string into float value if possible else -1
     * @param ffVersion firefox version string
     * @return firefox version in float
     */
  	public float getFFVersion(String ffVersion) {
  		// -1 means the string was not a number.
  		float ffVersionNumber = -1;

  		try {
  			ffVersionNumber = Float.parseFloat(ffVersion);
  		} catch (NumberFormatException nfe) {
  			debug.stackTrace("getFFVersion  got  NFE", nfe, 3);
  		}

  		return ffVersionNumber;

  	}

  	/**
  	 * This method take string input and parse FF version from line of Name=Firefox,
  	 * example: Name=Firefox Version=5.0 BuildID=20110713122221 SourceRepository
  	 * =http://hg.mozilla.org/releases/mozilla-aurora SourceStamp=effa4b355b08
  	 * Vendor=Mozilla If Version information not available then it returns "Unknown"
  	 * 
  	 * @param content
  	 *            Line starts with Name=Firefox in application.ini, beneath
  	 *            application path
  	 * @return String with Version if version info available else "Unknown".
  	 */
  	public String parseFFVersion(String content) {

  		String version;

  		int start = content.indexOf("Name=Firefox");
  		int end = content.indexOf("BuildID=");

  		if (start >= 0 && end >= 0) {
  			// The offset 12 is the length of "Name=Firefox". The slice runs from just after it up
  			// to "BuildID=", so it holds the Version entry.
  			String versionstring = content.substring(start + 12, end);
  			versionstring = versionstring.substring(versionstring.indexOf("Version"));
  			String[] tokens = versionstring.split("=");
  			if (FtDebug.DEBUG) {
  				debug.verbose("The FF versionstring is  " + tokens[1]);
  			}
  			version = tokens[1];
  			// Major version
  			int firstDot = version.indexOf('.');
  			String majversion = version.substring(0, firstDot + 2);
  			return majversion;
  		} else {
  			return "Unknown";
  		}

  	}
  	
	// Reads the major version from the application.ini in the browser directory
	private double getFirefoxVersion(){
		File appFile = null;
		FileInputStream fis = null;
		double version = 0;
		try {
			Path path = Paths.get(dir.getAbsolutePath(), "application.ini");
			appFile = path.toFile();
			if (appFile.exists()){
				fis = new FileInputStream(appFile);
				Properties properties = new Properties();
				properties.load(fis);
				String versionString = properties.getProperty("Version");
				// Only the major number is compared. For example, "115.0.2" becomes "115" and then
				// 115.0, which passes the 102.0 minimum. A missing application.ini leaves the
				// result at 0, which fails it.
				if (versionString.indexOf('.')>0){
					versionString = versionString.split("\\.")[0];
				}
				version = Double.parseDouble(versionString);
			}
		} catch (IOException e) {
			debug.exception(e.getMessage(), e);
		}finally{
			if(fis != null){
				try{
					fis.close();
				}catch(Exception e){
					if(FtDebug.DEBUG){
			    		if(FtDebug.DEBUG){
			    			debug.detail("Failed to close the Firefox configuration file : aaplication.ini");
			    		}
					}
				}
			}
		}
		if(FtDebug.DEBUG){
			debug.detail("The firefox browser version is " + version);
		}
		return version;
	}
  	
  	/*Function to check whether Firefox browser is enabled: the DTUI extension must be
   	* present in the default profile and the native messaging json and bat files must
   	* exist in the configuration directory.
   	*argument : None
   	*/
   	private boolean isFirefoxEnabled(){
   		File extensionFile =  getFirefoxExtension();
   		File jsonFile = Paths.get(OperatingSystem.getConfigurationDir(), DTUI_EXT_JSON_FF).toFile();
   		File batFile =  Paths.get(OperatingSystem.getConfigurationDir(), DTUI_EXT_BAT_FF).toFile();
   		// Firefox counts as enabled only when the extension file exists in the default profile and
   		// both host files exist.
   		if ((extensionFile != null && extensionFile.exists()) && jsonFile.exists() && batFile.exists()){
   			return true;
   		}
   		return false;
   	}
   	
   	private File getFirefoxExtension() {
   		String defaultProfileLocation = null;
   		Object relativeProperty = null;

   		Path firefoxPath = Paths.get(FtSystemUtils.getenv("APPDATA"), "Mozilla", "Firefox");
   		//Check if Configuration area exists..
   		if(!firefoxPath.toFile().exists()){
   			debug.log(2, "Firefox Configuration area in AppData does not exist");
   			return null;
   		}
   		File profilesFile = Paths.get(firefoxPath.toAbsolutePath().toString(), FF_PROFILES_INI).toFile();
   		if (!profilesFile.exists())
   			return null;
   		INIConfiguration ini = new INIConfiguration();
   		try {
   			ini.read(new FileReader(profilesFile));
   			Set<String> sections = ini.getSections();
   			for (String section : sections) {
   				//first get location of profile....
   				SubnodeConfiguration node = ini.getSection(section);
   				// The default profile path is taken from the first "Install..." section that has a
   				// string Default entry.
   				if (node != null && section != null && section.startsWith("Install")) {
   					Object defaultProperty = node.getProperty("Default");
   					if (defaultProperty != null && defaultProperty instanceof String) {
   						defaultProfileLocation = (String) defaultProperty;
   						break;
   					}
   				}
   			}

   			//Second find if this location is Relative or absolute path...
   			if (defaultProfileLocation == null)
   				return null;

   			for (String section : sections) {
   				SubnodeConfiguration node = ini.getSection(section);
   				// A second pass finds the profile section whose Path equals that default, in order
   				// to read its IsRelative flag.
   				if (node != null && defaultProfileLocation.equals((String) node.getProperty("Path"))) {
   					relativeProperty = node.getProperty("IsRelative");
   					if (relativeProperty != null && relativeProperty instanceof String) {
   						relativeProperty = (String) relativeProperty;
   						break;
   					}
   				}
   			}

   		} catch (Exception e) {
   			// If load fails, treat same as file not found
   			debug.stackTrace("Unable to load Firefox Profiles Configuration File", e, 2);
   			return null;
   		}

   		if (defaultProfileLocation != null && defaultProfileLocation instanceof String) {
   			// A profile that is not relative, that is IsRelative other than "1", is used as an
   			// absolute path. Otherwise, including when the flag is absent, the path is resolved
   			// under the Mozilla Firefox directory in APPDATA.
   			if (relativeProperty != null && !"1".equals((String) relativeProperty))
   				return Paths.get(defaultProfileLocation, "extensions", DTUI_EXT_ID_FF_FILE).toFile();

   			return Paths
   					.get(firefoxPath.toAbsolutePath().toString(), defaultProfileLocation, "extensions", DTUI_EXT_ID_FF_FILE)
   					.toFile();

   		} else {
   			return null;
   		}

   	}
   	
  		/*
  		 * Function to get Firefox browser version
  		 */
  		public String getFFBrowserVersion(){
  			double version =getFirefoxVersion();
  			// A missing application.ini gives "0.0".
  			return Double.toString(version);
  		}
  	/**
    * Do netscape specific enablement by opening the enabler page in the browser
    * @param installDir the install location of IBM Rational Software Test
    */
    void enableNetscape(File installDir)
    {
        debug.detail("enableNetscape({0});", new Object[] {installDir});

        String enablerUrl =
            QUOTES
                + "file:///"
                + installDir.toString().replace('\\', '/')
                + "/"
                + enablerPage
                + QUOTES;
        String commandLine = null;
        // A command that contains a separator is used as it is; otherwise it is resolved against
        // the browser path.
        if (command.indexOf(File.separator) != -1)
        {
        	commandLine = command + SPACE + enablerUrl;
        }
        else
        {
            commandLine =
                path
                    + System.getProperty("file.separator")
                    + command
                    + SPACE
                    + enablerUrl;
        }       
        
        // Stand-alone Mozilla enablement runs before the enabler page is opened. If it fails, an
        // exception is thrown and the page is never launched.
        if ((! OperatingSystem.isWindows ())  && (Mozilla_enabled)) {
            String PATH = path;
            String COMM = command;
            String installpath = FtInstallOptions.getInstallDir();
        	String DefaultJre = OperatingSystem.getDefaultJRE();
            if (! OperatingSystem.MozillaEnable(PATH, COMM, installpath, DefaultJre)) {
                throw new BrowserEnableException("StandAlone Mozilla Enablement failed !!!");
            }
        }        
        
       if (FtDebug.DEBUG ) {
    	   debug.detail("Mozilla path: "+path);
		   debug.detail("Mozilla command: "+command);
       }
        debug.info("Mozilla command line: {0}", new Object[] {commandLine});
        ExecAndWaitThread enableThread = new ExecAndWaitThread(commandLine, dir.getPath());
        enableThread.start();
        try            
        {
            enableThread.join();
        }
        // this is OK, continue
        catch (InterruptedException e)
        {
        }
    }
    
    // Returns a list for all the files in 'query' which start with 
    // the string 'prefix' & end with the string 'suffix'.
    public static String [] matchFilesInList(String prefix, String suffix, String [] query){
        // matching is case insensitive
        prefix = prefix.toLowerCase();
        suffix = suffix.toLowerCase();
        Vector<String> result = new Vector<String>();
        int ix=0;
        for(ix=0;ix<query.length; ix++){
            // The query array is lower-cased in place, so the caller's array holds lower-case
            // names afterwards.
            query[ix] = query[ix].toLowerCase();
            if(query[ix].startsWith(prefix)){
                if(query[ix].endsWith(suffix)){
                    result.add(query[ix]);
                }
            }
        }
        String [] ret = new String[result.size()];
        result.toArray(ret);
        return ret;
    }
    
    // Returns every substring of 'query' that starts with 'prefix' and ends with the next 'suffix'
    public static String[] strStarStr(String prefix, String suffix, String query){
        Vector<String> result = new Vector<String>();
        int index = 0;
        int start = 0;
        // Each match runs from a prefix to the next suffix after it, and the scan resumes after
        // that suffix. For example, prefix "rtx", suffix ".jar" and "rtxa.jar,rtxb.jar" give
        // "rtxa.jar" and "rtxb.jar". A prefix without a later suffix only advances the index.
        while(query.indexOf(prefix, index)!=-1){
            start = query.indexOf(prefix, index);
            index = start+prefix.length();
            if(query.indexOf(suffix, index)!=-1){
                index = query.indexOf(suffix, index)+suffix.length();
                result.add(query.substring(start, index));
            }
        }
        
        int ii = 0;
        int size = result.size();
        String[] matches = new String[size];
        for (ii = 0; ii < size; ii++) {
             matches[ii] = result.get(ii);
        } 
        return matches;
    }
    
    /**
      * Disables the browser
      * <p>
      * <code>Workbench</code> can use this method to disable the current browser.
      */
     public void disable()
     {
         debug.detail("disable()");

         // Nothing is done when the browser is already not enabled. Netscape 4.x directories are
         // also left alone.
         if (!isEnabled())
         	return;
         
         if(looksLikeNetscape4xBrowser(dir))
         	return;

         try
         {
             if (this.dir == null)
                 err(Message.fmt("browser.d.err1"));
             if (dir.exists() == false)
                 err(Message.fmt("browser.d.err2", dir.getPath()));
             if (dir.isDirectory() == false)
                 err(Message.fmt("browser.d.err3", dir.getPath()));

             if (kind.equals(BROWSER_KIND_IE))
             {
            	 disableAddOn();
                 OperatingSystem.disableIE();
             } else if (kind.equals(BROWSER_KIND_FIREFOX))
             {
            	 disableFirefox();
             } else if (kind.equals(BROWSER_KIND_CHROME))
             {
            	 disableChrome();
             }
             else if (kind.equals(BROWSER_KIND_NETSCAPE)){
            	 disableNetscape();
             }
             else if (kind.equals(BROWSER_KIND_EDGE))
             {
            	 disableEdge();
             }

             // Verify whether the browser was successfully disabled.
             EnablerSupport.writeLog(Message.fmt("enabler.success2", path));
             // The state is re-read after disabling. If the browser still looks enabled, the user
             // is told that disabling failed.
             isEnabledKnown = false;
             if((isEnabled = isEnabled()) == true)
             {
                 String messageArr[] = new String[1];
                 messageArr[0] = Message.fmt("browser.disable_failed.errormsg1", path);
                 debug.log(5, Message.fmt ("browser.disable_failed.errormsg2") + " " + messageArr[0]);
                 boolean displayUI = isDisplayUI();
                 if(!displayUI){
                     for(int i=0; i < messageArr.length;i++)
                     {
                         System.out.print(messageArr[i]);
                     }
                 }else
                 MessageDialog.show(FtTools.INSTANCE.getEnabler().getEnablerStaticInstance(), messageArr, Message.fmt ("browser.disable_failed.errormsg2"),
                                     1, 1, null, false);
             }
             
             isEnabledKnown = true;
         }
         catch (BrowserEnableException bee)
         {
             String messageArr[] = new String[1];
             messageArr[0] = Message.fmt("browser.d.errormsg1", path, bee.message);
             debug.log(5, Message.fmt ("browser.d.errormsg2") + " " + messageArr[0]);
             MessageDialog.show(FtTools.INSTANCE.getEnabler().getEnablerStaticInstance(), messageArr, Message.fmt ("browser.d.errormsg2"),
                                 1, 1, null, false);
         }
     }

     /**
      * Do netscape specific disablement by opening the disabler page in the browser
      */
     private void disableNetscape()
     {
         debug.detail("disableNetscape()");

         String installDir = FtInstallOptions.getInstallDir();

         String disablerUrl =
             QUOTES
                 + "file:///"
                 + installDir.replace('\\', '/')
                 + "/"
                 + disablerPage
                 + QUOTES;
         String commandLine = null;
         if (command.indexOf(File.separator) != -1)
        	 commandLine = command + SPACE + disablerUrl;
         else
        	 commandLine = path + System.getProperty("file.separator") + command + SPACE + disablerUrl;
         
         if ((! OperatingSystem.isWindows ()) && (Mozilla_enabled)) {
             String PATH = path;
             String COMM = command;
             if (! OperatingSystem.MozillaDisable(PATH, COMM)) {   		
                 throw new BrowserEnableException("StandAlone Mozilla Disable failed !!!");
             }
         }
         
         debug.info("disableNetscape(): command line: {0}", new Object[] {commandLine});
         ExecAndWaitThread disableThread = new ExecAndWaitThread(commandLine, dir.getPath());
         disableThread.start();
         try            
         {
             disableThread.join();
         }
         // this is OK, continue
         catch (InterruptedException e)
         {
         }
     }
     
     private boolean isDisplayUI(){
         boolean displayUI = true;

         try{
             // Any failure reading the option is treated as interactive, so messages go to a
             // dialog rather than stdout.
             displayUI = OptionManager.getBoolean("rt.interactive");
         }catch(Exception e){
             //if there is exception then assume, that there are UI for now..
             //and don't fail the operation.
             displayUI = true;
         }
         return displayUI;
     }

     /**
      * Do FireFox specific disablement: opens the add-ons page so the user can remove the extension
      */
     void disableFirefox() {
    	 String executable = FIREFOX_EXE;
     	
    	 if (FtDebug.DEBUG) {
    		 debug.detail("disableFirefox");
    	 }
     
    	 if(!isFirefoxEnabled()) {
    		 return;
    	 }
    	 
         Path firefoxPath = Paths.get(dir.getPath(),executable);
         // Disabling only opens about:addons and waits for Firefox to close; the host files are
         // left in place.
         String command = new StringBuilder().append(QUOTES).append(firefoxPath.toAbsolutePath().toString()).append(QUOTES).append(" ").append("about:addons").toString();
         openFirefox(executable, command);
     }

     /**
      * Do chrome specific disablement: opens the disablement page so the user can remove the extension
      */
     void disableChrome()
     {
         String messageArr[] = new String[1];
         messageArr[0] = Message.fmt("enabler.chrome.disable.promt");
         debug.log(4, messageArr[0]);
         boolean ret = MessageDialog.show(FtTools.INSTANCE.getEnabler().getEnablerStaticInstance(), messageArr, Message.fmt ("enabler.titlebar_text"),
                 2, 2, null);
        // The extension must be removed by hand. The page is opened only after the user confirms.
        debug.error("Need to remove chrome Extension manually!!");
         if(ret){
             String commandLine = null;
             String fullCommandLine = null;
             if(command.indexOf(File.separator)==-1){
                 commandLine = path+File.separator+command;
             }
             else{
               commandLine = command;
             }
             String chromeURL = ToolManager.getInstance().getChromeDisablementUrl();

             fullCommandLine = QUOTES+commandLine+QUOTES+SPACE+QUOTES+chromeURL+QUOTES;
             if(FtDebug.DEBUG){
                 debug.detail("Chrome path: "+path);
                 debug.detail("Chrome command: "+commandLine);
             }
             openChromeURL(fullCommandLine);
         }
     }
     
     /**
      * Do EDGE specific disablement
      */
     void disableEdge() {

		String messageArr[] = new String[1];
		messageArr[0] = Message.fmt("enabler.edge.disable.promt");
		debug.log(4, messageArr[0]);

		boolean ret = MessageDialog.show(FtTools.INSTANCE.getEnabler().getEnablerStaticInstance(), messageArr,
				Message.fmt("enabler.titlebar_text"), 2, 2,
				null);
		debug.error("Need to remove edge Extension manually!!");
		if (ret) {
			String commandLine = null;
			String fullCommandLine = null;
			if (command.indexOf(File.separator) == -1) {
				commandLine = path + File.separator + command;
			} else {
				commandLine = command;
			}
			String edgeURL = ToolManager.getInstance().getEdgeDisablementUrl();

			fullCommandLine = QUOTES + commandLine + QUOTES + SPACE + QUOTES + edgeURL + QUOTES;

			if (FtDebug.DEBUG) {
				debug.detail("Edge path: " + path);
				debug.detail("Edge command: " + commandLine);
			}
			openEdgeURL(fullCommandLine);
		}

	}

	private void err(String s)
    {
        debug.error(s);
        throw new BrowserEnableException(s);
    }
  
   /**
     * Is chrome running currently...
     */  
    private boolean ischromeRunning()
    {
        boolean chromeProcessRunning = false;
        OSProcess []processes = OperatingSystem.getProcessList();
        String pname = null;
        for(int iProc = 0; iProc < processes.length; iProc++){
            pname = processes[iProc].processName;
            if(pname.toLowerCase().equals("chrome.exe")){
                chromeProcessRunning = true;                
            }
        }
        return chromeProcessRunning;        
    }
    
    /**
     * Check running Edge Browser
     * parameter : None
     * return : returns true/false
     */
    private boolean isEdgeRunning() {
    	boolean edgeProcessRunning = false;
    	OSProcess []processes = OperatingSystem.getProcessList();
    	String pname = null;
    	for(int iProc = 0; iProc < processes.length; iProc++) {
    		pname = processes[iProc].processName;
    		if(pname.toLowerCase().equals("msedge.exe")) {
    			edgeProcessRunning = true;
    		}
    	}
    	return edgeProcessRunning;
    }

    /**
     * Returns information about this browser's enablement status (on/off)
     * <p>
     * If IE is enabled but its enabler file is missing, then an attempt is made to enable it again.
     * <p>
     * @return true if this browser has been enabled and is believed to still be enabled, false otherwise
     */
    public boolean isEnabled()
    {
        // Once the state is known, the cached value is returned without touching disk or the
        // registry. Callers clear isEnabledKnown to force a fresh check.
        if (isEnabledKnown)
        {
            debug.detail("isEnabled() known: " + isEnabled);
            return isEnabled;
        }

        isEnabled = false;

        if (kind.equals(BROWSER_KIND_IE))
        {
            isEnabled = OperatingSystem.isIEEnabled() && ! isAddOnDisabled();
            if (isEnabled)
            {
                // Make sure the enabler file exists in the registry and on
                // disk
                String ieEnabler = OperatingSystem.getIEEnabler();
                if (ieEnabler != null)
                {
                    File file = new File(ieEnabler);
                    if (! file.exists())
                    {
                        // the registered enabler file is missing on disk,
                        // try to enable IE after all
                        String installpath = FtInstallOptions.getInstallDir();
                        if (installpath == null)
                            err(Message.fmt("browser.err4"));
                        // A registered enabler file that is missing on disk triggers a full
                        // re-enablement from inside this query.
                        enableIE(installpath);
                    }
                }
                else
                {
                    isEnabled = false;
                }
            }
        }
        else if (kind.equals(BROWSER_KIND_NETSCAPE))
        {
        	// We can't be sure enablement is present or not for a 4.x version browser, so 
        	// if we are on windows and if automatic enablement is desired...
        	// assume it will be enabled at that time
        	if (looksLikeNetscape4xBrowser(dir) && isNetscape4xSupported())
        	{
        		// The 4.x answer is overwritten to true or false whenever the components directory
        		// holds nsIRationalEnabler.xpt.
        		isEnabled = true;
        	}
        	// Make sure the enabler file exists
            File componentsDir = new File(dir, "components");
            if (componentsDir.exists() && componentsDir.isDirectory())
            {
                File xpConnect = new File(componentsDir, "nsIRationalEnabler.xpt");
                if (xpConnect.exists() && !xpConnect.isDirectory())
                {
                    // Make sure the enablement settings exist in the overlays
                    // directory
                    Overlays o = new Overlays(dir);
                    isEnabled = o.containsEnabler();
                }
            }
        	
        } else if (kind.equals(BROWSER_KIND_FIREFOX)) {
        	isEnabled = isFirefoxEnabled();
        } else if (kind.equals(BROWSER_KIND_CHROME)) {
        	 isEnabled = isChromeEnabled();
        }else if (kind.equals(BROWSER_KIND_EDGE)) {
        	isEnabled = isEdgeEnabled();
        }
        
        debug.detail("isEnabled(): " + isEnabled);
        setEnabled(isEnabled);
        return isEnabled;
    }
    
    private String getChromeExtensionDirectory(boolean local){
    	
    	String extensionDirectory = null;
    	
    	// Outside Windows no extension directory is resolved, and null is returned.
    	if(OperatingSystem.isWindows()){
    		extensionDirectory = getExtensionDirectory();
    		if(extensionDirectory != null) {
    			if(local) {
    				extensionDirectory =  extensionDirectory + DTUI_EXT_LOCAL_CHROME;
    			}
    			else {
    				extensionDirectory =  extensionDirectory + DTUI_EXT_DEFAULT_CHROME;
    			}
    			debug.detail("extension directory  is: "+extensionDirectory);
    		}
    	}
    	return extensionDirectory;    	
    }
    
    private String getEdgeExtensionDirectory(boolean local){
    	
    	String extensionDirectory = null;
    	
    	if(OperatingSystem.isWindows()){
    		extensionDirectory = getExtensionDirectory();
    		if(extensionDirectory != null) {
    			if(local) {
    				extensionDirectory =  extensionDirectory + DTUI_EXT_LOCAL_EDGE;
    			}
    			else {
    				extensionDirectory =  extensionDirectory + DTUI_EXT_DEFAULT_EDGE;
    			}
    			debug.detail("extension directory  is: "+extensionDirectory);
    		}
    	}
    	return extensionDirectory;    	
    }
    
    /*
     * Get Service path which contains the %LocalAppData% entry
     * Parms : none
     * Return : value of %LocalAppData entry
     */
    private String getExtensionDirectory(){
    	String extensionDirectory =null;
    	try {
    		// Local AppData is read from the Shell Folders key; any failure leaves null.
    		extensionDirectory = OperatingSystem.getRegistryValue
    				("HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\\Local AppData");
    		if(FtDebug.DEBUG){
    			debug.debug("local app data from registry ntry is: HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\\Local AppData");
    		}
    	}
    	catch(Throwable th){
    		debug.debug("Exception "+th.getMessage()+
    				" occured while getting key "+"HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders\\Local AppData");
    	}
    	return extensionDirectory;
    }

    /**
     * Get version of mozilla by parsing the browser's version output.
     * @return version of mozilla if possible, otherwise null.
     */
    private String getMozVersion()
    {
        String mozVersion = null;
        String verInfo = getRawNSVersion();

        // The Mozilla form is read as the text between "rv:" and the next ')'. For example,
        // "rv:1.4)" gives "1.4". Otherwise the text between the first space and the next comma is
        // used, and only when that comma lies past index 3.
        int index = verInfo.indexOf("rv:");
        if (index != -1)
        {
            int endex = verInfo.indexOf(')', index);
            if (endex != -1)
                mozVersion = verInfo.substring(index + 3, endex);
        }
        else
        {
            index = verInfo.indexOf(' ');

            int endex = verInfo.indexOf(',', index);
            if (endex != -1 && endex > 3)
                mozVersion = verInfo.substring(index + 1, endex);
        }
        debug.detail("Mozilla Version: {0}", new Object[] { mozVersion});
        return mozVersion;
    }

    /**
     * Returns the version of netscape (never null)
     * @return mozilla/netscape version if it exists, otherwise "Unknown"
     */
    public String getNSVersion()
    {
        String nsVersion = BROWSER_VERSION_UNKNOWN;

        // A 4.x directory is reported as "4.x" without running the browser.
        if (looksLikeNetscape4xBrowser(dir))
        {
        	nsVersion = "4.x";
        	return nsVersion;
        }
        
        String verInfo = getRawNSVersion();
        
        String version = parseNSVersionInfo(verInfo);
        if (! version.equals(""))
            nsVersion = version;
        
        
        debug.detail("getNSVersion(): " + nsVersion);
        return nsVersion;
    }
    
    /**
     * Execute the browser command with "-version" once,
     * collect its output and return this info
     * @return the collected output, or an empty string
     */
    private String getRawNSVersion()
    {
    	// The browser is run with -version only once; the output is cached in nsVersionString. An
    	// empty output causes a rerun on every call.
    	if (nsVersionString.equals(""))
    	{
        String [] cmdArray = new String[2];
        if (command.indexOf(File.separator)!=-1){
            cmdArray[0] = command;
        }
        else{
            cmdArray[0] = path + System.getProperty("file.separator") + command;
        }
        cmdArray[1] = "-version";

        try 
        {
            Process proc = Runtime.getRuntime().exec(cmdArray);
            BufferedReader br =
                new BufferedReader(
                    new InputStreamReader(proc.getInputStream()));
            String output;
            while ((output = br.readLine()) != null){
               nsVersionString += output;
            }
            debug.info("Browser version output: " + nsVersionString);
        }
        catch (IOException e)
        {
            debug.exception(e.getMessage(), e);
        }
    	}
        //always and only report nsVersionString's value
        debug.detail("getRawNSVersion(): " + nsVersionString);
        return nsVersionString;
    }
    
    /** Parse the version info
     * @param verInfo the raw version info
     * @return the version (from the version returned by the java exec)
     */
    private String parseNSVersionInfo(String verInfo)
    {
        String version = BROWSER_VERSION_UNKNOWN;

        if (verInfo != null)
        {
            // is it possibly a mozilla "milestone"?
            int index = verInfo.indexOf("Netscape", verInfo.indexOf("Gecko"));
            int endex = -1;
            if (index != -1)
            {
                index = verInfo.indexOf('/', index);
                if (index != -1)
                {
                    endex = verInfo.indexOf(',', index);
                    if (endex != -1)
                        version = verInfo.substring(index + 1, endex);
                }
            }
            else
            {
                // call getMozVersion to get (release) version string
                String mozVersion = getMozVersion();
                if (mozVersion != null)
                {
                    // maps Mozilla 1.4, 1.0 and 0.9 to Netscape 7.1, 7.0 and 6.2
                    if (mozVersion.startsWith("1.4"))
                        version = "7.1";
                    if (mozVersion.startsWith("1.0"))
                        version = "7.0";
                    else if (mozVersion.startsWith("0.9"))
                        version = "6.2";
                }
            }
        }

        //Display 7.1.1 as 7.1 so same script
        // works against 7.1 and 7.1.1
        int dotDex = version.indexOf('.');

        // Cuts at the second dot, so "7.1.1" becomes "7.1".
        if (dotDex != -1)
        {
            dotDex = version.indexOf('.', dotDex + 1);
            if (dotDex != -1)
                version = version.substring(0, dotDex);
        }

        // Limit size to X.X
        dotDex = version.indexOf('.');
        // Keeps one digit after the dot, so "7.12" becomes "7.1".
        if ((dotDex != -1) && (version.length() > dotDex + 2))
            version = version.substring(0, dotDex + 2);
                  
        return version;

    }
    
    /**
     * Checks whether supplied directory looks like a supported (for enablement)
     * Browser directory (we assume <code>dir</code> is a directory)
     * <p>
     * Supported browsers are IE, Firefox, Chrome, Edge, Netscape/Mozilla and Safari
     * 
     * @param dir the directory to be interrogated
     * @return <code>true</code> if the dir looks like some supported browser
     *         directory, <code>false</code> otherwise
     */
    public static boolean looksLikeSupportedBrowser(File dir)
    {
        if (looksLikeBrowser(dir, IEXPLORE_EXE) == true || looksLikeFirefoxBrowser(dir) == true ||
                (looksLikeBrowser (dir, CHROME_EXE) == true) || (looksLikeBrowser (dir, MICROSOFT_EDGE_EXE) == true) ||
            looksLikeNetscapeBrowser(dir) || (looksLikeSafariBrowser(dir))) {
            return true;
        }

        return false;
    }

    /**
     * Checks whether supplied directory looks like a Browser directory; that is,
     * that the directory contains the main executable; we assume <code>dir</code> 
     * is a directory)
     * <p>
     * @return <code>true</code> iff the dir looks like some browser
     * directory, false otherwise.
     */
    public static boolean looksLikeBrowser(File dir, String browserExecutable)
    {
        if (dir != null && dir.exists() && dir.isDirectory())
        {
            File executable = new File(dir, browserExecutable);
            // The executable must be a file; a directory with that name does not count.
            if (executable.exists() && executable.isDirectory() == false)
            {
                return true;
            }

        }
        return false;

    }

    /**
     * Checks whether supplied directory looks like some Netscape browser directory
     * (we assume <code>dir</code> is a directory)
     * <p>
     * This API checks for both 4.x (only when supported) and Mozilla based browsers.
     * @param dir the directory to be interrogated
     * @return <code>true</code> if the dir looks like some Netscape browser
     *         directory, <code>false</code> otherwise
     */
    public static boolean looksLikeNetscapeBrowser(File dir)
    {	    	
		if((looksLikeNetscape4xBrowser(dir) && isNetscape4xSupported())
			|| looksLikeMozillaNSBrowser(dir)){
			return true;
		}
		
		return false;
    }

    /**
     * Checks whether supplied directory looks like a Netscape 4.x version browser directory;
     * (we assume <code>dir</code> is a directory)
     * <p>
     * @return <code>true</code> iff the dir looks like a Netscape
     * 4.x version directory, false otherwise.
     */
    public static boolean looksLikeNetscape4xBrowser(File dir)
    {
        if (dir != null && dir.exists() && dir.isDirectory())
        {
            File netscape_exe = new File(dir, "netscape.exe");
            File netscape_cfg = new File(dir, "netscape.cfg");
            File jpeg3240_dll = new File(dir, "jpeg3240.dll");
            File libreg32_dll = new File(dir, "libreg32.dll");

            // any one of these missing would indicate that this isn't 4.x
            if (netscape_exe.exists() && netscape_cfg.exists()
                && jpeg3240_dll.exists()
                && libreg32_dll.exists())
                return true;
        }
        return false;
    }

    /**
     * Checks whether supplied directory looks like a Mozilla/Netscape 6.x/7.x
     * browser directory
     * <p>
     * @return <code>true</code> iff the dir looks like a Mozilla based
     *         browser directory, false otherwise.
     */
    public static boolean looksLikeMozillaNSBrowser(File dir)
    {
        if (dir != null && dir.exists() && dir.isDirectory())
        {
        	// Outside Windows, libxpistub.so must also exist before the chrome layout is checked.
        	if (! OperatingSystem.isWindows())
        	{
	            File libxpistub = new File(dir, "libxpistub.so");
	
	            // missing this file would indicate that this isn't Mozilla
	            if (!libxpistub.exists())
	                return false;
        	}
        	
            File chromeDir = new File(dir, "chrome");
            File componentsDir = new File(dir, "components");

            // any one of these missing would indicate that this isn't Netscape
            // or Mozilla
            if (chromeDir.exists()
                && chromeDir.isDirectory()
                && componentsDir.exists()
                && componentsDir.isDirectory())
            {
                File installedChrome =
                    new File(chromeDir, "installed-chrome.txt");

                if (installedChrome.exists() && installedChrome.isDirectory() == false)
                {
                    File overlayDir = new File(chromeDir, "overlayinfo");
                    if (overlayDir.exists() && overlayDir.isDirectory())
                    {
                        File navigatorDir =
                            new File(overlayDir, "navigator");
                        if (navigatorDir.exists()
                            && navigatorDir.isDirectory())
                        {
                            File contentDir =
                                new File(navigatorDir, "content");
                            if (contentDir.exists()
                                && contentDir.isDirectory())
                            {
                                File overlays =
                                    new File(contentDir, "overlays.rdf");
                                if (overlays.exists()
                                    && !overlays.isDirectory())
                                    return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Checks whether supplied directory looks like Firefox browser directory
     * 
     * @param dir the directory to be interrogated
     * @return <code>true</code> if the dir looks like 
     *         FireFox browser
     *         directory, <code>false</code> otherwise
     */
    public static boolean looksLikeFirefoxBrowser(File dir){
    	
        if (dir != null){
            if(OperatingSystem.isWindows()){

                File firefox = new File(dir, FIREFOX_EXE);
                if( firefox.exists() == true ){
                    File browserDir = new File(dir, "browser");
                    boolean browserDirFound = browserDir.isDirectory();
                    File componentsDir = new File(dir, "components");
                    boolean componentsDirFound = componentsDir.isDirectory();
                    
                    // When only the browser directory exists, its components subdirectory is also
                    // looked for. Either directory being found is enough.
                    if(!componentsDirFound && browserDirFound){
                        // components may live below the browser directory
                        File compDirNew = new File(browserDir, "components");
                        componentsDirFound = compDirNew.isDirectory();                        
                    }
                    
                    if ((componentsDirFound == false) && (browserDirFound == false)){
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    if (FtDebug.DEBUG) {
                        // not critical to log as it is expected some of
                        // the tested directories are not valid browsers
                        debug.error("firefox.exe was not found in dir " + dir);
                    }
                }
            } else {
                File firefox = new File(dir, "firefox-bin");
                File xpcom = new File(dir, "libxpcom.so");
                // any one of these missing would indicate that this isn't Firefox
                File chromeDir = new File(dir, "chrome");
                File componentsDir = new File(dir, "components");
                if (firefox.exists() && xpcom.exists()
                    && chromeDir.exists() && chromeDir.isDirectory() 
                    && componentsDir.exists() && componentsDir.isDirectory()) {
                    // A Unix Firefox directory is recognised only when all four entries exist: the
                    // firefox-bin file, libxpcom.so, and the chrome and components directories.
                    return true;
                }
            }
        }
        if (FtDebug.DEBUG) {
            // not critical to log as it is expected some of
            // the tested directories are not valid browsers
            debug.warning("Dir " + dir + " Not recognized as FF directory");
        }
        return false;
    }

	/**
	 * Check for Safari browser
	 * Only on Mac OS X
	 * Checks for existence of Safari.app in supplied parameter
	 * @param dir Location of Safari.app presumably
	 * @return true if Safari browser and false if not
	 */
	public static boolean looksLikeSafariBrowser(File dir) {
		if (dir != null && OperatingSystem.isMac()) {
			File safari = new File(dir, "Safari.app");
			// Safari is recognised only on macOS, by a Safari.app directory.
			if (safari.exists() && safari.isDirectory()) {
				return true;
			}
		}
		return false;
	}


    /**
     * Reads and updates the enabler entries in the installed-chrome.txt
     * of a Netscape/Mozilla browser
     */
    class ChromeList 
    {

	File installedChrome = null;
	File chromeDir = null;
	String contents = null;
	String nsEnablerFile = "rtxnsenabler.jar";

	public ChromeList(File netscapeDir)
	{
		init(netscapeDir);
	}

	public ChromeList(File netscapeDir, String nsEnabler)
	{
		init(netscapeDir);
		nsEnablerFile = nsEnabler;
	}

	private void init(File netscapeDir )
	{
            Browser.debug.audit ("Holy Cow!!! Trying to initialize Chrome??");
	    chromeDir = new File(netscapeDir, "chrome");
	    if (chromeDir.exists() && chromeDir.isDirectory())
	    {
		installedChrome = new File(chromeDir, "installed-chrome.txt");
		if (installedChrome.exists())
		{
		    // The whole file is read in one call into a buffer sized to the file's length.
		    char [] cbuf = new char[(int)installedChrome.length()];
		    try
		    {
			FileReader fr = new FileReader(installedChrome);
			fr.read(cbuf);
			fr.close();
			contents = new String(cbuf);
		    }
		    catch (FileNotFoundException fnf)
		    {
			installedChrome = null;
			throw new BrowserEnableException(Message.fmt("enabler.cantreadinstalledchrome", fnf.getMessage()));
		    }
		    catch (IOException ioe)
		    {
			installedChrome = null;
			throw new BrowserEnableException(Message.fmt("enabler.cantreadinstalledchrome", ioe.getMessage()));
		    }
		}
		else
		{
		    installedChrome = null;
		}
	    }
	    else
	    {
		chromeDir = null;
	    }
	}

	public boolean isEnabled()
	{
            if ((installedChrome != null) &&
                (contents != null) &&
                (contents.indexOf(getEnablerLines(nsEnablerFile)) > -1))
		return true;
            else
                return false;
	}
	
	private String getEnablerLines(String enablerFile)
	{

	    if (enablerFile == null)
		enablerFile = nsEnablerFile;

	    // Each enabler jar adds three lines, one each for content, skin and locale, all ending in
	    // "\n". Both the check and the removal match the complete block.
	    String enablerLines = 
		    "content,install,url,jar:resource:/chrome/" + enablerFile + "!/content/\n" + 
                    "skin,install,url,jar:resource:/chrome/" + enablerFile + "!/content/\n" + 
		    "locale,install,url,jar:resource:/chrome/" + enablerFile + "!/content/\n";


	    return enablerLines;
	}

	public boolean add()
	{
	    String c = contents;
	    contents = c + getEnablerLines(nsEnablerFile);

	    updateFile();

	    return true;
	}
	public boolean delete()
	{
	    //remove all enabler lines (aka all jars) when deleting
            String [] enablerFiles = strStarStr("rtxnsenabler", ".jar", contents);
            for(int x = 0; x < enablerFiles.length; x ++)
            {
                String enablerLines = getEnablerLines(enablerFiles[x]);
                int i = contents.indexOf(enablerLines);
                if (i >= 0 && i < contents.length())
                {
                    // A block at the very end is cut off by truncating the contents; otherwise it
                    // is spliced out.
                    if (contents.length() <= i + enablerLines.length())
                        contents = contents.substring(0, i);
                    else
                        contents = contents.substring(0, i) 
                            + contents.substring(i + enablerLines.length(), contents.length());
                }
            }

            updateFile();
            
	    return true;
	}

	void updateFile()
	{
	    if (installedChrome != null)
	    {
		try
		{
		    FileWriter fw = new FileWriter(installedChrome);
		    fw.write(contents);
		    fw.close();
		}
		catch (IOException ioe)
		{
		    throw new BrowserEnableException(Message.fmt("enabler.cantwriteinstalledchrome", ioe.getMessage()));
		}
	    }
	}

    }

    /**
     * class Overlays 
     * Inner class of Browser class.
     * Reads and updates the enabler entry in the navigator overlays.rdf
     *
     */
    class Overlays
    {
	File overlays = null;
	String contents = null;
	String enablerOverlay = "<RDF:li>chrome://rtxnsenabler/content/rtxnsenabler.xul</RDF:li>";

	public Overlays(File netscapeDir)
	{
	    File overlayDir = new File(netscapeDir, "chrome/overlayinfo/navigator/content");
	    if (overlayDir.exists() && overlayDir.isDirectory())
	    {
		overlays = new File(overlayDir, "overlays.rdf");
		if (overlays.exists())
		{
		    char [] cbuf = new char[(int)overlays.length()];
		    try
		    {
			FileReader fr = new FileReader(overlays);
			fr.read(cbuf);
			fr.close();
			contents = new String(cbuf);
		    }
		    catch (FileNotFoundException fnf)
		    {
			throw new BrowserEnableException(Message.fmt("enabler.cantreadoverlays", fnf.getMessage()));
		    }
		    catch (IOException ioe)
		    {
			throw new BrowserEnableException(Message.fmt("enabler.cantreadoverlays", ioe.getMessage()));
		    }
		}
		else
		{
                    Browser.debug.error("Can't find overlay.rdf");
		}
	    }
	}

	public boolean add()
	{
	    boolean success = false;
	    // insert the overlay line into the navigator section
	    String navigatorOverlaySection = "<RDF:Seq about=\"chrome://navigator/content/navigator.xul\">";
	    int i;
		int len = navigatorOverlaySection.length();
		i = contents.indexOf(navigatorOverlaySection);
		if (i >= 0)
		{
		    //we have a section to insert into...
		    i = contents.indexOf("</RDF:Seq>", i + len);
		    if (i > 0)
		    {
			contents = contents.substring(0, i) + enablerOverlay + contents.substring(i);
			updateFile();
			success = true;
		    }
		}
		else
		{
		    throw new BrowserEnableException(Message.fmt("enabler.invalidoverlays"));
		}
	    return success;
	}
	public boolean delete()
	{
	    boolean success = false;

	    //delete the overlay line from navigator section
		int len = enablerOverlay.length();
		int i = contents.indexOf(enablerOverlay);
		// The overlay line is removed only if the whole line lies inside the contents.
		if (i >= 0 && i <= contents.length()-len)
		{
		    if (contents.length() <= i + len)
			contents = contents.substring(0, i);
		    else			
			contents = contents.substring(0, i) 
			    + contents.substring(i + enablerOverlay.length(), contents.length());
		    updateFile();
		    success = true;
		}

	    return success;
	}
	public boolean containsEnabler()
	{
	    if (overlays!=null && contents!=null)
	    {
		return (contents.indexOf(enablerOverlay) > -1);
	    }
	    else
		return false;
	}

	void updateFile()
	{
	    try
	    {
		FileWriter fw = new FileWriter(overlays);
		fw.write(contents);
		fw.close();
	    }
	    catch (IOException ioe)
	    {
		throw new BrowserEnableException(Message.fmt("enabler.cantwriteoverlays", ioe.getMessage()));
	    }
	}

    }

    private static boolean isValidName(String s)
    {
        // A null or empty name throws InvalidBrowserException, so the named constructor never
        // stores an empty name.
        if (s == null || s.length() == 0)
            throw new InvalidBrowserException(Message.fmt("browser.no_name"));
        return true;
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer("Browser");
        if (name != null)
            buf.append(" name=" + getName());
        if (kind != null)
            buf.append(" kind=" + getKind());
        if (path != null)
            buf.append(" path=" + path);
        if (command != null)
            buf.append(" command=" + command);
        
        return buf.toString();
    }

    // Hooks the process of the given window when it is IE or Firefox and automatic enablement is on
    public static HookInfo infestNS4xOnDemand(Window hwnd) {    	
        HookInfo infested = new HookInfo();
        String processName = OperatingSystem.getProcessName(hwnd.getPid());
        if (FtDebug.DEBUG)
            debug.debug("Is browser : "+processName);
        // Hooking is attempted only for iexplore.exe or firefox.exe, and only with automatic
        // enablement on Windows. Otherwise an empty HookInfo is returned.
        if (isNetscape4xSupported() && (("iexplore.exe".equals(processName) || ("firefox.exe".equals(processName))))) {
            infested = DynamicEnabler.hookProcess(hwnd,"Html");
        }	
        return infested;
    }

	public static HookInfo infestNS4xOnDemand() {       	    	
	    HookInfo infested=new HookInfo();	   
	    if (isNetscape4xSupported()) {
	        infested=DynamicEnabler.hookBrowsers();
	    }
	    return infested;
	}

	/*Returns true if automatic enablement is set and we are on windows*/
	private static boolean isNetscape4xSupported()
	{	    
	    boolean infestOnDemand=false;	    
	    if (OperatingSystem.isWindows()) {
	        // Outside Windows this is always false, whatever the option says.
	        infestOnDemand = OptionManager.getBoolean("rt.automatic_enablement");
	    }
	    return infestOnDemand;
	}

	public static ArrayList<String> getDefaultBrowsersList (){
		ArrayList<String> list = new ArrayList<String>();
		if (OperatingSystem.isWindows ()){
			String browserList = OperatingSystem.getAllBrowsers ();
			if (browserList == null)
				return list;
			if (browserList.trim ().equals (""))
				return list;
			StringBuffer browserListBuff = new StringBuffer (browserList);
			// A trailing ';' lets the loop handle the last entry like the others. For example,
			// "a;b" becomes "a;b;" and yields "a" and "b".
			browserListBuff.append (';');
			browserList = browserListBuff.toString ();
			int pos = browserList.indexOf (';');
			int prevPos = 0;
			while (pos != -1){
				String browserPath = browserList.substring (prevPos, pos);
				boolean enableIt = true;
				if (Browser.looksLikeNetscape4xBrowser (new File (browserPath))){
					// A Netscape 4.x directory is listed only when automatic enablement is on
					// under Windows.
					enableIt = Browser.isNetscape4xSupported ();
				} 
				if (enableIt){
					list.add (browserPath);
				}
				prevPos = pos + 1;
				pos = browserList.indexOf (';', prevPos);
			}
			return list;
		} else
			return list;
	}

	void createNativeLauncherBatchFile(String batchFileName, String vmArgs) {
		String fileToCreate = OperatingSystem.getConfigurationDir() + File.separator + batchFileName;
		String javaPath = JavaSystemUtilities.getEclipseDir()+File.separator+JDK+File.separator+BIN+
				File.separator+JAVA_EXE;
		// The leading "@" keeps the command from being echoed, so nothing stray is written before
		// the host starts.
		String echooff = "@";
		String cmd = QUOTES + javaPath + QUOTES + SPACE;
		String params = vmArgs + SPACE;
		String classpath = "-classpath ";
		String communicatorAndBootstrap = getCommunicatorAndBootstrapPath(batchFileName);
		String nativeWebCommunicator = " com.ibm.rational.test.ft.domain.html.nativewebcommunicator.NativeWebCommunicator";
		String content = echooff + cmd + params + classpath + communicatorAndBootstrap + nativeWebCommunicator;

		createFileWithContent(fileToCreate, content);
	}

	private String getCommunicatorAndBootstrapPath(String batchFileName) {
		boolean bootstrapAdded = false;
		String communicatorAndBootstrapJars = PluginUtilities
				.getPluginLocation("com.ibm.rational.test.ft.domain.html.nativewebcommunicator");
		String installpath = FtInstallOptions.getInstallDir();
		if (installpath != null) {
			File installdir = new File(PluginUtilities.getEnablerInstallDir());
			if (installdir.exists() && installdir.isDirectory()) {
				File bootstrap = new File(installdir, "rational_ft_bootstrap.jar");
				if (bootstrap.exists() && !bootstrap.isDirectory()) {
					// The bootstrap jar is appended with the platform path separator. It is added
					// only when it exists in the enabler install directory.
					communicatorAndBootstrapJars += File.pathSeparator + bootstrap.toString();
					bootstrapAdded = true;
				}
			}
		}
		if (bootstrapAdded) {
			if (FtDebug.DEBUG) {
				debug.debug("rational_ft_bootstrap.jar added to the classpath in {0}.",
						new Object[] { batchFileName });
			}
		} else {
			if (FtDebug.DEBUG) {
				debug.error("Unable to add rational_ft_bootstrap.jar to the classpath in {0}.",
						new Object[] { batchFileName });
			}
		}
		// The whole classpath is quoted so that paths containing spaces stay one argument in the
		// batch file.
		return QUOTES + communicatorAndBootstrapJars + QUOTES;
	}

	private void createJsonFile(String jsonFileName, String batchFileName, String allowKey, String allowData[]) {
		String fileToCreate = OperatingSystem.getConfigurationDir() + File.separator + jsonFileName;
		File f = new File(fileToCreate);
		// An existing manifest is never rewritten, so changed allow data takes effect only after
		// the file is deleted.
		if (f.exists()) {
			return;
		}

		JSONObject json = new JSONObject();
		json.put("name", DTUI_EXT_CONNECTOR_ID);
		json.put("description", FtSystemUtils.FT_PROD_ACRONYM + " Native Messaging Host");
		json.put("path", batchFileName);
		json.put("type", "stdio");

		JSONArray allowArray = new JSONArray();
		for (String extension : allowData) {
			allowArray.add(extension);
		}
		json.put(allowKey, allowArray);

		String content = json.toString();
		createFileWithContent(fileToCreate, content);
	}

	void createFileWithContent(String fileName, String content) {
		File f = new File(fileName);
		// Existing files are kept as they are; content is written only to a newly created file.
		if (f.exists()) {
			return;
		}
		try {
			f.createNewFile();
		} catch (IOException e) {
			debug.stackTrace("Could not create File " + fileName, e, 2);
		}
		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new FileWriter(f));
			bw.write(content);
		} catch (IOException e) {
			debug.stackTrace("Could not write to file ", e, 2);
		} finally {
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
					debug.debug("Exception while closing BufferedWriter");
				}
			}
		}
	}

    
}
