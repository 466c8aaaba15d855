package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.WrappedException;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.cm.CMFileTransaction;
import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.script.IDatastore;
import com.bravoria.test.ft.script.ITestProject;
import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.script.ScriptUtilities;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.services.IDownloadFiles;
import com.bravoria.test.ft.services.LogException;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.XmlPersist;
import com.bravoria.test.ft.util.ClasspathManager;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtClassLoader;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.UserFileManager;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.vom.VisualObjectMapUtil;
import com.bravoria.test.util.ServiceBroker;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class maintains the state associated with each project used in scripts.
 */
public class  DatastoreDefinition  extends NativeDatastoreDefination implements IDatastore, ITestProject
{
   // Enumerators

   private static class AssetEnumerator implements Enumeration<String>
   {
      /**
       * Shares the "def" debug channel with the enclosing class, so its trace lines appear in the
       * same stream.
       */
      static private final FtDebug debug = new FtDebug("def");

      private FileEnumerator innerEnum = null;
      private String datasoreRoot = null;
      private int datasoreRootLength = 0;

      /**
       * Enumerates every file under the datastore and returns each path relative to the datastore
       * root.
       */
      public AssetEnumerator(String datastore)
      {
          this.innerEnum = new FileEnumerator(datastore);
          // Normalises the root the same way File normalises the enumerated paths, so the prefix
          // length below matches them.
          this.datasoreRoot = new File(datastore).getPath();
          this.datasoreRootLength = datasoreRoot.length();
      }

      @Override
	public boolean hasMoreElements()
      {
          return innerEnum.hasMoreElements();
      }

      @Override
	public String nextElement()
      {
          File file = innerEnum.nextElement();
          String name = file.getPath();
          // Drops the root and the separator that follows it. For example, root "C:\p" (length 4)
          // and file "C:\p\a.java" give "a.java".
          name = name.substring(datasoreRootLength + 1);
          if(FtDebug.DEBUG) debug.debug("AssetEnumerator: name: " + name);
          return name;
      }
   }

   /**
    * Breadth-first walk over a directory tree. The cache works as a queue, and setNext keeps a
    * plain file, never a directory, at its head, so directories themselves are never returned.
    */
   private static class FileEnumerator implements Enumeration<File>
   {
      private FileFilter fileFilter = null;
      private Vector<File> cache = null;
      // Directories that are skipped while enumerating
      private File resourceDir = null;
      private File templatesDir = null;

      // Handles only the given file name combined with the hard-coded
      // directory corresponding to the given file type.
      public FileEnumerator(String datastore, int fileType)
      {
          this.fileFilter = new LocalFileFilter(FileManager.getFileSuffix(fileType), true);
          this.cache = new Vector<>(64);

          File root = new File(datastore,
                               FileManager.getFileDataStoreLocation(fileType));
          // Stored absolute because setNext compares it against absolute forms of the queued
          // directories.
          templatesDir = new File(datastore,
                                  FileManager.getFileDataStoreLocation(FileManager.TEMPLATE)).getAbsoluteFile();
          this.cache.addElement(root);
          setNext();                            // Searches directories for initial file
      }

      // Handles any file name
      public FileEnumerator(String datastore)
      {
          this.fileFilter = new LocalFileFilter(true);
          this.cache = new Vector<>(64);

          File root = new File(datastore);
          resourceDir = new File(datastore,
                                 FileManager.getFileDataStoreLocation(FileManager.RESOURCES)).getAbsoluteFile();
          templatesDir = new File(datastore,
                                  FileManager.getFileDataStoreLocation(FileManager.TEMPLATE)).getAbsoluteFile();
          this.cache.addElement(root);
          setNext();                            // Searches directories for initial file
      }

      // Handles file at specified path.  This is used to show only
      // the contents of a single folder.
      public FileEnumerator(File dir)
      {
          cache = new Vector<>(64);
          cache.addElement(dir);
          setNext();                            // Searches directory for initial file
      }

      @Override
	public boolean hasMoreElements()
      {
          if(cache.size() != 0)
              return true;
          return false;
      }

      @Override
	public File nextElement()
      {
          File file = cache.elementAt(0);
          cache.removeElementAt(0);
          setNext();
          return file;
      }

      /**
       * Replaces each directory at the head of the queue with its children until the head is a
       * file or the queue is empty. This is what lets hasMoreElements simply test for a non-empty
       * queue.
       */
      private void setNext()
      {
          File next = null;
          while(cache.size() != 0 && (next = cache.elementAt(0)).isDirectory())
          {
              cache.removeElementAt(0);
              File[] files = null;
              if(fileFilter != null)
              {
                  File nextFile = next.getAbsoluteFile();

                  // The skip only applies when a filter is set. A skipped directory is dropped
                  // along with everything beneath it.
                  if((templatesDir == null || !templatesDir.equals(nextFile)) &&
                     (resourceDir == null || !resourceDir.equals(nextFile)))
                      files = next.listFiles(fileFilter);
              }
              else
                  files = next.listFiles();

              // listFiles returns null for unreadable directories or on I/O errors; such
              // directories contribute nothing.
              if(files != null)
              {
                  int length = files.length;
                  for(int i = 0; i < length; i++)
                      cache.addElement(files[i]);
              }
          }
      }
   }

   /**
    * Enumerates scripts as dotted names relative to the script location. For example,
    * "folder/Script1.java" becomes "folder.Script1".
    */
   private static class ScriptEnumerator implements Enumeration<String>
   {
      static private final FtDebug debug = new FtDebug("def");

      private FileEnumerator innerEnum = null;
      private String datasoreRoot = null;
      private int datasoreRootLength = 0;

      public ScriptEnumerator(String datastore)
      {
          // File type 3 is also the type DATASTORE_LOCATION is derived from.
          int fileType = FileManager.SCRIPT_DEFINITION;

          this.innerEnum = new FileEnumerator(datastore, fileType);
          this.datasoreRoot = new File(datastore,
                                         FileManager.getFileDataStoreLocation(fileType)).getPath();
          this.datasoreRootLength = datasoreRoot.length();
      }

      @Override
	public boolean hasMoreElements()
      {
          return innerEnum.hasMoreElements();
      }

      @Override
	public String nextElement()
      {
          File file = innerEnum.nextElement();
          String name = file.getPath();
          // Strips the script location prefix and its trailing separator, leaving the path
          // relative to that location.
          name = name.substring(datasoreRootLength + 1);
          // Now convert to UI format
          name = DatastoreDefinition.pathToScriptName(name);
          if(FtDebug.DEBUG) debug.debug("ScriptEnumerator: name: " + name);
          return name;
      }
   }

   /**
    * Unlike the script enumerator, names are relative to the datastore root, so they keep the
    * subdirectory for the shared dataset type.
    */
   private static class SharedDatapoolEnumerator implements Enumeration<String>
   {
      private FileEnumerator innerEnum = null;
      private int datasoreRootLength = 0;

      public SharedDatapoolEnumerator(String datastore)
      {
          int fileType = FileManager.DATAPOOL;

          this.innerEnum = new FileEnumerator(datastore, fileType);
          // Uses the raw datastore string length. The enumerated paths are built from the same
          // string, so the offsets line up.
          this.datasoreRootLength = datastore.length();
      }

      @Override
	public boolean hasMoreElements()
      {
          return innerEnum.hasMoreElements();
      }

      @Override
	public String nextElement()
      {
          File file = innerEnum.nextElement();
          String name = file.getPath();
          return name.substring(datasoreRootLength + 1);
      }
   }

   /**
    * Shared maps are returned relative to the datastore root, in the same way as shared datasets.
    */
   private static class SharedMapEnumerator implements Enumeration<String>
   {
      private FileEnumerator innerEnum = null;
      private int datasoreRootLength = 0;

      public SharedMapEnumerator(String datastore)
      {
          int fileType = FileManager.SHARED_MAP;

          this.innerEnum = new FileEnumerator(datastore, fileType);
          this.datasoreRootLength = datastore.length();
      }

      @Override
	public boolean hasMoreElements()
      {
          return innerEnum.hasMoreElements();
      }

      @Override
	public String nextElement()
      {
          File file = innerEnum.nextElement();
          String name = file.getPath();
          return name.substring(datasoreRootLength + 1);
      }
   }

   /**
    * Debugging support class.
    */
   private static final transient FtDebug debug = new FtDebug("def");

   /**
    * Process-wide cache of loaded definitions, keyed by the exact datastore string passed to get.
    * Differently spelled paths to one datastore get separate entries. Created lazily.
    */
   private static transient Hashtable<String, DatastoreDefinition> ddCache = null;

   /**
    * Cache of the classloaders created for related projects that are not
    * datastores themselves, keyed by path.
    */
   private static transient Hashtable<String, FtClassLoader> classloaderCache = null;
   
   // ---------------------------------------------------------
   // Transient members (in-memory structures)
   // ---------------------------------------------------------

   private transient String datastorePath = null;
   // Cache the datastore log folder once it has been initialized
   private transient String datastoreLogFolder = null;
   /*
    * Classloader used to load classes of this project; created lazily.
    */
   private transient FtClassLoader datastoreClassLoader = null;
   /**
    * This is the version of the datastore that the product associates with the current version of the product.
    */
   private transient int runtimeDatastoreMajorVersion = 2;
   /**
    * The runtime version pair is compared against the persisted pair by compareMajorVersion and
    * compareMinorVersion, and copied into it by setVersionUpToDate.
    */
   private transient int runtimeDatastoreMinorVersion = 8;


   /* BEGIN persisted properties */

   /**
    * The name of the project as seen by the test user
    */
   private String name = null;

   // The name of the project.
   private String projectName = null;
   // This is the path of the root directory for the project.
   private String projectPath = null;   
   //Name of the related RMT project.
   private String rmtProjectName = null;  
   //Path of the related RMT project
   private String rmtProjectPath = null;
   // The keyword share prefix.
   private String keywordSharePrefix = null;

   // The unique ID of the repository location storing the project.
   private String scriptSourceUID = null;

   // The map name to use with time based log scripts
   private String defaultMapName = null;

   /**
    * The persisted version starts at the runtime values, so a freshly created datastore is already
    * current.
    */
   private int majorVersionNumber = 2;
   private int minorVersionNumber = 8;

   //Project Sub types
   //Currently, supported types are java.
   private String projectSubType = JAVA_PROJECT_SUBTYPE; // Default type "java"

