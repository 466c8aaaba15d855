package com.ibm.rational.test.ft.sys;

import com.bravoria.test.ft.script.RationalTestScript;
import com.bravoria.test.ft.services.IPlaybackMonitor;
import com.bravoria.test.ft.sys.IRationalTestScriptService;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.util.ServiceBroker;

/**
 *  This class represents the capabilities available for transaction.
 *  It is available to run on aClient or on an agent.
 */
public class ClientTransaction extends Transaction {
	/**
	 * Stops the current thread (where script is running) for certain milliseconds.
	 * On the client, the playback monitor is marked as waiting and shown the
	 * current script line while sleeping.
	 * @param sleepMillis to wait
	 */
	static public void sleep(long sleepMillis)	{
		IPlaybackMonitor pbmon = null;
		// Monitor updates happen only on the client; on an agent this just sleeps.
		if(localTestContextReferenceIsClient){
			pbmon = (IPlaybackMonitor)ServiceBroker.getServiceBroker().findService(IPlaybackMonitor.class.getName());
			if (pbmon != null) pbmon.setWaiting(true);
			IRationalTestScriptService rts = (IRationalTestScriptService)ServiceBroker.getServiceBroker().findService(IRationalTestScriptService.class.getName());
			if (rts  != null && pbmon != null){
				// The simplified script line is preferred; zero or a negative value falls back to
				// the script service's top line number.
				int lineNum = RationalTestScript.getTopScript().getSimplifiedScriptLine();
				if (lineNum > 0){
					pbmon.setScriptLine(lineNum);
				}else{
					pbmon.setScriptLine(rts.getTopScriptLineNumber());
				}
			}
		}
		try{
			Transaction.sleep(sleepMillis);
		}finally{
			// The finally block clears the waiting state and line even if the sleep is interrupted
			// by an exception.
			if(localTestContextReferenceIsClient){
				if (pbmon != null){
					pbmon.setWaiting(false);
					pbmon.setScriptLine(IPlaybackMonitor.LINE_NUM_UNKNOWN);
				}
			}
		}
	}

}
