/*
 * Resolves message keys to localized text by looking first in a main resource bundle chosen by an
 * install option and the default locale, then in a .NET bundle and in bundles supplied by
 * extensions registered at a platform extension point. Both sets of bundles are built lazily on
 * first use and kept in static fields shared by every instance. The main bundle is built again on
 * each lookup while it is still null, while the extension scan runs at most once. Keys listed in a
 * separate tag properties file get their tag prefixed as "tag: text" when found in the main
 * bundle, and a key found nowhere yields a marker string naming the key.
 */
package com.bravoria.test.ft.client.util;

import com.ibm.rational.test.ft.extensions.ILocaleMessageProviderExtension;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.ILocaleMessage;
import com.bravoria.test.ft.util.Message;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

public class ClientLocaleMessage implements ILocaleMessage {

    /**
     * Main resource for FT messages
     */
    protected static ResourceBundle messages = null;

    /**
     *  Resource bundle for .NET specific messages
     */
    protected static ResourceBundle netMessages = null;

    /**
     * Extension resource array
     */
    protected static ArrayList<ResourceBundle> extResourceBundle = null;

    /**
     * Extension resource bundle loaded or not
     */
    protected static boolean extRBInitialized = false;

    /**
     * Maps message keys to tag IDs; constructResourceBundle replaces it with a fresh Properties
     * before loading, so it stays empty when the tag file is absent.
     */
    private static Properties messagesID = null;
    protected static FtDebug debug = new FtDebug("message");

    /** File with message tag IDs (if present). */
    private static String tagMessageBase = "FtIdMessages.properties";


    /**
     * Returns a localized string from the resource bundle.
     * @param key The resource identifier
     */
    public String getLocalizedString(String key) {

    	if (key == null) {
            return null;
        }

        // If the main bundle cannot be built, the key is passed to Message after resetting its
        // locale message, so this overload never lets that failure reach the caller.
        try {
        	if (messages == null)
        		constructResourceBundle();
        } catch (RuntimeException e) {
            // Fail to construct resource bundle
        	com.bravoria.test.ft.util.Message.resetLocaleMessage();
            return com.bravoria.test.ft.util.Message.fmt(key);
        }

        // messagesID is non-null here because construction assigns it first; for example a tag
        // "X1" and bundle text "Hello" give "X1: Hello".
        String tagID = messagesID.getProperty(key);

        try {
            if (tagID != null)
                return tagID + ": " + messages.getString(key);
            else
                return messages.getString(key);
        }
        catch (MissingResourceException e) {
        	if (FtDebug.DEBUG)
        		debug.debug("Missing Resource in FtMessages: " + key);
            // A key missing from the main bundle falls through to the extension lookup, whose
            // results carry no tag prefix.
            return getExtLocalizedString(key);
        }
    }

    /**
     * Returns a localized string from the resource bundle.
     * @param key The resource identifier
     */
    public String getExtLocalizedString(String key) {

        if (key == null)
            return null;

        // Runs the one-time extension scan so netMessages and extResourceBundle are filled before
        // they are read.
        constructExtResourceBundle();

    	try {
    		// When the .NET bundle exists and holds the key, its text wins over every extension
    		// bundle.
    		if (netMessages != null) {
    			return netMessages.getString(key);
    		}
    	}
    	catch (MissingResourceException e) {
    		if (FtDebug.DEBUG)
    			debug.debug("Missing Resource in FtNetMessages: " + key);
    	}

    	if (extResourceBundle != null) {
        	int rbCount = extResourceBundle.size();
        	// Bundles are tried in registration order; the first one holding the key returns its
        	// text, and a miss only moves on to the next.
        	for (int i = 0; i < rbCount; i++)	// find resource in all registered resource bundles
        	{
        		try {
        			ResourceBundle rb = extResourceBundle.get(i);
        			if (rb != null)
        				return rb.getString(key);
        		}
        		catch (MissingResourceException e) {
        			if (FtDebug.DEBUG)
        				debug.debug("Missing Resource in External Resource Bundle: " + key);
        		}
        	}
        }

    	if (FtDebug.DEBUG)
    		debug.debug("Could not find resource in ClientLocaleMessage: " + key);

        return "*** Invalid resource[" + key + "] ***";
    }


    /**
     * Returns the tag for the key, or defaultID when the key has no tag or the tag table is not
     * loaded yet; it never builds the bundles itself, so before the first lookup it always returns
     * defaultID.
     */
    public String getMessageID(String msgKey, String defaultID) {

    	if (msgKey == null) {
            return null;
        }

        String msgID = null;
        if (messagesID != null) {
        	msgID = messagesID.getProperty(msgKey);
        }
        if (msgID == null) {
        	msgID = defaultID;
        }

        return msgID;
    }