   /* END persisted properties */

   //  Public accessors.

   public static final String DEFAULT_HELPERSUPERCLASS = "RationalTestScript";

   // Project Sub Type
   public static final String JAVA_PROJECT_SUBTYPE = "java";
   /**
    * Comparing the sub type against this value hides bin and obj folders in getFoldersAndScripts.
    */
   public static final String NET_PROJECT_SUBTYPE = "NET";
   public static final String RMT_PROJECT_SUBTYPE = "rmt";


   /**
    * Structure holding the scripts for each map that has been referenced by the scripts.
    * Entries are loaded lazily.
    */
   private Hashtable<String, ObjectMapScriptCache> mapsToScripts = null;

   /** Structure holding the scripts for each dataset that has been referenced by the script */
   private Hashtable<String, DatapoolScriptCache> datapoolsToScripts = null;

   // The definition file
   public static final String DATASTORE_DEFINITION_FILE_NAME = "DatastoreDefinition.rftdsd";
   /**
    * Relative directory that holds the definition file. It is also where script definitions live,
    * since ScriptEnumerator walks the same location.
    */
   public static final String DATASTORE_LOCATION = FileManager.getFileDataStoreLocation(FileManager.SCRIPT_DEFINITION);
   public static final String RMTPROJECT_LOCATION = FileManager.getFileDataStoreLocation(FileManager.RMT_PROJECT);

   /**
    * Hide constructor; force use of create or load methods
    */
   protected DatastoreDefinition(String datastore)
   {
       // The path is converted to host file name form once here. Every later file operation and
       // cache key on the instance uses this form.
       this.datastorePath = FileManager.toHostFileName(datastore);

       // Construct the transient collections
       mapsToScripts = new Hashtable<String, ObjectMapScriptCache>(256);
       datapoolsToScripts = new Hashtable<String, DatapoolScriptCache>(256);
   }

   /**
    * Calling this can create the definition directory as a side effect of getFile.
    */
   public String getDatastoreDefinitionFileName()
   {
       return DatastoreDefinition.getFile(datastorePath, false).getPath();
   }

   /**
    * Given the path to a Datastore, attempt to create it if it does not already exist.
    *
    * @param     datastore  the Datastore location
    * @param     monitor    interface for action monitoring
    */
   public static void createDatastore(String datastore, IActionMonitor monitor)
   {
       // The monitor is optional; a null monitor just skips the progress message.
       if (monitor != null)
           monitor.action(Message.fmt("datastore.create",datastore));

       createDatastore(datastore);
   }

   /**
    * Resolves the log folder on first use and keeps it for later calls. If the folder exists as a
    * plain file, a LogException is thrown each time until it is fixed, because nothing is cached.
    */
   public String ensureDatastoreLogFolder() {
       if (datastoreLogFolder == null) {
           datastoreLogFolder = ensureDatastoreLogFolder(datastorePath, false);
       }
       return datastoreLogFolder;
   }

   /**
    * Creates the "<datastore>_logs" sibling folder when it is missing. If mustBeEmpty is set, an
    * existing non-empty folder is rejected.
    */
   private static String ensureDatastoreLogFolder(String datastore, boolean mustBeEmpty) {
       String logFolder = getLogFolder(datastore) ;
       File ddLogFolderLoc = new File(logFolder);
       if(ddLogFolderLoc.exists())
       {
           if (ddLogFolderLoc.isFile())
           {
               throw new LogException(Message.fmt("datastore.create.log_already_a_file", ddLogFolderLoc.getPath()));
           }

           if (mustBeEmpty) {
               File[] files = ddLogFolderLoc.listFiles();
               if (files != null && files.length > 0)
               {
                   throw new LogException(Message.fmt("datastore.create.log_not_empty", ddLogFolderLoc.getPath()));
               }
           }
       }
       else // log dir doesn't exist yet - make it
       {
           // mkdirs also creates any missing parents. It returns false when the folder could not
           // be created.
           if (!ddLogFolderLoc.mkdirs())
               throw new LogException(Message.fmt("datastore.create.mkdirs_error", ddLogFolderLoc.getPath()));
       }
       return logFolder;
   }
          
   /**
    * The log folder sits next to the datastore, not inside it. For example, "/work/proj" gives
    * "/work/proj_logs", and "." gives "<user.dir>_logs", because "._logs" would be a hidden file
    * in the current directory.
    */
   public static String getLogFolder(String datastore) {
       // Paths.get drops a trailing separator, so "/work/proj/" also yields "/work/proj_logs" and
       // not "/work/proj/_logs".
       datastore = Paths.get(datastore).toString();
       String logFolder = ( datastore.equals(".") ? (System.getProperty("user.dir") + "_logs" ) : (datastore + "_logs") );
       return logFolder;
   }

   /**
    * Given the path to a Datastore, attempt to create it if it does not already exist.
    *
    * @param     datastore  the Datastore location
    */
   public static void createDatastore(String datastore)
   {
       // Make sure it doesn't already exist
       File ddLoc = new File(datastore);
       // An existing empty directory is accepted; a file or a non-empty directory aborts creation
       // before anything is written.
       if(ddLoc.exists())
       {
           if(ddLoc.isFile())
           {
               throw new RationalTestException(Message.fmt("datastore.create.already_a_file", ddLoc.getPath()));
           }

           File[] files = ddLoc.listFiles();
           if (files != null && files.length > 0)
           {
               throw new RationalTestException(Message.fmt("datastore.create.not_empty", ddLoc.getPath()));
           }
       }

       // Order matters: the log folder is prepared first, so a log-folder conflict aborts before
       // the definition file or templates are written.
       ensureDatastoreLogFolder(datastore, false);
           
       // Create the datastore definition file
       ddLoc = getFile(datastore, false);
       FileManager.ensurePath(ddLoc);
       // A new instance carries only default field values, so the stored definition holds the
       // default version and the java sub type.
       DatastoreDefinition dd = new DatastoreDefinition(datastore);
       DatastoreDefinition.store(dd);

       //Copy the templates from the installation directory to the
       //new datastore
       String templatesDir = FileManager.getFileDataStoreLocation(FileManager.TEMPLATE);
       File installTemplatesDir = new File(FtInstallOptions.getInstallDir(),templatesDir);
       File datastoreTemplatesDir = new File(datastore,templatesDir);
       //Create the templates directory if it does not exist
       datastoreTemplatesDir.mkdir();
       TemplateFileFilter filter = new TemplateFileFilter();
       File[] templates = installTemplatesDir.listFiles(filter);
       for(int i = 0 ; i < templates.length ; i ++)
       {
          //Determine the to destination file
          File toFile = new File(datastoreTemplatesDir,templates[i].getName());
          // A copy that fails stops the loop. Templates copied earlier stay in place.
          boolean copied = FileManager.copyFile(templates[i], toFile, false);
          if(!copied)
          {
             throw new RationalTestException(Message.fmt("datastore.create.template.copyerror", toFile.getPath()));
          }
       }
   }
   /**
    * Accepts only files whose names end in ".java." followed by the template suffix, so Java
    * templates are copied.
    */
   public static class TemplateFileFilter implements FileFilter
   {
         @Override
		public boolean accept(File pathname)
         {
          return pathname.getName().endsWith(".java."+FileManager.getFileSuffix(FileManager.TEMPLATE));

         }
    }

   /**
    * Overwrites the definition file with a default one and keeps the rest of the datastore. get
    * uses this to recover from a definition that cannot be read.
    */
   public static void resetDatastore(String datastore)
   {
       File ddLoc = new File(datastore);

       ddLoc = getFile(datastore, false);
       FileManager.ensurePath(ddLoc);
       DatastoreDefinition dd = new DatastoreDefinition(datastore);
       DatastoreDefinition.store(dd);
   }


   /**
    * Is the supplied datastore valid (i.e., a RFT project)?
    * @param     datastore   the Datastore path
    */
   public static boolean isValidDatastore(String datastore)
   {
       // getFile returns null only when the datastore directory itself is missing.
       File file = DatastoreDefinition.getFile(datastore, true);
       if(file != null && file.exists())
           return true;
       return false;
   }


   // Statics

   /**
    * Load an existing definition for given datastore.
    *
    * @param     datastore path of the Datastore
    * @return    DatastoreDefinition
    */
   public static DatastoreDefinition get(String datastore)
   {
       // Uses the cached copy when there is one, and caches a freshly loaded one.
       return DatastoreDefinition.get(datastore, false, true);
   }

   /**
    * Load an existing definition for given datastore.
    *
    * @param     datastore path of the Datastore
    * @return    DatastoreDefinition
    */
   public static DatastoreDefinition get(String datastore, boolean reload, boolean addToCache)
   {
      if(ddCache == null)
          ddCache = new Hashtable<String, DatastoreDefinition>(64);


       DatastoreDefinition dd = null;
       // If it's not already loaded, load it now
       if(!reload)
          dd = ddCache.get(datastore);
       if(dd == null)
       {
          try
          {
              dd = DatastoreDefinition.load(datastore);
          }
          // If for some reason we couldn't load the DD, then automatically make it into a DD
          // if make fails then we will let the error pass on to the client
          catch(Exception e)
          {
              CMFileTransaction fileCM = new CMFileTransaction(DatastoreDefinition.getFile(datastore,false));
              try
              {
                  // Source-control errors around the reset are swallowed. Without ClearCase the
                  // transaction still lets the file be rewritten.
                  fileCM.checkoutIfNecessary("", true, false);
              }
              catch(ClearCaseException e1){}
              DatastoreDefinition.resetDatastore(datastore);
              try
              {
                  fileCM.checkinIfNecessary("");
              }
              catch(ClearCaseException e1){}

              dd = DatastoreDefinition.load(datastore);
          }

          if(addToCache)
              addToCache(datastore, dd);
       }
       return(dd);
   }

   private static void addToCache(String datastore, DatastoreDefinition dd)
   {
      if(ddCache == null)
          ddCache = new Hashtable<String, DatastoreDefinition>(64);

      ddCache.put(datastore ,  dd);
   }

   private static void removeFromCache(String datastore)
   {
      if(ddCache != null)
          ddCache.remove(datastore);
   }

   public void disconnectDatastore()
   {
      removeFromCache(datastorePath);
   }

   //--------------------------------------------------------------------------
   //                      Delete Functions
   //--------------------------------------------------------------------------

