/*
 * Builds side-by-side records of actual versus expected verification-point data and turns them
 * into JSON. Property sets are walked by key, skipping masked entries, and each pair becomes a
 * VpDiffHierarchy: a VpDiff holding display values, a name and a match flag, plus child attributes
 * for value-class objects and arrays. Tree data is walked node by node in parallel and recursed
 * into children, and menu nodes gain attribute lists whose combined match decides the node's
 * match. The static value-class map is shared by all instances and consulted through
 * IJsonVpValueClass, both to render a value as a string and to split it into attributes.
 */
package com.bravoria.test.ft.vp.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.ibm.team.json.JSONObject;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.DatapoolReference;
import com.bravoria.test.ft.value.EnumerationType;
import com.bravoria.test.ft.value.FontInfo;
import com.bravoria.test.ft.value.RegularExpression;
import com.bravoria.test.ft.value.managers.ColorValue;
import com.bravoria.test.ft.value.managers.DimensionValue;
import com.bravoria.test.ft.value.managers.EnumerationTypeValue;
import com.bravoria.test.ft.value.managers.FontInfoValue;
import com.bravoria.test.ft.value.managers.IJsonVpValueClass;
import com.bravoria.test.ft.value.managers.PointValue;
import com.bravoria.test.ft.value.managers.RectangleValue;
import com.bravoria.test.ft.vp.ITestDataTreeNode;
import com.bravoria.test.ft.vp.pojojson.VpBaseDiff;
import com.bravoria.test.ft.vp.pojojson.VpBaseDiffHierarchyWithAttributes;
import com.bravoria.test.ft.vp.pojojson.VpBaseDiffHierarchyWithAttributesAndTOInfo;
import com.bravoria.test.ft.vp.pojojson.VpBaseMetadata;
import com.bravoria.test.ft.vp.pojojson.VpDiff;
import com.bravoria.test.ft.vp.pojojson.VpDiffHierarchy;
import com.bravoria.test.ft.vp.pojojson.VpDiffWithType;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

@SuppressWarnings("unchecked")
public abstract class VPDiffJson {
	
	/**
	 * Written to only when FtDebug.DEBUG is set, from the JSON conversion failure path.
	 */
	private static FtDebug debug = new FtDebug("vp");
	public final static String  VP_DATA_PROP = "data";
	public final static String  VP_DESCRIPTION_PROP = "description";
	public final static String VP_TYPE_PROP = "type";
	public static final String VP_DIFFERENCE_SUBSUFFIX = "diff";
	public static final String VP_NAME_PROP = "name";
	public final static String VP_TO_TYPE_ADMINISTRATIVE="administrative";
	public final static String VP_TO_TYPE_RECOGNITION="recognition";
	public final static String VP_ADMINISTRATIVE_IDENTIFIER="#";
	public final static String VP_TO_PROPERTY_CLASS=".class";
	public static final String VP_MASKED_PROPERTY_PROP = "Masked Property ...";
	/**
	 * Holds strings such as "class java.lang.String" so they can be compared with
	 * getClass().toString(); values of these types pass through checkPropertyValue unchanged
	 * instead of being turned into strings.
	 */
	private static final List<String> wrapperClasses = Arrays.asList(String.class.toString(),Integer.class.toString(),Float.class.toString(),Long.class.toString(),Byte.class.toString()
			,Short.class.toString(),Double.class.toString(),Character.class.toString(),Boolean.class.toString());
	/**
	 * Keyed by getSimpleName of the value's class, so lookups use the simple name only; the
	 * anonymous subclass fills the map once when the class loads.
	 */
	private final static Map<String, Object> valueClassObjectMap =  new HashMap<String, Object>() {
		{
			put(FontInfo.class.getSimpleName(), new FontInfoValue());
			put(Dimension.class.getSimpleName(), new DimensionValue());
			put(Point.class.getSimpleName(), new PointValue());
			put(Color.class.getSimpleName(), new ColorValue());
			put(Rectangle.class.getSimpleName(), new RectangleValue());
			put(EnumerationType.class.getSimpleName(), new EnumerationTypeValue());
		}
	};
	
