package com.hcl.onetest.ui.recorder.winapp.ui.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.rational.test.lt.models.behavior.moeb.utils.ApplicationManager;
import com.ibm.rational.test.lt.recorder.core.config.RecorderConfiguration;
import com.ibm.rational.test.rtw.webgui.recorder.ui.RecorderUiActivator;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Needs a display (run under Xvfb where there is none). */
class WinAppRecorderClientWizardTest {

	/** Stands in for WinAppDriver: answers its status route. */
	private HttpServer winAppDriver;

	@BeforeEach
	void startWinAppDriver() throws Exception {
		winAppDriver = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		winAppDriver.createContext("/status", exchange -> {
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		winAppDriver.start();
		System.setProperty("appiumPort", Integer.toString(winAppDriver.getAddress().getPort()));
	}

	@AfterEach
	void stopWinAppDriver() {
		System.clearProperty("appiumPort");
		winAppDriver.stop(0);
	}

	@Test
	void pageListsTheApplicationsAndFinishStoresTheSelectedOne() {
		ApplicationManager.createWindowsApplication("notepad-1", "Notepad", "C:\\Windows\\notepad.exe", false, "/A",
				"C:\\Temp", "10", "Text editor", null);
		ApplicationManager.createWindowsApplication("calc-1", "Calculator",
				"Microsoft.WindowsCalculator_8wekyb3d8bbwe!App", true, null, null, "11", "Calculator", null);
		RecorderUiActivator.getDefault().getPreferenceStore().setValue("recordAllActions", true);
		Display display = new Display();
		try {
			WinAppRecorderClientWizard wizard = new WinAppRecorderClientWizard();
			RecorderConfiguration recorder = new RecorderConfiguration();
			wizard.setRecorderConfigurations(recorder);
			WizardDialog dialog = new WizardDialog(new Shell(display), wizard);
			dialog.setBlockOnOpen(false);
			dialog.open();

			WinAppWizardPage page = (WinAppWizardPage) wizard.getPages()[0];
			Table table = find(page.getControl());
			List<String> names = new ArrayList<>();
			for (TableItem item : table.getItems()) {
				names.add(item.getText());
			}
			assertEquals(List.of("Notepad", "Calculator"), names);

			// the user selects Notepad
			table.setSelection(0);
			Event selection = new Event();
			selection.item = table.getItem(0);
			table.notifyListeners(SWT.Selection, selection);
			if (!System.getProperty("os.name").startsWith("Windows")) {
				// the driver answered, so the next check is the one that fails here
				assertEquals(Messages.WINAPPDRIVER_NOTINSTALLED, page.getErrorMessage());
			}

			assertTrue(wizard.performFinish());
			assertEquals(Map.of("appUid", "notepad-1", "isClassId", "false", "executablePath", "C:\\Windows\\notepad.exe",
					"winappArgs", "/A", "winappWorkingDir", "C:\\Temp", "platformName", "WINDOWS", "appiumURL",
					"http://127.0.0.1:4723"), wizard.getClientConfiguration().getMap("WinAppInstance"));
			assertTrue(recorder.getBoolean("BrowserInstance"));
			assertTrue(recorder.getBoolean("recordAllActions"));
			dialog.close();
		} finally {
			display.dispose();
		}
	}

	private static Table find(Control control) {
		if (control instanceof Table) {
			return (Table) control;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				Table table = find(child);
				if (table != null) {
					return table;
				}
			}
		}
		return null;
	}
}
