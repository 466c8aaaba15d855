/*
 * Collects code fragments keyed by 1-based line number and later splices them into a script file,
 * which is first created by resolving placeholders in a template or in the existing script.
 * Callers initialize the file, queue code through insertBeforeLine, insertAfterLine or
 * insertTemplateBeforeLine into the shared codeTable, then call complete, which rewrites
 * scriptFile in a single pass. Every file read and write goes through the ScriptEncodingManager
 * singleton, which rereads the rt.script_encoding option on each lookup. renewTestObjectNames and
 * updateDpRef rewrite the whole script in place, renaming method calls or replacing raw text.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is used internally for test script generation
 * <p>
 * Transfers files from template files to output (script) files while inserting lines of code into the output file.
 */

public class ScriptIo
{
   private static final FtDebug		debug		= new FtDebug("record");

   /**
    * Target of every rewrite; complete, renewTestObjectNames and updateDpRef both read from and
    * overwrite this same file.
    */
   private File				scriptFile	= null;

   /**
    * Maps a 1-based line number to the fragments to emit before that line, kept in the order they
    * were queued.
    */
   private Hashtable<Integer, Vector<String>>	codeTable	= null;

   // --
   // Public methods
   // --

   public ScriptIo(String scriptName)
   {
      this(new File(scriptName));
   }

   public ScriptIo(File file)
   {

      if (FtDebug.DEBUG)
         ScriptIo.debug.debug("ScriptIo: file: " + file);

      scriptFile = file;
      // Queued code lives only here until complete runs; nothing is written to disk by the insert
      // methods.
      codeTable = new Hashtable<Integer, Vector<String>>(20);
   }

   public void initializeFromTemplate(File template, IResolvePlaceholder resolvePlaceholder) throws IOException
   {
      // The template is decoded with the platform default charset (useEncoding false), but the
      // result is written with the configured script encoding.
      initialize(template, scriptFile, resolvePlaceholder, false);
   }

   public void initializeFromScript(IResolvePlaceholder resolvePlaceholder) throws IOException
   {
      // Reads and overwrites the same file, decoding it with the configured encoding.
      initialize(scriptFile, scriptFile, resolvePlaceholder, true);
   }

   /**
    * Only validates the script; unlike the other overload, it neither reads nor rewrites the file.
    */
   public void initializeFromScript() throws IOException
   {
      if (!scriptFile.exists())
      {
         throw new FileNotFoundException("Script file[" + scriptFile.getName() + "] not found");
      }
      if (scriptFile.canWrite() == false)
      {
         throw new IOException("Script file[" + scriptFile.getName() + "] not writable");
      }
   }