	/**
	 * Concrete subclasses decide how actual and expected objects map onto the protected helpers
	 * below.
	 */
	public abstract String generateVPDiffJson(Object actual, Object expected);

	/**
	 * Keys come from the expected set only, so a property present only in the actual set is never
	 * reported. Returns null instead of an empty list when every key is masked or the set is
	 * empty.
	 */
	protected List<VpDiffHierarchy> createDataValuesList(MaskedPropertySet actPropertySet, MaskedPropertySet expPropertySet){
		List<VpDiffHierarchy> diffList = new ArrayList<VpDiffHierarchy>();
		for (String setKey : getPropertyKeys(expPropertySet)) {
			if (!getMaskValue(expPropertySet, setKey)) {
				Object actPropValue = getPropertyOrNull(actPropertySet, setKey);
				Object expPropValue = getPropertyOrNull(expPropertySet, setKey);
				VpDiffHierarchy diffHierarchy = createVpDiffHierarchy(setKey, actPropValue, expPropValue);
				diffList.add(diffHierarchy);
			}
		}
		return (!diffList.isEmpty() ? diffList : null);
	}

	/**
	 * One node per property: its own VpDiff first, then children chosen by the value's shape.
	 */
	private VpDiffHierarchy createVpDiffHierarchy(String setKey, Object actPropValue, Object expPropValue) {
		
		VpDiffHierarchy diffHierarchy = new VpDiffHierarchy();
		VpDiff diff = createVpDiff(setKey, actPropValue, expPropValue);
		diffHierarchy.setVpDiff(diff);
		List<VpDiffHierarchy> attributes = new ArrayList<VpDiffHierarchy>();;
		
		// The expected value's class decides whether a value-class breakdown is attempted, while
		// the helper itself is looked up from the actual value's class.
		if (expPropValue != null && valueClassObjectMap.containsKey(expPropValue.getClass().getSimpleName()))
		{
			attributes = createVpDiffHierarchyFromValueClassObject(actPropValue, expPropValue);
		}
		else if(actPropValue instanceof Object[] && expPropValue instanceof Object[])
		{
			Object[] actObj = (Object[])actPropValue;
			Object[] expObj = (Object[])expPropValue;
			// Children are built only when both arrays are non-empty, and the loop runs over the
			// expected length. For example, with actual length 2 and expected length 3, child "2"
			// gets a null actual and is a mismatch unless the expected entry is also null.
			if(actObj.length>0 && expObj.length>0)
			{
				for (int i = 0; i < expObj.length; i++)
				{
					Object actElement = i < actObj.length ? actObj[i] : null;
					// The element index becomes the child's name, and nested arrays recurse to
					// deeper levels.
					VpDiffHierarchy individualObj = createVpDiffHierarchy(String.valueOf(i), actElement, expObj[i]);
					attributes.add(individualObj);
				}
			}
		}
		
		// An empty child list is stored as null.
		diffHierarchy.setAttributes(attributes!=null && !attributes.isEmpty() ? attributes : null);
		return diffHierarchy;
	}
	
	private List<VpDiffHierarchy> createVpDiffHierarchyFromValueClassObject(Object actPropValue, Object expPropValue)
	{
		// A null actual value yields no helper and so no attributes.
		Object object = actPropValue == null ? null : valueClassObjectMap.get(actPropValue.getClass().getSimpleName());
		List<VpDiffHierarchy> attributesList = new ArrayList<VpDiffHierarchy>();
		if (object!= null && IJsonVpValueClass.class.isAssignableFrom(object.getClass())){
			List<List<Object>> attrList = ((IJsonVpValueClass) object).generateListOfAttributes(actPropValue, expPropValue);
			if(attrList!=null && !attrList.isEmpty()){
				for (List<Object> attr : attrList){
					// Each entry is expected to be a name, an actual value and an expected value,
					// in that order; entries of any other size are skipped.
					if(attr.size()==3){
						VpDiffHierarchy diffHierarchy = new VpDiffHierarchy();
						VpDiff diff = createVpDiff(attr.get(0).toString(), attr.get(1), attr.get(2));
						diffHierarchy.setVpDiff(diff);
						//simple attributes have no child attributes
						attributesList.add(diffHierarchy);
					}
				}
			}	
		}
		return (!attributesList.isEmpty() ? attributesList : null);
	}

