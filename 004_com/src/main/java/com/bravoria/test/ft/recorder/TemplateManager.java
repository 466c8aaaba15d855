/*
 * Maps template type labels to per-language template file names, resolves them against the
 * project's template folder, and reads and writes their text. The constructor fixes the project
 * and language and fills an ordered list of type labels, which getFirstTemplateType and
 * getNextTemplateType walk with a shared cursor. getTemplateFileName turns a label into a file
 * name made from a fixed prefix, the language and the template suffix from FileManager.
 * loadTemplate first copies the install folder's default into the project when the project copy is
 * absent, while getDefaultTemplateText reads the install copy directly.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.cm.CMFileTransaction;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class TemplateManager {

	// Debug support class.
	private static final FtDebug debug = new FtDebug("record");

	//This is the list of Template types that we know about
	private ArrayList<String> templateList = new ArrayList<>(10);
	/**
	 * Cursor shared by getFirstTemplateType and getNextTemplateType; it keeps growing past the
	 * list size, so interleaved walks on one instance disturb each other.
	 */
	private int arrayindex = 0;

	// Relative directory that holds the templates, both in the project and
	// in the install directory.
	private static final String TEMPLATES_DIR = FileManager.getFileDataStoreLocation(FileManager.TEMPLATE);

	// Template type strings
	private static final String HEADER = Message.fmt("templatemanager.header");
	private static final String COMMENT_NESTED = Message.fmt("templatemanager.comment_nested");
	private static final String COMMENT_TOPLEVEL = Message.fmt("templatemanager.comment_toplevel");
	private static final String HTML_OBJECT_NAME = Message.fmt("templatemanager.html_object_name");
	private static final String JAVA_OBJECT_NAME = Message.fmt("templatemanager.java_object_name");
	private static final String WIN_OBJECT_NAME = Message.fmt("templatemanager.win_object_name");
	private static final String NET_OBJECT_NAME = Message.fmt("templatemanager.net_object_name");
	private static final String SAP_OBJECT_NAME = Message.fmt("templatemanager.sap_object_name");
	private static final String PDF_OBJECT_NAME = Message.fmt("templatemanager.pdf_object_name");
	private static final String ACTIVEX_OBJECT_NAME = Message.fmt("templatemanager.activex_object_name");
	private static final String FLEX_OBJECT_NAME = Message.fmt("templatemanager.flex_object_name");
	private static final String SIEBEL_OBJECT_NAME = Message.fmt("templatemanager.siebel_object_name");
	private static final String VP_DEFAULT_NAME = Message.fmt("templatemanager.vp_default_name");
	private static final String HELPER_HEADER = Message.fmt("templatemanager.helper_header");
	private static final String HELPER_METHOD = Message.fmt("templatemanager.helper_method");
	private static final String HELPER_VP = Message.fmt("templatemanager.helper_vp");
	private static final String HELPERSUPER_HEADER = Message.fmt("templatemanager.helpersuper_header");
	private static final String LIBRARY = Message.fmt("templatemanager.library");

	/**
	 * Project root; the templates folder is resolved under it by getTemplatesDir.
	 */
	private String project = null;
	private String language = null;
	/**
	 * Cached templates folder, set only once it has been found to exist; a missing folder is not
	 * cached, so later calls check again.
	 */
	private String templatesDir = null;
	private String sep = File.separator;

	/**
	 * The order of the adds is the order of the template walk: 18 labels, HEADER first and LIBRARY
	 * last. The labels come from Message.fmt, so callers must pass these same localized strings to
	 * the label-based methods.
	 */
	public TemplateManager(String project, String language)
	{
		this.project = project;
		this.language = language;
		templateList.add(HEADER);
		templateList.add(COMMENT_NESTED);
		templateList.add(COMMENT_TOPLEVEL);
		templateList.add(HTML_OBJECT_NAME);
		templateList.add(JAVA_OBJECT_NAME);
		templateList.add(WIN_OBJECT_NAME);
		templateList.add(NET_OBJECT_NAME);
		templateList.add(SAP_OBJECT_NAME);
		templateList.add(PDF_OBJECT_NAME);
		templateList.add(ACTIVEX_OBJECT_NAME);
		templateList.add(FLEX_OBJECT_NAME);
		templateList.add(SIEBEL_OBJECT_NAME);
		templateList.add(VP_DEFAULT_NAME);
		templateList.add(HELPER_HEADER);
		templateList.add(HELPER_METHOD);
		templateList.add(HELPER_VP);
		templateList.add(HELPERSUPER_HEADER);
		templateList.add(LIBRARY);
	}

	/**
	 * When getTemplatesDir returns null, the File(String, String) constructor treats the null
	 * parent as absent, so the result is a bare name relative to the working folder.
	 */
	public File getVpNameTemplateFile()
	{
		return new File(getTemplatesDir(), getVpNameTemplateFileName());
	}

	public File getScriptTemplateFile()
	{
		return new File(getTemplatesDir(), getScriptTemplateFileName());
	}

	public File getHelperTemplateFile()
	{
		return new File(getTemplatesDir(), getHelperTemplateFileName());
	}

	public File getHelperMethodTemplateFile()
	{
		return new File(getTemplatesDir(), getHelperMethodTemplateFileName());
	}

	public File getHelperVpTemplateFile()
	{
		return new File(getTemplatesDir(), getHelperVpTemplateFileName());
	}

	public File getHelperSuperTemplateFile()
	{
		return new File(getTemplatesDir(), getHelperSuperTemplateFileName());
	}

	public File getLibraryTemplateFile()
	{
		return new File(getTemplatesDir(), getLibraryTemplateFileName());
	}

	public File getCommentTopLevelTemplateFile()
	{
		return new File(getTemplatesDir(), getCommentTopLevelTemplateFileName());
	}

	public File getCommentNestedTemplateFile()
	{
		return new File(getTemplatesDir(), getCommentNestedTemplateFileName());
	}

	/**
	 * The domain is lower-cased, so "HTML" with language "java" gives
	 * ft_script_html_object_name.java. plus the template suffix.
	 */
	public File getObjectNameTemplateFile(String domain)
	{
		return new File(getTemplatesDir(), getObjectNameTemplateFileName(domain));
	}
	
	public File getTemplateFile(String type)
	{
		return new File(getTemplatesDir(), getTemplateFileName(type));
	}
	
	/**
	 * Matches the label with equals against each known label and returns null for any label not in
	 * the chain; a null type throws NullPointerException at the first comparison.
	 */
	public String getTemplateFileName(String type)
	{
		String ret = null;

		if (type.equals(HEADER) ){ret = getScriptTemplateFileName();}
		else if (type.equals(COMMENT_NESTED) ){ret = getCommentNestedTemplateFileName();}
		else if (type.equals(COMMENT_TOPLEVEL) ){ret = getCommentTopLevelTemplateFileName();}
		else if (type.equals(HTML_OBJECT_NAME) ){ret = getObjectNameTemplateFileName("html");}
		else if (type.equals(JAVA_OBJECT_NAME) ){ret = getObjectNameTemplateFileName("java");}
		else if (type.equals(NET_OBJECT_NAME) ){ret = getObjectNameTemplateFileName("net");}
		else if (type.equals(WIN_OBJECT_NAME) ){ret = getObjectNameTemplateFileName("win");}
		else if (type.equals(SAP_OBJECT_NAME) ){ret = getObjectNameTemplateFileName("sap");}
		else if (type.equals(PDF_OBJECT_NAME) ){ret = getObjectNameTemplateFileName("pdf");}
		else if (type.equals(ACTIVEX_OBJECT_NAME) ){ret = getObjectNameTemplateFileName("activex");}
		else if (type.equals(FLEX_OBJECT_NAME) ){ret = getObjectNameTemplateFileName("flex");}
		else if (type.equals(SIEBEL_OBJECT_NAME) ){ret = getObjectNameTemplateFileName("siebel");}
		else if (type.equals(VP_DEFAULT_NAME) ){ret = getVpNameTemplateFileName();}
		else if (type.equals(HELPER_HEADER) ){ret = getHelperTemplateFileName();}
		else if (type.equals(HELPER_METHOD) ){ret = getHelperMethodTemplateFileName();}
		else if (type.equals(HELPER_VP) ){ret = getHelperVpTemplateFileName();}
		else if (type.equals(HELPERSUPER_HEADER) ){ret = getHelperSuperTemplateFileName();}
		else if (type.equals(LIBRARY) ){ret = getLibraryTemplateFileName();}
		
		return ret;
	}
	
	/**
	 * Resets the cursor so the walk restarts at HEADER.
	 */
	public String getFirstTemplateType()
	{
		arrayindex = 0;
		return getNextTemplateType();
	}
	
	/**
	 * Returns the label at the cursor and then advances it. After the 18th label each call returns
	 * null, while the cursor keeps counting up.
	 */
	public String getNextTemplateType()
	{
		String type = null;
		if ( arrayindex < templateList.size())
			type = templateList.get(arrayindex);
		arrayindex++;
		return type;
	}

	/**
	 * Reads the shipped default from the install folder, not from the project. On a missing or
	 * unreadable file it returns a formatted message naming the path in place of template text, so
	 * callers get a string either way.
	 */
	public String getDefaultTemplateText( String type )
	{
		// getTemplatesInstallDir throws Error when no install folder is known, and this method
		// does not catch it.
		File template = new File(getTemplatesInstallDir(), getTemplateFileName(type));
		try
		{
			FileInputStream input = new FileInputStream(template);
			byte[] inputStream = new byte[(int) template.length()];
			input.read(inputStream, 0, inputStream.length);
			input.close();
			return new String(inputStream);
		}
		catch (java.io.FileNotFoundException e)
		{
			return Message.fmt("templatemanager.installfileismissing", template.getPath());
		}
		catch (java.io.IOException e)
		{
			return Message.fmt("templatemanager.installfileismissing", template.getPath());
		}
	}
	 
	/**
	 * Goes through loadTemplate, so a missing project template is first copied from the install
	 * folder; any I/O failure yields null.
	 */
	public String getTemplateText( String type )
	{
		return loadTemplateText( getTemplateFile(type) );
	}
	
	/**
	 * getBytes uses the platform default charset, matching the new String(byte[]) used when
	 * loading.
	 */
	public void storeTemplate( File template, String text )throws java.io.FileNotFoundException, java.io.IOException
	{
		byte[] bytes = text.getBytes();
		storeTemplate( template, bytes );
	}

	/**
	 * FileOutputStream creates the file or truncates an existing one before writing.
	 */
	public void storeTemplate( File template, byte[] bytes )throws java.io.FileNotFoundException, java.io.IOException
	{
		FileOutputStream output = new FileOutputStream(template);
		output.write(bytes, 0, bytes.length);
		output.close();
	}

	/**
	 * Both exception types are swallowed, so null is the only sign of failure.
	 */
	public String loadTemplateText(File template)
	{
		try
		{
			byte[] scriptTemplate = loadTemplate(template);
			return new String(scriptTemplate);
		}
		catch (java.io.FileNotFoundException e)
		{
		}
		catch (java.io.IOException e)
		{
		}
		return null;
	}

	public byte[] loadTemplate(File template)throws java.io.FileNotFoundException, java.io.IOException
	{
		if (FtDebug.DEBUG)
			debug.debug("load template: " + template.getPath());
		// A missing project template is restored from the install folder and checked again. If the
		// copy did not produce the file, FileNotFoundException is thrown with its path.
		if (!template.exists())
		{
			copyDefaultTemplate(template);
			if (!template.exists())
			{
				String name = template != null ? template.getPath() : "null";
				throw new java.io.FileNotFoundException(Message.fmt("templatemanager.template_not_found", name));
			}
		}
		FileInputStream input = new FileInputStream(template);
		// The buffer is sized from the file length cast to int, and a single read is made into it.
		byte[] inputStream = new byte[(int) template.length()];
		input.read(inputStream, 0, inputStream.length);
		input.close();
		return inputStream;
	}

	private String getScriptTemplateFileName()
	{
		// With language "java" this gives ft_script.java. followed by the template suffix; the
		// other name builders below follow the same pattern with their own prefixes.
		return "ft_script." + language + "." + FileManager.getFileSuffix(FileManager.TEMPLATE);
	}

	private String getHelperTemplateFileName()
	{
		return "ft_scripthelper." + language + "." + FileManager.getFileSuffix(FileManager.TEMPLATE);
	}

	private String getHelperMethodTemplateFileName()
	{
		return "ft_scripthelper_method." + language + "." + FileManager.getFileSuffix(FileManager.TEMPLATE);
	}

	private String getHelperVpTemplateFileName()
	{
		return "ft_scripthelper_vp." + language + "." + FileManager.getFileSuffix(FileManager.TEMPLATE);
	}

	private String getHelperSuperTemplateFileName()
	{
		return "ft_scripthelpersuper." + language + "." + FileManager.getFileSuffix(FileManager.TEMPLATE);
	}

	private String getLibraryTemplateFileName()
	{
		return "ft_library." + language + "." + FileManager.getFileSuffix(FileManager.TEMPLATE);
	}

	private String getCommentTopLevelTemplateFileName()
	{
		return "ft_script_comment_toplevel." + language + "." + FileManager.getFileSuffix(FileManager.TEMPLATE);
	}

	private String getCommentNestedTemplateFileName()
	{
		return "ft_script_comment_nested." + language + "." + FileManager.getFileSuffix(FileManager.TEMPLATE);
	}

	private String getObjectNameTemplateFileName(String domain)
	{
		return "ft_script_" + domain.toLowerCase() + "_object_name." + language + "." + FileManager.getFileSuffix(FileManager.TEMPLATE);
	}

	private String getVpNameTemplateFileName()
	{
		return "ft_script_vp_name." + language + "." + FileManager.getFileSuffix(FileManager.TEMPLATE);
	}

	/**
	 * Lazily resolves the project's template folder and returns null while that folder does not
	 * exist.
	 */
	private String getTemplatesDir()
	{
		if (templatesDir != null)
			return templatesDir;
		File file = new File(project, TEMPLATES_DIR);
		if (file.exists())
		{
			templatesDir = file.getPath();
			return templatesDir;
		}
		return null;
	}

	private String getTemplatesInstallDir()
	{
		// Error, not an exception, is thrown here when the install folder is unknown, so catch
		// blocks for IOException in this class do not stop it.
		String dir = FtInstallOptions.getInstallDir();
		if (dir == null)
		{
			String msg = Message.fmt("templatemanager.install_dir_not_found");
			throw new Error(msg);
		}
		// Builds the path install folder plus the relative TEMPLATES_DIR, the same relative path
		// used under the project.
		File file = new File(new File(dir).getPath(), TEMPLATES_DIR);
		return file.getPath();
	}

	/**
	 * The default is looked up by the target's own file name in the install template folder, so a
	 * project file and its default always share one name.
	 */
	private void copyDefaultTemplate( File file )
	{
		// Copy default file from install dir into target project.
		String installTemplate = getTemplatesInstallDir() + sep + file.getName();
		OperatingSystem.copyFile(installTemplate, file.getPath(), false);
		// The CM check is made on the parent folder, and the new file is then passed to
		// addToClearCase only when that folder is under CM.
		if (new CMFileTransaction(file.getParentFile()).isUnderCM())
		{
			// Add to version control if project is in version control.
			CMFileTransaction cm = new CMFileTransaction(file);
			cm.addToClearCase("", false, false);
		}
	}
}
