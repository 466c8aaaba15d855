package com.bravoria.test.ft.script;

import com.bravoria.test.ft.services.StringTableService;
import com.bravoria.test.ft.value.DPoint;
import com.bravoria.test.ft.value.RecognitionIndex;

import java.awt.Color;
import java.awt.Point;
import java.io.File;

/**
 * SubitemFactory contains all of the static methods that are used to create ft.script Subitems.
 */
public class SubitemFactory extends DatapoolScriptSupport
{
	/**
	 * Creates a new Point object.
	 * @param x X-coordinate of the point.
	 * @param y Y-coordinate of the point.
	 * @return Point object.
	 */
	public static Point atPoint(int x, int y)
	{
		return new Point(x, y);
	}
	
	/**
	 * Creates a new DPoint object.
	 * @param x X-coordinate of the point. 
	 * @param y Y-coordinate of the point.
	 * @return DPoint object.
	 */
	public static DPoint atDPoint(double x, double y)
	{
		return new DPoint(x, y);
	}

	/**
	 * Creates a new Index.
	 * @param index Index value.
	 * @return Index object.
	 */
	public static Index atIndex(int index)
	{
		return new Index(index);
	}
	
	/**
	 * Creates a new RecognitionIndex.
	 * @param index Index value.
	 * @return RecognitionIndex Object.
	 */
	public static RecognitionIndex atRecognitionIndex(int index)
	{
		return new RecognitionIndex(index);
	}
	
	/**
	 * Creates a new Text.
	 * @param text Text to match.
	 * @return Text object.
	 */
	public static Text atText(String text)
	{
		// The stored text is whatever StringTableService returns for the argument, not necessarily
		// the argument itself.
		return new Text(StringTableService.getString(text)); 
	}
	
	/**
	 * Creates a new Text.
	 * @param text Text to match.
	 * @param index Matching index.
	 * @return Text object.
	 */
	public static Text atText(String text, int index)
	{
		return new Text(StringTableService.getString(text), index); 
	}

	/**
	 * Creates a new Date.
	 * @param mm Month number.
	 * @param dd Day number.
	 * @param yyyy Year number.
	 * @return Date object.
	 */
	public static Date atDate(int mm, int dd, int yyyy)
	{
		return new Date(mm, dd, yyyy);
	}

	/**
	 * Creates a new Date.
	 * @param mm Month number.
	 * @param yyyy Year number.
	 * @return Date object.
	 */
	public static Date atDate(int mm, int yyyy)
	{
		return new Date(mm, yyyy);
	}
	
	/**
	 * Creates a new WeekDay.
	 * @param mm Month number.
	 * @param dayOfWeek Day of the week.
	 * @param yyyy Year number.
	 * @return WeekDay object.
	 */
	public static WeekDay atWeekDay(int mm, int dayOfWeek, int yyyy)
	{
		return new WeekDay(mm, dayOfWeek, yyyy);
	}
	
	/**
	 * Creates a new Week.
	 * @param week Week number.
	 * @param month Month number.
	 * @param year Year number.
	 * @return Week object.
	 */
	public static Week atWeek(int week, int month, int year)
	{
		return new Week(week, month, year);
	}

	/**
	 * Creates a new ToolTipText.
	 * @param text Tooltip text to match.
	 * @return ToolTipText object.
	 */
	public static ToolTipText atToolTipText(String text)
	{
		return new ToolTipText(StringTableService.getString(text));
	}	

	/**
	 * Creates a new ToolTipText.
	 * @param text Tooltip text to match.
	 * @param index Matching index.
	 * @return ToolTipText object.
	 */
	public static ToolTipText atToolTipText(String text, int index)
	{
		return new ToolTipText(StringTableService.getString(text), index);
	}	

	/**
	 * Creates a new Name.
	 * @param name Name to match
	 * @return Name object.
	 */
	public static Name atName(String name)
	{
		return new Name(name); 
	}	

	/**
	 * Creates a new Name.
	 * @param name Name to match
	 * @param index Matching index.
	 * @return Name object.
	 */
	public static Name atName(String name, int index)
	{
		return new Name(name, index); 
	}	