	/**
	 * Produces the display form of a value. Wrapper types are returned as they are, a regular
	 * expression becomes its pattern, an array becomes a size summary, and a datapool reference
	 * becomes its active value. Anything else is rendered by its value-class helper, falling back
	 * to toString.
	 */
	private Object checkPropertyValue(Object propValue) {
		if(propValue!=null){
			if(wrapperClasses.contains(propValue.getClass().toString()))
			{
				return propValue;
			}
			else if(propValue instanceof RegularExpression)
			{
				Object pattern = getStringValue(propValue);
				return pattern!=null ? pattern.toString(): null;
			}
			else if(propValue instanceof Object[])
			{
				Object[] objList = ((Object[])propValue);
				// For example, a three-element array shows as "Object[3]"; element-by-element
				// comparison happens in the child attributes.
				return "Object["+objList.length+"]";
			}
			else if(propValue instanceof DatapoolReference){

				return getValueFromDataset(propValue);

			}else
			{
				String value = getSimpleStringForVP(propValue, valueClassObjectMap.get(propValue.getClass().getSimpleName()));
				return (value != null ? value : propValue.toString());
			}
		}
		return null;
	}
	
	/**
	 * Only an EnumerationType is matched by its display form. Every other value is matched as the
	 * raw object, so the regex, datapool and array branches of compareMatch still see the original
	 * types.
	 */
	private Object checkValueForMatch(Object prop, Object propValue) {
			return (prop instanceof EnumerationType) ? propValue : prop; 
	}
	
	private String getSimpleStringForVP(Object propValue, Object object) {
		String value = null;
		if (object!= null && IJsonVpValueClass.class.isAssignableFrom(object.getClass()))
		{
			value = ((IJsonVpValueClass) object).getJsonStringForVP(propValue);
		}
		return value;
	}

	/**
	 * The display values go into actual and expected, while the match is computed from
	 * checkValueForMatch results, which can differ from what is displayed.
	 */
	protected VpBaseDiff createVpBaseDiff(Object actProperty, Object expProperty)
	{
		VpBaseDiff baseDiff = new VpBaseDiff();
		Object actPropertyValue = checkPropertyValue(actProperty);
		Object expPropertyValue = checkPropertyValue(expProperty);
		Object actValueForMatch = checkValueForMatch(actProperty, actPropertyValue);
		Object extValueForMatch = checkValueForMatch(expProperty, expPropertyValue);
		baseDiff.setActual(actPropertyValue);
		baseDiff.setExpected(expPropertyValue);
		baseDiff.setMatch(compareMatch(actValueForMatch, extValueForMatch));
		return baseDiff;
		
	}

	protected VpDiff createVpDiff(String key, Object actProperty, Object expProperty) {
		VpDiff diff = new VpDiff();
		VpBaseDiff baseDiff = createVpBaseDiff(actProperty, expProperty);
		diff.setVpBaseDiff(baseDiff);
		diff.setName(key);
		return diff;
	}
	
	/**
	 * Same as createVpDiff, with an extra type label attached.
	 */
	protected VpDiffWithType createVpDiffWithType(String key, Object actProperty, Object expProperty, String type)
	{
		VpDiffWithType diffWithType = new VpDiffWithType();
		VpDiff diff = createVpDiff(key, actProperty, expProperty);
		diffWithType.setVpDiff(diff);
		diffWithType.setType(type);
		return diffWithType;
	}
	
	/**
	 * Two nulls match, and exactly one null never matches. A RegularExpression expected value must
	 * match the whole actual string: for example, "ab.*" matches "abc" but not "xabc". A
	 * DatapoolReference is compared by active values, and a non-reference actual value falls back
	 * to its toString.
	 */
	private boolean compareMatch(Object actProperty, Object expProperty) {
		
		if (actProperty == null && expProperty == null) 
			return true;
		else if(actProperty !=null && expProperty!=null) {
			
			if (expProperty instanceof RegularExpression) 
				return Pattern.matches( getStringValue(expProperty), getStringValue(actProperty)); 
			else if (expProperty instanceof DatapoolReference)
				return (getValueFromDataset(actProperty).equals(getValueFromDataset(expProperty)));
			else if(actProperty instanceof Object[] && expProperty instanceof Object[])
				return compareMatchForObjectArray((Object[])actProperty, (Object[])expProperty);
			else 
				return actProperty.equals(expProperty);  
			
		}
		else
			return false;

	}
	
