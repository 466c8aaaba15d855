// Stand-in for the test workbench's SAP UI plug-in (not served): hands out a help system that, with
// no workbench help UI, only attaches help context ids to controls as the workbench does.
package com.ibm.rational.test.lt.ui.sap;

import java.net.URL;

import org.eclipse.help.IContext;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public final class SapUiPlugin {

	/** The widget data key under which the workbench keeps a control's help context id. */
	static final String HELP_KEY = "org.eclipse.ui.help";

	private SapUiPlugin() {
	}

	public static IWorkbenchHelpSystem getWorkbenchHelpSystem() {
		return NoWorkbenchHelp.INSTANCE;
	}

	private static final class NoWorkbenchHelp implements IWorkbenchHelpSystem {
		static final NoWorkbenchHelp INSTANCE = new NoWorkbenchHelp();

		@Override
		public boolean hasHelpUI() {
			return false;
		}

		@Override
		public void displayHelp() {
		}

		@Override
		public void displaySearch() {
		}

		@Override
		public void displayDynamicHelp() {
		}

		@Override
		public void search(String expression) {
		}

		@Override
		public void displayContext(IContext context, int x, int y) {
		}

		@Override
		public void displayHelpResource(String href) {
		}

		@Override
		public void displayHelp(String contextId) {
		}

		@Override
		public void displayHelp(IContext context) {
		}

		@Override
		public boolean isContextHelpDisplayed() {
			return false;
		}

		@Override
		public void setHelp(IAction action, String contextId) {
			action.setHelpListener(e -> displayHelp(contextId));
		}

		@Override
		public void setHelp(Control control, String contextId) {
			control.setData(HELP_KEY, contextId);
		}

		@Override
		public void setHelp(Menu menu, String contextId) {
			menu.setData(HELP_KEY, contextId);
		}

		@Override
		public void setHelp(MenuItem item, String contextId) {
			item.setData(HELP_KEY, contextId);
		}

		@Override
		public URL resolve(String href, boolean documentOnly) {
			return null;
		}
	}
}
