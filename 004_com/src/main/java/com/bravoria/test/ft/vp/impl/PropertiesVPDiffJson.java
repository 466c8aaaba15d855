/*
 * Builds the JSON diff for a properties verification point by pairing actual and expected data.
 * The entry point turns both inputs into TestData, copies their type and description entries as
 * base diffs, and sends the data entry down one of two paths. A flat masked property set becomes
 * one simple diff. Verification point data holding a test object tree is walked recursively,
 * pairing nodes by position. For each tree node the attribute list and test object info list are
 * built first, and the displayed test object names are then derived from that info list before the
 * filled metadata object is serialized.
 */
package com.bravoria.test.ft.vp.impl;

import com.ibm.team.json.JSONObject;
import com.bravoria.test.ft.vp.ITestObjectDescriptor;
import com.bravoria.test.ft.vp.pojojson.PropertiesVpMetadata;
import com.bravoria.test.ft.vp.pojojson.VpBaseDiff;
import com.bravoria.test.ft.vp.pojojson.VpBaseDiffHierarchyWithAttributesAndTOInfo;
import com.bravoria.test.ft.vp.pojojson.VpDiffHierarchy;
import com.bravoria.test.ft.vp.pojojson.VpDiffWithType;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropertiesVPDiffJson extends VPDiffJson {

	/**
	 * Type tag given to the type and description entries produced by processOtherMetadata.
	 */
	private static final String VP_TO_TYPE_METADATA = "metadata";
	/**
	 * Administrative test object property names that createTestObjectNamesAndTestObject picks out
	 * of the info list to build display names; the leading '#' is also what getTOPropertyType
	 * treats as administrative.
	 */
	private static final String VP_TO_PROPERTY_DOMAIN ="#domain";
	private static final String VP_TO_PROPERTY_ROLE ="#role";
	private static final String VP_TO_PROPERTY_NAME ="#name";
	private static final String VP_TO_PROPERTY_SIMPLENAME ="#simplename";
	private static final String VP_TO_PROPERTY_SCRIPTNAME ="#scriptname";

	@Override
	public String generateVPDiffJson(final Object actData, final Object expData) {
		return createPropertiesVPDiffJson(actData, expData);
	}

	public String createPropertiesVPDiffJson(final Object actPropertiesData, final Object expPropertiesData) {

		// Both inputs go through the same generator so the two sides are compared as TestData
		// whatever type was passed in; the raw objects are still handed to createPropertiesDiff,
		// which chooses its path by their type.
		FtVpJsonFileGenerator fileGenerator = new FtVpJsonFileGenerator();
		TestData actPropertiesTestData = fileGenerator.getTestData(actPropertiesData);
		TestData expPropertiesTestData = fileGenerator.getTestData(expPropertiesData);

		// Only actual keys drive the loop, so a key present only on the expected side produces no
		// output.
		String[] actPropertyKeys = actPropertiesTestData.getPropertyKeys();

		PropertiesVpMetadata propertiesVpMetadata = new PropertiesVpMetadata();

		// With no actual keys the metadata is serialized with none of its fields set.
		if (actPropertyKeys != null) {
			for (String key : actPropertyKeys) {

				Object actPropertySet = actPropertiesTestData.getProperty(key);
				Object expPropertySet = expPropertiesTestData.getProperty(key);

				if (key.equals("data")) {

					List<VpBaseDiffHierarchyWithAttributesAndTOInfo> diff = createPropertiesDiff(actPropertiesData,
							expPropertiesData, actPropertySet, expPropertySet, expPropertiesTestData);
					propertiesVpMetadata.setDiff(diff);

				} else {
					// A base diff is built for every key other than data, but only type and
					// description are stored; the rest are dropped by the default branch.
					VpBaseDiff baseDiff = createVpBaseDiff(actPropertySet, expPropertySet);
					String keyName = key;
					switch (keyName) {
					case "type":
						propertiesVpMetadata.setType(baseDiff);
						break;
					case "description":
						propertiesVpMetadata.setDescription(baseDiff);
						break;
					default:
						break;
					}
				}
			}

		}

		JSONObject jsonObject = convertToJsonObj(propertiesVpMetadata);
		// Returns null when conversion gives no JSON object.
		return (jsonObject == null) ? null : jsonObject.toString();

	}

	/**
	 * Pairs actual and expected nodes by array index, so both arrays must line up. Nodes beyond the
	 * end of the shorter array are skipped. Nodes whose pair is not
	 * TestObjectProperties on both sides are dropped without any output.
	 */
	private List<VpBaseDiffHierarchyWithAttributesAndTOInfo> creatDiffListForPropertiesWithTO(
			ITestObjectDescriptor[] actTestObjectNodes, ITestObjectDescriptor[] expTestObjectNodes) {

		VpBaseDiffHierarchyWithAttributesAndTOInfo hierarchicalDiff;
		List<VpBaseDiffHierarchyWithAttributesAndTOInfo> diff = new ArrayList<VpBaseDiffHierarchyWithAttributesAndTOInfo>();

		// Iterates only to the shorter length; for example, 3 actual and 2 expected nodes compare
		// indices 0 and 1 only.
		for (int index = 0, length = Math.min(actTestObjectNodes.length, expTestObjectNodes.length); index < length; index++) {
			if (actTestObjectNodes[index] instanceof TestObjectProperties
					&& expTestObjectNodes[index] instanceof TestObjectProperties) {
				TestObjectProperties actTestObjectProperties = (TestObjectProperties) actTestObjectNodes[index];
				TestObjectProperties expTestObjectProperties = (TestObjectProperties) expTestObjectNodes[index];
				if (actTestObjectProperties != null && expTestObjectProperties != null) {

					TestData actPropertiesTestData = (TestData) actTestObjectProperties.getData();
					TestData expPropertiesTestData = (TestData) expTestObjectProperties.getData();
					hierarchicalDiff = new VpBaseDiffHierarchyWithAttributesAndTOInfo();

					// Attributes and test object info must both be set before the test object diff
					// is built, because that step reads them back through the getters.
					List<VpDiffHierarchy> attributesList = processDataMetadata(actPropertiesTestData,
							expPropertiesTestData);
					hierarchicalDiff.setAttributes(attributesList);

					List<VpDiffWithType> testObjectInfoList = processTestObjectInfo(actTestObjectProperties,
							expTestObjectProperties, actPropertiesTestData, expPropertiesTestData);
					hierarchicalDiff.setTestObjInfo(testObjectInfoList);

					VpBaseDiff testObject = createTestObjectNamesAndTestObject(hierarchicalDiff.getTestObjInfo(),
							hierarchicalDiff.getAttributes());
					hierarchicalDiff.setVpBaseDiff(testObject);

					ITestObjectDescriptor[] actChildren = actTestObjectProperties.getChildren();
					ITestObjectDescriptor[] expChildren = expTestObjectProperties.getChildren();

					// Children are compared only when both sides have at least one; if either side
					// is empty, setChildren is not called for this node.
					if (!(actChildren.length == 0) && !(expChildren.length == 0)) {
						List<VpBaseDiffHierarchyWithAttributesAndTOInfo> childHierarchicalDiff = creatDiffListForPropertiesWithTO(
								actChildren, expChildren);
						hierarchicalDiff.setChildren(childHierarchicalDiff);

					}

					diff.add(hierarchicalDiff);

				}
			}
		}

		return diff;
	}

	private List<VpBaseDiffHierarchyWithAttributesAndTOInfo> createPropertiesDiff(final Object actPropertiesData,
			final Object expPropertiesData, final Object actPropertySet, final Object expPropertySet,
			TestData expPropertiesTestData) {

		List<VpBaseDiffHierarchyWithAttributesAndTOInfo> diff = new ArrayList<VpBaseDiffHierarchyWithAttributesAndTOInfo>();

		// Flat case: both raw inputs were TestData and their data entries are masked property
		// sets, so one simple diff is made and labeled with the expected side's name property.
		if (actPropertiesData instanceof TestData && expPropertiesData instanceof TestData
				&& actPropertySet instanceof MaskedPropertySet && expPropertySet instanceof MaskedPropertySet) {

			VpBaseDiffHierarchyWithAttributesAndTOInfo simplePropertiesDiff = createSimplePropertiesDiff(
					(MaskedPropertySet) actPropertySet, (MaskedPropertySet) expPropertySet,
					expPropertiesTestData.getProperty("name").toString());
			diff.add(simplePropertiesDiff);
		}

		else if (actPropertiesData instanceof FtVerificationPointData
				&& expPropertiesData instanceof FtVerificationPointData) {
			diff = processPropertiesWithTO((FtVerificationPointData) actPropertiesData,
					(FtVerificationPointData) expPropertiesData);
		}

		// Any other mix of types returns an empty list, so the metadata receives an empty diff.
		return diff;
	}

	private List<VpBaseDiffHierarchyWithAttributesAndTOInfo> processPropertiesWithTO(
			FtVerificationPointData actPropertiesData, FtVerificationPointData expPropertiesData) {

		TestObjectProperties actTestObjectProperties = actPropertiesData.getTestObjectData();
		TestObjectProperties expTestObjectProperties = expPropertiesData.getTestObjectData();

		// Each root is wrapped in a one-element array so the recursive pairing method can treat it
		// like a list of sibling nodes.
		ITestObjectDescriptor[] actTestObjectNodes = new ITestObjectDescriptor[1];
		actTestObjectNodes[0] = actTestObjectProperties;
		ITestObjectDescriptor[] expTestObjectNodes = new ITestObjectDescriptor[1];
		expTestObjectNodes[0] = expTestObjectProperties;

		return creatDiffListForPropertiesWithTO(actTestObjectNodes, expTestObjectNodes);

	}

	private VpBaseDiffHierarchyWithAttributesAndTOInfo createSimplePropertiesDiff(
			final MaskedPropertySet actPropertySet, final MaskedPropertySet expPropertySet, String expTestObject) {

		List<VpDiffHierarchy> attributes = createDataValuesList(actPropertySet, expPropertySet);

		return createSimpleDiffForPropertyAndState(attributes, expTestObject);
	}

	/**
	 * Walks the actual properties and pairs each one with the expected property of the same name.
	 * An actual property with no expected match gets a null expected value. Entries left over on
	 * the expected side are ignored.
	 */
	private List<VpDiffWithType> createTestObjectInfoList(TestObjectProperties actTestObjectProperties,
			TestObjectProperties expTestObjectProperties) {

		List<VpDiffWithType> testObjectInfoList = new ArrayList<VpDiffWithType>();

		PropertySet actPropertySet = actTestObjectProperties.getTestObject();
		PropertySet expPropertySet = expTestObjectProperties.getTestObject();

		Enumeration actkeys = actPropertySet.getProperties();
		Enumeration expKeys = expPropertySet.getProperties();

		// Expected entries are indexed by name first so matching does not depend on enumeration
		// order; if two share a name, the later one wins.
		Map<String, Object> expByName = new HashMap<String, Object>();
		while (expKeys != null && expKeys.hasMoreElements()) {
			Object expEntry = expKeys.nextElement();
			if (expEntry instanceof Property && ((Property) expEntry).getProperty() != null) {
				expByName.put(((Property) expEntry).getProperty().toString(), expEntry);
			}
		}

		// Because of the expKeys check, a null expected enumeration yields an empty list even when
		// actual properties exist.
		while (actkeys != null && expKeys != null && actkeys.hasMoreElements()) {

			Object actKey = actkeys.nextElement();

			// An entry that is not a Property or has no name gets a null name, which means no
			// expected match and a null type; only its actual value is kept.
			String actTOPropertyName = (actKey instanceof Property && ((Property) actKey).getProperty() != null)
					? ((Property) actKey).getProperty().toString() : null;
			Object expKey = (actTOPropertyName != null) ? expByName.get(actTOPropertyName) : null;
			String actTOPropertyValue = getTOPropertyValue(actKey);
			String expTOPropertyValue = getTOPropertyValue(expKey);
			// Type comes from the actual name alone: names starting with '#' are administrative,
			// all others recognition.
			String type = getTOPropertyType(actTOPropertyName);

			VpDiffWithType testObjectInfo = createVpDiffWithType(actTOPropertyName, actTOPropertyValue,
					expTOPropertyValue, type);
			testObjectInfoList.add(testObjectInfo);

		}

		return testObjectInfoList;
	}

	private VpBaseDiff createTestObjectNamesAndTestObject(List<VpDiffWithType> testObjectInfoList,
			List<VpDiffHierarchy> attributes) {

		VpBaseDiff testObject = new VpBaseDiff();

		String actTestObject;
		String expTestObject;
		String actDomainValue = null;
		String actRoleValue = null;
		String actNameValue = null;
		String actSimpleNameValue = null;
		String actScriptNameValue = null;
		String actClassValue = null;
		String expDomainValue = null;
		String expRoleValue = null;
		String expNameValue = null;
		String expSimpleNameValue = null;
		String expScriptNameValue = null;
		String expClassValue = null;

		// Each matching entry overwrites the values from an earlier one, so if a name appears
		// twice the last occurrence is used.
		for (VpDiffWithType toInfo : testObjectInfoList) {

			if (VP_TO_PROPERTY_DOMAIN.equals(toInfo.getName())) {
				actDomainValue = toInfo.getActual().toString();
				expDomainValue = toInfo.getExpected().toString();
			}

			if (VP_TO_PROPERTY_ROLE.equals(toInfo.getName())) {
				actRoleValue = toInfo.getActual().toString();
				expRoleValue = toInfo.getExpected().toString();
			}

			if (VP_TO_PROPERTY_NAME.equals(toInfo.getName())) {

				actNameValue = toInfo.getActual().toString();
				expNameValue = toInfo.getExpected().toString();
			}

			if (VP_TO_PROPERTY_SIMPLENAME.equals(toInfo.getName())) {

				actSimpleNameValue = toInfo.getActual().toString();
				expSimpleNameValue = toInfo.getExpected().toString();

			}
			if (VP_TO_PROPERTY_SCRIPTNAME.equals(toInfo.getName())) {

				actScriptNameValue = toInfo.getActual().toString();
				expScriptNameValue = toInfo.getExpected().toString();

			}
			if (".class".equals(toInfo.getName())) {

				actClassValue = toInfo.getActual().toString();
				expClassValue = toInfo.getExpected().toString();

			}

		}

		actTestObject = createTestObjectName(actDomainValue, actRoleValue, actNameValue, actSimpleNameValue,
				actScriptNameValue, actClassValue);
		expTestObject = createTestObjectName(expDomainValue, expRoleValue, expNameValue, expSimpleNameValue,
				expScriptNameValue, expClassValue);

		if (actTestObject != null && !actTestObject.isEmpty() && expTestObject != null && !expTestObject.isEmpty()) {
			testObject = createTestObject(actTestObject, expTestObject, attributes);
		}

		return testObject;
	}

	/**
	 * Appends 'New: ', then domain and role, then only the first present of simple name, name and
	 * script name, each followed by ': ', then the class. For example, domain Java, role Button,
	 * name ok, no simple name and class JButton give 'New: Java: Button: ok: JButton'; with all
	 * values null the result is 'New: '.
	 */
	private String createTestObjectName(String domainValue, String roleValue, String nameValue,
			String simpleNameValue, String scriptNameValue, String classValue) {

		StringBuilder testObjectName = new StringBuilder(256);
		testObjectName.append("New: ");
		if (domainValue != null) {
			testObjectName.append(domainValue).append(": ");
		}
		if (roleValue != null) {
			testObjectName.append(roleValue).append(": ");
		}
		if (simpleNameValue != null) {
			testObjectName.append(simpleNameValue).append(": ");
		} else if (nameValue != null) {
			testObjectName.append(nameValue).append(": ");
		} else if (scriptNameValue != null) {
			testObjectName.append(scriptNameValue).append(": ");
		}

		if (classValue != null) {
			testObjectName.append(classValue);
		}

		return testObjectName.toString();
	}

	/**
	 * Compares the data entries of two nodes' TestData. Returns null, not an empty list, when
	 * either side is null, either entry is not a masked property set, or no attributes come back.
	 */
	private List<VpDiffHierarchy> processDataMetadata(TestData actPropertiesTestData, TestData expPropertiesTestData) {

		List<VpDiffHierarchy> attributesList = null;

		if (actPropertiesTestData != null && expPropertiesTestData != null) {
			Object actPropertySet = actPropertiesTestData.getProperty("data");
			Object expPropertySet = expPropertiesTestData.getProperty("data");
			if (actPropertySet instanceof MaskedPropertySet && expPropertySet instanceof MaskedPropertySet) {
				attributesList = createDataValuesList((MaskedPropertySet) actPropertySet,
						(MaskedPropertySet) expPropertySet);
			}
		}

		return attributesList != null && !attributesList.isEmpty() ? attributesList : null;

	}

	/**
	 * Collects only the type and description entries of the actual TestData, each paired with the
	 * expected value under the same key and tagged as metadata. Returns an empty list, never null,
	 * so the caller can add it directly.
	 */
	private List<VpDiffWithType> processOtherMetadata(TestData actPropertiesTestData, TestData expPropertiesTestData) {

		List<VpDiffWithType> testObjectInfoList = new ArrayList<VpDiffWithType>();

		if (actPropertiesTestData != null && expPropertiesTestData != null) {
			String[] actPropertyKeys = actPropertiesTestData.getPropertyKeys();

			if (actPropertyKeys != null) {
				for (String key : actPropertyKeys) {
					Object actPropertySet = actPropertiesTestData.getProperty(key);
					Object expPropertySet = expPropertiesTestData.getProperty(key);

					String keyName = key;
					switch (keyName) {
					case "type":
						VpDiffWithType testObjectInfo = createVpDiffWithType("type", actPropertySet, expPropertySet,
								VP_TO_TYPE_METADATA);
						testObjectInfoList.add(testObjectInfo);
						break;
					case "description":
						testObjectInfo = createVpDiffWithType("description", actPropertySet, expPropertySet,
								VP_TO_TYPE_METADATA);
						testObjectInfoList.add(testObjectInfo);
						break;
					default:
						break;
					}

				}

				return testObjectInfoList;
			}
		}

		return testObjectInfoList;
	}

	/**
	 * Gives null for anything that is not a Property, including a null entry from a failed
	 * expected lookup, and for a Property whose value is null.
	 */
	private String getTOPropertyValue(Object key) {
		return (key instanceof Property && ((Property) key).getValue() != null)
				? ((Property) key).getValue().toString() : null;
	}

	private String getTOPropertyType(String actTOPropertyName) {
		String type = null;

		if (actTOPropertyName != null) {
			type = actTOPropertyName.startsWith("#") ? "administrative" : "recognition";
		}
		return type;
	}

	/**
	 * Metadata entries come first, followed by the test object's properties in actual enumeration
	 * order; an empty combined list becomes null.
	 */
	private List<VpDiffWithType> processTestObjectInfo(TestObjectProperties actTestObjectProperties,
			TestObjectProperties expTestObjectProperties, TestData actPropertiesTestData,
			TestData expPropertiesTestData) {

		List<VpDiffWithType> testObjectInfoList = new ArrayList<VpDiffWithType>();
		testObjectInfoList.addAll(processOtherMetadata(actPropertiesTestData, expPropertiesTestData));
		testObjectInfoList.addAll(createTestObjectInfoList(actTestObjectProperties, expTestObjectProperties));

		return !testObjectInfoList.isEmpty() ? testObjectInfoList : null;

	}

}
