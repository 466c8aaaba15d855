/*
 * Maps role names to icon names and loads the matching icon images. The role map lives in a static
 * SpyMap found in SpyMemory under RoleMap, so every instance and every static method share it.
 * Image bytes are cached per role in a second static table. getImage and getImageIcon go through
 * getImageBytes, which resolves the icon name, builds the file name and loads the bytes through
 * UiUtil.
 */
package com.bravoria.test.ft.ui;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.SpyMemory;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Image;
import java.util.Hashtable;

import javax.swing.ImageIcon;

public class RoleMap
{
	private static final String ROLEMAP_KEY = "RoleMap";

	private static final String GENERIC = "generic";

	/**
	 * "testobject_deleted" is a special role name that
	 * maps to the "deleted" icon.
	 */
	public static final String DELETED = "testobject_deleted";
	
	private static FtDebug debug = new FtDebug("ui");
	
	/**
	 * role name, icon name
	 */
	private static SpyMap roles = null;
	
	/**
	 * role name, image bytes
	 */
	private static Hashtable images = null;

	/**
	 * The map is looked up once and then kept in the static field; if SpyMemory has none under the
	 * key, a new SpyMap with that key is created.
	 */
	public static SpyMap getRoles()
	{
		if(roles == null)
		{
			roles = (SpyMap) SpyMemory.locate(ROLEMAP_KEY);
			if(roles == null)
				roles = new SpyMap(ROLEMAP_KEY, 0);
		}
		return roles;
	}
	
	public void add(String role, String iconname)
	{
		getRoles().put(role, iconname);
	}
	
	public void add(Role r)
	{
		add(r.getName(), r.getIconName());
	}
	
	public static Image getImage(String role)
	{
		byte[] b = getImageBytes(role);
		return (b != null) ? UiUtil.createImage(b) : null;
	}
	
	public static ImageIcon getImageIcon(String role)
	{
		byte[] b = getImageBytes(role);
		return (b != null) ? UiUtil.createImageIcon(b) : null;
	}
	
	/**
	 * A null or blank role, or the text null, resolves to generic, and DELETED maps to itself
	 * without a lookup. A role missing from the map, or mapped to a blank icon name, also gives
	 * generic.
	 */
	public static String getImageName(String role)
	{
		if(role == null || role.equals("null") || role.equals(""))
			return GENERIC;
		if(role.equals(DELETED))
			return DELETED;
		String imagename = (String) getRoles().get(role);
		if(imagename == null || imagename.equals("null") || 
			imagename.equals(""))
		{
			return GENERIC;
		}
		return imagename;
	}
	
	private static byte[] getImageBytes(String role)
	{
		if(images == null)
			images = new HashtableEx();
		byte[] b = null;
		// The cache is keyed by role, so changing a role's icon after its first lookup does not
		// change the image returned.
		if(images.containsKey(role))
		{
			b = (byte[]) images.get(role);
		}
		else
		{
			String imagename = getImageName(role);
			if(imagename == null)
				return null;
			b = getBytesAndCacheThem(role, imagename);
		}
		return b;
	}

	private static byte[] getBytesAndCacheThem(String role, String imagename)
	{
		byte[] b = getBytes(imagename);
		images.put(role, b);
		if(FtDebug.DEBUG)
			debug.debug((b != null ? "got" : "NO") + " image - " + role);
		return b;
	}
	private static byte[] getBytes(String imagename)
	{
		byte[] b = null;
		try
		{
			// Any exception while loading is swallowed and leaves b null, which the public getters
			// turn into a null image.
			b = UiUtil.getImageBytes(getIconFileName(imagename));
		}
		catch(Exception e)
		{}
		return b;
	}
	public static String getIconFileName(String imagename)
	{
		// For example, the image name button gives roles/button_16.
		return "roles/" + imagename + getIconSize();
	}
	
	private static String getIconSize()
	{
		return "_16";
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer("RoleManager\r\n");
		if(getRoles().size() == 0)
			buf.append("<no roles specified>");
		else
		{
			String[] keys = getRoles().keys();
			for(int i = 0; i < keys.length; i++)
			{
				String key = keys[i];
				buf.append("role=" + key + ",");
			}
		}		
		return buf.toString();
	}
}
