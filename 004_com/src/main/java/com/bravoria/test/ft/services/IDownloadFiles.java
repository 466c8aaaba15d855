package com.bravoria.test.ft.services;

/**
 * The service (found through the ServiceBroker) that fetches datastore files from the store they
 * are kept in before they are read.
 */
public interface IDownloadFiles {
	/** Downloads the files, named relative to the datastore with '/' separators. */
	public boolean download(String[] files);
}
