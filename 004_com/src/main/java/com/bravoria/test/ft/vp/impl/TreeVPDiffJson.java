/*
 * Builds a JSON diff report that compares an actual and an expected tree verification point.
 * generateVPDiffJson casts both inputs to TestDataTree and walks the actual tree's property keys.
 * The "data" key goes to a hierarchical node diff, while description, type and ordered become base
 * diffs stored in a TreeVpMetaData. The inherited convertToJsonObj then serializes that metadata.
 */
package com.bravoria.test.ft.vp.impl;

import com.ibm.team.json.JSONObject;
import com.bravoria.test.ft.vp.ITestDataTreeNode;
import com.bravoria.test.ft.vp.pojojson.TreeVpMetaData;
import com.bravoria.test.ft.vp.pojojson.VpBaseDiff;
import com.bravoria.test.ft.vp.pojojson.VpBaseDiffHierarchyWithAttributes;

import java.util.ArrayList;
import java.util.List;

public class TreeVPDiffJson extends VPDiffJson
{
    private static final String VP_ORDERED_PROP = "ordered";

    @Override
    public String generateVPDiffJson(Object actData, Object expData)
    {
        // Input that is not a TestDataTree becomes null instead of throwing ClassCastException, so
        // the key loop is skipped and an empty metadata object is still serialized.
        TestDataTree actTreeData = (actData instanceof TestDataTree ? (TestDataTree) actData : null);
        TestDataTree expTreeData = (expData instanceof TestDataTree ? (TestDataTree) expData : null);
        TreeVpMetaData treeVpMetadata = new TreeVpMetaData();

        if (actTreeData != null && expTreeData != null && actTreeData.getPropertyKeys() != null)
        {
            // Keys come only from the actual tree, so a key present only in the expected tree is
            // never visited.
            for (String key : actTreeData.getPropertyKeys())
            {
                Object actPropertySet = actTreeData.getProperty(key);
                Object expPropertySet = expTreeData.getProperty(key);

                if ("data".equals(key))
                {
                    List<VpBaseDiffHierarchyWithAttributes> diff = createHierarchicalDiff(actPropertySet,
                            expPropertySet);// Diff for a Tree VP (which is constructed of a hierarchical tree)
                    treeVpMetadata.setDiff(diff);
                }
                else
                {
                    VpBaseDiff baseDiff = createVpBaseDiff(actPropertySet, expPropertySet);
                    // Any other key still gets a base diff built, but it is dropped because no
                    // case stores it.
                    switch (key)
                    {
                    case "description":
                        treeVpMetadata.setDescription(baseDiff);
                        break;
                    case "type":
                        treeVpMetadata.setType(baseDiff);
                        break;
                    case VP_ORDERED_PROP:
                        treeVpMetadata.setOrdered(baseDiff);
                        break;
                    }
                }
            }
        }

        JSONObject jsonObject = convertToJsonObj(treeVpMetadata);
        // When conversion yields no object the method returns null rather than a string.
        return (jsonObject == null ? null : jsonObject.toString());
    }

    // Diff for a Tree VP (which is constructed of a hierarchical tree)
    private List<VpBaseDiffHierarchyWithAttributes> createHierarchicalDiff(Object actPropertySet,
            Object expPropertySet)
    {
        List<VpBaseDiffHierarchyWithAttributes> diff = new ArrayList<>();

        // If either side is not TestDataTreeNodes, the empty list is returned, so callers get an
        // empty diff rather than null.
        if (actPropertySet instanceof TestDataTreeNodes && expPropertySet instanceof TestDataTreeNodes)
        {
            TestDataTreeNodes actTreeNodes = (TestDataTreeNodes) actPropertySet;
            TestDataTreeNodes expTreeNodes = (TestDataTreeNodes) expPropertySet;

            ITestDataTreeNode[] actTreeNodesList = actTreeNodes.getRootNodes();
            ITestDataTreeNode[] expTreeNodesList = expTreeNodes.getRootNodes();

            // Only the root node arrays are handed to the inherited helper, whose list replaces
            // the empty default.
            diff = creatDiffListForHierarchicalVP(actTreeNodesList, expTreeNodesList);
        }

        return diff;
    }
}
