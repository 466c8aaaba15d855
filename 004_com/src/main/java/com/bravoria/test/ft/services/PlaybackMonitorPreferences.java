package com.bravoria.test.ft.services;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.ui.WindowUIPreferences;
import com.bravoria.test.ft.util.UsersPreferences;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
* User preferences for the PlaybackMonitor.
* Represents user options saved in a Users-role repository.
**/
public class PlaybackMonitorPreferences extends WindowUIPreferences {
	//user GUI and option preference
	private static final String PLAYBACK_MONITOR = "playbackMonitor";
	private static final String ALWAYS_ON_TOP = "alwaysOnTop";
	private static final String VISIBLE = "visible";

	//defaults if preference is missing
    private static final int DEFAULT_WIDTH = 250;
    //minimum height of the playback monitor window
    private static final int DEFAULT_HEIGHT = 160;  
    //default display coordinates for top of playback monitor window
    private static final int DEFAULT_TOP = 50;


	/**
	 * Get the user preferences object.
	 * @return the user preferences.
	 *
	 * Clients should not modify this object.
    **/
	public static PlaybackMonitorPreferences getPlaybackMonitorPreferences() {
        Object test = UsersPreferences.getPreferences(PLAYBACK_MONITOR);
        PlaybackMonitorPreferences preferences = null;
        
        // A stored object of another type is ignored and replaced by new defaults. The instanceof
        // test alone already excludes null.
        if ((test != null) && (test instanceof PlaybackMonitorPreferences))
        {
            preferences =
                    (PlaybackMonitorPreferences)test;
        }

		if (preferences == null) {
			preferences = new PlaybackMonitorPreferences();
			UsersPreferences.setPreferences(PLAYBACK_MONITOR, preferences);
            // The defaults are set only on a newly created object; an existing one keeps its
            // stored flags.
            preferences.setIconified(false);
            preferences.setAlwaysOnTop(getAlwaysOnTopDefault());
            preferences.setVisible(getVisibleDefault());
		}

       //make sure x and y are visible on a desktop.
       Rectangle defaultRect = preferences.getRectangle();
       if (defaultRect == null) {
          preferences.setRectangle(getRectangleDefault());
       } else {
          Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
          // The rectangle is reset when its top-left corner sits more than 10 pixels off the top
          // or left edge, or less than 50 pixels from the right or bottom edge. Example: on a 1920
          // wide screen, x = 1900 is greater than 1870, so the rectangle is reset.
          if (defaultRect.x < -10 || defaultRect.x > screen.width-50 || defaultRect.y < -10 || defaultRect.y > screen.height-50) {
             preferences.setRectangle(getRectangleDefault());
          }
       }

       // Any default or corrected rectangle is saved before the object is returned.
       preferences.save();
       return preferences;
	}

	/**
	 * Creates new prefs object with no backing store.  Private, because
	 * client should not be trying to create yet another unregistered prefs 
     * object with no backing store.
	**/
	private PlaybackMonitorPreferences()
	{
		super(PLAYBACK_MONITOR);
	}

	/**
	 * Creates a prefs object backed by the given preferences table.
	**/
	public PlaybackMonitorPreferences(HashtableEx preferences)
	{
		super(PLAYBACK_MONITOR, preferences);
	}

    /**
     * Set Always on Top flag
     */
    public void setAlwaysOnTop(boolean b)
    {
        // Flags are stored as Boolean objects; isAlwaysOnTop and isVisible fall back to the
        // defaults when the key is missing.
        preferences.put(ALWAYS_ON_TOP, new Boolean(b));
    }
    
	/**
	 * @return true if PlaybackMonitor should open |always-on-top|, where visible.
	**/
	public boolean isAlwaysOnTop()
	{
		Boolean always = (Boolean)getProperty(ALWAYS_ON_TOP);
		return always != null ? always.booleanValue() : getAlwaysOnTopDefault();
	}

    /**
     * Get the default flag for the Always on Top property
     * @return default flag for the Always on Top property
     */
    public static boolean getAlwaysOnTopDefault()
    {
        return false;
    }

    /**
     * Set the visible flag
     */
    public void setVisible(boolean b)
    {
        preferences.put(VISIBLE, new Boolean(b));
    }
    
	/**
	 * @return true if PlaybackMonitor should open visible.
	**/
	public boolean isVisible()
	{
		Boolean visible = (Boolean)getProperty(VISIBLE);
		return visible != null ? visible.booleanValue() : getVisibleDefault();
	}

    /**
     * Get the default flag for the Visible property
     * @return default flag for the Visible property
     */
    public static boolean getVisibleDefault()
    {
        return true;
    }
    
	/**
    * Overridden get rectangle method so we can
    * guarantee that, regardless of what happens, we have a Rectangle.
    *
    * @see com.bravoria.test.ft.ui.WindowUIPreferences
	**/
	public Rectangle getRectangle()
	{
	    try
	    {
            // Any failure from the superclass, including a null rectangle, falls through to the
            // default rectangle.
            Rectangle rect = super.getRectangle();

            // guarantee a minimum height
            if (rect.height < DEFAULT_HEIGHT)
            {
                // Only the height is raised to the minimum; width and position stay as stored.
                rect.height = DEFAULT_HEIGHT;
            }

            return rect;
	    }
	    catch (Throwable e)
	    {
	        return getRectangleDefault();
	    }
	}

    /**
     * Get the default Rectangle for the playback  monitor preferences
     */
    private static Rectangle getRectangleDefault()
    {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // Example: on a 1920 wide screen this gives x = 1670, y = 50 and a 250 x 160 window
        // against the right edge.
        return new Rectangle(screen.width - DEFAULT_WIDTH, 
                             DEFAULT_TOP , DEFAULT_WIDTH, 
                             DEFAULT_HEIGHT);
    }
    
	/**
	 * Returns a string representation of these preferences
	**/
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append(super.toString());
		buf.append("alwaysOnTop = " + isAlwaysOnTop() + "\n");
		buf.append("visible = " + isVisible() + "\n");
		return buf.toString();
	}	
}