	/**
	 * Creates a new Id.
	 * @param id Id to match.
	 * @return Id object.
	 */
	public static Id atId(long id)
	{
		return new Id(id); 
	}	

	/**
	 * Creates a new Href.
	 * @param url Href to match.
	 * @return Href object.
	 */
	public static Href atHref(String url)
	{
		return new Href(StringTableService.getString(url));
	}	

	/**
	 * Creates a new Area Subitem.
	 * @param area Subitem for specifying the area.
	 * @return Area object.
	 */
	public static Area atArea(Subitem area)
	{
		return new Area(area);
	}	

	/**
	 * Creates a new Header Subitem.
	 * @param header Subitem for specifying the header.
	 * @return Header object.
	 */
	public static Header atHeader(Subitem header)
	{
		return new Header(header);
	}	

	/**
	 * Creates a new ColumnHeader Subitem.
	 * @param header Subitem for specifying the header.
	 * @return ColumnHeader object.
	 */
	public static ColumnHeader atColumnHeader(Subitem header)
	{
		return new ColumnHeader(header);
	}	

	/**
	 * Creates a new TopLeftHeader Subitem.
	 * @param header Subitem for specifying the TopLeftHeader.
	 * @return TopLeftHeader object.
	 */
	public static TopLeftHeader atTopLeftHeader(Subitem header)
	{
		return new TopLeftHeader(header);
	}	

	/**
	 * Creates a new RowHeader Subitem.
	 * @param header for specifying the header.
	 * @return RowHeader object.
	 */
	public static RowHeader atRowHeader(Subitem header)
	{
		return new RowHeader(header);
	}	
	
	/**
	 * Creates a new TextPosition.
	 * @param textPosition Text position.
	 * @return TextPosition object.
	 */
	public static TextPosition atTextPosition(int textPosition)
	{
		return new TextPosition(textPosition);
	}

	/**
	 * Creates a new Value.
	 * @param value Value to set.
	 * @return Value object.
	 */
	public static Value atValue(Object value)
	{
		return new Value(value);
	}	

	/**
	 * Creates a new Location.
	 * @param location Location name.
	 * @return Location object.
	 */
	public static Location atLocation(String location)
	{
		return new Location(location);
	}

	/**
	 * Creates a new DPosition.
	 * @param position Position.
	 * @return DPosition object.
	 */
	public static DPosition atDPosition(double position)
	{
		return new DPosition(position);
	}

	/**
	 * Creates a new Position.
	 * @param position Position.
	 * @return Position object.
	 */
	public static Position atPosition(int position)
	{
		return new Position(position);
	}

	/**
	 * Creates a new List.
	 * @param s1 Subitem.
	 * @return List object.
	 */
	public static List atList(Subitem s1)
	{
		return new List(s1);
	}

	/**
	 * Creates a new List.
	 * @param s1 Subitem.
	 * @param s2 Subitem.
	 * @return List object.
	 */
	public static List atList(Subitem s1, Subitem s2)
	{
		return new List(s1, s2);
	}

	/**
	 * Creates a new List.
	 * @param s1 Subitem.
	 * @param s2 Subitem.
	 * @param s3 Subitem.
	 * @return List object.
	 */
	public static List atList(Subitem s1, Subitem s2, Subitem s3)
	{
		return new List(s1, s2, s3);
	}

	/**
	 * Creates a new List.
	 * @param s1 Subitem.
	 * @param s2 Subitem.
	 * @param s3 Subitem.
	 * @param s4 Subitem.
	 * @return List object.
	 */
	public static List atList(Subitem s1, Subitem s2, Subitem s3, Subitem s4)
	{
		return new List(s1, s2, s3, s4);
	}

	/**
	 * Creates a new List.
	 * @param subitems Array of subitem.
	 * @return List object.
	 */
	public static List atList(Subitem[] subitems)
	{
		return new List(subitems);
	}

	/**
	 * Creates a new List.
	 * @param path Path to the object.
	 * @return List object.
	 */
	public static List atPath(String path)
	{
		// A path string is looked up in the string table and then wrapped as a List.
		return new List(StringTableService.getString(path));
	}	
	
