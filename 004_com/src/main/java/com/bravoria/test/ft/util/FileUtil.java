package com.bravoria.test.ft.util;

import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.TestContext;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * 
 * Provides resource-related methods to RFT.
 *
 */
public class FileUtil {
   /**
   * Retrieves the specified file as an array of bytes by reflectively
   * invoking readFile on the test context class loader.
   * 
   * @param fileName The path to the file.
   * @return A byte array with the contents of the specified file.
   * 
   */
  public static byte[] getBytes(String fileName) {
    ClassLoader classLoader = TestContext.getClassLoader();
    return (byte[]) FtReflection.invokeMethod("readFile", classLoader, new Object[]{fileName}, new Class[]{String.class});
  }
  
  /**
   * Retrieves the specified file as an array of bytes.
   * 
   * @param fileName The name of the file.
   * @param directory The directory where the file is located.
   * @return A byte array with the contents of the specified file.
   * 
   */
  public static byte[] getBytes(String fileName, String directory) {
	  // The forward slash is used as the separator whatever the platform.
	  return getBytes(directory + "/" + fileName);
  }
    
  /**
   * Deletes the given temporary file.
   */
  public static void deleteTempFile(String imageLocation) throws IOException{
      Path path = Paths.get(imageLocation);
  	 try {
  		 // The file must exist; a missing file also ends up in the catch below.
  		 Files.delete(path);
  	  } catch (IOException e) {
  		  // The original exception is not kept as the cause, so callers see only the formatted
  		  // message.
  		  String errorMessage = Message.fmt("files.delete_error"); 
		  throw new IOException(errorMessage);  		  
  	  }
  }
}
