package com.hcl.onetest.ui.jsonlibs.deviceutils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * Preferences of the local Appium server: {"androidhome": "&lt;Android SDK folder&gt;"}.
 */
public class LocalAppiumPrefs {

	@JsonProperty("androidhome")
	private String androidhome = null;

	public LocalAppiumPrefs androidhome(String androidhome) {
		this.androidhome = androidhome;
		return this;
	}

	public String getAndroidhome() {
		return androidhome;
	}

	public void setAndroidhome(String androidhome) {
		this.androidhome = androidhome;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		return Objects.equals(androidhome, ((LocalAppiumPrefs) o).androidhome);
	}

	@Override
	public int hashCode() {
		return Objects.hash(androidhome);
	}

	@Override
	public String toString() {
		return "class LocalAppiumPrefs {\n    androidhome: " + androidhome + "\n}";
	}
}