   // Insert the collected code into the script file
   public boolean complete() throws IOException
   {
      // One entry per distinct line number, not per fragment, since fragments for the same line
      // share a Vector.
      int lineCount = codeTable.size();

      // Quick out
      if (lineCount <= 0)
         return true;

      // Sort the line numbers
      Integer[] lineNumbers = new Integer[lineCount];
      Enumeration<Integer> keys = codeTable.keys();
      for (int index = 0; index < lineCount; index++)
         lineNumbers[index] = keys.nextElement();
      // Ascending order lets the copy loop below walk the file once, matching each line number as
      // it is reached.
      sort(lineNumbers);

      File theFile = scriptFile;

      FileInputStream input = new FileInputStream(theFile);
      // The whole script is loaded before the FileOutputStream is opened, because opening the
      // output truncates the same file.
      byte[] inputStream = new byte[(int) theFile.length()];
      input.read(inputStream, 0, inputStream.length);
      input.close();

      // Open the script for writing
      FileOutputStream output = new FileOutputStream(theFile);

      // Code for line 1 goes before the script text
      int lineNumberIndex = 0;
      if (lineNumbers[0].intValue() == 1)
      {
         insertIntoStream(output, codeTable.get(lineNumbers[0]));
         lineNumberIndex++;
      }

      // Copy the script one line at a time inserting the code which should be
      // inserted
      if (lineNumberIndex < lineNumbers.length)
      {
         // Decoded with the configured encoding, while each chunk below is written through
         // getEncodedBytesWithoutEncodedPrefix, so UTF-16 output carries no byte order mark per
         // chunk.
         String code = ScriptEncodingManager.getEncodingManager().readEncodedBytes(inputStream, true);
         int codeLength = code.length();
         int start = 0;
         int line = 1;
         int nextLine = lineNumbers[lineNumberIndex];
         for (int index = 0; index < codeLength; index++)
         {
            char ch = code.charAt(index);
            // A line ends at '\n' or at a lone '\r'; for "\r\n" only the '\n' counts, so it
            // advances the count once. A '\r' as the very last character is not counted.
            if (ch == '\n' ||
                  (ch == '\r' && (index < (codeLength - 1)) && code.charAt(index + 1) != '\n'))
            {
               line++;

               // Still getting lines?
               if (line == nextLine)
               {
                  // Insert the captured information
                  insertIntoStream(output, code.substring(start, index + 1));
                  start = index + 1;
                  Vector<String> vec = codeTable.get(lineNumbers[lineNumberIndex]);
                  insertIntoStream(output, vec);

                  // End of lines to insert?
                  if (++lineNumberIndex >= lineCount)
                     break;

                  // Get the next line number to be inserted
                  nextLine = lineNumbers[lineNumberIndex];
               }
            }
         }

         // Copy the rest on the file out
         insertIntoStream(output, code.substring(start));

         // We have lines that were not inserted? If so they are appended @ end of the file after a comment
         if (lineNumberIndex < lineCount)
         {
            // Line numbers beyond the last line of the file were never reached, so their fragments
            // are appended after a four-line notice.
            insertIntoStream(output, "\r\n\t\t// " + Message.fmt("script.insertion_failure.1") + "\r\n"); // CR
                                                                                                    // LF
            insertIntoStream(output, "\t\t// " + Message.fmt("script.insertion_failure.2") + "\r\n");
            insertIntoStream(output, "\t\t// " + Message.fmt("script.insertion_failure.3") + "\r\n");
            insertIntoStream(output, "\t\t// " + Message.fmt("script.insertion_failure.4") + "\r\n");
            for (; lineNumberIndex < lineCount; lineNumberIndex++)
            {
               Vector<String> vec = codeTable.get(lineNumbers[lineNumberIndex]);
               insertIntoStream(output, vec);
            }
         }
      }
      else
         insertIntoStream(output, ScriptEncodingManager.getEncodingManager().readEncodedBytes(inputStream, true));

      // Cleanup
      output.flush();
      output.close();

      // Done
      return true;
   }

   /**
    * The padding is the resolver's namespace leading whitespace, or empty when no resolver is
    * given; the template bytes are decoded with the platform default charset.
    */
   public void insertTemplateBeforeLine(byte[] template, IScriptResolvePlaceholder resolvePlaceholder, int line) throws Exception
   {
      Placeholders placeholders = null;
      String padding = "";
      // Resolve any place holders within the code
      placeholders = new Placeholders(resolvePlaceholder, true);
      if (resolvePlaceholder != null)
         padding = resolvePlaceholder.getNamespaceLeadingWhitespace();

      String resolved = placeholders.process(new String(template), padding);

      // Save
      insertBeforeLine(resolved, line);
   }

   /**
    * Repeated calls for the same line append to one Vector, so complete emits them in call order.
    */
   public void insertBeforeLine(String code, int line)
   {
      // Make the object
      Integer lineNumber = new Integer(line);

      // Find an object if one exists
      Vector<String> vector = codeTable.get(lineNumber);

      // If one not found, create it and them add it
      if (vector == null)
      {
         vector = new Vector<String>();
         codeTable.put(lineNumber, vector);
      }

      // Add to the vector
      vector.addElement(code);
   }

