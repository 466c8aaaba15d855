package com.bravoria.test.ft.vp.impl;

import com.ibm.team.json.JSONObject;
import com.bravoria.test.ft.value.DatapoolReference;
import com.bravoria.test.ft.value.RegularExpression;
import com.bravoria.test.ft.vp.pojojson.TextVpMetaData;
import com.bravoria.test.ft.vp.pojojson.VpBaseDiff;
import com.bravoria.test.ft.vp.pojojson.VpDiff;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the diff JSON for a text verification point: the "data" property becomes an ordered list
 * of pass/fail segments, every other known property becomes a single actual/expected pair.
 */
public class TextVPDiffJson extends VPDiffJson
{
    public static final String VP_IGNORECASE_PROP = "ignoreCase";

    public static final String VP_WHITESPACEMODE_PROP = "whiteSpaceMode";

    @Override
    public String generateVPDiffJson(Object actData, Object expData)
    {
        TestDataText actTextData = (TestDataText) actData;
        TestDataText expTextData = (TestDataText) expData;
        TextVpMetaData textVpMetadata = new TextVpMetaData();

        // Only keys present on the actual data are visited; a key found only on the expected data
        // is never reported. With no keys the result is the JSON of an empty metadata object.
        if (actTextData.getPropertyKeys() != null)
        {
            for (String key : actTextData.getPropertyKeys())
            {
                Object actObj = actTextData.getProperty(key);
                Object expObj = expTextData.getProperty(key);
                if (key.equals("data"))
                {
                    // A null or non-string value yields an empty diff list rather than an error.
                    textVpMetadata.setDiff(creatVPDiffList(actObj, expObj));
                }
                else
                {
                    VpBaseDiff baseDiff = createVpBaseDiff(actObj, expObj);
                    switch (key)
                    {
                    case "description":
                        textVpMetadata.setDescription(baseDiff);
                        break;
                    case "type":
                        textVpMetadata.setType(baseDiff);
                        break;
                    case VP_IGNORECASE_PROP:
                        textVpMetadata.setIgnoreCase(baseDiff);
                        break;
                    case VP_WHITESPACEMODE_PROP:
                        textVpMetadata.setWhiteSpaceMode(baseDiff);
                        break;
                    }
                }
            }
        }

        JSONObject jsonObject = convertToJsonObj(textVpMetadata);
        // convertToJsonObj may return null, so callers must accept a null string.
        return (jsonObject == null ? null : jsonObject.toString());
    }

    /**
     * Cases not matched below, such as a non-string actual value or a datapool value that is not a
     * String, return an empty list.
     */
    private List<VpDiff> creatVPDiffList(Object actObj, Object expObj)
    {
        List<VpDiff> textDiffList = new ArrayList<>();

        // Text validation has 3 type of Expected Data (String, RegularExpression, DatapoolReference)

        if (actObj instanceof String && expObj instanceof String) // Expected Data type is String
        {
            if (actObj.equals(expObj))
            {
                textDiffList.add(createVpDiff("1", actObj, expObj));// Text validation passed. The order value is always 1 and there is only one VpDiff.
            }
            else // Text validation failed. Then the diff list is created by using the compare algorithm
            {
                textDiffList = creatTextVPDiffList((String) actObj, (String) expObj);
            }
        }
        else if (actObj instanceof String && expObj instanceof RegularExpression) // Expected Data type is RegularExpression
        {
            // A regular expression is not matched here; the pair is always reported as one entry
            // with order "1".
            textDiffList.add(createVpDiff("1", actObj, expObj)); // diff list has one single VpDiff
        }
        else if (actObj instanceof String && expObj instanceof DatapoolReference)// Expected Data type is DatapoolReference
        {
            // The datapool reference is compared through its active value, and that value, not the
            // reference, is what gets reported.
            Object expValue = ((DatapoolReference) expObj).getActiveValue();
            if (expValue instanceof String)
            {
                if (actObj.equals(expValue)) // the value(String) of DatapoolReference
                {
                    textDiffList.add(createVpDiff("1", actObj, expValue));// Text validation passed. diff list has only one VpDiff
                }
                else // Text validation failed. Then the diff list is created by using the compare algorithm
                {
                    textDiffList = creatTextVPDiffList((String) actObj, (String) expValue);
                }
            }
        }
        return textDiffList;
    }

