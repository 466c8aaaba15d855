package com.bravoria.test.ft.script.impl;

import com.ibm.rational.test.lt.models.behavior.lttest.LTAnnotationFile;
import com.ibm.rational.test.lt.models.behavior.lttest.LTFeature;
import com.ibm.rational.test.lt.models.behavior.lttest.LTProperties;
import com.ibm.rational.test.lt.models.behavior.lttest.LTResources;
import com.ibm.rational.test.lt.models.behavior.lttest.LTTest;
import com.ibm.rational.test.lt.models.behavior.lttest.LttestFactory;
import com.ibm.rational.test.lt.models.behavior.lttest.util.LTTestUtil;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.services.IDownloadFiles;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.util.ServiceBroker;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.hyades.models.common.facades.behavioral.IImplementor;
import org.eclipse.hyades.models.common.facades.behavioral.ITestSuite;
import org.eclipse.hyades.models.common.facades.behavioral.impl.FacadeResourceFactoryImpl;
import org.eclipse.hyades.models.common.facades.behavioral.impl.HyadesFactory;
import org.eclipse.hyades.models.common.testprofile.impl.Common_TestprofilePackageImpl;
import org.eclipse.hyades.models.common.testprofile.impl.TPFTestSuiteImpl;

/**
 * A convenience class to deal with hyades models registry and test suite related management.
 * Provides handlers  in order to maintain hyades assets synchronized with IBM Rational Functional Tester
 * file structures.  Hyades assets get automatically managed as Functional Tester specific resources.
 * 
 * Hyades  provides  a common infra-structure to deal with test asset models and through this system
 * centralizes  registration of the  hyades  based  test   asset   model  factories.
 * IBM Rational Functional tester maintains a parallel resource model of test scripts f(i.e.  
 * datastore and all its contents).
 * 
 * <p><b>NOTE: this class is intended for internal use only, and should not be used publicly.</b>
 * 
 * @see org.eclipse.hyades.models.common.facades.behavioral.impl.FacadeResourceFactoryImpl
 */
public class HyadesAssetManager 
{
  private static final FtDebug debug =  new FtDebug("def");
  private static final String FT_TEST_FEATURE = "com.ibm.rational.test.rtw.rft";
  /**
   * The single shared instance is created eagerly; model factories are registered lazily by
   * initialize on first load or create.
   */
  private static HyadesAssetManager instance = new HyadesAssetManager();
  private HyadesFactory factory;
  private boolean initialized = false;

///////////////////////////////////////////////////////////////////////
// Local Factory Initialization

	private HyadesAssetManager() 
	{
		factory = HyadesFactory.INSTANCE;
	}

	/**
	 * Registers the facade resource factory for the suite-related file suffixes and initializes
	 * the test profile package, once per instance; the flag is not synchronized.
	 */
	private void initialize() 
	{
	  if (!initialized)
    {
      if (FtDebug.DEBUG) debug.debug("HyadesAssetManager: initialize");
      Resource.Factory.Registry reg = Resource.Factory.Registry.INSTANCE;
      reg.getExtensionToFactoryMap().put("testsuite", new FacadeResourceFactoryImpl());
      reg.getExtensionToFactoryMap().put("deploy", new FacadeResourceFactoryImpl());
      reg.getExtensionToFactoryMap().put("execution", new FacadeResourceFactoryImpl());
      // Suffix 25 is the same suffix used to locate test suite files elsewhere in this class, so
      // those files load through the facade factory.
      reg.getExtensionToFactoryMap().put(FileManager.getFileSuffix(FileManager.TEST_SUITE), new FacadeResourceFactoryImpl());
      Common_TestprofilePackageImpl.init();
      initialized = true;
    }
	}

///////////////////////////////////////////////////////////////////////
// Class Interface

	/**
	 * get the  hyades asset  manager  that is already  initialized in  order to
	 * handle resource model  and  physical  file structure  synchronization 
	 * 
	 * @return the  hyades asset  manager  that  is handling  resource model and 
	 * 							phsical file structure interaction
	 */
	public static HyadesAssetManager get() 
	{
	    return instance;
	}

///////////////////////////////////////////////////////////////////////
// Test Asset Query (TEST SUITES)

