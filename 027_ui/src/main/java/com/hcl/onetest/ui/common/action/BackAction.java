/*
 * Sends a hardware back press to the device and is registered under the BACK name in the HW
 * category.
 */
package com.hcl.onetest.ui.common.action;

import com.hcl.onetest.ui.devices.models.ActionCategory;
import com.hcl.onetest.ui.devices.models.ActionDetails;
import com.hcl.onetest.ui.devices.models.ActionName;
import com.hcl.onetest.ui.devices.services.ISession;
import com.hcl.onetest.ui.devices.services.MobileSession;

public class BackAction extends Action {

	public BackAction(final String params) {		
		name = ActionName.BACK;
		category = ActionCategory.HW;
	}
	@Override
	public boolean performAction(final ISession session, final ActionDetails actionParams) {
		// Only a MobileSession gets the back press. Any other session is left alone, and true is
		// returned in both cases.
		if (session instanceof MobileSession) {
			((MobileSession)session).getAppiumDriverAction().pressBack();
		} 
		return true;
	}
}
