/*
 * Persists a Role as two items, Name then Icon, and rebuilds it either by position or by item
 * name.
 */
package com.bravoria.test.ft.ui;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class RoleValue implements IManageValueClass
{
    private static final String CLASSNAME = "com.bravoria.test.ft.ui.Role";
    private static final String CANONICALNAME = ".Role";
    private static final String NAME = "Name";
    private static final String ICON = "Icon";
    
    public void persistOut(Object context, IPersistOut out, IAuxiliaryDataManager auxData)
    {
        Role role = (Role) context;
        // This order matters, because the positional persistIn reads index 0 as the name and index
        // 1 as the icon.
        out.write(NAME, role.getName());
        out.write(ICON, role.getIconName());
    }
    
    public Object persistIn(IPersistIn in, IAuxiliaryDataManager auxData)
    {
        // Assumes at least two items, in the order that persistOut writes them.
        String name = (String) in.read(0);
        String iconname = (String) in.read(1);
        return new Role(name, iconname);
    }

    public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager auxData)
    {
        Role role = new Role();
        int itemcount = in.getItemCount();
        for(int i = 0; i < itemcount; i++)
        {
        	String name = in.getName(i);
            // Item order does not matter here. Unknown names are ignored, a missing name or icon
            // stays null, and a repeated name keeps its last value.
            if(name.equals(NAME))
            {
                role.setName((String)in.read(i));
            }
            else if(name.equals(ICON))
            {
                role.setIconName((String)in.read(i));
            }
        }
        return role;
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