   /**
    * This method will delete the datastore (and all chindren of datastore) from disk and if needed undoing  checkout whose element has been
    * moved in SCC.
    * @param     confirm   interface for user interaction
    * @param     bDeleteElementFromCC   delete element from CC or merely remove from filesystem
    * @param     monitor   interface for action monitoring
    *
    * It catches the exception and throws them back to caller in more user-friendly messages
    *
    */
   public void deleteDatastore(IQueryUser confirm, boolean bDeleteElementFromCC, IActionMonitor monitor)
       throws ClearCaseException {
       // Detail level 0 stands for "no monitor" and suppresses progress messages.
       int monitorLevel = monitor != null ? monitor.getDetailLevel() : 0;

       if(monitorLevel >= 1)
           monitor.action(Message.fmt("datastore.delete.directory",datastorePath));

       if(confirm != null)
       {
           String message = Message.fmt("datastore.delete.directory", datastorePath);
           int confirmation =
               confirm.confirm(IQueryUser.DATASTORE,
                       message,
                       Message.fmt("datastore.delete", datastorePath));
           // Answer 0 deletes and answer 2 aborts with an exception. Any other answer skips
           // deletion, yet the definition is still removed from the cache below.
           if(confirmation == IQueryUser.OK)
           {
               delete(new File(datastorePath), bDeleteElementFromCC, monitor);
               deleteLogDir(monitor);
           } else if (confirmation == IQueryUser.ABORT) {
               throw new UserAbortedActionException(message);
           }
       }
       else
       {
           delete(new File(datastorePath), bDeleteElementFromCC, monitor);
           deleteLogDir(monitor);
       }

       // Drops the in-memory definition so a later get does not return one for a deleted
       // datastore.
       removeFromCache(datastorePath);
   }

   /**
    * Falls back to computing the log folder path when ensureDatastoreLogFolder was never called.
    * Failures collected in sbError are raised together as one LogException.
    */
   private void deleteLogDir(IActionMonitor monitor) {
       StringBuffer sbError = new StringBuffer();
       if (datastoreLogFolder == null) {
           datastoreLogFolder = DatastoreDefinition.getLogFolder(datastorePath);
       }
       if (!deleteSubDirFromFileSystem(new File(datastoreLogFolder), false,sbError, monitor)) {
           throw new LogException(new String(sbError));
       }
   }

   /**
    * This method will delete the given directory (and all chindren of given dir) from disk and if needed undoing  checkout whose element has been
    * moved in SCC.
    * @param     directory The relative path to directory
    * @param     bDeleteElementFromCC   delete element from CC or merely remove from filesystem
    * @param     confirm   interface for user interaction
    * @param     monitor   interface for action monitoring
    *
    * It catches the exception and throws them back to caller in more user-friendly messages
    */
   public void deleteDirectory(String directory, boolean bDeleteElementFromCC, IQueryUser confirm, IActionMonitor monitor)
       throws ClearCaseException
   {

       // Throws if the name resolves to nothing, either relative to the datastore or as an
       // absolute path.
       File dir = getPath(datastorePath, directory);

       /*If the user tries to delete the datastore by deleting the ds directory, let them off
       nicely; call the delete ds that queries them
       Also, before killing the \resources dir, make sure it does not contain any assets*/

       if(dir.equals(new File(datastorePath)))
       {
           deleteDatastore(confirm, bDeleteElementFromCC, monitor);
           return;
       }

       // The resource directory may only be deleted once nothing in it has a recognised asset
       // suffix.
       if(isResourceDirectory(datastorePath,dir) && containsScriptAssets(dir))
       {
           throw new RationalTestException(Message.fmt("datastore.delete.resources",datastorePath));
       }

       int monitorLevel = monitor != null ? monitor.getDetailLevel() : 0;

       if(monitorLevel >= 1)
           monitor.action(Message.fmt("datastore.delete.directory",datastorePath));

       if(confirm != null)
       {
           String message = Message.fmt("datastore.delete.directory", dir);
           int confirmation =
               confirm.confirm(IQueryUser.DIRECTORY,
                       message,
                       Message.fmt("datastore.delete", dir));
           // Same answer codes as deleteDatastore: 0 deletes, 2 aborts, and any other answer
           // leaves the directory in place.
           if(confirmation == IQueryUser.OK)
           {
               deleteDirectory(dir, bDeleteElementFromCC, monitor);
           } else if (confirmation == IQueryUser.ABORT) {
               throw new UserAbortedActionException(message);
           }
           
       }
       else
       {
           deleteDirectory(dir, bDeleteElementFromCC, monitor);
       }
   }

    /**
     * This method will delete the given directory (and all chindren of given dir) from disk and if needed undoing  checkout whose element has been
     * moved in SCC.
     * @param     dir       The absolute path to directory
     * @param     bDeleteElementFromCC   delete element from CC or mearly remove from filesystem
     * @param     monitor   interface for action monitoring
     *
     * It catches the exception and throws them back to caller in more user-friendly messages
     */
    public void deleteDirectory(File dir, boolean bDeleteElementFromCC, IActionMonitor monitor)
        throws ClearCaseException
    {
        // The enumerator yields only files. Scripts go through deleteScript so their asset files
        // are removed with them; every other file is deleted directly.
        FileEnumerator enumeration = new FileEnumerator(dir);
        while(enumeration.hasMoreElements())
        {
            File file = enumeration.nextElement();
            if(isScript(file))
            {
                deleteScript(file, bDeleteElementFromCC, monitor);
            }
            else // anything else, call this method
            {
                delete(file, bDeleteElementFromCC, monitor);
            }
        }

        // The directory itself is deleted last, after its contents.
        delete(dir, bDeleteElementFromCC, monitor);
    }

   /**
    * This method will delete the given file (and it assets if it is a script) from disk and if needed undoing  checkout whose element has been
    * moved in SCC.
    * @param     fileName   The relative path to the file
    * @param     bDeleteElementFromCC   delete element from CC or merely remove from filesystem
    * @param     confirm   interface for user interaction
    * @param     monitor   interface for action monitoring
    *
    * It catches the exception and throws them back to caller in more user-friendly messages
    */
   public void deleteFile(String fileName, boolean bDeleteElementFromCC, IQueryUser confirm, IActionMonitor monitor) throws ClearCaseException {

       File file = getPath(datastorePath, fileName);

       // A directory name is routed to deleteDirectory, which asks its own confirmation question.
       if(file.isDirectory()) // be nice if they try to delete a dir
       {
           deleteDirectory(fileName, bDeleteElementFromCC, confirm, monitor);
           return;
       }

       int monitorLevel = monitor != null ? monitor.getDetailLevel() : 0;

       if(monitorLevel >= 1)
           monitor.action(Message.fmt("datastore.delete.file",file));

       boolean fileIsScript = isScript(file);

       if(confirm != null)
       {
           String message =
                Message.fmt(fileIsScript
                                ? "datastore.delete.script" : "datastore.delete.file", file);
           int confirmation =
               confirm.confirm(fileIsScript ? IQueryUser.TESTASSET : IQueryUser.FILE, message, Message.fmt("datastore.delete",file));

           // Answer 1 skips the file without error and 2 aborts with an exception. Any other
           // answer, and the no-confirm case, deletes the file.
           if(confirmation == IQueryUser.CANCEL)
           {
               return;
           } else if (confirmation == IQueryUser.ABORT){
               throw new UserAbortedActionException(message);
           }
       }

       if(fileIsScript)
       {
           deleteScript(file, bDeleteElementFromCC, monitor);
       }
       else
           delete(file, bDeleteElementFromCC, monitor);
   }

   /**
    * This method will handle deleting a script: it would remove the asset files via ScriptDefinition and if needed,
    * undoing  check out if element has been
    * moved in SCC.
    * @param     path   The script file
    * @param     bDeleteElementFromCC   delete element from CC or merely remove from filesystem
    * @param     monitor   interface for action monitoring
    *
    */
   private void deleteScript(File path, boolean bDeleteElementFromCC, IActionMonitor monitor)
       throws ClearCaseException {

       // The definition file is looked up by the dotted script name. A null result means the file
       // lies outside any script mapping, and the error type depends on whether ClearCase removal
       // was requested.
       File scriptDefFile = getScriptDefinitionFile(path);
       if(scriptDefFile == null)
       {
               if(FtDebug.DEBUG)
                   debug.error("DatastoreDefinition:Unable to delete the script, getScriptDefitionFile(path) has given null");
               
               if(bDeleteElementFromCC)
                   throw new ClearCaseException(Message.fmt("datastore.remove.unknown"));
               else  throw new UnableToPerformActionException(Message.fmt("datastore.remove.unknown"));
       }

       ScriptDefinition scriptDef = ScriptDefinition.load(scriptDefFile);

       if(scriptDef == null)
       {
           if(FtDebug.DEBUG)
               debug.error("DatastoreDefinition:Unable to delete the script, ScriptDefinition.load(scriptDefFile) has given null");

           if(bDeleteElementFromCC)
               throw new ClearCaseException(Message.fmt("datastore.remove.unknown",scriptDefFile.getPath()));
           else
               throw new UnableToPerformActionException(Message.fmt("datastore.remove.unknown",scriptDefFile.getPath()));
       }

       // The loaded definition does not know its datastore until it is set here;
       // removeScriptAssets depends on it.
       scriptDef.setDatastore(datastorePath);
       if(bDeleteElementFromCC)
       {
           try
           {
              // Mode 1 removes the source-control elements as well.
              scriptDef.removeScriptAssets(monitor, 1); // removes the script and assets including the SCC element
           }
          // This catch is just to change the message to be more aligned with the operation
          // that is being performed.
           catch (ClearCaseException e)
           {
              throw new ClearCaseException(Message.fmt("datastore.remove.unknown",scriptDefFile.getPath()));
           }
       }
       else
       {
            scriptDef.removeScriptAssets(monitor, 2); // remove all assets excluding the checkout
       }
   }