	/**
	 * The actual array may be longer than the expected one, and only the first expected.length
	 * entries are compared. For example, actual [1,2,3] against expected [1,2] gives true. An
	 * empty array on either side never matches.
	 */
	private boolean compareMatchForObjectArray (Object[] objAct, Object[] objExp)
	{
		if(objAct!= null && objExp!=null && objAct.length>0 && objExp.length>0)
		{
			if(objAct.length < objExp.length)
				return false;
			for (int i = 0; i < objExp.length; i++)
			{
				// A null entry of the actual array matches only a null expected entry.
				if(objAct[i] == null ? objExp[i] != null : !objAct[i].equals(objExp[i]))
					return false;
			}
			return true;
		}else
			return false;
	}
	
	/**
	 * A non-RegularExpression property is used as its toString, which assumes the property is
	 * non-null.
	 */
	private String getStringValue(Object property){

		return property instanceof RegularExpression ? ((RegularExpression) property).getPattern() : property.toString();

	}

	/**
	 * Yields the active value of a DatapoolReference, otherwise the property's string form.
	 */
	private Object getValueFromDataset(Object property){

		return property instanceof DatapoolReference ? ((DatapoolReference) property).getActiveValue() : property.toString();

	}
	
	/**
	 * Serializes with Jackson's pretty printer, then strips every CR and LF so the string passed
	 * to JSONObject.parse is a single line with indentation spaces kept. Returns null for a null
	 * argument or when serialization or parsing throws IOException.
	 */
	protected JSONObject convertToJsonObj(VpBaseMetadata baseMetadata){
        if (baseMetadata != null){
            ObjectMapper obj = new ObjectMapper();
            try {
                ObjectWriter ow = obj.writer().withDefaultPrettyPrinter();
                String jsonStr = ow.writeValueAsString(baseMetadata);
                jsonStr = jsonStr.replaceAll("\\r\\n|\\r|\\n", "");
                //Convert JSON string to JSON Object.
                return JSONObject.parse(new StringReader(jsonStr));
            } catch (IOException  e) {
                if (FtDebug.DEBUG) debug.debug("Exception while converting to json object.");
                
            } 
        }
        return null;  
	}
	
	/**
	 * The array is sized from getPropertyCount before enumerating, so the count must equal the
	 * number of enumerated properties. Each entry is the property object's toString.
	 */
	protected String[] getPropertyKeys(MaskedPropertySet set){
	    String[] result = new String[set.getPropertyCount()];
	    Enumeration e = set.getProperties();
	    int next = 0;
	    if (e != null){
		    while (e.hasMoreElements()){
		        result[next] = ((MaskedProperty)e.nextElement()).getProperty().toString();
		        next++;
		    }
	    }
	    return result;
	}
	
	/**
	 * A null set yields null instead of a lookup.
	 */
	private IMaskedProperty getMaskedProperty(MaskedPropertySet set, String propertyName){
	    return set == null ? null : set.getProperty(propertyName);
	}
	
	protected  Object getPropertyOrNull(MaskedPropertySet set, String propertyName){
	    IMaskedProperty prop = getMaskedProperty(set, propertyName);
	    return prop==null ? null : prop.getValue();
	}
	
	/**
	 * A missing property, or a null set, counts as masked, so callers skip it instead of reporting
	 * it.
	 */
	protected boolean getMaskValue(MaskedPropertySet set, String propertyName){
	    IMaskedProperty prop = getMaskedProperty(set, propertyName);
	    return prop==null ? true : prop.getMasked();
	 
	}
	