	/**
	 * queries to know whether  the specified script has a physical existence as
	 * a test suite respository.
	 * 
	 * @param datastore			the datastore which should contain the test suite
	 * @param script				the script to test suite query
	 * 
	 * @return	<code>true</code> if a test suite exists for the specified script or a download
	 * 				service is available. <code>false</code> otherwise
	 */
	public boolean hasTestSuite(String datastore, String script) 
	{
		// A missing suite file still counts as present when a download service is registered,
		// because loadTestSuite can fetch it on demand.
		File suiteFile = FileManager.getFile(datastore,FileManager.getBaseName(script),FileManager.TEST_SUITE);
		boolean exists = suiteFile.exists();
		if (!exists)
		{
		    IDownloadFiles TSSDownload = (IDownloadFiles)ServiceBroker.getServiceBroker().findService(IDownloadFiles.class.getName());
		    if (TSSDownload != null)
		        return(true);
		    else
		        return(false);
		}
		return (true);
	}

///////////////////////////////////////////////////////////////////////
// Test Asset Instantiation (TEST SUITES)

	/**
	 * loads an existing  test suite for the specified script.  If such a test suite does not exist  
	 * this method will optionally try to create a template test suite to accompany the specified
	 * script.
	 * 
	 * @param projectFolder		the location  of the script and the root of  the  test suite.   file structure
	 * @param script				the   script   for   which   the  test  suite  	is loaded  (test  suite file name 
	 * 							relative to the datastore 
	 * @param createIfNecessary	indicates that a test suite template should placed at the same  physical
	 * 							location as the  script  to which it  corresponds  if  no  test suite is located. 
	 * 
	 * @return	a (hyades) test suite model element preferably based on  the persisted resource model of the 
	 * 				test suite for the  specified  script.  If  such  a test suite model element  does not exist and the
	 * 				‘create if necessary’ flag  is  set  to <code>true</code> a  test  suite  model element  template  will  be provided  instead.   
	 * 			If a template is not called for the result is  <code>null</code>.
	 */
	public ITestSuite loadTestSuite(String projectFolder, String script, boolean createIfNecessary) 
	{
		File testSuiteFile = FileManager.getFile(projectFolder, FileManager.getBaseName(script), FileManager.TEST_SUITE);
		ITestSuite result = loadTestSuite(testSuiteFile);
		// A template is created only when loading gave null and the caller asked for one;
		// otherwise null is returned.
		if (result == null && createIfNecessary) result = createTestSuite(projectFolder,script);
		
		return result;
	}

	/**
	 * loads an existing  test suite for the specified asset  file name (expects an absolute file name)
	 * 
	 * @param testSuiteFile	the   file    reference     to     the    test     suite     file
	 * 
	 * @return	a (hyades) test suite model element (unless the  load  fails or the  file is  non-existent, 
	 * 				 in which the result is <code>null</code>)
	 */
	public ITestSuite loadTestSuite(File testSuiteFile)  
	{
		if(!testSuiteFile.exists())
		{
                    // When the file is absent locally, a registered download service is asked to
                    // fetch it, but only if the file lies under the current datastore.
                    IDownloadFiles TSSDownload = (IDownloadFiles)ServiceBroker.getServiceBroker().findService(IDownloadFiles.class.getName());
                    if (TSSDownload == null)
                    	return(null);
                    else 
                    {
                    // Download the Test Script used
                            String datastore = rational_ft_impl.getDatastore();
                            if (datastore != null)
                            {
                                String file = testSuiteFile.getPath();
                                String unixDS = FileManager.toUnixFileName(datastore);
                                String unixFF = FileManager.toUnixFileName(file);
                                // The prefix test compares slash-normalized paths, so mixed
                                // separators still match.
                                if (unixFF.startsWith(unixDS))
                                {
                                        // The relative name is cut from the raw path using the
                                        // datastore length plus one for the separator, e.g.
                                        // datastore "C:\ds" and file "C:\ds\a\b.x" give "a\b.x".
                                        String relFile = file.substring(datastore.length()+1);
                                        if (FtDebug.DEBUG) debug.verbose(
                                                        "HyadesAssetManager calling TSSDownload with "+relFile);
                                        String[] fileList = new String[1];
                                        fileList[0] = relFile;
                                        TSSDownload.download(fileList);
                        }
                    }
                    // The download may not produce the file, so existence is checked again before
                    // loading.
                    if (!testSuiteFile.exists())
                            return(null);
                    }
		}
	    if (FtDebug.DEBUG)
	        debug.debug("++++ loadTestSuite: "+testSuiteFile.getAbsolutePath());
		// Factories must be registered before the factory can load the suite file.
		initialize();
		ITestSuite result = factory.loadTestSuite(testSuiteFile.getAbsolutePath());
		IImplementor implementor = factory.createImplementor(result,true);
		// The implementor is pointed at the file with suffix 11 beside the suite, and is not
		// checked for existence here.
		implementor.setResource(FileManager.replaceFileSuffix(testSuiteFile.getAbsolutePath() ,FileManager.JAVA_FILE));

		return result;
	}