   /**
    * With ClearCase removal, only the contents are cleared from disk. The top-level entry is kept
    * so that CMFileTransaction.remove can remove it as a versioned element.
    */
   private void  delete(File file, boolean bDeleteElementFromCC, IActionMonitor monitor)
       throws ClearCaseException
   {

       StringBuffer sbError = new StringBuffer();
       try
       {
           if (bDeleteElementFromCC)
           {
               deleteSubDirFromFileSystem(file, true, sbError, monitor);
               CMFileTransaction fileCM = new CMFileTransaction(file.getPath(), monitor);
               fileCM.remove(1);
           }
           else
           {
               deleteSubDirFromFileSystem(file, false ,sbError, monitor);
           }
       }
       catch(ClearCaseException e)
       {
           if (e.getMessage() == null)
           {
               sbError.append(Message.fmt("datastore.remove.unknown",file.getPath()));
           }
           else
           {
               sbError.append(e.getMessage());
           }
           sbError.append("\n");
           throw new ClearCaseException(new String(sbError));
       }
       catch(Exception ex)
       {
           sbError.append(Message.fmt("datastore.remove.unknown",file.getPath()));
           throw new ClearCaseException(new String(sbError));
       }
   }

    //--------------------------------------------------------------------------
    //                   Other Utility Functions
    //--------------------------------------------------------------------------

   public boolean isScript(File file)
   {
       if(file == null || file.isDirectory())
       {
           return false;
       }

       String suffix = FileManager.getFileSuffix(file.getPath());
       if(FileManager.isSupportedLanguageSuffix(suffix)) // check if the suffix is of a supported script kind
       {
           File scriptDefFile = getScriptDefinitionFile(file);
           if(scriptDefFile != null && scriptDefFile.exists()
              && scriptDefFile.length() > 0)
           {
               return true;
           }
           return false;
       }
       return false;
   }

   /**
    * Matches only the "rftss" visual script model suffix. A missing suffix is reported as false.
    */
   public boolean isVisualScript(File file)
   {
        String suffix = FileManager.getFileSuffix(file.getPath());    
        if (suffix == null)
            return false ;
        String modelSuffix = "rftss" ;
        if (suffix.equals(modelSuffix))
            return true ;        
        return false ;
   }


   
   /**
    * Returns the file for the script_definition file corresponding to this script or null if none can be found
    * @param script the script file
    * @return the script definition file, or null
    */
   private File getScriptDefinitionFile(File script)
   {
       if(script != null)
       {
         // For example, "folder/Script1.java" becomes "folder/Script1", then "folder.Script1",
         // which is the key ScriptDefinition.getFile expects. Both separators are handled because
         // names can arrive in either form.
         String result = getDatastoreRelativeName(script);
         result = FileManager.stripFileSuffix(result);
         result = result.replace('\\','.');
         result = result.replace('/','.');

         return ScriptDefinition.getFile(datastorePath, result) ;
       }
       if(FtDebug.DEBUG)
           debug.error("getScriptDefinitionFile called with NULL Script");
       return null;
   }


   /**
    * This is a helper function to convert a unknown string name to a file.
    * Since the name could be either relative or absolute, this method will try to see which one it is and return the appropriate file
    * Always returns non-null
    *
    * @return a non null File to the file represented by the string
    */
   private static File getPath(String datastore, String name) {

            // The relative interpretation is tried first. A name that exists both inside the
            // datastore and as an absolute path resolves to the one inside the datastore.
            File file = new File(datastore, name); // this works when a relative name is passed

            if(file.exists())
            {
                return file;
            }

            // since it doesn't point to a relative name, the string therefore is suppose to be absolute. Create a file and return it
            file = new File(name);
            if(file.exists())
                return file;

           throw new RationalTestException(Message.fmt("datastore.delete.filenotfound",name));
   }

   /**
    * The cheap suffix test filters most directories before the File comparison, which must match
    * the exact datastore resource path.
    */
   private static boolean isResourceDirectory(String datastore,File dir) {
        String path = dir.getPath();
        String resources = FileManager.getFileDataStoreLocation(FileManager.RESOURCES);
        if(path.endsWith(resources))
        {
            if(dir.equals(new File(datastore, resources)))
                return true;
        }
        return false;
   }
    private static boolean containsScriptAssets(File dir) {
        DatastoreDefinition.FileEnumerator enumeration = new DatastoreDefinition.FileEnumerator(dir);
        File file;
        while(enumeration.hasMoreElements())
        {
            file = enumeration.nextElement();
            // A non-negative file type means the suffix is one the product recognises as an asset.
            if(FileManager.getFileType( FileManager.getFileSuffix(file.getPath())) >= 0)
                return true;
        }

        return false;
   }
   
    /**
     * Load the definition for the specified Datastore.
     * @param     datastore   the Datastore
     * @return a fully built DatastoreDefinition
     */
    protected static DatastoreDefinition load(String datastore)
    {
        // getFile is called with datastoreMustExist false, so a missing datastore surfaces as a
        // load failure, not as null.
        File file = DatastoreDefinition.getFile(datastore, false);
        try {
            XmlPersist persist = new XmlPersist(getValueManagers(datastore));
            // The value manager lets XmlPersist rebuild the definition for this datastore path.
            // Malformed XML is reported as an invalid datastore; any other failure is logged and
            // reported as a load failure.
            return (DatastoreDefinition) persist.persistIn(file.getPath(), null);
        } catch (XmlPersist.RationalTestXmlException e) {
            throw new RationalTestException(Message.fmt("datastore.invalid", datastore));
        } catch (Exception exc) {
            debug.stackTrace("Exception parsing Datastore Definition: ", exc, 0);
            throw new RationalTestException(Message.fmt("datastoredef.load_failure", datastore));
        }
    }

   /**
    * Reloads a given datastore.  This also re-creates the mapsToScripts and
    * datapoolsToScripts hashtables
    * Also if the datastore cache directory exists then the contents of directory is 
    * deleted and repopulated.
    */

   public static DatastoreDefinition refresh(String datastore)
   {
       // get caches the definition, so the cleared collections below belong to the shared cached
       // instance.
       DatastoreDefinition dd = DatastoreDefinition.get(datastore);

       // Destroy the persistent cache structures.  They will be repopulated
       // below.

       ObjectMapScriptCache.deleteAll(datastore);
       DatapoolScriptCache.deleteAll(datastore);

       // Destroy the transient cache structures.  They will be lazy loaded.

       dd.mapsToScripts.clear();
       dd.datapoolsToScripts.clear();

       // On Windows the caches are regenerated by generateCache; elsewhere
       // they are rebuilt here by scanning the scripts.

       if(OperatingSystem.isWindows())
       {
           generateCache(datastore);
       }
       else
       {
           // Each script definition adds its map and dataset to the in-memory caches without a
           // transaction, so each map and dataset is written once below instead of once per
           // script.
           Enumeration<String> enumeration = dd.getScripts();
           while (enumeration.hasMoreElements())
           {
               // Record the maps and datasets referenced by each script definition,
               // without flushing the caches yet.
               String script = enumeration.nextElement();
               boolean transaction = false;
               // Script names come from ScriptEnumerator in dotted form, which is the form
               // ScriptDefinition.getFile takes.
               dd.addScript(ScriptDefinition.getFile(datastore , script), transaction);
           }

           // Store each cached map:
           // map name => the scripts that use it
           enumeration = dd.mapsToScripts.keys();
           while (enumeration.hasMoreElements())
           {
               String mapName = enumeration.nextElement();
               ObjectMapScriptCache.store(dd.mapsToScripts.get(mapName), datastore, mapName);
           }


           // Make the map cache writable for all users
           String omCache = ObjectMapScriptCache.getCacheLocation(datastore);
           File fomCache = new File(omCache);
           // The cache is written by whichever user refreshed it. Opening it to all users lets
           // others update it later.
           if(fomCache.exists())
               OperatingSystem.exec("chmod -R a+w " + omCache, null);

           // Store each cached datapool:
           // dataset name => the scripts that use it
           enumeration = dd.datapoolsToScripts.keys();
           while (enumeration.hasMoreElements())
           {
               String dpName = enumeration.nextElement();
               DatapoolScriptCache.store(dd.datapoolsToScripts.get(dpName), datastore, dpName);
           }


           // Make the datapool cache writable for all users
           String dpCache = DatapoolScriptCache.getCacheLocation(datastore);
           File fdpCache = new File(dpCache);
           if(fdpCache.exists())
               OperatingSystem.exec("chmod -R a+w " + dpCache, null);

           // update the ddCache
           addToCache(datastore, dd);
       }

       return dd;
   }

   /**
    * Loads a transient object map script cache structure into memory
    */
   private ObjectMapScriptCache getObjectMapScriptCache(String mapName)
   {
           // strip a leading "/" or "\" from the map name

           if (mapName.startsWith("/") || mapName.startsWith("\\"))
               mapName = mapName.substring(1);

           ObjectMapScriptCache result = this.mapsToScripts.get(mapName);
           if(result == null)
           {
               // A cache missing on disk is loaded and remembered in memory, even when it holds no
               // scripts.
               result = ObjectMapScriptCache.load(this.datastorePath, mapName);
               this.mapsToScripts.put(mapName, result);
           }
           return result;
   }

   /**
    * Loads a transient dataset script cache structure into memory
    */
   private DatapoolScriptCache getDatapoolScriptCache(String dpName)
   {
           // strip a leading "/" or "\" from the datapool name

           if (dpName.startsWith("/") || dpName.startsWith("\\"))
               dpName = dpName.substring(1);

           DatapoolScriptCache result = this.datapoolsToScripts.get(dpName);
           if(result == null)
           {
               result = DatapoolScriptCache.load(datastorePath, dpName);
               this.datapoolsToScripts.put(dpName, result);
           }
           return result;
   }

   /**
    * Save the supplied DatastoreDefinition to its datastore
    *
    * @param dd the DatastoreDefinition to save
    */
   protected static void store(DatastoreDefinition dd)
   {
       // Returns null only when the datastore directory itself does not exist.
       File file = getFile(dd.datastorePath, true);
       if(file == null)
           throw new RationalTestException(Message.fmt("datastoredef.no_datastore",dd.datastorePath));
       // A missing definition file is allowed as long as its directory exists; persistOut then
       // creates the file.
       if(!file.exists())
       {
           File parent = new File(file.getParent());
           if(!parent.exists())
               throw new RationalTestException(Message.fmt("datastoredef.resource_not_exist",dd.datastorePath));
       }

       try
       {
           /* Get the CM implementation and checkout if needed*/
            String sPath = file.getPath();
            CMFileTransaction fileCM = new CMFileTransaction(sPath);
            // Refreshes the file from source control before checkout, so the write is not made on
            // a stale copy.
            fileCM.update();

           // If persistOut throws, checkin is skipped and the file may stay checked out.
           fileCM.checkoutIfNecessary("", true, false);

            XmlPersist persist = new XmlPersist(getValueManagers(dd.datastorePath));
            persist.persistOut(dd, file.getPath(), null);
           /*Check in if needed*/
          fileCM.checkinIfNecessary("");
        }
        catch(Exception exc)
        {
            // Every failure, source-control ones included, is rethrown as a RationalTestException
            // naming the exception class and message.
            debug.error("Exception serializing datastore definition["+exc+"]");
            throw new RationalTestException(Message.fmt("datastoredef.store_failure",
                                                      dd.datastorePath,
                                                      exc.getClass().getName(),
                                                      exc.getMessage()));
        }
   }

