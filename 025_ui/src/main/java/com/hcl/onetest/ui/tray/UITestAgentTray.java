/*
 * Puts the agent in the system tray and ties its menu to starting and stopping the Appium server
 * through UITestAgent. init stores the base path in shared static state. It then either builds the
 * tray icon and calls setup, or, when no system tray exists, starts the server with no UI. setup
 * adds the About and Start/Stop items, starts the server and adds the icon. Each click on
 * Start/Stop flips that item's label, the icon and the tooltip, so the label itself records
 * whether the server is running.
 */
package com.hcl.onetest.ui.tray;

import com.hcl.onetest.ui.server.UITestAgent;
import com.hcl.onetest.ui.server.UITestAgentConstants;
import com.hcl.onetest.ui.util.Util;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UITestAgentTray {
	private static final Logger log = LoggerFactory.getLogger(UITestAgentTray.class);

	/**
	 * Items are added as About, separator, Start/Stop, so index 2 in the click listener is the
	 * Start/Stop item.
	 */
	private static PopupMenu popup;
    static SystemTray tray;
    static TrayIcon trayIcon=null;
    /**
     * Labels, tooltips and messages are looked up by key in the messages bundle for the default
     * locale.
     */
    private static ResourceBundle resource = ResourceBundle.getBundle("messages", Locale.getDefault());
    /**
     * Set by init and read by every start and stop call made from the menu.
     */
    private static String  basePath;

	private UITestAgentTray() {
		
	}


	/*
	 *This function creates the shown popup image in the tray,
	 *handles the left click events
	 *shows the About popupmenu
	 *Triggers start/stop of the UI Test Agent
	 */

	public static void init(String path) {
    	basePath=path;
    	
		if (SystemTray.isSupported()) {
    		
        trayIcon = new TrayIcon(createImage("/icons/start.png", resource.getString("ui.test.agent.name")),resource.getString("ui.test.agent.name"));
        // The look and feel is set before any dialog from the tray is created.
        setUILookAndFeel();
        popup = new PopupMenu();
        tray = SystemTray.getSystemTray();
        try {
        	// setup starts the server before it adds the icon. So when this catch runs, the server
        	// may already be running without a tray icon.
        	setup();
        } catch (AWTException e) {
            log.error("Exception in creating System tray icon for UI Test Agent {}",e.getMessage());
        }
		}
		else {
			// With no tray there is no way to stop the server from this class, and the agent runs
			// silently.
			UITestAgent.start(basePath);
        	log.error("SystemTray is not supported by this System");
        	log.error("Started UI Test Agent in silent mode");
		}
	}

	/*
	 *This function creates the shown popup image in the tray and its behavior
	 */

    private static void setup() throws AWTException {
        MenuItem aboutItem = new MenuItem(resource.getString("ui.test.agent.about"));
        MenuItem startStopItem =new MenuItem(resource.getString("ui.test.agent.stop"));
        popup.add(aboutItem);
        popup.addSeparator();
        popup.add(startStopItem);
        // The icon's own action event shows the agent log file path in a dialog. The text area has
        // no background, and its path can be selected.
        trayIcon.addActionListener(e -> {
			JTextArea textarea=new JTextArea(Paths.get(SystemUtils.getJavaIoTmpDir().getPath(), UITestAgentConstants.LOG_FILE).toString());
			textarea.setOpaque(false);
			JOptionPane.showMessageDialog(null, textarea, resource.getString("ui.test.agent.log.file"), JOptionPane.INFORMATION_MESSAGE);
		});

//		AboutItem
        aboutItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	// A throwaway always-on-top dialog serves as parent, so the About message shows
            	// above other windows.
            	JDialog dialog = new JDialog();
            	dialog.setAlwaysOnTop(true);
                // getImplementationVersion reads the package's jar manifest and is null when no
                // manifest supplies it.
                JOptionPane.showMessageDialog(dialog,
                		resource.getString("ui.test.agent.about_message") + " " + getClass().getPackage().getImplementationVersion(),
                		resource.getString("ui.test.agent.about"),
                		JOptionPane.INFORMATION_MESSAGE);
            }
        });

//      StartItem
        startStopItem.addActionListener(e -> {
            // A MenuItem's action command defaults to its label. So a match with the stop text
            // means the server is currently running and should be stopped.
            if (e.getActionCommand().equals(resource.getString("ui.test.agent.stop")))
            {
                    UITestAgent.stop(basePath);
                    trayIcon.setImage(createImage("/icons/stop.png", resource.getString("ui.test.agent.name")));
                    popup.getItem(2).setLabel(resource.getString("ui.test.agent.start"));
                    trayIcon.setToolTip(Util.getHoverStatus(resource, false));
            }
            else {
                    UITestAgent.start(basePath);
                    trayIcon.setImage(createImage("/icons/start.png", resource.getString("ui.test.agent.name")));
                    popup.getItem(2).setLabel(resource.getString("ui.test.agent.stop"));
                    trayIcon.setToolTip(Util.getHoverStatus(resource, true));
            }
    });
    
    // The server is started before the icon is added. This matches the menu item, which was
    // created with the Stop label.
    UITestAgent.start(basePath);
    trayIcon.setToolTip(Util.getHoverStatus(resource, true));
        if (!SystemTray.isSupported()) {
        	UITestAgent.start(basePath);
        	log.error("SystemTray is not supported by this System");
            return;
        }
        else {
	        // tray.add may throw AWTException, which init catches and logs.
	        trayIcon.setPopupMenu(popup);
	        trayIcon.setImageAutoSize(true);
	        tray.add(trayIcon);
	        trayIcon.displayMessage(resource.getString("ui.test.agent.name"), resource.getString("ui.test.agent.start_message"), TrayIcon.MessageType.INFO);
		}
    }

    //Obtain the image URL
    protected static Image createImage(String path, String description) {
        // A path starting with a slash is resolved from the classpath root. A missing resource is
        // logged and null is returned.
        URL imageURL = UITestAgentTray.class.getResource(path);
        if (imageURL == null) {
            log.error("Failed Creating Image. Resource not found: " + path);
            return null;
        } else {
            return (new ImageIcon(imageURL, description)).getImage();
        }
    }

	/**
	 * sets Look and Feel according to the operating system
	 */
	public static void setUILookAndFeel() {
		try {
			// Windows gets the native Windows look and feel, and every other OS gets the
			// cross-platform Metal one. A failure is only logged, and the current look and feel
			// stays.
			if (Util.iswindows()) {
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
				UIManager.put("swing.boldMetal", Boolean.FALSE);
			} else
				UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
		} catch (UnsupportedLookAndFeelException | IllegalAccessException | InstantiationException
				| ClassNotFoundException exp) {
			log.error("Unsupported look and feel exception in UI Test Agent : {}", exp.getMessage());
		}
	}
}
