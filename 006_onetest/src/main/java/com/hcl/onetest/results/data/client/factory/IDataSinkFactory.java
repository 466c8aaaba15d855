package com.hcl.onetest.results.data.client.factory;

import com.hcl.onetest.results.log.factory.LogConfiguration;

/**
 * Factory interface that a data sink plugin needs to implement.
 *
 * @param <C>
 *            The type of the configuration class
 */
public interface IDataSinkFactory<C> {

	/**
	 * Returns true if this factory is able to handle this protocol
	 *
	 * @param uri
	 *            Protocol
	 * @return boolean
	 */
	boolean handlesProtocol(String uri);

	/**
	 * Validate client log configuration.
	 *
	 * @param request
	 *            The client log configuration
	 * @return The verified configuration
	 */
	C verifyConfiguration(LogConfiguration request);

	/**
	 * Create a connection to the log backend.
	 *
	 * @param config
	 *            The previously verified log configuration
	 */
	IDataSink createDataSink(C config);

}