   public void store()
   {
       store(this);
   }

   /**
    * Returns null only when datastoreMustExist is set and the datastore is missing. Otherwise it
    * creates the definition directory even when only a query was intended.
    */
   private static File getFile(String datastore, boolean datastoreMustExist)
   {
        File ds = new File(datastore);
        if(datastoreMustExist && !ds.exists())
            return null;
        File dsLoc = new File(ds, DATASTORE_LOCATION);
        FileManager.ensurePath(dsLoc); // Make sure the definition directory exists
        return new File(dsLoc, DATASTORE_DEFINITION_FILE_NAME);
   }
   
   /*
    * This method will give the RMT Data Store path
    */
	private static File getRMTFile(String datastore, boolean datastoreMustExist)
	{
	       // Returns the RMT project directory, creating it when missing. It does not return a
	       // file inside that directory.
	       File ds = new File(datastore);
	       if(datastoreMustExist && !ds.exists())
	            return null;
	       File dsLoc = new File(ds, RMTPROJECT_LOCATION);
	       FileManager.ensurePath(dsLoc); // Make sure the RMT project directory exists
	       return dsLoc;
	}

   /**
    * Retrieve the ValueManagers for this Datastore
    * @param datastore the Datastore path
    * @return the set of ValueManager objects
    */
   private static IManageValueClass[] getValueManagers(String datastore)
   {
       DatastoreDefinitionValue ddValue = new DatastoreDefinitionValue(datastore);
       return new IManageValueClass[]{ ddValue };
   }

   /**
    * get Major Version Number
    */
   @Override
   public int getMajorVersionNumber()
   {
       return this.majorVersionNumber;
   }

   
   /**
    * set Major Version Number
    */
   protected void setMajorVersionNumber(int majorVersionNumber)
   {
       this.majorVersionNumber = majorVersionNumber;
   }

   /**
    * Returns this release's datastore version.
    */
   public int getProductMajorVersionNumber()
   {
       // The release's value, not the one persisted in the datastore.
       return this.runtimeDatastoreMajorVersion;
   }
   
   /**
    * get Minor Version Number
    */
   @Override
   public int getMinorVersionNumber()
   {
       return this.minorVersionNumber;
   }
   
   /**
    * set Minor Version Number
    */
   protected void setMinorVersionNumber(int minorVersionNumber)
   {
       this.minorVersionNumber = minorVersionNumber;
   }

   /**
    * Returns this release's datastore version.
    */
   public int getProductMinorVersionNumber()
   {
       return this.runtimeDatastoreMinorVersion;
   }

   // Public accessors

   /**
    * get projectName
    */
   @Override
   public String getProjectName()
   {
      return this.projectName;
   }

   /**
    * set projectName
    */
   public void setProjectName(String projectName)
   {
      this.projectName = projectName;
   }

   /**
    * get RMTprojectName
    */
   public String getRMTProjectName()
   {
      return this.rmtProjectName;
   }
   
   /**
    * get keywordSharePrefix
    */
   public String getKeywordSharePrefix()
   {
      return this.keywordSharePrefix;
   }
   /**
    * get AbsoulutePathforMTProject
    */
   public String getAbsolutePathforMTProject(){
	   
	   // Resolves the stored RMT project path. A path starting with ".." has that prefix replaced
	   // by the parent directory of this datastore. Any other path is returned unchanged, and null
	   // or "" gives null.
	   File file = new File(datastorePath);
	   String rftProjectParentDir = file.getParent();	   
	   String rmtProjectRelPath = this.rmtProjectPath;
	   if ( (rmtProjectRelPath != null) && !rmtProjectRelPath.equals(""))
	   {
		   String rftProjParent = rftProjectParentDir;
		   String rmtProjectPath = null;
		   // A trailing separator is removed so joining the parent with "\rmt" does not double the
		   // separator.
		   if(rftProjectParentDir.endsWith(File.separator)){
			   int length = rftProjectParentDir.lastIndexOf(File.separator);
			   rftProjParent = rftProjectParentDir.substring(0, length);
		   }
		   if (rmtProjectRelPath.startsWith(".."))	{
			   rmtProjectPath = replaceString(rmtProjectRelPath,"..",rftProjParent);
		   }	
		   else	{
			   rmtProjectPath = rmtProjectRelPath;
		   }		   
		  return rmtProjectPath;
	   }
	   else
		   return null;
   }
   
   /*
    * This method checks whetehr the RFT project is associated with RMT project or not.
    * By default, it returns false;
    */
   
   public boolean isAssociatedwithRMT(){
	   // Always false; the stored RMT name and path do not affect it.
	   return false;
   }
   
   /**
    * set RMTProjectName
    */
   public void setRMTProjectName(String rmtProjectName)
   {
      this.rmtProjectName = rmtProjectName;
   }

   /*
    * Get the rmt project path
    * 
    */
   
   public String getRMTProjectPath()
   {
      return this.rmtProjectPath;
   }

   /*
    * set the rmt project path
    */
   
   public void setRMTProjectPath(String rmtProjectPath)
   {
      this.rmtProjectPath = rmtProjectPath;
   }   
   
   /*
    * set keywordSharePrefix field
    */
   
   public void setKeywordSharePrefix(String sharePrefix)
   {
      this.keywordSharePrefix =  sharePrefix;
   }

   /**
    * get Project Sub Type
    */
   @Override
   public String getProjectSubType()
   {
       return this.projectSubType;
   }

    public void setProjectSubType(String projectSubType)
    {
        this.projectSubType = projectSubType;
    }

    @Override
    public String getProjectPath()
    {
      return this.projectPath;
    }

    /**
     * set projectPath
     */
    public void setProjectPath(String projectPath)
    {
       this.projectPath = projectPath;
    }

    /**
     * get scriptSourceUID
     */
    public String getScriptSourceUID()
    {
       return this.scriptSourceUID;
    }

    /**
     * set scriptSourceUID
     */
    public void setScriptSourceUID(String scriptSourceUID)
    {
       this.scriptSourceUID = scriptSourceUID;
    }

    
   /* Start ITestProject implementation */
    
    /**
     * Get the name of the project; falls back to the datastore
     * directory name when no project name is set.
     *
     */
    @Override
	public String getName()
    {
       // The first result is cached in name. A project name set later does not change it unless
       // setName is called.
       if(name == null)
       {
           String pname = getProjectName();
           // Falls back to the last path component of the datastore. For example, "/work/proj"
           // gives "proj".
           name = (pname != null && !pname.equals("")) ? pname
                : FileManager.stripDirectory(datastorePath);
       }
       return name;
   }

   /**
    * Set the name of the project.
    *
    * @param name the project name
    */
   public void setName(String name)
   {
       this.name = name;
   }

    /**
     * Unique identfier for a project. UID is in native format
     * @return Unique identifier.
     */
    @Override
	public String getLocation()
    {
        return this.datastorePath;
    }

   // Public functions

   /**
    * External call to execute a script of this project.
    * If a script is currently running, the script is called from it;
    * otherwise it is run through its runMain method.
    */
    @Override
	public void callScript(String scriptName)
    {
        callScript(scriptName, null, 0);
    }

    @Override
	public void callScript(String scriptName, Object[] args)
    {
        callScript(scriptName, args, 0);
    }

    @Override
	public void callScript(String scriptName, Object[] args, int iterationCount)
    {
        // Cross-project script calls are not supported while the download
        // service is available.

        IDownloadFiles downloader = (IDownloadFiles) ServiceBroker.getServiceBroker()
                                                 .findService(IDownloadFiles.class.getName());
        if(downloader != null)
        {
            throw new RationalTestException(Message.fmt("datastore.cross_project_call_script_on_agent_not_supported", scriptName, datastorePath));
        }

        // Get an instance of the target project's script.

        RationalTestScript script = loadScript(scriptName);
        if(FtDebug.DEBUG) debug.debug("External callScript: script: " + script);

        if (script == null)
        {
            throw new RationalTestException(Message.fmt("datastore.load_script_failed", scriptName, datastorePath));
        }

        if (args == null)
            args = new Object[0];

        // Remember who the current data store is

        String current = rational_ft_impl.getDatastore();
        if(FtDebug.DEBUG) debug.debug("External callScript: Current Project: " + current);
        if(FtDebug.DEBUG) debug.debug("External callScript: Target Project: " + datastorePath);

        // Get the script I'm running in: there might not be one

        RationalTestScript caller = RationalTestScript.getTopScript();
        if(FtDebug.DEBUG) debug.debug("External callScript: caller: " + caller);

        if(caller != null)
        {
            // When the caller already runs in this datastore, the call is made directly. Otherwise
            // the active datastore is switched to this one and restored in finally, even if the
            // script throws.
            if(current.equals(datastorePath))
            {
                ScriptUtilities.callScript(caller, script, args, iterationCount);
            }
            else
            {
                try
                {
                    // Cross-project script call
                    rational_ft_impl.resetDatastore(datastorePath);
                    ScriptUtilities.callScript(caller, script, args, iterationCount);
                }
                finally
                {
                    rational_ft_impl.resetDatastore(current);
                }
            }
        }
        else
        {
            // No script is running; run the script through its runMain method.

            try
            {
                rational_ft_impl.resetDatastore(datastorePath);
                script.runMain(args, iterationCount);
            }
            catch (Throwable e)
            {
                // Reflective failures are unwrapped so the caller sees the script's own exception.
                Throwable eTarget = e;
                String msg = Message.fmt("datastore.invoke_runmethod_failed", script.getClass().getName(), e);
                debug.error(msg);
                if (e instanceof InvocationTargetException)
                {
                    eTarget = ((InvocationTargetException) e).getTargetException();
                    debug.stackTrace(msg, eTarget, 0);
                }
                WrappedException.throwException(eTarget);
            }
            finally
            {
                rational_ft_impl.resetDatastore(current);
            }
        }
    }