	/**
	 * Creates a new Separator.
	 * @param separator Separator character code.
	 * @return Separator object.
	 */
	public static Separator atSeparator(int separator)
	{
		return new Separator(separator);
	}

	/**
	 * Creates a new Cell with the specified column object and row object.
	 * @param col Column object for locating the cell. 
	 * @param row Row object for locating the cell.
	 * @return Cell object.
	 */
	public static Cell atCell(Column col, Row row)
	{
		return new Cell(col, row);
	}

	/**
	 * Creates a new Cell with the specified row object and column object.
	 * @param row Row object for locating the cell.
	 * @param col Column object for locating the cell. 
	 * @return Cell object.
	 */
	public static Cell atCell(Row row, Column col)
	{
		// The argument order is swapped here because the Cell constructor always takes the column
		// first.
		return new Cell(col, row);
	}

	/**
	 * Creates a new Column Subitem with the given header name.
	 * @param headerName Header name of the column.
	 * @return Column object.
	 */
	public static Column atColumn(String headerName)
	{
		return new Column(headerName);
	}

	/**
	 * Creates a new Column Subitem using the given index.
	 * @param index Column index.
	 * @return Column object.
	 */
	public static Column atColumn(Index index)
	{
		return new Column(index);
	}

	/**
	 * Creates a new Column Subitem using the given index.
	 * @param index Column index.
	 * @return Column object.
	 */
	public static Column atColumn(int index)
	{
		return new Column(index);
	}

	/**
	 * Creates a new Column Subitem by specifying the iterator information.
	 * @param key PropertyList key for specifying the column.
	 * @param value PropertyList value for specifying the column.
	 * @return Column object.
	 */
	public static Column atColumn(String key, Object value)
	{
		return new Column(key, value);
	}

	/**
	 * Creates a new Column Subitem by specifying the iterator information.
	 * @param key1 First PropertyList key for specifying the column.
	 * @param value1 First PropertyList value for specifying the column.
	 * @param key2 Second PropertyList key for specifying the column.
	 * @param value2 Second PropertyList value for specifying the column.
	 * @return Column object.
	 */
	public static Column atColumn(String key1, Object value1, String key2, Object value2)
	{
		return new Column(key1, value1, key2, value2);
	}

	/**
	 * Creates a new Column Subitem by specifying the iterator information.
	 * @param key1 First PropertyList key for specifying the column.
	 * @param value1 First PropertyList value for specifying the column.
	 * @param key2 Second PropertyList key for specifying the column.
	 * @param value2 Second PropertyList value for specifying the column.
	 * @param key3 Third PropertyList key for specifying the column.
	 * @param value3 Third PropertyList value for specifying the column. 
	 * @return Column object.
	 */
	public static Column atColumn(String key1, Object value1, String key2, Object value2, String key3, Object value3)
	{
		return new Column(key1, value1, key2, value2, key3, value3);
	}

	/**
	 * Creates a new Column Subitem using the given Subitem as the value.
	 * @param specifier Subitem for specifying the column.
	 * @return Column object.
	 */
	public static Column atColumn(Subitem specifier)
	{
		return new Column(specifier);
	}

	/**
	 * Creates a new Row Subitem with the given header name.
	 * @param headerName Header name of the row.
	 * @return Row object.
	 */
	public static Row atRow(String headerName)
	{
		return new Row(headerName);
	}

	/**
	 * Creates a new Row Subitem using the given index.
	 * @param index Row index.
	 * @return Row object.
	 */
	public static Row atRow(Index index)
	{
		return new Row(index);
	}

	/**
	 * Creates a new Row Subitem using the given index.
	 * @param index Row index.
	 * @return Row object.
	 */
	public static Row atRow(int index)
	{
		return new Row(index);
	}

	/**
	 * Creates a new Row Subitem by specifying the iterator information.
	 * @param key PropertyList key for specifying the row.
	 * @param value PropertyList value for specifying the row.
	 * @return Row object.
	 */
	public static Row atRow(String key, Object value)
	{
		return new Row(key, value);
	}