   /**
    * Code after line N is the same as code before line N + 1; after the last line it lands in the
    * appended failure section of complete.
    */
   public void insertAfterLine(String code, int line)
   {
      insertBeforeLine(code, line + 1);
   }

   // --
   // Private methods
   // --

   private void initialize(File inFile, File outFile, IResolvePlaceholder resolvePlaceholder, boolean useEncoding) throws IOException
   {
      // Verify that the template exists

      if (inFile.exists())
      {
         // Load the template into memory

         FileInputStream input = new FileInputStream(inFile);
         // The file length is cast to int, so the whole file is read into one array sized to it.
         byte[] inputStream = new byte[(int) inFile.length()];
         input.read(inputStream, 0, inputStream.length);
         input.close();

         // Resolve any place holders within the code
         Placeholders placeholders = new Placeholders(resolvePlaceholder, true);
         ScriptEncodingManager sem = ScriptEncodingManager.getEncodingManager();
         // Placeholders are resolved on the decoded text before re-encoding, and the output may be
         // the same file as the input.
         String resolved = placeholders.process(sem.readEncodedBytes(inputStream, useEncoding));

         // Save

         FileOutputStream output = new FileOutputStream(outFile);
         output.write(sem.getEncodedBytes(resolved));
         output.flush();
         output.close();
      }
      else
      {
         throw new FileNotFoundException("Script format file[" + inFile.getName() + "] not found");
      }
   }

   /**
    * Bubble sort into ascending order; passes repeat until one makes no swap.
    */
   private void sort(Integer[] values)
   {
      boolean changed = true;

      while (changed)
      {
         changed = false;
         for (int index = 1; index < values.length; index++)
         {
            if (values[index - 1].intValue() > values[index].intValue())
            {
               Integer temp = values[index];
               values[index] = values[index - 1];
               values[index - 1] = temp;
               changed = true;
            }
         }
      }
   }

   /**
    * Null strings are skipped rather than written.
    */
   private void insertIntoStream(FileOutputStream output, String value) throws IOException
   {
      if (value != null)
         output.write(ScriptEncodingManager.getEncodingManager().getEncodedBytesWithoutEncodedPrefix(value));
   }

   private void insertIntoStream(FileOutputStream output, Vector<String> vector) throws IOException
   {
      if (vector == null)
         return;
      int length = vector.size();
      for (int index = 0; index < length; index++)
      {
         insertIntoStream(output, vector.elementAt(index));
      }
   }

   /**
    * A null or empty map returns at once without touching the file.
    */
   public void renewTestObjectNames(Hashtable<String, String> newTestObjectInfos) throws IOException
   {
      if (newTestObjectInfos == null || newTestObjectInfos.size() == 0)
         return;

      if (scriptFile.exists())
      {
         ScriptEncodingManager sem = ScriptEncodingManager.getEncodingManager();
         FileInputStream t_input = new FileInputStream(scriptFile);
         byte[] inputArray = new byte[(int) scriptFile.length()];
         t_input.read(inputArray, 0, inputArray.length);
         t_input.close();
         StringBuffer script = new StringBuffer(sem.readEncodedBytes(inputArray, true));

         Enumeration<String> keys = newTestObjectInfos.keys();
         while (keys.hasMoreElements())
         {
            String oldName = keys.nextElement();
            String newName = newTestObjectInfos.get(oldName);

            // Each pair is applied to the already modified buffer, so a new name that equals a
            // later old name will be renamed again.
            replaceMethodName(script, oldName, newName);
         }

         FileOutputStream t_output = new FileOutputStream(scriptFile);
         t_output.write(sem.getEncodedBytes(script.toString()));
         t_output.flush();
         t_output.close();
      }
      else
         throw new FileNotFoundException(Message.fmt("recorder.script_io.script_not_found", scriptFile.getPath()));
   }