	   /**
	    * Load a class from the datastore, using a classloader created
	    * for this project on first use.
	    */
    @Override
	public synchronized Class<?> loadClass(String className)
    {
        // If this is the first time loading a class, then create a classloader for this project

        if(datastoreClassLoader == null)
        {
           // The parent is the test context loader, so product classes are found there and project
           // classes through this loader.
           datastoreClassLoader = new FtClassLoader(datastorePath, TestContext.getClassLoader());
        }

        if(FtDebug.DEBUG) debug.debug("Load class: "+className);
        if(FtDebug.DEBUG) debug.debug("\t for project: "+datastorePath);
        if(FtDebug.DEBUG) debug.debug("\t with classloader: "+datastoreClassLoader);

        Class<?> result = null;
        try
        {
             result = datastoreClassLoader.loadClass(className);
        }
        catch(ClassNotFoundException e)
        {
        	// do nothing and we will throw a RFTException
        }

        if(result == null)
        {
            throw new RationalTestException(Message.fmt("datastore.loadclass.class_not_found", className, datastorePath));
        }
        return result;
    }

    @Override
	public RationalTestScript loadScript(String scriptName)
    {
        RationalTestScript result = null;
        // Remember who the current data store is

        String current = rational_ft_impl.getDatastore();

        try
        {
            // Switches the active datastore while the class is loaded and instantiated, and
            // restores the caller's datastore in finally.
            rational_ft_impl.resetDatastore(datastorePath);
            try
            {
                Class<?> scriptCls = loadClass(scriptName);
                if(scriptCls != null && !RationalTestScript.class.isAssignableFrom(scriptCls))
                   throw new RationalTestException(Message.fmt("datastore.loadscript.not_a_script", scriptName));

                // newInstance needs an accessible no-argument constructor. Access or instantiation
                // failures leave result null and end in the class-not-found error below.
                result = (RationalTestScript) scriptCls.newInstance();
            }
            catch(IllegalAccessException caughtException)
            {
               // do nothing and the method will throw an error that the class failed to load
            }
            catch(InstantiationException caughtException)
            {
              // do nothing and the method will throw an error that the class failed to load
            }
        }
        finally
        {
             rational_ft_impl.resetDatastore(current);
        }
        if (result == null)
        {
           throw new RationalTestException(Message.fmt("datastore.loadclass.class_not_found", scriptName, datastorePath));
        }

        return result;
    }

    /**
     * Returns the class loader used for playback of this project.
     */
	public ClassLoader getPlaybackClassLoader()
     {
        return getPlaybackClassLoader(null);
     }

    /**
     * Returns the class loader used for playback of this project. When it is
     * created, the class loaders of the given related projects are added to it.
     */
    public FtClassLoader getPlaybackClassLoader(String relatedProjectPath)
    {

        if(FtDebug.DEBUG) debug.debug("getPlaybackClassLoader: "+relatedProjectPath);

        if(datastoreClassLoader == null)
        {
            // The loader is assigned before related projects are processed. A related datastore
            // that lists this project gets the existing loader back instead of recursing forever.
            datastoreClassLoader = new FtClassLoader(datastorePath, TestContext.getClassLoader());

            if(relatedProjectPath != null)
            {
                if(FtDebug.DEBUG) debug.debug("getPlaybackClassLoader: add in related projects");

                Vector<String> relatedProjects = ClasspathManager.parsePath(relatedProjectPath);
                Vector<String> added = new Vector<String>();
                int length = relatedProjects.size();
                for (int i = 0; i < length; i++)
                {
                    String relatedProject = relatedProjects.get(i);
                    if(FtDebug.DEBUG) debug.debug("getPlaybackClassLoader: add:"+relatedProject);

                    // Entries are compared case-insensitively against this datastore but
                    // case-sensitively against each other, so duplicates that differ only in case
                    // are each added.
                    if(datastorePath.equalsIgnoreCase(relatedProject))
                        continue; // same as this data store
                    if(added.contains(relatedProject))
                        continue; // already added

                    added.addElement(relatedProject);
                    FtClassLoader relatedCL = null;

                    /* Related projects that are datastores supply their own playback class loader */
                    if(isDatastoreDirectory(relatedProject))
                    {

                        // This datastore is appended to the path handed to the related project, so
                        // that project links back to this loader.
                        relatedCL = DatastoreDefinition.get(relatedProject).getPlaybackClassLoader(relatedProjectPath + File.pathSeparator + datastorePath );

                    }
                    // Other related locations get a cached class loader of their own
                     else
                    {
                      // Find out if this is already cached as a classs loader
                      if(classloaderCache == null)
                           classloaderCache = new  Hashtable<String, FtClassLoader>();
                      relatedCL = classloaderCache.get(relatedProject);
                      if(relatedCL == null) // not found , then create and add it
                      {
                         relatedCL = new FtClassLoader(relatedProject, TestContext.getClassLoader());
                         // A cached non-datastore loader links back only to the datastore loader
                         // that created it. Later datastores reuse it without relinking.
                         relatedCL.addRelatedClassLoader(datastoreClassLoader);
                         classloaderCache.put(relatedProject , relatedCL);
                      }
                    }

                    if(relatedCL != null )
                        datastoreClassLoader.addRelatedClassLoader(relatedCL);
                }
           }
        }
        return datastoreClassLoader;
    }

    /**
     * Retrieve the name of the Map used by time based logging scripts.
     */
    @Override
	public String getDefaultMapName()
    {
        return this.defaultMapName;
    }

    public void setDefaultMapName(String defaultMapName)
    {
        this.defaultMapName = defaultMapName;
    }

    /**
     * Retrieve all files in root of the DS
     */
	public Enumeration<String> getAssets()
    {
        // Returns every file under the datastore except those in the resource and templates
        // directories, as paths relative to the root.
        return new AssetEnumerator(this.datastorePath);
    }

    /**
     * Retrieve scripts associated with the DS.
     */
    @Override
	public Enumeration<String> getScripts()
    {
        return new ScriptEnumerator(this.datastorePath);
    }

    /**
     * Retrieve scripts associated with the Map.
     */
    @Override
	public Enumeration getScripts(String mapName)
    {
        return getObjectMapScripts(mapName);
    }

    /**
     * Invoked to get scripts associated with the Map.
     */
    @Override
	public Enumeration getObjectMapScripts(String mapName)
    {
        // A private map belongs to exactly one script, so the script name is derived from the map
        // path without consulting any cache. For example, "folder/Script1.x" gives
        // "folder.Script1", then "Script1", because everything up to the first dot is dropped.
        if(isPrivateMap(mapName))
        {
            // strip a leading "/" or "\" from the map name

            if (mapName.startsWith("/") || mapName.startsWith("\\"))
                mapName = mapName.substring(1);

            String scriptName = pathToScriptName(mapName);
            scriptName = scriptName.substring(scriptName.indexOf('.') + 1);
            return new SimpleEnumerator(new String[]{scriptName});
        }

        ObjectMapScriptCache cache = getObjectMapScriptCache(mapName);
        // An empty cache is returned as an empty enumeration, not as the cache's own enumeration.
        if(cache.getScriptCount() == 0)
            return new EmptyEnumeration();
        return cache.getScripts();
    }

    /**
     * Invoked to get scripts associated with the Dataset.
     */
    @Override
	public Enumeration getDatapoolScripts(String dpName)
    {
        // Private datasets derive their single script name in the same way as private maps.
        if(isPrivateDataset(dpName))
        {
            // strip a leading "/" or "\" from the datapool name

            if (dpName.startsWith("/") || dpName.startsWith("\\"))
                dpName = dpName.substring(1);

            String scriptName = pathToScriptName(dpName);
            scriptName = scriptName.substring(scriptName.indexOf('.') + 1);
            return new SimpleEnumerator(new String[]{scriptName});
        }

        DatapoolScriptCache cache = getDatapoolScriptCache(dpName);
        if(cache.getScriptCount() == 0)
            return new EmptyEnumeration();
        return cache.getScripts();
    }


    /**
     * Returns the list of files in the directory requested that are folders and scripts. If file passed into the function is null, the
     * list of folders and scripts beneath the datastore root will be returned instead.
     *
     */
    public String[] getFoldersAndScripts( File file )
    {
        File root = ( file == null ? new File( datastorePath ) : file ) ;

        // A non-directory argument yields an empty array, never null.
        if( !root.isDirectory() )
            return new String[0] ;

        boolean isNet = (getProjectSubType().equals(NET_PROJECT_SUBTYPE)); 

        // The filter already drops resource, templates and, for .NET projects, bin and obj
        // folders. It keeps scripts and visual script models.
        String[] array = root.list(new TestFolderAndScriptFilter(isNet));


        //Now remove the java sources that have a visual script model
        //beside them
        Vector<String> arrayContents = new Vector<String>(array.length);
        // Copied into a Vector so the sibling ".rftss" lookup below can use contains.
        for(int i=0; i < array.length; i++)
        {
           arrayContents.add(array[i]);
        }

        //Seggrate folder and scripts
        Vector<String> folders = new Vector<String>();
        Vector<String> scripts = new Vector<String>();
        for (int i = 0; i < array.length; i++) {
            if (new File(root, array[i]).isDirectory()) {
                folders.add(array[i]);
            } else {
                // A ".java" file with a ".rftss" model of the same base name beside it is hidden;
                // only the model is listed.
                boolean addToList = true;
                if(FileManager.getFileSuffix(array[i]).equals("java")) {
                    String modelName = UserFileManager.stripFileSuffix(array[i]) +"."+ "rftss";
                    if (arrayContents.contains(modelName)) {
                        addToList = false;
                    }
                }
                if (addToList) {
                    scripts.add(array[i]);
                }
            }
        }
        //Copy folders and then scripts
        for(int i = 0; i < folders.size(); i++) {
            array[i] = folders.elementAt(i);
        }
        for(int i = 0; i < scripts.size(); i++) {
            array[i+folders.size()] = scripts.elementAt(i);
        }
        int length = folders.size() +scripts.size();
        String[] finalArray = new String[length];
        for (int i=0; i < length; i++) {
            finalArray[i] = array[i];
        }

        return finalArray;
    }


    /**
     * Retrieve all shared maps of the datastore
     * @return the map names, relative to the datastore.
     */
    @Override
	public Enumeration<String> getSharedMaps()
    {
        return new SharedMapEnumerator(this.datastorePath);
    }

