package com.bravoria.test.ft.util;

/**
 * Looks up the localized text of a message key. The client provides it as a service
 * (ClientLocaleMessage); {@link Message} uses it.
 */
public interface ILocaleMessage {
	String getLocalizedString(String key);

	String getLocalizedString(String key, Object[] args);

	/** The tag ID of a message key, or defaultID when it has none. */
	String getMessageID(String msgKey, String defaultID);
}
