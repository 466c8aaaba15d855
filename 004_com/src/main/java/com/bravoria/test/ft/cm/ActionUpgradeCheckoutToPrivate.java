package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.Message;

/**
 * Class used to upgrade a checkout to a reserved (private) checkout
 *
 */
public class ActionUpgradeCheckoutToPrivate extends ActionBase implements IAction
{
	/**
	 * Creation from a prototype.
	 */
	public ActionUpgradeCheckoutToPrivate( ActionUpgradeCheckoutToPrivate action )
	{
	}
	
	/**
	 * Creation from a file
	 */
	public ActionUpgradeCheckoutToPrivate()
	{
	}
	
	/**
	 * Apply the upgrade to private action
	 */
	public void apply(IActionMonitor feedback) throws ClearCaseException
	{
		String sFullPathFileName = m_file.getAbsolutePath();
		String sFeedback = Message.fmt("wsw.feedback_upgrade_to_private", m_file.getName());
		feedback.verbose( sFeedback );
		
		// Sets m_bComplete only after the reserve succeeds, so undo never unreserves a checkout
		// this did not change.
		ClearCase.getInstance().reserveCheckout( sFullPathFileName );
		m_bComplete = true;
	}
	
	/**
	 * Undo the Upgrade to private action 
	 */
	public void undo(IActionMonitor feedback) throws ClearCaseException
	{
		if ( this.m_bComplete )
		{
			String sFeedback = Message.fmt("wsw.feedback_cancel_checkout_upgrade", m_file.getName() );
			feedback.verbose( sFeedback );
	
			// Returns the checkout to unreserved after a later action fails or the operation is
			// cancelled.
			ClearCase.getInstance().unreserveCheckout(m_file.getAbsolutePath());
		}
	}

	/**
	 * Check if this supports undo...
	 */
	public boolean undoable()
	{
		return true;
	}
	/**
	 * Check if this supports cancel 
	 */
	public boolean cancelable()
	{
		// Cancelable, so ActionMgr checks for cancel before the reserve is attempted.
		return true;
	}

	public IAction cloneFromPrototype(String sFileName)
	{
		ActionUpgradeCheckoutToPrivate action = new ActionUpgradeCheckoutToPrivate( this );
		action.setFile( sFileName );
		return action;
	}
}
