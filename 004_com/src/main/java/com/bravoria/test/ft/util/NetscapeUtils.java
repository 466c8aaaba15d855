/*
 * Finds the Netscape or Mozilla domain among the registered test domains and kills browsers in it
 * that cannot be brought to the front. Both public methods lock the display through the playback
 * monitor service only if it is not already locked, and unlock it in finally only when they took
 * the lock. Because killZombies locks first, its nested call to getNSDomain leaves the lock alone.
 * Test objects fetched along the way are unregistered once they are no longer needed. The objects
 * returned to the caller are kept registered by passing their indices to unregister as skips.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.TargetGoneException;
import com.bravoria.test.ft.WindowActivateFailedException;
import com.bravoria.test.ft.object.interfaces.DomainTestObject;
import com.bravoria.test.ft.object.interfaces.ProcessTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.manager.ObjectManager;
import com.bravoria.test.ft.services.IPlaybackMonitor;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.util.ServiceBroker;

import java.util.Date;
import java.util.Vector;

/**
 * Provides assorted utilities for cleaning up zombie <code>Netscape</code> <code>Browsers</code>.
 */
public class NetscapeUtils {

    protected static FtDebug debug = new FtDebug("NetscapeUtils");

    private static final String NetscapeBrowser = "Netscape";
    private static final String MozillaBrowser  = "Mozilla";

    /**
     * Retrieves and returns the <code>Netscape</code> (or <code>Mozilla</code>) domain.
     *
     * @return The <code>Netscape</code> domain; if there is no <code>Netscape</code> domain, <code>null</code>
     *         is returned.
     */
    public static DomainTestObject getNSDomain() {
        // The monitor service may be absent, in which case no locking is done.
        IPlaybackMonitor pbmon = (IPlaybackMonitor) ServiceBroker.getServiceBroker().findService(IPlaybackMonitor.class.getName());
        boolean ilocked = false;
        if (pbmon != null) {
            if (!pbmon.getDisplayLocked()) {
                pbmon.setDisplayLocked(true);
                ilocked = true;
            }
        }

        DomainTestObject domains[] = ObjectManager.getDomains();
        Vector<Integer> unregisterSkips = new Vector<Integer>();
        try {
            for (int i = 0; i < domains.length; i++) {
                // The first domain whose implementation name starts with "Netscape" or "Mozilla"
                // wins; later matches are unregistered with the rest.
                if (domains[i].getImplementationName().startsWith(NetscapeBrowser) || domains[i].getImplementationName().startsWith(MozillaBrowser)) {
                    DomainTestObject retObj = domains[i];
                    // Don't unregister the NS domain
                    unregisterSkips.add(new Integer(i));
                    // The finally block runs after this return value is chosen and sees the index
                    // just added, so every domain except this one is unregistered.
                    return retObj;
                }
            }
        } finally {
            unregister(domains, unregisterSkips.toArray());
            if (ilocked) {
                pbmon.setDisplayLocked(false);
            }
        }
        return null;
    }

