package com.hcl.onetest.ui.controls;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Lookups shared by the platform mappings: class name to role, role to proxy class, and the
 * properties read from the page source for a role.
 */
public abstract class ControlsMapping implements IControlsMapping {

	private final Map<String, String> controlRoles;
	private final Map<String, String> controlProxies;
	private final Map<String, List<String>> definedProperties;
	private final Map<String, List<String>> extraProperties;

	protected ControlsMapping(Map<String, String> controlRoles, Map<String, String> controlProxies,
			Map<String, List<String>> definedProperties, Map<String, List<String>> extraProperties) {
		this.controlRoles = controlRoles;
		this.controlProxies = controlProxies;
		this.definedProperties = definedProperties;
		this.extraProperties = extraProperties;
	}

	/**
	 * Classes not listed get ELEMENT_ROLE.
	 */
	@Override
	public String getRole(String className) {
		return controlRoles.getOrDefault(className, ELEMENT_ROLE);
	}

	/**
	 * Null for a role that has no proxy entry.
	 */
	@Override
	public String getProxy(String role) {
		return controlProxies.get(role);
	}

	/**
	 * Property names a control takes into its properties: those of every role, then its role's.
	 */
	public Map<String, List<String>> getDefinedProperties() {
		return definedProperties;
	}

	/**
	 * Property names a control takes into its extra properties.
	 */
	public Map<String, List<String>> getExtraProperties() {
		return extraProperties;
	}

	/**
	 * The names the given table lists for every role and for this role, without repeats.
	 */
	public Collection<String> getPropertyNames(String role, Map<String, List<String>> properties) {
		Collection<String> names = new LinkedHashSet<>(properties.getOrDefault(ALL_ROLES, List.of()));
		names.addAll(properties.getOrDefault(role, List.of()));
		return names;
	}
}