   /**
    * Replaces oldName only where checkIfMethodCall accepts it; the search begins at index + 1, so
    * position 0 is never examined.
    */
   private void replaceMethodName(StringBuffer script, String oldName, String newName)
   {
      int index = 0;
      int oldNameLength = oldName.length();
      int newNameLength = newName.length();

      while (index >= 0)
      {
         index = indexOf(script, oldName, index + 1);
         if (index > 0)
         {
            if (checkIfMethodCall(script, index, oldNameLength))
            {
               script.replace(index, index + oldNameLength, newName);
               // Skipping past the inserted text keeps a new name that contains oldName from being
               // matched again.
               index += newNameLength;
            }
            else
               index += oldNameLength;
         }
      }
   }

   /**
    * Accepts a match only when the preceding character is not a Java identifier part and the name
    * is followed by optional whitespace and then '('. Example: "old (" in "x.old (" passes, while
    * "myold(" or "old." do not.
    */
   public static boolean checkIfMethodCall(StringBuffer script, int index, int oldNameLength)
   {
      if (checkBefore(script, index) && checkAfter(script, index + oldNameLength))
         return true;
      else
         return false;
   }

   private static boolean checkBefore(StringBuffer script, int index)
   {
      char ch = script.charAt(index - 1);
      return !Character.isJavaIdentifierPart(ch);
   }

   /**
    * Walks forward from the end of the name, returning false at the first character that is
    * neither whitespace nor '('.
    */
   private static boolean checkAfter(StringBuffer script, int index)
   {
      int next = index;
      char ch = script.charAt(next++);

      while (ch != '(')
      {
         if (!Character.isWhitespace(ch))
            return false;
         ch = script.charAt(next++);
      }
      return true;
   }

   /**
    * Plain character-by-character search returning the first match at or after beginIndex, or -1.
    */
   private int indexOf(StringBuffer buffer, String name, int beginIndex)
   {
      char[] nameChars = name.toCharArray();

      char firstChar = nameChars[0];
      int nameLength = name.length();
      // The scan stops before buffer.length() - nameLength, so a name ending exactly at the end of
      // the buffer is not found.
      int bufferLength = buffer.length() - nameLength;

      for (int i = beginIndex; i < bufferLength; ++i)
      {
         if (buffer.charAt(i) == firstChar)
         {
            boolean exactMatch = true;
            for (int j = 1; j < nameLength; ++j)
            {
               if (buffer.charAt(i + j) != nameChars[j])
               {
                  exactMatch = false;
                  break;
               }
            }
            if (exactMatch)
               return i;
         }
      }

      return -1;
   }

   /**
    * Unlike renewTestObjectNames, every occurrence is replaced with no identifier or '(' check, so
    * the old text is also replaced inside longer words.
    */
   public void updateDpRef(Hashtable<String, String> dpRefs) throws IOException
   {
           
      if (dpRefs == null || dpRefs.size() == 0)
         return;

      if (scriptFile.exists())
      {
         ScriptEncodingManager sem = ScriptEncodingManager.getEncodingManager();
      
         FileInputStream t_input = new FileInputStream(scriptFile);
         byte[] inputArray = new byte[(int) scriptFile.length()];
         t_input.read(inputArray, 0, inputArray.length);
         t_input.close();
         StringBuffer script = new StringBuffer(sem.readEncodedBytes(inputArray, true));

         Enumeration<String> keys = dpRefs.keys();
         while (keys.hasMoreElements())
         {
            String oldName = keys.nextElement();
            String newName = dpRefs.get(oldName);
          
            int index = 0;
            int oldNameLength = oldName.length();
            int newNameLength = newName.length();

            while (index >= 0)
            {
               index = indexOf(script, oldName, index + 1);
               if (index > 0)
               {        
                  script.replace(index, index + oldNameLength, newName);
                  index += newNameLength;
               }
            }
         }
      
         FileOutputStream t_output = new FileOutputStream(scriptFile);
         t_output.write(sem.getEncodedBytes(script.toString()));
         t_output.flush();
         t_output.close();
      }
      else
         throw new FileNotFoundException(Message.fmt("recorder.script_io.script_not_found", scriptFile.getPath()));
   
   
  
   }
   
}