    /**
     * Retrieve all shared datasets of the datastore
     * @return the dataset names, relative to the datastore.
     */
    @Override
	public Enumeration<String> getSharedDatapools()
    {
        return new SharedDatapoolEnumerator(this.datastorePath);
    }
 
    /**
     * Retrieve templates associated with the DS.
     */
    @Override
	public Enumeration getTemplates()
    {
        String templatesDir = FileManager.getFileDataStoreLocation(FileManager.TEMPLATE);
        File datastoreTemplatesDir = new File(datastorePath,templatesDir);
        String[] templates = datastoreTemplatesDir.list();

        // A missing templates directory gives an empty enumeration.
        int length = templates != null ? templates.length : 0;
        String[] result = new String[length];
        //Prefix each name with the templates directory
        templatesDir = templatesDir + File.separatorChar;
        for (int i=0; i < length; i++) {
            result[i] = templatesDir + templates[i];
        }
        return new SimpleEnumerator(result);
    }

    /**
     * Retrieve all the script visuals stored within the Test Project.
     * Returns null if there are none.
     */
    @Override
	public Enumeration getSimplifiedScriptVisuals() {
        String visualDir = VisualObjectMapUtil.getImageDir(datastorePath);
        int length = 0;
        String[]visuals = null;

        File visualLoc = new File(visualDir);
        if(visualLoc.exists()) {
           visuals = visualLoc.list();
           length += visuals != null ? visuals.length : 0;
        }

        //If there are no visuals to return, just return a null.
        if(length == 0) return null;
        
        // Results are relative to the datastore and are built from the data store locations 9 and
        // 30, not from the absolute visualDir.
        String appVisualDir = FileManager.getFileDataStoreLocation(FileManager.VISUAL) + File.separator +
                              FileManager.getFileDataStoreLocation(FileManager.VISUAL_APP);
        String[] result = new String[length];
        for (int i=0; i < visuals.length; i++) {
            result[i] = appVisualDir + File.separator + visuals[i];
        }
        return new  SimpleEnumerator(result);
    }
    
    /**
     * Retrieve all the verification points of simplified scripts stored within
     * the Test Project. Returns null if there are none.
     */
    @Override
	public Enumeration getSimplifiedScriptVPs() {        
        String[] visualVPS = null;
        int length = 0; 
        
        String visualVPDir = VisualObjectMapUtil.getVOMVpDir(datastorePath);
        
        File visualVPLoc = new File(visualVPDir);
        if(visualVPLoc.exists()) {
           visualVPS = visualVPLoc.list();
           length += visualVPS != null ? visualVPS.length : 0;
        }
        
        //If there are no visuals to return, just return a null.
        if(length == 0) return null;
        
        String[] result = new String[length];
        
        String appVisualVPDir = FileManager.getFileDataStoreLocation(FileManager.VISUAL) + File.separator +
                                FileManager.getFileDataStoreLocation(FileManager.VISUAL_APP) + 
                                File.separator + "vp" + File.separator;
        for (int i=0; i < visualVPS.length; i++) {
            result[i] = appVisualVPDir + visualVPS[i];
        }
        return new SimpleEnumerator(result);
    }

    /**
     * Import a map into the Datastore.
     */
    public void addMap(String mapName)
    {
        // Private maps are not tracked in the shared cache, so they are ignored here.
        if(!isPrivateMap(mapName))
        {
            // Storing the loaded or empty cache records the map on disk even when no script uses
            // it yet.
            ObjectMapScriptCache cache = getObjectMapScriptCache(mapName);
            ObjectMapScriptCache.store(cache, this.datastorePath, mapName);
        }
    }

    /**
     * Import a dataset into the Datastore.
     */
    public void addDatapool(String dpName)
    {
        if(!isPrivateDataset(dpName))
        {
            DatapoolScriptCache cache = getDatapoolScriptCache(dpName);
            DatapoolScriptCache.store(cache, this.datastorePath, dpName);
        }
    }

    /**
     * Remove a map from the Datastore.
     */
    public void removeMap(String mapName)
    {
        ObjectMapScriptCache.delete(this.datastorePath, mapName);
    }

    /**
     * Remove a dataset from the Datastore.
     */
    public void removeDatapool(String dpName)
    {
        DatapoolScriptCache.delete(this.datastorePath, dpName);
    }

    /**
     * Add a Script reference to the named Map.
     */
    public void addMapScript(String script, String mapName)
    {
        if(!isPrivateMap(mapName))
        {
            ObjectMapScriptCache cache = getObjectMapScriptCache(mapName);
            // The cache is only written when the reference is new, which avoids rewriting it for
            // duplicates.
            if(!cache.containsScript(script))
            {
                cache.addScript(script);
                ObjectMapScriptCache.store(cache, this.datastorePath, mapName);
            }
        }
    }

    /**
     * Add a Script reference to the named Dataset.
     */
    public void addDatapoolScript(String script, String dpName)
    {
        if(!isPrivateDataset(dpName))
        {
            DatapoolScriptCache cache = getDatapoolScriptCache(dpName);
            if(!cache.containsScript(script))
            {
                cache.addScript(script);
                DatapoolScriptCache.store(cache, this.datastorePath, dpName);
            }
        }
    }

    /**
     * Remove a Script reference from the named Map.
     */
    public void removeMapScript(String script, String mapName)
    {
        if(!isPrivateMap(mapName))
        {
            ObjectMapScriptCache cache = getObjectMapScriptCache(mapName);
            cache.removeScript(script);
            // The cache is rewritten even when the script was not listed.
            ObjectMapScriptCache.store(cache, this.datastorePath, mapName);
        }
    }

    /**
     * Remove a Script reference from the named Dataset.
     */
    public void removeDatapoolScript(String script, String dpName)
    {
        if(!isPrivateDataset(dpName))
        {
            DatapoolScriptCache cache = getDatapoolScriptCache(dpName);
            cache.removeScript(script);
            DatapoolScriptCache.store(cache, this.datastorePath, dpName);
        }
    }
 
    public void addScriptDefinition(File scriptDef)
    {
      // True means each changed cache is written to disk at once, unlike the batch rebuild in
      // refresh.
      boolean transaction = true;
      addScript(scriptDef, transaction);
    }

    // Records the shared map and dataset referenced by the given script definition.
    // The caches are stored to disk only when transaction is true.
    private void addScript(File scriptDef, boolean transaction)
    {
        // Grab the Map, Datapool and Scriptname from the passed in
        // ScriptDefinition file.
        try
        {
            // We only need the first 512 characters
            char[] cache = new char[512];
            FileInputStream ifs = new FileInputStream(scriptDef);
            InputStreamReader reader = new InputStreamReader(ifs, "UTF-8") ;
            reader.read(cache, 0, 512);
            reader.close();
            String s = new String(cache) ;
            if(FtDebug.DEBUG) debug.debug("addScript: cache: " + s);

            String script = getValueFromCache(s, "ScriptName");
            String mapName = getValueFromCache(s, "Map");
            // "SharedMap" is consulted only when no "Map" value was found.
            if(mapName == null)
            	mapName = getValueFromCache(s, "SharedMap");
            if(mapName != null  && !mapName.equals("") && !isPrivateMap(mapName))
            {
                ObjectMapScriptCache scriptCache = getObjectMapScriptCache(mapName);
                // The cache is looked up with the map name as read, but written with its host-form
                // name.
                mapName = FileManager.toHostFileName(mapName);
                if(!scriptCache.containsScript(script))
                {
                    scriptCache.addScript(script);
                    if (transaction)
                        ObjectMapScriptCache.store(scriptCache, this.datastorePath, mapName);
                }
            }

          String dpName = getValueFromCache(s, "Dataset");
          if(dpName != null && !dpName.equals("") && !isPrivateDataset(dpName))
          {
              dpName = FileManager.toHostFileName(dpName);
              DatapoolScriptCache scriptCache = getDatapoolScriptCache(dpName);
              if(!scriptCache.containsScript(script))
              {
                 scriptCache.addScript(script);
                 if (transaction)
                     DatapoolScriptCache.store(scriptCache, this.datastorePath, dpName);
              }
          }
        }
        catch (Exception e)
        {
            debug.stackTrace("Error in DatastoreDefinition.AddScript", e, 1);
        }
    }

    /**
     * Returns the text between "<tag>" and the first "</tag". For example, with tag "Map",
     * "<Map>a.map</Map>" gives "a.map". It returns null when either marker is missing.
     */
    private String getValueFromCache(String cache, String tag)
    {
        int loc = cache.indexOf(tag+'>');
        if(loc >= 0)
        {
            int endLoc = cache.indexOf("</"+tag);
            if(endLoc >= 0)
                return cache.substring(loc+tag.length()+1,endLoc);
        }
        return null;
    }

    /**
     * File type 5 marks a private map, which is owned by a single script.
     */
    private static boolean isPrivateMap(String mapName)
    {
        int fileType = FileManager.getFileType(FileManager.getFileSuffix(mapName));
        if(fileType == FileManager.PRIVATE_MAP)
            return true;
        return false;
    }

    private boolean isPrivateDataset(String dsName)
    {
        return FileManager.isPrivateDatapool(datastorePath,dsName);
    }

    //
    //  Supporting methods for enumerators
    //

    private static String pathToScriptName(String datastoreRelativeName)
    {
        // Drops the suffix and turns both kinds of separator into dots. For example, "a\b/C.java"
        // gives "a.b.C".
        String name = FileManager.stripFileSuffix(datastoreRelativeName);
        StringBuffer buff = new StringBuffer(name);
        int length = name.length();
        for(int i = 0; i < length; i++)
        {
            char ch = name.charAt(i);
            if(ch == '/' || ch == '\\')
                buff.setCharAt(i, '.');
        }
        return buff.toString();
    }

    //
    //Inner classes for enumeration/filters
    //

    private static class LocalFileFilter implements FileFilter
    {
        private String fileType = null;
        private boolean includeDirectories = false;

        /**
         * The suffix gets a leading dot so that only real extensions match. A null type becomes
         * "", which matches every name.
         */
        public LocalFileFilter(String fileType, boolean includeDirectories)
        {
            if(fileType != null)
                this.fileType = "." + fileType;
            else
                this.fileType = "";
            this.includeDirectories = includeDirectories;
        }

