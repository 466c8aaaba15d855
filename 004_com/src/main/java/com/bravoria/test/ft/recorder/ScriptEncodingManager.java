package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.util.OptionNotFoundException;
import com.bravoria.test.ft.util.StringUtilities;

import java.io.UnsupportedEncodingException;

/**
 * Used internally by ScriptIo
 * <p>
 * Singleton class which uses the rt.script_encoding property to determine what type of encoding to use for recorded scripts.
 */

public class ScriptEncodingManager
{
   private static FtDebug			debug					= new FtDebug("scriptencoding");
   public static final String		UTF8Encoding			= "UTF-8";
   public static final String		UTF16Encoding			= "UTF-16";
   public static final String		UTF16BEEncoding			= "UTF-16BE";
   public static final String		UTF16LEEncoding			= "UTF-16LE";
   // singleton instance and private constructor
   private static ScriptEncodingManager	sem						= null;

   // encoding to use -- if not set this will remain empty, and the system
   // default encoding will be used
   private static String			encoding;
   // switch to indicate whether default encoding should be used
   private static boolean			useDefaultEncoding		= false;

   private ScriptEncodingManager()
   {
   }

   /**
    * Returns singleton instance of ScriptEncodingManager with the properties set according to the rt.script_encoding option.
    * 
    * <p>If the option is not available or the encoding is not supported by the system, the platform default will be used.
    */
   public static ScriptEncodingManager getEncodingManager()
   {
      // The instance is created once, but every call re-reads rt.script_encoding and overwrites
      // the static encoding and flag, so callers always see the current option value.
      if (sem == null)
         sem = new ScriptEncodingManager();
      String encoding_ = "";

      try
      {
         encoding_ = OptionManager.getString("rt.script_encoding");
      }
      catch (OptionNotFoundException e)
      {
         ScriptEncodingManager.debug.error("Script encoding option (rt.script_encoding) not found!" + "\nUsing platform default.");
      }
      // An empty or missing option leaves encoding as "" and switches to the platform default;
      // isUnicodeEncoding then returns false because "" matches none of the Unicode names.
      if ((encoding_ == null) || (encoding_.equals("")))
      {
         encoding_ = "";
         sem.setUseDefaultEncoding(true);
      }
      // make sure the encoding chosen is supported by the system, otherwise use
      // default (platform) encoding
      else
      {
         try
         {
            // Encoding a sample string is the support check: getBytes throws
            // UnsupportedEncodingException for a name the runtime does not know, and that
            // exception selects the platform default.
            String tempStr = ("compliance test");
            tempStr.getBytes(encoding_);
            sem.setUseDefaultEncoding(false);
         }
         catch (UnsupportedEncodingException ue)
         {
            sem.setUseDefaultEncoding(true);
         }
      }
      // The name is stored even when it proved unsupported, so getEncoding and isUnicodeEncoding
      // still report the configured name while byte conversion uses the default.
      ScriptEncodingManager.encoding = encoding_;
      return sem;
   }

   /**
    * Convert a string to bytes given the encoding that is set, or the default encoding if none is set or the given encoding is not supported
    * 
    * @param unEncodedString
    *           the String to get encoded bytes for
    * @return the <code>byte[]</code> containing the encoded bytes
    */
   public byte[] getEncodedBytes(String unEncodedString)
   {
      // A null string yields an empty array rather than an exception, so callers can write the
      // result directly.
      if (unEncodedString != null)
      {
         if (getUseDefaultEncoding() == false)
            try
            {
               return unEncodedString.getBytes(encoding);
            }
            catch (UnsupportedEncodingException ue)
            {
               // just in case. If it happens we use the default platform
               // encoding
               setUseDefaultEncoding(true);
               return unEncodedString.getBytes();
            }
         else
            return unEncodedString.getBytes();
      }
      return new byte[0];
   }