    /**
     * Searches for <code>Netscape</code> <code>Browser</code> <code>TestObjects</code> that do not respond to 
     *  attempts to bring them to the top of the window stack, then kills them.
     */
    public static void killZombies() {
        IPlaybackMonitor pbmon = (IPlaybackMonitor) ServiceBroker.getServiceBroker().findService(IPlaybackMonitor.class.getName());
        boolean ilocked = false;
        if (pbmon != null) {
            if (!pbmon.getDisplayLocked()) {
                pbmon.setDisplayLocked(true);
                ilocked = true;
            }
        }

        DomainTestObject nsDomain = null;
        TestObject[]     zombies  = null;
        try {
            nsDomain = getNSDomain();
            if (nsDomain != null) {
                Date date = new Date();
                long currentTime = date.getTime();
                // The deadline is 10000 ms, that is ten seconds, after the start.
                long endTime = date.getTime() + 10000;
                // keep retrying for up to 10 seconds while browsers stay unresponsive
                do {
                    // Each pass tries to activate every browser again, so a browser that answers
                    // on a later pass drops out of the list; a pass that finds none returns null,
                    // which ends the loop at once.
                    zombies = getZombieBrowsers(nsDomain);
                    currentTime = new Date().getTime();
                } while ((currentTime < endTime && nsDomain.exists()) && (zombies != null && zombies.length > 0));
                // Only the zombies from the last pass are killed, and each one is checked to still
                // exist before its process is killed.
                for (int x = 0; (zombies != null && x < zombies.length); x++ ) {
                    if (zombies[x] != null && zombies[x].exists()) {
                        ProcessTestObject pobj = zombies[x].getProcess();
                        if (pobj != null) {
                            pobj.kill();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged as a warning; the finally block still releases the objects and
            // the display lock.
            debug.warning(Message.fmt("netscapeutils.killzombieserror", e.toString()));
        } finally {
            // Unregisters the zombie objects that getZombieBrowsers left registered, then the
            // domain if it still exists.
            ObjectManager.unregister(zombies);
            if (nsDomain != null) {
                 if (nsDomain.exists()) {
                     nsDomain.unregister();
                 }
            }
            
            if (ilocked) {            
                pbmon.setDisplayLocked(false);
            }
        }
    }

    private static TestObject[] getZombieBrowsers(DomainTestObject nsDomain) {
        TestObject retval[]    = null;
        Vector<TestObject> zombies  = new Vector<TestObject>();
        TestObject nsBrowsers[] = null;
        Vector<Integer> unregisterSkips = new Vector<Integer>();

        try {
            if (nsDomain != null) {
                if (nsDomain.exists()) {
                    try {
                        // Grab the browsers
                        nsBrowsers = nsDomain.getTopObjects();
                    }
                    catch (TargetGoneException e) {} // This is okay.
                }
                // The loop also stops as soon as the domain disappears.
                for (int x = 0; (nsBrowsers != null && x < nsBrowsers.length && nsDomain.exists()); x++) {
                    if (nsBrowsers[x].exists()) {
                        // The browser's window is obtained by invoking getWindow on its test
                        // object.
                        TopLevelWindow window = (TopLevelWindow) ObjectManager.findObjectAndInvoke(true,nsBrowsers[x],"getWindow",null,null);
                        if (window != null) {
                            try {
                                // The minimized-or-hidden state is read before activating, so a
                                // window that started minimized is iconified again afterwards.
                                boolean windowMin = window.isIconified() || !window.isShowing();
                                window.activate();
                                if (windowMin) {
                                    window.iconify();
                                }
                            } catch (WindowActivateFailedException e) {
                                zombies.add(nsBrowsers[x]);
                                // Don't unregister zombies
                                unregisterSkips.add(new Integer(x));
                            }  
                        }
                    }
                }
            }
        } catch (Exception e) {}
        unregister(nsBrowsers, unregisterSkips.toArray());
        TestObject retObj[] = zombies.toArray(new TestObject[0]);
        // No zombies yields null rather than an empty array, which killZombies treats as done.
        if (retObj.length > 0) {
            retval = retObj;
        }
        return retval;
    }
    
    /**
     * skips holds the Integer indices to leave registered: for tobj of length 3 and skips {1},
     * elements 0 and 2 are unregistered. Non-Integer entries are ignored, and a null array
     * unregisters nothing.
     */
    private static void unregister (TestObject[] tobj, Object[] skips) {
        for (int x = 0; tobj != null && x < tobj.length; x++) {
            boolean skip = false;
            for (int y = 0; skips != null && y < skips.length; y++) {
                if (skips[y] instanceof Integer) {
                    if (((Integer) skips[y]).intValue() == x) {
                        skip = true;
                    }
                }
            }
            if (!skip) {
                tobj[x].unregister();
            }
        }
    }
}
