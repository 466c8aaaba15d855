/*
 * Builds the JSON diff for a state verification point and always lists every known state name
 * alongside the comparison. Type and description entries become base diffs, and the data entry is
 * handled in one of two ways. Two State values give a single diff named by the expected name
 * property. Two masked property sets give one diff per unmasked expected key, each wrapping the
 * State stored under that key's data entry. If either input is not TestData, only the state name
 * list is serialized.
 */
package com.bravoria.test.ft.vp.impl;

import com.ibm.team.json.JSONObject;
import com.bravoria.test.ft.script.State;
import com.bravoria.test.ft.vp.pojojson.StateVpMetadata;
import com.bravoria.test.ft.vp.pojojson.VpBaseDiff;
import com.bravoria.test.ft.vp.pojojson.VpBaseDiffHierarchyWithAttributesAndTOInfo;
import com.bravoria.test.ft.vp.pojojson.VpDiff;
import com.bravoria.test.ft.vp.pojojson.VpDiffHierarchy;
import com.bravoria.test.ft.vp.pojojson.VpDiffWithType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StateVPDiffJson extends VPDiffJson {

	private static final String VP_TO_PROPERTY_SIMPLENAME = "#simplename";

	@Override
	public String generateVPDiffJson(final Object actData, final Object expData) {
		StateVpMetadata stateVpMetadata = new StateVpMetadata();
		stateVpMetadata.setStateValues(Arrays.asList(State.getStateNames()));

		// Non-TestData inputs become null so the loop below is skipped instead of failing on a
		// cast.
		TestData actStateData = actData instanceof TestData ? (TestData) actData : null;
		TestData expStateData = expData instanceof TestData ? (TestData) expData : null;
		if (actStateData != null && expStateData != null && actStateData.getPropertyKeys() != null) {
			for (String key : actStateData.getPropertyKeys()) {
				Object actPropertySet = actStateData.getProperty(key);
				Object expPropertySet = expStateData.getProperty(key);
				if ("data".equals(key)) {
					List<VpBaseDiffHierarchyWithAttributesAndTOInfo> diff = createStateDiff(actPropertySet,
							expPropertySet, expStateData.getProperty("name").toString());
					stateVpMetadata.setDiff(diff);
				} else {
					VpBaseDiff baseDiff = createVpBaseDiff(actPropertySet, expPropertySet);
					switch (key) {
					case "type":
						stateVpMetadata.setType(baseDiff);
						break;
					case "description":
						stateVpMetadata.setDescription(baseDiff);
						break;
					}
				}
			}

		}
		JSONObject jsonObject = convertToJsonObj(stateVpMetadata);
		return (jsonObject == null) ? null : jsonObject.toString();
	}

	/**
	 * Any other mix of types returns an empty list.
	 */
	private List<VpBaseDiffHierarchyWithAttributesAndTOInfo> createStateDiff(final Object actPropertySet,
			final Object expPropertySet, String name) {
		List<VpBaseDiffHierarchyWithAttributesAndTOInfo> diff = new ArrayList<>();
		if (actPropertySet instanceof State && expPropertySet instanceof State) {
			VpBaseDiffHierarchyWithAttributesAndTOInfo simpleStateDiff = createSimpleStateDiff((State) actPropertySet,
					(State) expPropertySet, name);
			diff.add(simpleStateDiff);
		} else if (actPropertySet instanceof MaskedPropertySet && expPropertySet instanceof MaskedPropertySet) {
			diff = processStateWithTO((MaskedPropertySet) actPropertySet, (MaskedPropertySet) expPropertySet);
		}

		return diff;
	}

	private VpBaseDiffHierarchyWithAttributesAndTOInfo createSimpleStateDiff(final State actState, final State expState,
			String name) {

		List<VpDiffHierarchy> attributes = createStateAttributes(actState, expState);

		return createSimpleDiffForPropertyAndState(attributes, name);

	}

	private List<VpBaseDiffHierarchyWithAttributesAndTOInfo> processStateWithTO(
			final MaskedPropertySet actPropertiesData, final MaskedPropertySet expPropertiesData) {
		List<VpBaseDiffHierarchyWithAttributesAndTOInfo> diff = new ArrayList<VpBaseDiffHierarchyWithAttributesAndTOInfo>();
		// Keys come from the expected set, so a key that only the actual set has is ignored, and
		// keys masked on the expected side are skipped entirely.
		for (String setKey : getPropertyKeys(expPropertiesData)) {
			if (getMaskValue(expPropertiesData, setKey)) {
				continue;
			}
			VpBaseDiffHierarchyWithAttributesAndTOInfo stateDiff = new VpBaseDiffHierarchyWithAttributesAndTOInfo();

			Object actPropValue = getPropertyOrNull(actPropertiesData, setKey);
			Object expPropValue = getPropertyOrNull(expPropertiesData, setKey);
			// A pair where either side is not TestData produces no entry; if both are TestData but
			// a data entry is not a State, the entry is still added, only without attributes.
			if (actPropValue instanceof TestData && expPropValue instanceof TestData) {
				Object actState = ((TestData) actPropValue).getProperty("data");
				Object expState = ((TestData) expPropValue).getProperty("data");
				if (actState instanceof State && expState instanceof State) {

					List<VpDiffHierarchy> attributes = createStateAttributes((State) actState, (State) expState);
					stateDiff.setAttributes(attributes);
				}

				// create Test Object
				VpBaseDiff testObject = createTestObject(setKey, setKey, stateDiff.getAttributes());
				stateDiff.setVpBaseDiff(testObject);

				List<VpDiffWithType> testObjectInfoList = createStateTestObjectInfoList(setKey);
				stateDiff.setTestObjInfo(testObjectInfoList);

				diff.add(stateDiff);
			}
		}

		return diff;
	}

	/**
	 * Returns a one-entry list that compares the two states' string forms under the name state.
	 */
	private List<VpDiffHierarchy> createStateAttributes(final State actState, final State expState) {
		String act = actState.toString();
		String exp = expState.toString();

		List<VpDiffHierarchy> attributes = new ArrayList<VpDiffHierarchy>();
		VpDiff attribute = createVpDiff("state", act, exp);
		VpDiffHierarchy diffHierarchy = new VpDiffHierarchy();
		diffHierarchy.setVpDiff(attribute);
		attributes.add(diffHierarchy);

		return !attributes.isEmpty() ? attributes : null;
	}

	// setKey has the form "simple name: class"
	private List<VpDiffWithType> createStateTestObjectInfoList(final String setKey) {

		List<VpDiffWithType> testObjectInfoList = new ArrayList<VpDiffWithType>();

		// For example, 'okButton: javax.swing.JButton' gives simple name okButton and class
		// javax.swing.JButton. With extra colons, only the first two pieces are used, and a key
		// with no colon yields null.
		String[] splited = setKey.split(":");

		if (splited.length >= 2) {
			String type = "administrative";

			// Actual and expected get the same value because the key is shared by both sides.
			VpDiffWithType simpleName = createVpDiffWithType(VP_TO_PROPERTY_SIMPLENAME, splited[0].trim(),
					splited[0].trim(), type);
			testObjectInfoList.add(simpleName);

			type = "recognition";
			VpDiffWithType className = createVpDiffWithType(".class", splited[1].trim(), splited[1].trim(), type);
			testObjectInfoList.add(className);
		}

		return !testObjectInfoList.isEmpty() ? testObjectInfoList : null;
	}
}