	/**
	 * Creates a new Row Subitem by specifying the iterator information.
	 * @param key1 First PropertyList key for specifying the row.
	 * @param value1 First PropertyList value for specifying the row.
	 * @param key2 Second PropertyList key for specifying the row.
	 * @param value2 Second PropertyList value for specifying the row.
	 * @return Row object.
	 */
	public static Row atRow(String key1, Object value1, String key2, Object value2)
	{
		return new Row(key1, value1, key2, value2);
	}

	/**
	 * Creates a new Row Subitem by specifying the iterator information.
	 * @param key1 First PropertyList key for specifying the row.
	 * @param value1 First PropertyList value for specifying the row.
	 * @param key2 Second PropertyList key for specifying the row.
	 * @param value2 Second PropertyList value for specifying the row.
	 * @param key3 Third PropertyList key for specifying the row.
	 * @param value3 Third PropertyList value for specifying the row. 
	 * @return Row object.
	 */
	public static Row atRow(String key1, Object value1, String key2, Object value2, String key3, Object value3)
	{
		return new Row(key1, value1, key2, value2, key3, value3);
	}

	/**
	 * Creates a new Row Subitem using the given Subitem as the value.
	 * @param specifier Subitem for specifying the row.
	 * @return Row object.
	 */
	public static Row atRow(Subitem specifier)
	{
		return new Row(specifier);
	}

	/**
	 * Creates a new RowColumnIndex to specify the row and column using index values.
	 * @param row Row index.
	 * @param col Column index.
	 * @return RowColumnIndex object.
	 */
	public static RowColumnIndex atRowColumnIndex(int row, int col)
	{
		return new RowColumnIndex(row, col);
	}

	/**
	 * Returns the path name of the named file within the given directory.
	 * If the directory is null, the file name is returned unchanged.
	 * @param path Directory containing the file.
	 * @param name Name of the file.
	 * @return Path name to a file, or null if the name is null.
	 */
	public static String atFile(String path, String name)
	{
		// A null directory returns name as given, which is null when name is null too.
		if (path == null)
		{
			return name;
		}
		// This check only runs when path is non-null.
		if (name == null)
		{
			return null;
		}
		// java.io.File joins the two parts with the platform separator. For example, ("dir",
		// "a.txt") gives "dir/a.txt" on Unix.
		File file = new File(path, name);
		return file.getPath();
	}

	/**
	 * Returns the path name of the given file.
	 * @param name Name of the file.
	 * @return Path name to a file, or null if the name is null.
	 */
	public static String atFile(String name)
	{
		// A non-null name is normalized through File.getPath, which can, for example, collapse
		// repeated separators.
		if (name == null)
			return null;
		File file = new File(name);
		return file.getPath();
	}	
	
	/**
	 * Creates a new MouseModifiers object based on the specified mouse modifiers.
	 * @param modifiers Modifiers to specify as an int bitmap.
	 * @return MouseModifiers object.
	 */
	public static MouseModifiers atModifiers(int modifiers)
	{
		// The int is the bit sum described in RationalTestScriptConstants, for example 65 for
		// CTRL_LEFT.
		return new MouseModifiers(modifiers);
	}

	/**
	 * Creates a new screen Point object based on the specified x
	 * and y coordinates.
	 * @param x X-coordinate of the point.
	 * @param y Y-coordinate of the point.
	 * @return Point object.
	 */
	public static Point toScreenPoint(int x, int y)
	{
		return (new Point(	x, y));
	}

	/**
	 * Creates a new Property object based on the specified Property.
	 * @param name Name of the property.
	 * @param value Value of the property.
	 * @return Property object.
	 */
	public static Property atProperty(String name, Object value)
	{
		return(new Property( name, value));
	}

	/**
	 * Creates an Anchor object within the context of an immediate child object. 
	 * @param name Property name.
	 * @param value Property value.
	 * @return Anchor object.
	 */
	public static Anchor atChild(String name, Object value)
	{
		// An anchor with one property matches on that single name/value pair.
		Property[] properties = new Property[1];
		properties[0] = new Property(name, value);
		// true makes this anchor an immediate-child anchor, and false in the atDescendant methods
		// makes it a descendant anchor.
		return new Anchor(true, properties);	
	}