        /**
         * With no type, accept falls through to the fixed list of script, map, dataset and model
         * suffixes below.
         */
        public LocalFileFilter(boolean includeDirectories)
        {
            this.includeDirectories = includeDirectories;
            this.fileType = null;
        }

        @Override
		public boolean accept(File pathname)
        {
            // Directories are accepted first so the walk can descend into them. Type filtering
            // applies only to files.
            if(includeDirectories && pathname.isDirectory())
                return true;
            if(fileType != null)
                return pathname.getName().endsWith(fileType);

            String path = pathname.getName();
            
            //skip a source file that has a visual script model beside it
            String fullPath = pathname.getAbsolutePath() ;
            String javaFileSuffix = FileManager.getFileSuffix(FileManager.JAVA_FILE); 
            
            // A Java source with a visual script model beside it is skipped, so that script is
            // enumerated only once, through its model.
            if (fullPath.endsWith(javaFileSuffix))
            {
                String modelFile = fullPath.replace(
                          "." + javaFileSuffix,  "."+FileManager.getFileSuffix(FileManager.VISUAL_SCRIPT));
                File viusalScriptFile = new File(modelFile);
                if (viusalScriptFile.exists())
                    return false;
            }

            int iFileType = FileManager.JAVA_FILE;

            if(accept(iFileType,path))
                return true;

            iFileType = FileManager.SHARED_MAP;

            if(accept(iFileType,path))
                return true;

            iFileType = FileManager.DATAPOOL;

            if(accept(iFileType,path))
                return true;

            iFileType = FileManager.VISUAL_SCRIPT;

            if(accept(iFileType,path))
                return true;

            return false;
        }

        private boolean accept(int iFileType, String pathName)
        {
            String sFileType = FileManager.getFileSuffix(iFileType);
            return pathName.endsWith(sFileType);
        }
    }

    private class EmptyEnumeration implements Enumeration
    {
        @Override
		public boolean hasMoreElements()
        {
            return false;
        }

        @Override
		public Object nextElement()
        {
            return null;
        }
    }

    /**
     * Enumerates the given array in order; a null array is treated as empty. Calling nextElement
     * past the end throws ArrayIndexOutOfBoundsException.
     */
    private class SimpleEnumerator implements Enumeration
    {
        private Object[] values = null;
        private int next = 0;

        public SimpleEnumerator(Object[] values)
        {
            this.values = values;
        }

        @Override
		public boolean hasMoreElements()
        {
            if(values != null && next < values.length)
                return true;
            return false;
        }

        @Override
		public Object nextElement()
        {
            return values[next++];
        }
    }

    /**
     * represent it in a human-reasonable format.  Useful
     * for debugging and output to logs,  reports, etc..
     *
     * @return  a string representation of this object.
     */
    @Override
	public String toString()
    {
        String result = "DatastoreDefinition: projectName=" + this.projectName +
                             ", projectPath=" + this.projectPath +
                             ", scriptSourceUID=" + this.scriptSourceUID +
                             ", defaultMapName=" + this.defaultMapName;
        return result;
    }

    private class TestFolderAndScriptFilter implements FilenameFilter
    {
       private boolean isNet = false;

       public TestFolderAndScriptFilter(boolean isNet)
       {
          this.isNet = isNet;
       }

       @Override
		public boolean accept(File dir, String name)
       {
          File file = new File(dir,name);
          if(file.isDirectory())
          {
              // Hides the resource directory and the templates directory of this datastore, even
              // when reached from a subfolder listing.
              if (isResourceDirectory(datastorePath,file))
            	  return false ;
              String templatesDir = FileManager.getFileDataStoreLocation(FileManager.TEMPLATE);
              File datastoreTemplatesDir = new File(datastorePath,templatesDir);
              // let's not display the templates folder
              if(datastoreTemplatesDir.getAbsoluteFile().equals(file.getAbsoluteFile()))
                return false;
              
              //Filter bin and obj folders
              if(isNet)
              {
                  // bin and obj are hidden only directly under the datastore root, not in
                  // subfolders.
                  File testDir = new File(datastorePath, "bin");
                  if(testDir.getAbsoluteFile().equals(file.getAbsoluteFile()))
                      return false;
                  
                  testDir = new File(datastorePath, "obj");
                  if(testDir.getAbsoluteFile().equals(file.getAbsoluteFile()))
                      return false;
              }
              
              return true;
          }
          return isScript(file) || isVisualScript(file);
       }
    }

    //get the datastore for this file
    public static String getDatastorePathForFile(File f)
    {
        String path = f.getPath();
        if(!f.isDirectory())
        {
            path = f.getParent();
        }

        while(path != null)
        {
            if(isDatastoreDirectory(path))
                return path;
            path = new File(path).getParent();
        }
        return null;
    }

    public static boolean isDatastoreDirectory(String path)
    {
        // if the DatastoreDefinition file exists under this path then its probably a datastoreDirectory
        File dd = new File( path + File.separatorChar
                            + DATASTORE_LOCATION + File.separatorChar
                            + DATASTORE_DEFINITION_FILE_NAME);
        return dd.exists();
    }

    /**
     * Walks up like getDatastorePathForFile and strips that datastore prefix. For example, root
     * "C:\p" and "C:\p\f\S.java" give "f\S.java". When no datastore is found, the path is returned
     * unchanged.
     */
    public static String getDatastoreRelativeName(File f)
    {
        if(f==null)
        {
            if(FtDebug.DEBUG)
                debug.error("getDatastoreRelativeName called with NULL File");
            return null;
        }
        String path = f.getPath();
        if (!f.isDirectory()) {
            path = f.getParent();
        }

        while(path != null)
        {
            File dd = new File( path + File.separatorChar
                                + DATASTORE_LOCATION+ File.separatorChar
                                + DATASTORE_DEFINITION_FILE_NAME);
            if(dd.exists())
            {
                // Path now contains the datastore directory
                String p = f.getPath();
                // Covers a root such as "C:\" that already ends in a separator, so no extra
                // character is dropped.
                if(!(path.endsWith("/") || path.endsWith("\\")))
                    return p.substring(path.length()+1);
                else
                    return p.substring(path.length());
            }
            path = new File(path).getParent();
        }
        return f.getPath(); // tried to make it relative but could not
    }  // end getDatastoreRelativeName

   /* Private methods to assist in removing disk content and undoing checked out content */
   private boolean deleteFileFromFileSystem(File file, StringBuffer sbError, IActionMonitor monitor)
   {
         boolean brc = true;
         try
         {
             String sPath = file.getPath();
             CMFileTransaction fileCM = new CMFileTransaction(sPath, monitor);
             // Mode 2 removes the entry from disk and undoes any checkout. Failures are collected
             // in sbError instead of being thrown.
             fileCM.remove(2);
         }
         catch (ClearCaseException e)
         {
             brc = false;
             if (e.getMessage() == null)
             {
                sbError.append(Message.fmt("datastore.remove.unable_to_remove",file.getPath()));
             }
             else
             {
                 sbError.append(e.getMessage());
             }
            sbError.append("\n");
         }
         return brc;
   }

    /*
    * Removes a file/directory and its children from disk. Errors are appended to sbError.
    */
    protected boolean deleteSubDirFromFileSystem(File file, boolean bKeepTopLevelFile, StringBuffer sbError, IActionMonitor monitor)
   {

         boolean brc = true;
         if(file.isDirectory())
         {
            // Children are removed before their parent, since a directory must be empty before it
            // can be removed.
            File[] fileNameList = file.listFiles();
            for(int i = 0; i < fileNameList.length; i++)
            {
                brc &= deleteSubDirFromFileSystem(fileNameList[i], false, sbError, monitor);
            }
            if(!bKeepTopLevelFile)
                brc &= deleteFileFromFileSystem(file, sbError, monitor);

         }
         else if(!bKeepTopLevelFile)
             brc = deleteFileFromFileSystem(file, sbError, monitor);
         return brc;
   }
    
   public boolean isUnderCM()
   {
       String sPath = getDatastoreDefinitionFileName();
       return ClearCase.getInstance().isFileUnderCM(sPath);
   }
   
   public boolean isLatestVersion()
   {
       // Without ClearCase installed, the datastore always counts as current.
       if(ClearCase.isClearCaseInstalled())
       {
    	   String sPath = getDatastoreDefinitionFileName();
    	   return ClearCase.getInstance().isLatest(sPath);
       }
       else
    	   return true;
   }
    
   public boolean isValidProjectSubType()
   {
       //Currenlty we support Java project sub type
       String subType = getProjectSubType();
       // Only the java sub type is valid, compared case-insensitively. A null sub type would throw
       // here.
       return subType.equalsIgnoreCase(JAVA_PROJECT_SUBTYPE);
   }

   /**
    * Returns -1, 0 or 1 as the persisted major version is below, equal to or above the runtime
    * one.
    */
   public int  compareMajorVersion()
   {
       int major = getMajorVersionNumber();
       if (major < this.runtimeDatastoreMajorVersion)
       {
           return -1;
       }
       else if (major > this.runtimeDatastoreMajorVersion)
       {
           return 1;
       }
       else // It must be == so return 0
       {
           return 0;
       }
   }

   /**
    * Compares only minor numbers. Callers need compareMajorVersion to order versions fully.
    */
   public int  compareMinorVersion()
   {
       int minor = getMinorVersionNumber();
       if (minor < this.runtimeDatastoreMinorVersion)
       {
           return -1;
       }
       else if (minor > this.runtimeDatastoreMinorVersion)
       {
           return 1;
       }
       else // It must be == so return 0
       {
           return 0;
       }
   }

   /**
    * Persists the runtime version pair at once. Store failures are thrown, so the return value is
    * always true.
    */
   public boolean setVersionUpToDate()
   {         
       setMajorVersionNumber(this.runtimeDatastoreMajorVersion);
       setMinorVersionNumber(this.runtimeDatastoreMinorVersion);
       store();
       return true;
   }


   //replace the first occurrence of search in original
   public static String replaceString( String original, String search, String replace )
   {
      int index; 				//holds the starting index of the string.

      //locate the replaceable string in the original text
      index = original.indexOf( search );
 
      //if the search string does not exist return the original text.
      if ( index < 0 )    
         return original;

      String partBefore = original.substring(0 , index) ;
      String partAfter = original.substring(index + search.length()) ;
      String toReturn = partBefore + replace + partAfter ;

      //return the replaced String.
      return toReturn;
   }

} // end DatastoreDefinition