	/**
	 * Walks every configuration element of every extension; an element whose Id matches the .NET
	 * id, ignoring case, sets netMessages (a later match replaces an earlier one), and all other
	 * providers are appended to the list. Any exception ends the scan but keeps the bundles
	 * gathered so far, and the finally block stops any later retry.
	 */
	private static void constructExtResourceBundle() {
		if (extRBInitialized) {
			return;
		}

		try {
            // Checkout extension registry
            IExtensionPoint extp = null;
            extp = Platform.getExtensionRegistry().getExtensionPoint("com.ibm.rational.test.ft.clientbase.LocaleMessageProvider");
            if(extp!=null)
            {
                // Checkout set of extensions
        		IExtension[] ext = extp.getExtensions();
        		if(ext!=null)
        		{
        			for(int i=0; i<ext.length; i++)
        			{
        				IConfigurationElement[] ice = ext[i].getConfigurationElements();
        				if(ice!=null)
        				{
        					for(int j=0; j<ice.length; j++)
                            {
        						String lId = ice[j].getAttribute("Id");
        						IExtension localeExt = ice[j].getDeclaringExtension();
        						if(localeExt!=null && localeExt.isValid())
        						{
        						    // Get unique instance of extension
        						    Object localeMsgObject = ice[j].createExecutableExtension("LocaleMessageProviderClass");
        						    if(localeMsgObject!=null && localeMsgObject instanceof ILocaleMessageProviderExtension)
        							{
        							    ILocaleMessageProviderExtension msgProvider = (ILocaleMessageProviderExtension)localeMsgObject;
        							    if(lId != null && lId.equalsIgnoreCase("com.ibm.rational.test.ft.clientbase.net")){
        							    	netMessages = msgProvider.getResourceBundle();
        							    }
        							    else {
	        								// The list is created only on the first non-.NET
	        								// provider, so it stays null when there is none.
	        								if (extResourceBundle == null) {
	        									extResourceBundle = new ArrayList<ResourceBundle>();
	        								}

	        								// A provider may yield a null bundle; both lookup
	        								// loops skip null entries.
	        								extResourceBundle.add(msgProvider.getResourceBundle());
        							    }
        							}
        						}
                            }
        				}
        			}
        		}
            }
		}
		catch (Exception e) {
			// No extension point
		}
		finally {
			// Prevent further calls
			extRBInitialized = true;
		}
	}

    /**
     * Uses the bundle base name from the install option, defaulting to "FtMessages", and reads the
     * tag file through the class loader; Message is marked initialized only when that file is
     * found.
     */
    protected static void constructResourceBundle() {

        messagesID = new Properties();

        // Get base resource bundle name
        String messageBase = FtInstallOptions
                .getOption("rational.test.ft.messagesbase");
        if (messageBase == null)
            messageBase = "FtMessages"; //$NON-NLS-1$

        InputStream messageIDInputStream = null;
        try {
            // Load resource bundle based on locale
            messages = ResourceBundle.getBundle(messageBase, Locale
                    .getDefault());

            // Get message ID's
            messageIDInputStream = ClientLocaleMessage.class.getClassLoader().getResourceAsStream(tagMessageBase);
            if (messageIDInputStream != null) {
            	messagesID.load(messageIDInputStream);
                Message.setInitialized(true);
            }
            
        } catch (Exception exc) {
            if (FtDebug.DEBUG) {
                debug.error("Error loading message resource["+exc+"]");
            	debug.stackTrace("Message Resource Loading Failure", exc, 0);
            }
            // Callers see only this message; the underlying exception appears in debug output when
            // debugging is on. If getBundle succeeded before the failure, messages stays set and
            // construction is not repeated.
            throw new RuntimeException("Message resources unavailable");
        }
    }


    /**
     * Returns a localized message representing the resource and its parameters.
     * @param key The resource identifier
     * @param args Replacement parameters for the formatters in the message
     */
    public String getLocalizedString(String key, Object[] args) {

    	if ( key == null )
    		return null;

        // Unlike the one-argument overload, a construction failure here reaches the caller as a
        // RuntimeException.
        if (messages == null)
        	constructResourceBundle();

        try {
            String result = messages.getString(key);
            // With args {"x"} and text "File {0}" the result is "File x"; a null args returns the
            // raw text, and any tag is prefixed after formatting.
            if ( args != null )
                result = MessageFormat.format(result, args);

            final String tagID = messagesID.getProperty(key);
            if ( tagID == null  )
                return result;

            return tagID + ": " + result;
        }
        catch (MissingResourceException e) {
            return getExtLocalizedString(key, args);
        }
    }


    /**
     * Returns a localized message representing the resource and its parameters.
     * @param key The resource identifier
     * @param args Replacement parameters for the formatters in the message
     */
    public String getExtLocalizedString(String key, Object[] args) {

        if (key == null)
            return null;

        constructExtResourceBundle();

        try {
            String result = null;
            // A key found in the .NET bundle returns at once; a missing key falls silently to the
            // extension bundles.
            if (netMessages != null) {
            	result = netMessages.getString(key);
                if (args != null)
                    result = MessageFormat.format(result, args);
            	return result;
            }
        }
        catch (MissingResourceException e) {
        }

        if (extResourceBundle != null) {
        	int rbCount = extResourceBundle.size();
        	for (int i = 0; i < rbCount; i++)	// find resource in all registered resource bundles
        	{
        		try {
        			ResourceBundle rb = extResourceBundle.get(i);
        			if (rb != null) {
        				String result = rb.getString(key);
        				if (args != null)
        					result = MessageFormat.format(result, args);
        				return result;
        			}
        		}
        		catch (MissingResourceException e) {
        		}
        	}
        }

        // Same marker as the one-argument lookup, returned without formatting when no bundle holds
        // the key.
        return "*** Invalid resource[" + key + "] ***";
    }
}