   /**
    * Convert a string to bytes given the encoding that is set, or the default encoding if none is set or the given encoding is not supported.
    * <P>
    * UTF-16 is written as UTF-16BE, so no byte order mark is prepended.
    * 
    * @param unEncodedString
    *           the String to get encoded bytes for
    * @return the <code>byte[]</code> containing the encoded bytes
    */
   public byte[] getEncodedBytesWithoutEncodedPrefix(String unEncodedString)
   {
      if (unEncodedString != null)
      {
         if (getUseDefaultEncoding() == false)
            try
            {
               String localEncoding = encoding;
               // Plain UTF-16 makes getBytes prepend a byte order mark; UTF-16BE produces the same
               // big-endian bytes without it, so appended fragments do not carry a mark in
               // mid-file.
               if (encoding.compareToIgnoreCase(UTF16Encoding) == 0)
                  localEncoding = UTF16BEEncoding;
               return unEncodedString.getBytes(localEncoding);
            }
            catch (UnsupportedEncodingException ue)
            {
               // just in case. If it happens we use the default platform
               // encoding
               setUseDefaultEncoding(true);
               return unEncodedString.getBytes();
            }

         else
            return unEncodedString.getBytes();
      }
      return new byte[0];
   }

   /**
    * Convert a given string of bytes to a string given the encoding that is set or the default encoding if none is set or the given encoding is not supported
    * 
    * @param bytesToConvert
    *           the <code>byte[]</code> to convert
    * @param usePrefix
    *           if <code>false</code>, the set encoding is not used for the conversion
    * @return the <code>String</code>
    */
   public String readEncodedBytes(byte[] bytesToConvert, boolean usePrefix)
   {
      String convertedString;
      // With usePrefix true, the configured encoding decodes the whole buffer, so a leading byte
      // order mark is consumed by a UTF-16 decoder.
      if (getUseDefaultEncoding() == false)
         try
         {
            if (!usePrefix)
               convertedString = new String(bytesToConvert);
            else
               convertedString = new String(bytesToConvert, encoding);
         }

         catch (UnsupportedEncodingException ue)
         {
            // just in case. If it happens we use the default platform encoding
            setUseDefaultEncoding(true);
            convertedString = new String(bytesToConvert);
         }
      else
         convertedString = new String(bytesToConvert);

      return convertedString;
   }

   /**
    * Converts the string through StringUtilities unless a Unicode encoding is set
    * 
    * @param encodedString
    *           the encoded String
    * @return the encoded converted string
    */
   public String getEncodedString(String encodedString)
   {
      String convertedString = encodedString;
      // Unicode encodings can hold any Java string, so the text is passed through unchanged; other
      // encodings go through StringUtilities.
      if (isUnicodeEncoding() == false)
         convertedString = StringUtilities.getEncodedString(encodedString);
      return convertedString;
   }

   public String getEncodedCharacter(char encodedChar)
   {
      String convertedString = "";
      if (isUnicodeEncoding() == false)
         convertedString = StringUtilities.getEncodedCharacter(encodedChar);
      else
         // here we assume a Java character is always Unicode
         convertedString += encodedChar;
      return convertedString;
   }

   /**
    * For a non-Unicode encoding, characters flagged as outside the code page are dropped; for a
    * Unicode encoding the input is returned as is.
    */
   public String stripEncodeableCharacters(String astring)
   {
      String stringOut = astring;
      if (isUnicodeEncoding() == false)
      {
         StringBuffer buff = new StringBuffer();
         int length = astring.length();
         boolean[] codepageValid = StringUtilities.verifyCharsInCodepage(astring);
         for (int i = 0; i < length; i++)
         {
            char ch = astring.charAt(i);
            if (i <= codepageValid.length)
               if ((codepageValid[i]) == true)
                  buff.append(ch);
         }
         stringOut = buff.toString();
      }
      return stringOut;
   }

   /**
    * Returns the current setting of the useDefaultEncoding flag.
    */
   public boolean getUseDefaultEncoding()
   {
      return useDefaultEncoding;
   }

   /**
    * Sets the current setting of the useDefaultEncoding flag.
    * 
    * @param udc
    *           if <code>true</code>, default encoding will be used.
    */
   public void setUseDefaultEncoding(boolean udc)
   {
      ScriptEncodingManager.useDefaultEncoding = udc;
   }

   /**
    * Returns whether or not the set encoding is a Unicode encoding.
    * 
    * @return <code>true</code> if the Unicode encoding set.
    */
   public boolean isUnicodeEncoding()
   {
      // The comparison is case-sensitive, so "utf-8" in the option is not treated as Unicode here.
      boolean unicode = false;
      if (encoding.equals(UTF8Encoding) || encoding.equals(UTF16Encoding) || encoding.equals(UTF16LEEncoding) || encoding.equals(UTF16BEEncoding))
         unicode = true;
      return unicode;
   }

   /**
    * @return the name of the encoding set.
    */
   public String getEncoding()
   {
      return encoding;
   }

}