	/**
	 * Walks two sibling arrays in step up to the longer length, so a node present on only one side
	 * is still reported, with null on the other side.
	 */
	protected List<VpBaseDiffHierarchyWithAttributes> creatDiffListForHierarchicalVP(ITestDataTreeNode[] actTreeNodesList, ITestDataTreeNode[] expTreeNodesList)
	{
		List<VpBaseDiffHierarchyWithAttributes> diff = new ArrayList<VpBaseDiffHierarchyWithAttributes>();
		int nodesLength = getUsefulTreeNodesLength(actTreeNodesList, expTreeNodesList);
		
		for(int i=0; i<nodesLength; i++)
		{
			Object actNode = getTreeNode(actTreeNodesList, i);
			Object expNode = getTreeNode(expTreeNodesList, i);
			ITestDataTreeNode[] actChildNodesList = getTreeChildren(actTreeNodesList, i);
			ITestDataTreeNode[] expChildNodesList = getTreeChildren(expTreeNodesList, i);
			
			// Only ObjectReference nodes supply a value; any other node is treated as null.
			Object actNodeValue = actNode instanceof ObjectReference ? ((ObjectReference)actNode).getObject() : null;
			Object expNodeValue = expNode instanceof ObjectReference ? ((ObjectReference)expNode).getObject() : null;
			VpBaseDiffHierarchyWithAttributes hierarchicalDiff = new VpBaseDiffHierarchyWithAttributes();  

			// Attributes are built only when both sides hold a TestDataMenu.
			if(actNodeValue instanceof TestDataMenu && expNodeValue instanceof TestDataMenu)
			{
				List<VpDiffHierarchy> attributes = createMenuAndExtendedMenuAttributesList((TestDataMenu)actNodeValue, (TestDataMenu)expNodeValue);
				hierarchicalDiff.setAttributes(attributes);
			}
			
			// Nodes are compared through toString. When attributes exist, createTestObject
			// replaces that result with the attributes' combined match.
			VpBaseDiff baseDiff = createTestObject((actNodeValue!=null ? actNodeValue.toString() : null), (expNodeValue!=null ? expNodeValue.toString() : null), hierarchicalDiff.getAttributes());
			hierarchicalDiff.setVpBaseDiff(baseDiff);
			
			// Only recurse when either side has child nodes.
			int childNodesLength = getUsefulTreeNodesLength(actChildNodesList, expChildNodesList); 
			// Recursion stops at leaves, where neither side has children, so a leaf gets no
			// children list.
			if (childNodesLength != 0){
				List<VpBaseDiffHierarchyWithAttributes> childHierarchicalDiff = creatDiffListForHierarchicalVP(actChildNodesList, expChildNodesList);
				hierarchicalDiff.setChildren(childHierarchicalDiff);
			}
			
			diff.add(hierarchicalDiff);
		}	
		return diff;
	}
	
	private Object getTreeNode(ITestDataTreeNode[] treeNodesList, int i)
	{
		// Guards against a null list, an out-of-range index and null entries.
		Object node = null;
		if(treeNodesList!= null && i<treeNodesList.length)
		{
			node = treeNodesList[i] != null ? treeNodesList[i].getNode() : null;
		}
		return node;
	}
	
	private ITestDataTreeNode[] getTreeChildren(ITestDataTreeNode[] treeNodesList, int i)
	{
		ITestDataTreeNode[] childNodesList = null;
		if(treeNodesList!= null && i<treeNodesList.length)
		{
			childNodesList = treeNodesList[i] != null ? treeNodesList[i].getChildren() : null;
		}
		return childNodesList;
	}
	
	private int getLength(ITestDataTreeNode[] treeNodesList)
	{
		return treeNodesList == null ? 0 : treeNodesList.length;
	}
	
	/*
	 * Returns the larger of the actual and expected array lengths.
	 */
	private int getUsefulTreeNodesLength(ITestDataTreeNode[] actTreeNodesList, ITestDataTreeNode[] expTreeNodesList)
	{
		int actNodesLength = getLength(actTreeNodesList);
		int expNodesLength = getLength(expTreeNodesList);
		return actNodesLength > expNodesLength ? actNodesLength : expNodesLength;
	}
	
