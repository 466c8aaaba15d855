/*
 * Persists the shared role map as a sequence of Role items and rebuilds it from them. RoleMap
 * keeps its roles in static shared state, so reading adds each role into that shared map rather
 * than into a separate copy. The returned RoleMap only gives access to that shared map.
 */
package com.bravoria.test.ft.ui;

import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class RoleMapValue
	implements IManageValueClass
{
	private static final String CLASSNAME = "com.bravoria.test.ft.ui.RoleMap";
	private static final String CANONICALNAME = ".RoleMap";
	private static final String ROLE = "Role";
	
	public void persistOut(Object context, IPersistOut out, IAuxiliaryDataManager auxData)
	{
		RoleMap rolemap = (RoleMap) context;
		if(rolemap != null)
		{
			SpyMap roles = RoleMap.getRoles();
			if(roles != null)
			{
				String[] keys = roles.keys();
				for(int i = 0; i < keys.length; i++)
				{
					String key = keys[i];
					// Writes the resolved image name rather than the raw stored value, so blank or
					// null icon names are saved as generic.
					Role r = new Role(key, RoleMap.getImageName(key));
					out.write(ROLE, r);
				}
			}
		}
	}
	
	public Object persistIn(IPersistIn in, IAuxiliaryDataManager auxData)
	{
		RoleMap rolemap = new RoleMap();
		int numitems = in.getItemCount();
		for(int i = 0; i < numitems; i++)
		{
			// Every positional item is assumed to be a Role; any other type makes the cast throw.
			Role r = (Role) in.read(i);
			rolemap.add(r);
		}
		return rolemap;
	}

	public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager auxData)
	{
		RoleMap rolemap = new RoleMap();
		int itemcount = in.getItemCount();
		for(int i = 0; i < itemcount; i++)
		{
			String name = in.getName(i);
			// Items with any other name are skipped.
			if(name.equals(ROLE)) {
				Role r = (Role) in.read(i);
				rolemap.add(r);
			}
		}
		return rolemap;
	}

	public int compare(Object payloadA, Object payloadB, ICompareValueClass aux)
	{
		return 0;
	}
	
	public Object createValue(Object payload)
	{
		return null;
	}

	public String getCanonicalName()
	{
		return CANONICALNAME;
	}
	public String getClassName()
	{
		return CLASSNAME;
	}

}
