/*
 * Resolves and caches font settings (name, style and size) for several kinds of UI font, keyed by
 * an integer type code. getFontPreferences(int) first returns a cached entry. Otherwise, when an
 * IDE client runs on Windows and the type is not DEFAULT, it asks the IDE for that kind of font
 * and keeps it only if the font can render a probe string. Failing that, it falls back to the one
 * user preference stored under "font", building that preference from install options when it is
 * absent. Each instance keeps its three values in a small HashtableEx, and the getters fill any
 * gaps from the default AWT font.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.graphical.Screen;
import com.bravoria.test.ft.value.FontInfo;

import java.awt.Font;
import java.awt.Label;
import java.util.Hashtable;

public class FontPreferences {
	
	/**
	 * Key for the font preference in UsersPreferences; NAME, STYLE and SIZE are the keys inside
	 * each instance's own table.
	 */
	private static String FONT = "font";
	private static String NAME = "name";
	private static String STYLE = "style";
	private static String SIZE = "size";

	/**
	 * Type codes passed to getFontPreferences(int) and used as cache keys; DEFAULT is the one type
	 * that never consults the IDE.
	 */
	private static int TEXT=1;
	private static int DIALOG=2;
        private static int OME=3;
        private static int VPC=4;
        private static int VPE=5;
        private static int BANNER=6;
        private static int DEFAULT=7;

	protected HashtableEx preferences = null;
        /**
         * Localized probe text: an IDE font is accepted only when Font.canDisplayUpTo returns -1
         * for it, meaning every character renders.
         */
        private static String forFontTesting = Message.fmt("appconfigtool.titlebar_text");
        /**
         * Cache of resolved preferences per type code; nothing here removes entries, so once a
         * type is cached, later calls return that same instance without asking the IDE or user
         * preferences again.
         */
        private static Hashtable<Integer, FontPreferences> fontPrefs = new Hashtable<Integer, FontPreferences>();
	
	/**
	 * True whenever an IDE client runs on Windows, since fonts then come from the IDE; otherwise
	 * true only when a font preference has already been stored for the user.
	 */
	public static boolean exists() {
	    IRational_ide ide = rational_ft_impl.getIDEClient();
	    if (ide != null && OperatingSystem.isWindows()) return true;
	    	return (UsersPreferences.getPreferences(FONT)!=null ? true : false);
	}
	
    public static FontPreferences getFontPreferences() {
    	return getFontPreferences(DEFAULT);
    }
	
	public static FontPreferences getDialogFontPreferences() {
		return getFontPreferences(DIALOG);
	}
	public static FontPreferences getBannerFontPreferences() {
		return getFontPreferences(BANNER);
	}
	
	public static FontPreferences getTextFontPreferences() {
		return getFontPreferences(TEXT);
	}
        public static FontPreferences getOMEFontPreferences() {
                return getFontPreferences(OME);
        }
        public static FontPreferences getVPEFontPreferences() {
                return getFontPreferences(VPE);
        }
        public static FontPreferences getVPCFontPreferences() {
                return getFontPreferences(VPC);
        }
        public static FontPreferences getFontPreferences(int fontType) {
                FontPreferences prefs = fontPrefs.get(new Integer(fontType));
                if ( prefs != null ) return prefs;
                
                IRational_ide ide = rational_ft_impl.getIDEClient();
                // The IDE is asked only in the IDE-on-Windows case and never for DEFAULT; every
                // other path goes straight to the user-preference fallback below.
                if (ide != null && OperatingSystem.isWindows() && fontType != DEFAULT) {
                    // grab fonts from IDE!
                    FontInfo info = null;
                    try {
                        if ( fontType == TEXT ) { info = ide.getTextFont(); }
                        else if ( fontType == DIALOG ) { info = ide.getDialogFont(); }
                        else if ( fontType == BANNER ) { info = ide.getBannerFont(); }
                        else if ( fontType == OME ) { info = ide.getOMEFont(); }
                        else if ( fontType == VPC ) { info = ide.getVPCFont(); }
                        else if ( fontType == VPE ) { info = ide.getVPEFont(); }
                        else { info = ide.getDialogFont(); }
                    } catch (Exception e) {
                        // A failing IDE call leaves info null, so the method continues to the
                        // user-preference fallback.
                        if ( FtDebug.DEBUG ) (new FtDebug("prefs")).warning("Unable to get fonts from IDE process, using defaults");
                    }
                    if ( info != null ) {
                        // The IDE reports the size in points; both the AWT font and the stored
                        // preference use the pixel value from Screen.getPixelsFromPoints.
                        int pixels =  Screen.getPixelsFromPoints(info.getSize());
                        Font font = new Font(info.getName(),info.getStyle(),pixels);
                        // only use the IDE font if it can render the test text
                        if (font.canDisplayUpTo(forFontTesting) == -1) {
                            prefs =  new FontPreferences(info.getName(),info.getStyle(),pixels);
                            fontPrefs.put(new Integer(fontType),prefs);
                            return prefs;
                        }
                    }
                }
                // The fallback is the single object stored under "font", and that same instance is
                // cached for every type that reaches this point, so a change made through one type
                // shows in all of them.
                prefs = (FontPreferences)UsersPreferences.getPreferences(FONT);
                if (prefs == null) {
                	// Each install option that is missing or empty takes its FONT_PREF_*_DEFAULT
                	// value, so no options at all gives Dialog, plain, 13; the result is stored so
                	// later lookups find it.
                	String fontName = FtInstallOptions.getOption("rational.test.ft.font.preferences.name");
                	if (fontName == null || fontName.equals("")) fontName = FONT_PREF_NAME_DEFAULT;
                	int fontStyle = FtInstallOptions.getIntOption("rational.test.ft.font.preferences.style", FONT_PREF_STYLE_DEFAULT);
                	int fontSize = FtInstallOptions.getIntOption("rational.test.ft.font.preferences.size", FONT_PREF_SIZE_DEFAULT);
                    prefs = new FontPreferences(fontName, fontStyle, fontSize);
                    UsersPreferences.setPreferences(FONT, prefs);
                }
                fontPrefs.put(new Integer(fontType),prefs);
                return prefs;
        }
	
	public FontPreferences () {
		super();
		preferences = new HashtableEx(3);
	}

	public FontPreferences(String name, int style, int size) {
		this();
		setName(name);
		setStyle(style);
		setSize(size);
	}

	/**
	 * Uses the given table itself as the backing store; a null table is replaced by an empty one
	 * so the getters still fall back to their defaults.
	 */
	public FontPreferences(HashtableEx preferences) {
		this.preferences = preferences;
		if (this.preferences == null)
			this.preferences = new HashtableEx(3);
	}

    /**
     * Stores this object as the user's font preference only when no IDE client runs on Windows,
     * because otherwise fonts are taken from the IDE.
     */
    public void save() {
    	IRational_ide ide = rational_ft_impl.getIDEClient();
    	if (ide == null || !OperatingSystem.isWindows())
    		UsersPreferences.setPreferences(FONT, this);
    }

	public void setName(String name) {
		preferences.put(NAME, name);
	}
	public String getName() {
		String name = (String)preferences.get(NAME);
		// An unset name falls back to the default AWT font name, not to FONT_PREF_NAME_DEFAULT.
		return (name==null ? getNameDefault() : name);
	}
	public String getNameDefault() {
		// A Label that is not in any container supplies the toolkit's default font; if it has
		// none, "Dialog" is used.
		Label label = new Label();
		java.awt.Font font = label.getFont();
		return (font != null ? font.getName() : "Dialog");
	}

	public void setStyle(int style) {
		preferences.put(STYLE, new Integer(style));
	}
	public int getStyle() {
		Integer style = (Integer)preferences.get(STYLE);
		return (style == null ? getStyleDefault() : style.intValue());
	}
	public int getStyleDefault() { return Font.PLAIN; }

	/**
	 * Style is a bit set: for BOLD|ITALIC, which is 3, both 3 & BOLD and 3 & ITALIC are non-zero,
	 * so isBold and isItalic both return true.
	 */
	public boolean isBold()	  { int style = getStyle(); return (((style & Font.BOLD  ) != 0) ? true : false); }
	public boolean isItalic() { int style = getStyle(); return (((style & Font.ITALIC) != 0) ? true : false); }


	public void setSize(int size) {
		preferences.put(SIZE, new Integer(size));
	}
	public int getSize() {
		Integer size = (Integer)preferences.get(SIZE);
		return (size == null ? getSizeDefault() : size.intValue());
	}
	/**
	 * Uses the same Label probe as getNameDefault; 11 is used when no default font is available.
	 */
	public int getSizeDefault() {
		Label label = new Label();
		java.awt.Font font = label.getFont();
		return (font != null ? font.getSize() : 11);
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("Font name="+getName());
		buf.append(" style=" + styleToString(getStyle()));
		buf.append(" size="+getSize());
		return buf.toString();
	}
	/**
	 * Matches the whole style value, so 3 gives "boldItalic"; any value other than BOLD, ITALIC or
	 * both, PLAIN included, prints as "plain".
	 */
	private String styleToString(int style) {
		if (style == Font.BOLD) { return "bold"; }
		if (style == Font.ITALIC) { return "italic"; }
		if (style == (Font.BOLD | Font.ITALIC)) { return "boldItalic"; }
		return "plain";
	}
	
	
	/**
	 * Defaults for the preference built from install options, separate from the AWT-derived
	 * defaults the getters use for unset values.
	 */
	public static final String FONT_PREF_NAME_DEFAULT = "Dialog";
	public static final int FONT_PREF_STYLE_DEFAULT = Font.PLAIN;
	public static final int FONT_PREF_SIZE_DEFAULT = 13;
	
	
}
