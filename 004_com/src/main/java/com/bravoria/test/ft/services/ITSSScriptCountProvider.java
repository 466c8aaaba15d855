package com.bravoria.test.ft.services;

/**
 * To provide script iteration count to TSS framework.
 *
 */
public interface ITSSScriptCountProvider {
	/**
	 * Returns the iteration number for the script. It will eliminate iterations that are already executed by other analogous agents/framework available in the
	 * PlayBack.
	 * <p>
	 * For example, TSS will eliminate the iterations that are executed by the virtual user.
	 * </p>
	 * Basically TSS and other agents will use this iteration number for running the scripts.
	 * @return iteration number.
	 */
	public int getGlobalScriptIterationCount();
}
