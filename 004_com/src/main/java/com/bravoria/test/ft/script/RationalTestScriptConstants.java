/*
 * Defines shared script constants. Mouse modifier masks and named locations come from
 * SubitemFactory, secondary actions from Action, selection states from State, and the rest are
 * plain int codes for enablement, visibility, document state, flags and logging. Each field is
 * built once, in declaration order, when the interface is initialized. Every implementing or
 * referencing class then reads the same objects rather than calling the factories itself.
 */
package com.bravoria.test.ft.script;

public interface RationalTestScriptConstants
{
	//
	// Mouse constants
	//
	public static final MouseModifiers LEFT			 	= SubitemFactory.atModifiers(1);
	/**
	 * Each combined value is the plain button value plus fixed amounts for the keys named:
	 * SHIFT_LEFT 33 = 1 + 32, CTRL_LEFT 65 = 1 + 64, ALT_LEFT 129 = 1 + 128, and
	 * CTRL_ALT_SHIFT_LEFT 225 = 1 + 32 + 64 + 128, so a new combination should keep the same sums.
	 */
	public static final MouseModifiers SHIFT_LEFT 		= SubitemFactory.atModifiers(33);
	public static final MouseModifiers ALT_LEFT 		= SubitemFactory.atModifiers(129);
	public static final MouseModifiers CTRL_LEFT 		= SubitemFactory.atModifiers(65);
	public static final MouseModifiers ALT_SHIFT_LEFT 	= SubitemFactory.atModifiers(161);
	public static final MouseModifiers CTRL_SHIFT_LEFT 	= SubitemFactory.atModifiers(97);
	public static final MouseModifiers CTRL_ALT_LEFT 	= SubitemFactory.atModifiers(193);
	public static final MouseModifiers CTRL_ALT_SHIFT_LEFT = SubitemFactory.atModifiers(225);
	/**
	 * Middle-button values use base 2 with the same added amounts, for example ALT_SHIFT_MIDDLE
	 * 162 = 2 + 32 + 128.
	 */
	public static final MouseModifiers MIDDLE 	  		= SubitemFactory.atModifiers(2);
	public static final MouseModifiers SHIFT_MIDDLE 	= SubitemFactory.atModifiers(34);
	public static final MouseModifiers ALT_MIDDLE 		= SubitemFactory.atModifiers(130);
	public static final MouseModifiers CTRL_MIDDLE 		= SubitemFactory.atModifiers(66);
	public static final MouseModifiers ALT_SHIFT_MIDDLE	= SubitemFactory.atModifiers(162);
	public static final MouseModifiers CTRL_SHIFT_MIDDLE = SubitemFactory.atModifiers(98);
	public static final MouseModifiers CTRL_ALT_MIDDLE   = SubitemFactory.atModifiers(194);
	public static final MouseModifiers CTRL_ALT_SHIFT_MIDDLE	= SubitemFactory.atModifiers(226);
	/**
	 * Right-button values use base 4 with the same added amounts, for example CTRL_SHIFT_RIGHT 100
	 * = 4 + 32 + 64.
	 */
	public static final MouseModifiers RIGHT = SubitemFactory.atModifiers(4);
	public static final MouseModifiers SHIFT_RIGHT = SubitemFactory.atModifiers(36);
	public static final MouseModifiers ALT_RIGHT = SubitemFactory.atModifiers(132);
	public static final MouseModifiers CTRL_RIGHT = SubitemFactory.atModifiers(68);
	public static final MouseModifiers ALT_SHIFT_RIGHT = SubitemFactory.atModifiers(164);
	public static final MouseModifiers CTRL_SHIFT_RIGHT = SubitemFactory.atModifiers(100);
	public static final MouseModifiers CTRL_ALT_RIGHT = SubitemFactory.atModifiers(196);
	public static final MouseModifiers CTRL_ALT_SHIFT_RIGHT = SubitemFactory.atModifiers(228);
	
	//
	// Date related constants
	//
	public static final Location TODAY = SubitemFactory.atLocation("TODAY");
	/**
	 * Date locations are built by the same atLocation factory as the screen locations below, so
	 * only the name string tells them apart.
	 */
	public static final Location MONTH = SubitemFactory.atLocation("MONTH");
	public static final Location YEAR = SubitemFactory.atLocation("YEAR");
	
