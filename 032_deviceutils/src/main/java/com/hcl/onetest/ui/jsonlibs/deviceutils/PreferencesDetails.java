/*
 * Holds a local Appium preference payload: a nullable flag plus a nested LocalAppiumPrefs object.
 * Values are set through chainable or bean-style setters, compared by both fields, printed as an
 * indented block, and built from a JSON string by Jackson in toJava.
 */
package com.hcl.onetest.ui.jsonlibs.deviceutils;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

public class PreferencesDetails {

	private Boolean setLocalAppium = null;

	private LocalAppiumPrefs localAppiumPrefs = null;

	/**
	 * Chainable form: returns this, so calls like setLocalAppium(true).localAppiumPrefs(p) can be
	 * joined; setSetLocalAppium does the same assignment with no return.
	 */
	public PreferencesDetails setLocalAppium(Boolean setLocalAppium) {
		this.setLocalAppium = setLocalAppium;
		return this;
	}

	/**
	 * Get setLocalAppium
	 * 
	 * @return setLocalAppium
	 */
	public Boolean isSetLocalAppium() {
		return setLocalAppium;
	}

	public void setSetLocalAppium(Boolean setLocalAppium) {
		this.setLocalAppium = setLocalAppium;
	}

	public PreferencesDetails localAppiumPrefs(LocalAppiumPrefs localAppiumPrefs) {
		this.localAppiumPrefs = localAppiumPrefs;
		return this;
	}

	/**
	 * Get localAppiumPrefs
	 * 
	 * @return localAppiumPrefs
	 */
	public LocalAppiumPrefs getLocalAppiumPrefs() {
		return localAppiumPrefs;
	}

	public void setLocalAppiumPrefs(LocalAppiumPrefs localAppiumPrefs) {
		this.localAppiumPrefs = localAppiumPrefs;
	}

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		// Comparing getClass means a subclass instance never equals a PreferencesDetails, even
		// with matching fields.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		PreferencesDetails preferencesDetails = (PreferencesDetails) o;
		if (Objects.equals(this.setLocalAppium, preferencesDetails.setLocalAppium)
				&& Objects.equals(this.localAppiumPrefs, preferencesDetails.localAppiumPrefs)) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(setLocalAppium, localAppiumPrefs);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class PreferencesDetails {\n");

		sb.append("    setLocalAppium: ").append(toIndentedString(setLocalAppium)).append("\n");
		sb.append("    localAppiumPrefs: ").append(toIndentedString(localAppiumPrefs)).append("\n");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Convert the given object to string with each line indented by 4 spaces
	 * (except the first line).
	 */
	private String toIndentedString(java.lang.Object o) {
		if (o == null) {
			return "null";
		}
		// Indents the nested object's later lines, so "a\nb" becomes "a\n    b" under its label.
		return o.toString().replace("\n", "\n    ");
	}

	public static PreferencesDetails toJava(String jsonStr) {
		ObjectMapper Obj = new ObjectMapper();
		try {
			// getBytes uses the platform default charset; a null jsonStr throws
			// NullPointerException, which is not caught here.
			InputStream inputStr = new ByteArrayInputStream(jsonStr.getBytes());
			return Obj.readValue(inputStr, PreferencesDetails.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after an IOException, so callers must handle a null result.
		return null;
	}
}
