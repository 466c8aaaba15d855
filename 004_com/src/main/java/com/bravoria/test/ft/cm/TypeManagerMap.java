package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.object.map.ClientObjectMap;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;

import java.io.File;
import java.io.IOException;

//     The merge is done using the object map merge algorithm.
public class TypeManagerMap implements ITypeManager
{
	TypeManagerMap() {

	}

    public void merge(String sFromMap, String sToMap, String sOriginalMap, String sOut)
    { 
        String sDatastore = DatastoreDefinition.getDatastorePathForFile(new File(sToMap));

        //
        // We strip leading separator
        //
        String sDatastoreRelativeMapName = sToMap.substring(sDatastore.length() + 1, sToMap.length());
        ClientObjectMap.merge(sDatastore,
        					  sDatastoreRelativeMapName, 
        					  sFromMap,
        					  sToMap,
        					  sOriginalMap,
        					  true);

		// copy the merge results to the output file.
        FileEx fileTo = new FileEx(sToMap);                

        try
        {
        	// A failed copy is reported to the caller.
        	fileTo.copyTo(new File(sOut));
        }
        catch(IOException e)
        {
        	throw new RuntimeException("Could not copy merged map to " + sOut, e);
        }
    }
}
