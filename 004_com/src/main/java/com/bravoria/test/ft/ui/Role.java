/*
 * Plain holder that pairs a role name with its icon name; RoleValue reads and writes it, and
 * RoleMap adds it to the shared role map.
 */
package com.bravoria.test.ft.ui;

public class Role
{
	private String name = null;
	private String icon = null;

	public Role()
	{
	}
	
	public Role(String name, String icon)
	{
		this.name = name;
		this.icon = icon;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public void setIconName(String icon)
	{
		this.icon = icon;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getIconName()
	{
		return icon;
	}
	
	public String toString()
	{
		// Null fields print as the text null.
		StringBuffer buf = new StringBuffer("Role=" + getName());
		buf.append(" imageName=" + getIconName());
		return buf.toString();
	}
}