	/**
	 * Unlike createDataValuesList, keys come from the actual menu here, while masking is read from
	 * the expected menu's properties.
	 */
	private List<VpDiffHierarchy> createMenuAndExtendedMenuAttributesList (TestDataMenu actDataMenu, TestDataMenu expDataMenu)
	{
		List<VpDiffHierarchy> attributesList = new ArrayList<VpDiffHierarchy>();

		//Ensure that parameters are of the correct type
		if(actDataMenu instanceof TestDataMenu && expDataMenu instanceof TestDataMenu)
		{
			if(actDataMenu.getPropertyKeys()!=null)
			{
				for (String setKey : actDataMenu.getPropertyKeys())
				{
					//Masked values should not be included
					if (!(getMaskValue(expDataMenu.getProperties(), setKey)))
					{
						Object actPropValue = getPropertyOrNull(actDataMenu.getProperties(), setKey);
						Object expPropValue = getPropertyOrNull(expDataMenu.getProperties(), setKey);
						VpDiffHierarchy attribute = createMenuAndExtendedMenuAttribute(setKey, actPropValue, expPropValue);
						attributesList.add(attribute);
					}
				}
			}
		}
		return (!attributesList.isEmpty() ? attributesList : null);
	}
	
	private VpDiffHierarchy createMenuAndExtendedMenuAttribute (String setKey, Object actPropValue, Object expPropValue)
	{
		VpDiff attribute; 
		VpDiffHierarchy attributeWithAttributes = new VpDiffHierarchy();
		//check whether property values are nested MaskedPropertySet objects
		if(actPropValue instanceof MaskedPropertySet && expPropValue instanceof MaskedPropertySet)
		{
			// Both sides show the same placeholder label. The real outcome comes from the nested
			// properties, and setMatch below overwrites the label-based match.
			attribute = createVpDiff(setKey, VP_MASKED_PROPERTY_PROP, VP_MASKED_PROPERTY_PROP);
			List<VpDiffHierarchy> maskedProperties = createDataValuesList((MaskedPropertySet)actPropValue, (MaskedPropertySet)expPropValue);
			attributeWithAttributes.setAttributes(maskedProperties);
			
			// A null nested list, meaning all nested properties are masked, gives true.
			boolean maskMatch = getMatchForObjectWithAttributes(maskedProperties);
			attribute.setMatch(maskMatch);
		}
		//Property values other than MaskedPropertySet objects are handled normally.
		else
		{
			attribute = createVpDiff(setKey, actPropValue, expPropValue);
		}
		attributeWithAttributes.setVpDiff(attribute);
		
		return attributeWithAttributes;
	}
	
	/**
	 * A null list counts as a match. A single false attribute makes the whole result false, and
	 * the scan stops at the first one.
	 */
	private boolean getMatchForObjectWithAttributes (List<VpDiffHierarchy> attributes)
	{
		if(attributes != null)
		{
			for(VpDiffHierarchy attribute:attributes)
			{
				if(attribute.getMatch() == false)
				{
					return false;
				}
			}
			return true;
		}
		return true;
	}
	
	/**
	 * When attributes are given, their combined match overrides the string comparison. For
	 * example, with actual "A", expected "B" and all attributes matching, the result is true.
	 */
	protected VpBaseDiff createTestObject (String actTestObject, String expTestObject, List<VpDiffHierarchy> attributes)
	{
		//Prepare testObject
		VpBaseDiff testObject = createVpBaseDiff(actTestObject, expTestObject);
		if(attributes!=null)
		{
			testObject.setMatch(getMatchForObjectWithAttributes(attributes));
		}
		return testObject;
	}
	
	/**
	 * The same name is used on both sides, so the match depends only on the attributes, or is true
	 * when attributes are null.
	 */
	protected VpBaseDiffHierarchyWithAttributesAndTOInfo createSimpleDiffForPropertyAndState (List<VpDiffHierarchy> attributes, String name)
	{
		VpBaseDiffHierarchyWithAttributesAndTOInfo simpleStateDiff = new VpBaseDiffHierarchyWithAttributesAndTOInfo();
		
		simpleStateDiff.setAttributes(attributes);
		VpBaseDiff testObject = createTestObject(name, name, attributes);
		simpleStateDiff.setVpBaseDiff(testObject);
		
		return simpleStateDiff;
	}
}