	//
	// Locations constants
	//
	public static final Location BACKGROUND = SubitemFactory.atLocation("BACKGROUND");
	public static final Location DROPDOWN = SubitemFactory.atLocation("DROPDOWN");
	public static final Location THUMB = SubitemFactory.atLocation("THUMB");
	public static final Location CHECKBOX = SubitemFactory.atLocation("CHECKBOX");
	public static final Location PLUS_MINUS = SubitemFactory.atLocation("PLUS_MINUS");
	public static final Location ARROW = SubitemFactory.atLocation("ARROW");
	public static final Location POPUP = SubitemFactory.atLocation("POPUP");
	/**
	 * SCROLL_ELEVATOR is built from the same name string as SCROLL_VERTICAL_ELEVATOR, so the two
	 * constants describe the same vertical elevator location.
	 */
	public static final Location SCROLL_ELEVATOR = SubitemFactory.atLocation("SCROLL_VERTICAL_ELEVATOR");
	public static final Location SCROLL_VERTICAL_ELEVATOR = SubitemFactory.atLocation("SCROLL_VERTICAL_ELEVATOR");
	public static final Location SCROLL_HORIZONTAL_ELEVATOR = SubitemFactory.atLocation("SCROLL_HORIZONTAL_ELEVATOR");
	public static final Location SCROLL_LEFTBUTTON = SubitemFactory.atLocation("SCROLL_LEFTBUTTON");
	public static final Location SCROLL_RIGHTBUTTON = SubitemFactory.atLocation("SCROLL_RIGHTBUTTON");
	public static final Location SCROLL_UPBUTTON = SubitemFactory.atLocation("SCROLL_UPBUTTON");
	public static final Location SCROLL_DOWNBUTTON = SubitemFactory.atLocation("SCROLL_DOWNBUTTON");
	public static final Location SCROLL_LEFT = SubitemFactory.atLocation("SCROLL_LEFT");
	public static final Location SCROLL_RIGHT = SubitemFactory.atLocation("SCROLL_RIGHT");
	public static final Location SCROLL_UP = SubitemFactory.atLocation("SCROLL_UP");
	public static final Location SCROLL_DOWN = SubitemFactory.atLocation("SCROLL_DOWN");
	public static final Location LEFT_EDGE = SubitemFactory.atLocation("LEFT_EDGE");
	public static final Location TOP_EDGE = SubitemFactory.atLocation("TOP_EDGE");
	public static final Location RIGHT_EDGE = SubitemFactory.atLocation("RIGHT_EDGE");
	public static final Location BOTTOM_EDGE = SubitemFactory.atLocation("BOTTOM_EDGE");
	public static final Location CLOSE_BUTTON = SubitemFactory.atLocation("CLOSE_BUTTON");
	public static final Location MINIMIZE_BUTTON = SubitemFactory.atLocation("MINIMIZE_BUTTON");
	public static final Location MAXIMIZE_BUTTON = SubitemFactory.atLocation("MAXIMIZE_BUTTON");
	public static final Location BACK_BUTTON = SubitemFactory.atLocation("BACK_BUTTON");
	public static final Location SHOWHIDE_BUTTON = SubitemFactory.atLocation("SHOWHIDE_BUTTON");
	public static final Location PARENTROWS = SubitemFactory.atLocation("PARENTROWS");
	public static final Location CAPTION = SubitemFactory.atLocation("CAPTION");
	public static final Location SYSTEM_MENU = SubitemFactory.atLocation("SYSTEM_MENU");
	public static final Location CONTEXTHELP_BUTTON = SubitemFactory.atLocation("CONTEXTHELP_BUTTON");
	public static final Location HEADER_ICON = SubitemFactory.atLocation("HEADER_ICON"); 
	
	//
	// Constants for the various "secondary actions" on an object.
	//
	// Selection related constants. 
	public static final Action SELECT = Action.select();
	/**
	 * SINGLE_SELECT is built by the same Action.select() call as SELECT, so both describe the same
	 * action.
	 */
	public static final Action SINGLE_SELECT = Action.select();
	public static final Action DESELECT = Action.deselect();
	public static final Action EXTEND_SELECT = Action.extendSelect();
	public static final Action DESELECT_ALL = Action.deselectAll();	
	public static final Action CHECK = Action.check();
	public static final Action UNCHECK = Action.uncheck();
	public static final Action UNDETERMINED = Action.undetermined();