	/**
	 * creates a hyades template test suite model element to accompany the specified script + data. the
	 * generated test suite is stored at the datastore  relative location specified by the script name. 
	 * 
	 * @param datastore			the location  of the script and the root of  the  test suite.   file structure
	 * @param script				the source file that is to be tested
	 * 
	 * @return	a (hyades) test suite model element template 
	 */
	public ITestSuite createTestSuite(String datastore, String script) 
	{
		File testSuiteFile = FileManager.getFile(datastore, FileManager.getBaseName(script), FileManager.TEST_SUITE);
		ITestSuite newTestSuite = createTestSuite(testSuiteFile,script);
		return(newTestSuite);
	}

	/**
	 * creates a hyades template test suite model element to accompany the specified script + data. the
	 * generated test suite is stored at the datastore  relative location specified by the script name. 
	 * 
	 * @param testSuiteFile	the file that should be  stored  as  the  returned  hyades  test suite model element
	 * 						representation 
	 * @param script			the source script that is to be tested 
	 * 
	 * @return	a (hyades) test suite model element template 
	 */
	public ITestSuite createTestSuite(File testSuiteFile, String script) 
	{
		return initializeTestSuite(null,testSuiteFile,script);
	}

///////////////////////////////////////////////////////////////////////
// Construction ...

	private ITestSuite initializeTestSuite(ITestSuite oldTestSuite, File testSuiteFile, String script)  
	{
		  String fullName = testSuiteFile.getAbsolutePath();
		  debug.debug("++++ initializeTestSuite: "+fullName);
		  initialize();
		  URI fileURI = URI.createFileURI(fullName);
		  ResourceSetImpl resourceSet = new ResourceSetImpl();
		  // The source defaults to the suffix-11 file. The suffix-13 file is used only when
		  // neither exists and the datastore sub type is non-null and not "java".
		  File sourceFile = new File(FileManager.replaceFileSuffix(fullName,FileManager.JAVA_FILE));
		  if(!sourceFile.exists())
		  {
		    File sourceFileVBS = new File(FileManager.replaceFileSuffix(fullName,13));
		    if(!sourceFileVBS.exists())
		    {
		      String datastorePath = DatastoreDefinition.getDatastorePathForFile(sourceFile);
		      DatastoreDefinition ds = DatastoreDefinition.get(datastorePath);
		      String projectSubType = ds.getProjectSubType();
		      if(projectSubType != null && !projectSubType.equals("java"))
		      {
		        sourceFile = sourceFileVBS;
		      }
		    }
		  }
		  ITestSuite newTestSuite = (oldTestSuite != null) ? oldTestSuite : factory.createTestSuite(resourceSet.createResource(fileURI));
		  LTTest ltTest = createLtTest(newTestSuite);
		  newTestSuite.setName(FileManager.getScriptName(script));
		  newTestSuite.setDescription(Message.fmt("hyades.suite.description", script));
		  newTestSuite.setType("com.ibm.rational.test.ft.javaTestSuite");
		  IImplementor implementor = (oldTestSuite != null) ? newTestSuite.getImplementor() : factory.createImplementor(newTestSuite,true);
		  // the implementor points at the script source if present, else at the test suite itself
		  if(sourceFile.exists())
		  {
		    implementor.setResource(DatastoreDefinition.getDatastoreRelativeName(sourceFile));
		  }
		  else
		  {
		    implementor.setResource(DatastoreDefinition.getDatastoreRelativeName(testSuiteFile));
		  }
		  updateTestFeature(ltTest);
		  addLTAnnotationInfo(ltTest);
		  // Any "domain" property from a suite already on disk is carried over into the rebuilt
		  // suite.
		  String domainName = readDomainProperty(testSuiteFile);
		  if (domainName != null) 
		  {
		    addProperty(domainName, newTestSuite, ltTest);
		  }
		  save(newTestSuite);
		  return (newTestSuite);
	}