    // Builds the diff list from the Longest Common Subsequence
    private List<VpDiff> creatTextVPDiffList(String actText, String expText)
    {
        List<VpDiff> diffList = new ArrayList<>();

        int actLength = actText.length();
        int expLength = expText.length();

        // LCS Matrix [actLength+1][expLength+1]
        int[][] lcsMatrix = createLCSMatrix(actText, expText, actLength, expLength);

        // Longest Common Subsequence Length
        int index = lcsMatrix[actLength][expLength];

        // create pass map
        HashMap<Integer, HashMap<Integer, Integer>> passMap = createPassMap(lcsMatrix, actText, expText, actLength, expLength);

        int actIndex = 0, expIndex = 0;
        StringBuilder actPass = new StringBuilder();
        StringBuilder expPass = new StringBuilder();
        int diffCount = 0;

        // find the actual-text index of the last pass point
        int lastIndex = getLastIndex(passMap, index);

        // This relies on a HashMap with small Integer keys iterating in ascending key order, so
        // pass points come out in text order; iteration order is not guaranteed by HashMap itself.
        for (Map.Entry<Integer, HashMap<Integer, Integer>> entry : passMap.entrySet())
        {
            HashMap<Integer, Integer> points = entry.getValue();

            for (Map.Entry<Integer, Integer> p : points.entrySet())
            {
                int actPassIndex = p.getKey();
                int expPassIndex = p.getValue();

                // create a Fail StringBuilder
                StringBuilder actFail = new StringBuilder();
                // Characters skipped before the next pass point form the failing run; actIndex and
                // expIndex advance with them.
                for (int x = actIndex; x < actPassIndex; x++)
                {
                    actFail.append(actText.charAt(x));
                    actIndex++;
                }

                StringBuilder expFail = new StringBuilder();
                for (int y = expIndex; y < expPassIndex; y++)
                {
                    expFail.append(expText.charAt(y));
                    expIndex++;
                }

                // When there is a mismatch string between two passed strings, allow to create one more VpDiff
                if ((actPass.length() != 0) && (expPass.length() != 0)
                        && (actFail.length() != 0 || expFail.length() != 0))
                {
                    diffCount++;
                    diffList.add(createVpDiff(String.valueOf(diffCount), actPass.toString(), expPass.toString()));
                }

                // create a VpDiff including the fail StringBuilder
                if (actFail.length() != 0 || expFail.length() != 0)
                {
                    // add the fail StringBuilder to diffList
                    diffCount++;
                    diffList.add(createVpDiff(String.valueOf(diffCount), actFail.toString(), expFail.toString()));

                    // initialize the StringBuilder for a new string pass
                    actPass = new StringBuilder();
                    expPass = new StringBuilder();
                }

                // add pass pair to SringBuilder
                actPass.append(actText.charAt(actIndex));
                actIndex++;
                expPass.append(expText.charAt(expIndex));
                expIndex++;

                // According to the last index to judege whether to create a VpDiff object
                if ((actPass.length() != 0) && (expPass.length() != 0) && (actIndex > lastIndex))
                {
                    diffCount++;
                    diffList.add(createVpDiff(String.valueOf(diffCount), actPass.toString(), expPass.toString()));
                }
            }
        }

        // create the last VpDiff
        StringBuilder actFail = new StringBuilder();
        for (int x = actIndex; x < actLength; x++)
        {
            actFail.append(actText.charAt(x));
            actIndex++;
        }

        StringBuilder expFail = new StringBuilder();
        for (int y = expIndex; y < expLength; y++)
        {
            expFail.append(expText.charAt(y));
            expIndex++;
        }

        if (actFail.length() != 0 || expFail.length() != 0)
        {
            diffCount++;
            diffList.add(createVpDiff(String.valueOf(diffCount), actFail.toString(), expFail.toString()));
        }

        return diffList;
    }

    // The Longest Common Subsequence
    private int[][] createLCSMatrix(String actText, String expText, int actLength, int expLength)
    {
        int[][] lcsMatrix = new int[actLength + 1][expLength + 1];

        for (int i = 0; i <= actLength; i++)
        {
            for (int j = 0; j <= expLength; j++)
            {
                if (i == 0 || j == 0)
                {
                    lcsMatrix[i][j] = 0;
                }
                else if (actText.charAt(i - 1) == expText.charAt(j - 1))
                {
                    lcsMatrix[i][j] = lcsMatrix[i - 1][j - 1] + 1;
                }
                else
                {
                    lcsMatrix[i][j] = Math.max(lcsMatrix[i - 1][j], lcsMatrix[i][j - 1]);
                }
            }
        }

        return lcsMatrix;
    }

    // key of passMap is the index of LCS array, pass point: the value of passMap
    private HashMap<Integer, HashMap<Integer, Integer>> createPassMap(int[][] lcsMatrix, String actText, String expText,
            int actLength, int expLength)
    {
        int index = lcsMatrix[actLength][expLength];
        // Create a character array to store the lcs string
        char[] lcs = new char[index + 1];
        // The lcs array only records the subsequence; passMap is the result.
        lcs[index] = ' ';

        // Start from the right-most-bottom-most corner and
        // one by one store characters in lcs[]
        int i = actLength;
        int j = expLength;
        // key of passMap is the index of LCS array, pass point: the value of passMap
        HashMap<Integer, HashMap<Integer, Integer>> passMap = new HashMap<>();
        while (i > 0 && j > 0)
        {
            // If current character in actualData and expectedData are same, then
            // current character is part of LCS
            if (actText.charAt(i - 1) == expText.charAt(j - 1))
            {
                lcs[index - 1] = actText.charAt(i - 1); // Put current character in
                // result
                HashMap<Integer, Integer> points = new HashMap<>();
                points.put(i - 1, j - 1);
                // i-1, j-1 are the passed point
                passMap.put(index - 1, points);
                i--;
                j--;
                index--; // reduce values of i, j and index
            }
            // If not same, then find the larger of two and
            // go in the direction of larger value
            else if (lcsMatrix[i - 1][j] > lcsMatrix[i][j - 1])
            {
                i--;
            }
            else
            {
                j--;
            }
        }

        return passMap;
    }

    // find the actual-text index of the last pass point
    private int getLastIndex(HashMap<Integer, HashMap<Integer, Integer>> passMap, int index)
    {
        // the pass point of the last LCS character
        if (passMap.containsKey(index - 1) && passMap.get(index - 1).size() == 1)
        {
            for (Map.Entry<Integer, Integer> point : passMap.get(index - 1).entrySet())
            {
                return point.getKey();
            }
        }

        return 0;
    }
}