	// Scrolling related constants. 
	public static final Action SCROLL_PAGEUP = Action.scrollPageUp();
	public static final Action SCROLL_PAGEDOWN = Action.scrollPageDown();	
	public static final Action SCROLL_PAGELEFT = Action.scrollPageLeft();
	public static final Action SCROLL_PAGERIGHT = Action.scrollPageRight();	
	public static final Action SCROLL_LINEUP = Action.scrollLineUp();
	public static final Action SCROLL_LINEDOWN = Action.scrollLineDown();	
	public static final Action SCROLL_LINELEFT = Action.scrollLineLeft();
	public static final Action SCROLL_LINERIGHT = Action.scrollLineRight();
	
	//
	// Dynamic expand/collapse related constants
	// 
	public static final Action EXPAND = Action.expand();
	/**
	 * Each combined expand or collapse action comes from its own factory method rather than being
	 * composed from EXPAND or COLLAPSE and a selection action.
	 */
	public static final Action EXPAND_AND_SELECT = Action.expandAndSelect();
	public static final Action EXPAND_AND_EXTEND_SELECT = Action.expandAndExtendSelect();
	public static final Action COLLAPSE = Action.collapse();
	public static final Action COLLAPSE_AND_SELECT = Action.collapseAndSelect();
	public static final Action COLLAPSE_AND_EXTEND_SELECT = Action.collapseAndExtendSelect(); 

	//
	// Selection status related constants
	//
	public static final State NOT_SELECTED =  State.notSelected();
	/**
	 * Selection states are State objects, unlike the int codes that follow, so they cannot be
	 * mixed with those codes by arithmetic.
	 */
	public static final State SELECTED = State.selected();
	public static final State INDETERMINATE = State.indeterminate();

	//
	// Enabled/Disabled constants
	//
	public static final int ENABLED = 0;
	/**
	 * ENABLED, SHOWING, READY and DEFAULT all equal 0, so a zero by itself cannot tell these sets
	 * apart. The nonzero codes 1, 2, 4, 8, 16 and 32 are each a distinct power of two.
	 */
	public static final int DISABLED = 1;
	
	//
	// Showing/NotShowing constants
	//
	public static final int SHOWING = 0;
	public static final int NOT_SHOWING = 2;
	
	//
	// Document state constants
	//
	public static final int READY = 0;
	/**
	 * Nonzero document states double at each step (LOADED 4, LOADING 8, UNINITIALIZED 16, MAY_EXIT
	 * 32), and none of them equals DISABLED 1 or NOT_SHOWING 2.
	 */
	public static final int LOADED = 4;
	public static final int LOADING = 8;
	public static final int UNINITIALIZED = 16;
	public static final int MAY_EXIT = 32;
	
	//
	// Flag and state constants
	//
	public static final int NO_FLAGS = -1;
	/**
	 * NO_FLAGS and NO_STATE use -1, which lies outside 0 and the positive codes above, while
	 * DEFAULT and DEFAULT_FLAGS use 0.
	 */
	public static final int NO_STATE = -1;
	public static final int DEFAULT = 0;

	//
	// Default Flag and State constants
	//
	public static final int DEFAULT_FLAGS = 0;
	
	//
	// Version of Functional Test API. 
	//		
	public static final float VERSION = 1.1F;
	
	//
	// Logging constants
	//
	public static final int DISABLE_LOGGING = -1;
	/**
	 * ENABLE_LOGGING has the same value, 3, as LOG_FAILURES_WARNINGS_PASS_INFO, the highest of the
	 * four levels 0 to 3. DISABLE_LOGGING uses -1, below that range.
	 */
	public static final int ENABLE_LOGGING = 3;
	public static final int LOG_FAILURES = 0;
	public static final int LOG_FAILURES_WARNINGS = 1;
	public static final int LOG_FAILURES_WARNINGS_PASS = 2;
	public static final int LOG_FAILURES_WARNINGS_PASS_INFO = 3;
	
	//
	// GUI action logging constants
	//
	public static final int LOG_ENABLE_GUI_ACTION = 4;
	/**
	 * GUI action codes continue at 4 to 7 after the levels 0 to 3, so none of them equals a
	 * logging level. Each enable and disable pair differs by one.
	 */
	public static final int LOG_DISABLE_GUI_ACTION = 5;
	public static final int LOG_ENABLE_GUI_SNAPSHOT_ACTION = 6;
	public static final int LOG_DISABLE_GUI_SNAPSHOT_ACTION = 7;
}