	/**
	 * Creates an Anchor object within the context of a descendant object. 
	 * @param name Property name.
	 * @param value Property value.
	 * @return Anchor object.
	 */
	public static Anchor atDescendant(String name, Object value)
	{
		Property[] properties = new Property[1];
		properties[0] = new Property(name, value);
		return new Anchor(false, properties);	
	}

	/**
	 * Creates an Anchor object within the context of an immediate child object. 
	 * @param name1 First property name.
	 * @param value1 First property value.
	 * @param name2 Second property name.
	 * @param value2 Second property value.
	 * @return Anchor object.
	 */
	public static Anchor atChild(String name1, Object value1, String name2, Object value2)
	{
		// Properties are stored in argument order.
		Property[] properties = new Property[2];
		properties[0] = new Property(name1, value1);
		properties[1] = new Property(name2, value2);
		return new Anchor(true, properties);	
	}

	/**
	 * Creates an Anchor object within the context of a descendant object. 
	 * @param name1 First property name.
	 * @param value1 First property value.
	 * @param name2 Second property name.
	 * @param value2 Second property value.
	 * @return Anchor object.
	 */
	public static Anchor atDescendant(String name1, Object value1, String name2, Object value2)
	{
		Property[] properties = new Property[2];
		properties[0] = new Property(name1, value1);
		properties[1] = new Property(name2, value2);
		return new Anchor(false, properties);	
	}

	/**
	 * Creates an Anchor object within the context of an immediate child object. 
	 * @param properties Array of Properties.
	 * @return Anchor object.
	 */
	public static Anchor atChild(Property[] properties)
	{
		// The caller's array is passed to Anchor as is.
		return new Anchor(true, properties);	
	}

	/**
	 * Creates an Anchor object within the context of a descendant object. 
	 * @param properties Array of Properties.
	 * @return Anchor object.
	 */
	public static Anchor atDescendant(Property[] properties)
	{
		return new Anchor(false, properties);	
	}

	/**
	 * Creates a new Button Subitem.
	 * @param buttonName Name of the button.
	 * @return Button object.
	 */
	public static Button atButton(String buttonName)
	{
		return new Button(buttonName);
	}	
	
	/**
	 * Creates a new Button Subitem for specifying the button using a nested subitem. 
	 * @param buttonSubItem Subitem for locating the button.
	 * @return Button object.
	 */
	public static Button atButton(Subitem buttonSubItem)
	{
		return new Button(buttonSubItem);
	}	

	/**
	 * Creates a new Image object.
	 * @param text Label of the Image. 
	 * @return Image object.
	 */
	public static Image atImage(String text)
	{
		return new Image(text);
	}
	/**
	 * Creates a new Image object.
	 * @param text Label of the Image. 
	 * @param index Matching index.
	 * @return Image object.
	 */
	public static Image atImage(String text, int index)
	{
		return new Image(text, index);
	}

	/**
	 * Creates a new Link object.
	 * @param text Text of the link. 
	 * @return Link object.
	 */
	public static Link atLink(String text)
	{
		return new Link(text);
	}

	/**
	 * Creates a new Link object.
	 * @param text Text of the link. 
	 * @param index Matching index. 
	 * @return Link object.
	 */
	public static Link atLink(String text, int index)
	{
		return new Link(text, index);
	}
	
	/**
	 * Creates a new LowLevelMouseEvent for the mouse wheel event.
	 * @param clicks Number of positive or negative clicks to apply.
	 * @return LowLevelMouseEvent Object.
	 */
	public static LowLevelEvent mouseWheel(int clicks)
	{
		// Mouse event codes: 0/1 are left down/up, 2/3 middle down/up, 4/5 right down/up, 6 is the
		// wheel and 7 is a move. The wheel takes a signed click count and the move takes a target
		// point.
		return new LowLevelMouseEvent(6, clicks);
	}

	/**
	 * Creates a new LowLevelMouseEvent for the mouse move event.
	 * @param pt Point to move the cursor to. 
	 * @return LowLevelMouseEvent Object.
	 */
	public static LowLevelEvent mouseMove(Point pt)
	{
		return new LowLevelMouseEvent(7, pt);
	}