  private String readDomainProperty(File testSuiteFile) 
   {
      String propertyValue = null;
      try
      {
        // Loading converts the previous suite's type so it can be read as an LT test. Any failure,
        // including a missing file, is logged and yields null.
        ITestSuite prevTestSuite = factory.loadTestSuite(testSuiteFile.getAbsolutePath());
        if ("com.ibm.rational.test.ft.javaTestSuite".equals(prevTestSuite.getType()))
        {
          prevTestSuite.setType("com.ibm.rational.test.lt.lttest"); 
          LTTest ltTest = LttestFactory.eINSTANCE.loadLTTest(prevTestSuite);
          LTProperties ltProperties = ltTest.getProperties();
          if (ltProperties != null) 
            propertyValue = ltProperties.getStringProperty("domain");
        }
      }catch (Exception e) 
       {
           debug.stackTrace("Unable to read test property", e, 1);
       }
     return propertyValue;
   } 

  private void addProperty(String value, ITestSuite ts, LTTest ltTest)
   {
     try
     {
       LTProperties ltProperties = LttestFactory.eINSTANCE.createLTProperties();
       ltProperties.setProperty("domain", value);
       ltTest.setProperties(ltProperties);
     }catch (Exception e)
      {
        debug.stackTrace("Unable to set test property", e, 1);
      }
    }

/**
 * The cast assumes the factory produces TPFTestSuiteImpl instances. An IOException is logged, not
 * rethrown.
 */
private void save(ITestSuite testSuite)
    {
      try 
      {
          // save to the TPF file. NOTE: we initialized all the entries
          // needed so this save should be safe.
          ((TPFTestSuiteImpl)testSuite).eResource().save(Collections.EMPTY_MAP);
      } catch (IOException exc) {
          debug.stackTrace("Unable to persist test suite", exc, 1);
      }
    } 

  private LTTest createLtTest(ITestSuite testSuite) {
      LTTest ltTest = LttestFactory.eINSTANCE.createLTTest(testSuite);
      ltTest.setType(FT_TEST_FEATURE);
      return ltTest;
  }
  
  private void updateTestFeature(LTTest ltTest) {
      LTFeature ltFeature = LttestFactory.eINSTANCE.createLTFeature();
      ltFeature.setValue(FT_TEST_FEATURE);
      ltTest.getResources().getFeatures().add(ltFeature);
  }
  
  /**
   * The primary feature list built here is put into a local map that is not passed on; only the
   * annotation call uses the test.
   */
  private void addLTAnnotationInfo(LTTest newTest) {
      LTAnnotationFile annotationFile = newTest.getResources().getAnnotationFile();
      HashMap<String, Object> policies = new HashMap<String, Object>();
      LTResources resources = newTest.getResources();
      List<String> primaryFeatures = LTTestUtil.getFeatureStrings(resources);
      primaryFeatures.add(FT_TEST_FEATURE);
      policies.put("primaryFeatures", primaryFeatures);        
      newTest.setResources(resources);
      annotationFile.annotateTest(newTest);
  }

  /**
   * creates hyades template test suites for all scripts of the project
   * that do not have a test suite yet
   * 
   * @param project	the project to create the assets for   
   */
  public void createTestSuites(String project) 
  {
    DatastoreDefinition ds = DatastoreDefinition.get(project);
    Enumeration eScripts = ds.getScripts();
    while (eScripts.hasMoreElements()) 
    {
      String script = (String) eScripts.nextElement();
      // Only scripts without a suite, or without a download service, get a template.
      if (!hasTestSuite(project, script)) createTestSuite(project, script);
    }
  }
  
  /*
   * The method updates test suite for a script. 
   *  
   * @param datastore			the project containing the script   
   * @param oldScriptName	the old name of the script. 
   * @param newScriptName 	the new name of the script. 
   * 
   */
  
  public void update(String datastore, String oldScriptName, String newScriptName)
   {
     File testSuiteFile = FileManager.getFile(datastore, FileManager.getBaseName(newScriptName), FileManager.TEST_SUITE);
     ITestSuite testSuite = loadTestSuite(datastore, newScriptName, false);
     if( testSuite != null )
     {
       testSuite = initializeTestSuite(testSuite, testSuiteFile, newScriptName);
       save(testSuite);
     }
   }
}