	/**
	 * Creates a new LowLevelMouseEvent for the left mouse button down event.
	 * @return LowLevelMouseEvent Object.
	 */
	public static LowLevelEvent leftMouseButtonDown()
	{
		// The code 0 is left button down, paired with 1 for left button up.
		return new LowLevelMouseEvent(0);
	}

	/**
	 * Creates a new LowLevelEvent for the left mouse button up event.
	 * @return LowLevelMouseEvent Object.
	 */
	public static LowLevelEvent leftMouseButtonUp()
	{
		return new LowLevelMouseEvent(1);
	}

	/**
	 * Creates a new LowLevelEvent for the middle mouse button down event.
	 * @return LowLevelMouseEvent Object.
	 */
	public static LowLevelEvent middleMouseButtonDown()
	{
		return new LowLevelMouseEvent(2);
	}

	/**
	 * Creates a new LowLevelMouseEvent for the middle mouse button up event.
	 * @return LowLevelMouseEvent Object.
	 */
	public static LowLevelEvent middleMouseButtonUp()
	{
		return new LowLevelMouseEvent(3);
	}

	/**
	 * Creates a new LowLevelMouseEvent for the right mouse button down event.
	 * @return LowLevelMouseEvent Object.
	 */
	public static LowLevelEvent rightMouseButtonDown()
	{
		return new LowLevelMouseEvent(4);
	}

	/**
	 * Creates a new LowLevelMouseEvent for the right mouse button up event.
	 * @return LowLevelMouseEvent Object.
	 */
	public static LowLevelEvent rightMouseButtonUp()
	{
		return new LowLevelMouseEvent(5);
	}

	/**
	 * Creates a new DelayEvent that delays the playback for the specified
	 * amount of time.
	 * @param millis Milliseconds to delay playback
	 * @return DelayEvent Object.
	 */
	public static LowLevelEvent delay(int millis)
	{
		// The delay is given in milliseconds.
		return new DelayEvent(millis);
	}

	/**
	 * Creates a new LowLevelKeyEvent for the specified key down event.
	 * @param key java.awt.event.KeyEvent VK_Constant name
	 * @return LowLevelKeyEvent Object.
	 */
	public static LowLevelKeyEvent keyDown(String key)
	{
		// Key event codes are 1 for down and 2 for up. The key is given by its KeyEvent VK_
		// constant name.
		return new LowLevelKeyEvent(key, 1);
	}

	/**
	 * Creates a new LowLevelKeyEvent for the specified key up event.
	 * @param key java.awt.event.KeyEvent VK_Constant name
	 * @return LowLevelKeyEvent Object.
	 */
	public static LowLevelKeyEvent keyUp(String key)
	{
		return new LowLevelKeyEvent(key, 2);
	}

	/**
	 * Looks up the internationalized string for this key and returns it.
	 * @param key Key for the string.
	 * @return The internationalized version for the key.
	 */
	public static String _S(String key)
	{
		// This is the same lookup the at* text factories use, for callers who need the translated
		// string itself.
		return StringTableService.getString(key);
	}
	
	/**
	 * Create a new highlight color
	 * @param red amount of red, between 0 and 255 
	 * @param blue amount of blue, between 0 and 255 
	 * @param green amount of green, between 0 and 255 
	 * @return Color object
	 */
	public static Color atColor(int red, int blue, int green)
	{
		// The arguments are passed to java.awt.Color in red, green, blue order, and each must be in
		// the range 0 to 255, otherwise Color throws IllegalArgumentException.
		return new Color(red, green, blue);
	}
	
	/**
	 * Creates a new xpath expression.
	 * @param xpathExpr Valid Xpath format String 
	 * @return Xpath object.
	 */
	public static Xpath atXpath(String xpathExpr)
	{
		Property[] properties = new Property[1];
		// The expression is carried as a single ".xpath" property.
		properties[0] = new Property(".xpath", xpathExpr); 
		// Built the same way as a child anchor, with the first argument set to true.
		return new Xpath(true, properties);
	}
}
