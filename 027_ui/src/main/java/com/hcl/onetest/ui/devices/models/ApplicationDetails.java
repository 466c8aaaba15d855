/*
 * Carries the settings used to start an application on a device, mapped to and from JSON by
 * Jackson through the @JsonProperty key on each field. Every field is a String that starts as
 * null. The first fifteen properties each have a fluent method that returns this for chaining,
 * plus a getter and a setter; the four declared further down have only a getter and a setter.
 * MobileSession.initializeDriver reads this object to pick a capabilities builder and open the
 * driver, and may rewrite appPackage and appActivity along the way.
 */
package com.hcl.onetest.ui.devices.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import org.springframework.validation.annotation.Validated;

/**
 * Properties to launch an application on the device
 */
@Validated

public class ApplicationDetails {
	/**
	 * Passed to MobileSession.setSessionId at the start of initializeDriver, so it becomes the id
	 * that session reports and uses when it builds its hierarchy.
	 */
	@JsonProperty("sessionid")
	private String sessionid = null;

	@JsonProperty("type")
	private String type = null;

	/**
	 * The JSON key is the upper-case VERSION, the same as the field name and its accessor names.
	 */
	@JsonProperty("VERSION")
	private String VERSION = null;

	@JsonProperty("deviceName") // Device UDID
	private String deviceName = null;

	@JsonProperty("platformName") //  Platform: Android, iOS or Web
	private String platformName = null;

	/**
	 * MobileSession.initializeDriver sets this and appActivity to empty strings when both equal
	 * "home", then presses the HOME key once the driver has started.
	 */
	@JsonProperty("appPackage") //  *mandatory for native app
	private String appPackage = null;

	@JsonProperty("appActivity")
	private String appActivity = null;

	/**
	 * MobileSession builds a java.net.URL from this value, so a malformed string makes
	 * initializeDriver throw MalformedURLException before any driver is created.
	 */
	@JsonProperty("appiumURL")
	private String appiumURL = null;

	@JsonProperty("appconfigurationid")
	private String appconfigurationid = null;

	/**
	 * When non-null, MobileSession matches this exactly and case-sensitively against its two
	 * provider constants to choose a capabilities builder; null selects AppiumCapabilities.
	 */
	@JsonProperty("deviceType") // Device provider, e.g. Bitbar or Perfecto
	private String deviceType = null;

	/**
	 * Kept as a raw String; nothing in this class parses it.
	 */
	@JsonProperty("extracaps") //  * Extra capabilities: key/value pairs in JSON, for more capabilities like webdriverautodownload
	private String extracaps = null;

	@JsonProperty("executablePath") //  * executable path for windows exe
	private String executablePath = null;

	@JsonProperty("uwpClassId") //  * uwp app class id
	private String uwpClassId = null;

	@JsonProperty("winappArgs") //  * arguments for the application
	private String winappArgs = null;

	@JsonProperty("winappWorkingDir") //  * Working directory for the application
	private String winappWorkingDir = null;


	/**
	 * Fluent setter: it assigns the value and returns this, so calls chain, e.g. new
	 * ApplicationDetails().sessionid("s1").type("t"); each fluent method below follows the same
	 * pattern.
	 */
	public ApplicationDetails sessionid(String sessionid) {
		this.sessionid = sessionid;
		return this;
	}

	/**
	 * Get sessionid
	 * 
	 * @return sessionid
	 **/
	@ApiModelProperty(value = "")

	public String getSessionid() {
		return sessionid;
	}

	/**
	 * Bean-style setter paired with the getter; it differs from sessionid(String) only in
	 * returning nothing.
	 */
	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public ApplicationDetails type(String type) {
		this.type = type;
		return this;
	}

	/**
	 * Get type
	 * 
	 * @return type
	 **/
	@ApiModelProperty(value = "")

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Named in upper case like its field, so a chained call reads .VERSION("1.0"); JSON binding
	 * comes from the field's annotation, not from this method name.
	 */
	public ApplicationDetails VERSION(String VERSION) {
		this.VERSION = VERSION;
		return this;
	}

	/**
	 * Get VERSION
	 * 
	 * @return VERSION
	 **/
	@ApiModelProperty(value = "")

	public String getVERSION() {
		return VERSION;
	}

	public void setVERSION(String VERSION) {
		this.VERSION = VERSION;
	}

	public ApplicationDetails deviceName(String deviceName) {
		this.deviceName = deviceName;
		return this;
	}

	/**
	 * Device UDID
	 * 
	 * @return deviceName
	 **/
	@ApiModelProperty(value = "")

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public ApplicationDetails platformName(String platformName) {
		this.platformName = platformName;
		return this;
	}

	/**
	 * Platform: Android, iOS or Web
	 * 
	 * @return platformName
	 **/
	@ApiModelProperty(value = "")

	public String getPlatformName() {
		return platformName;
	}

	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}

	public ApplicationDetails appPackage(String appPackage) {
		this.appPackage = appPackage;
		return this;
	}

	/**
	 * *mandatory for native app
	 * 
	 * @return appPackage
	 **/
	@ApiModelProperty(value = "")

	public String getAppPackage() {
		return appPackage;
	}

	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}

	public ApplicationDetails appActivity(String appActivity) {
		this.appActivity = appActivity;
		return this;
	}

	/**
	 * Get appActivity
	 * 
	 * @return appActivity
	 **/
	@ApiModelProperty(value = "")

	public String getAppActivity() {
		return appActivity;
	}

	public void setAppActivity(String appActivity) {
		this.appActivity = appActivity;
	}

	public ApplicationDetails appiumURL(String appiumURL) {
		this.appiumURL = appiumURL;
		return this;
	}

	/**
	 * Get appiumURL
	 * 
	 * @return appiumURL
	 **/
	@ApiModelProperty(value = "")

	public String getAppiumURL() {
		return appiumURL;
	}

	public void setAppiumURL(String appiumURL) {
		this.appiumURL = appiumURL;
	}

	public ApplicationDetails appconfigurationid(String appconfigurationid) {
		this.appconfigurationid = appconfigurationid;
		return this;
	}

	/**
	 * Get appconfigurationid
	 * 
	 * @return appconfigurationid
	 **/
	@ApiModelProperty(value = "")

	public String getAppconfigurationid() {
		return appconfigurationid;
	}

	public void setAppconfigurationid(String appconfigurationid) {
		this.appconfigurationid = appconfigurationid;
	}

	public ApplicationDetails deviceType(String deviceType) {
		this.deviceType = deviceType;
		return this;
	}

	/**
	 * Device provider, e.g. Bitbar or Perfecto
	 * 
	 * @return deviceType
	 **/
	@ApiModelProperty(value = "")

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public ApplicationDetails extracaps(String extracaps) {
		this.extracaps = extracaps;
		return this;
	}

	/**
	 * * Extra capabilities: key/value pairs in JSON, for more capabilities like
	 * webdriverautodownload
	 * 
	 * @return extracaps
	 **/
	@ApiModelProperty(value = "")

	public String getExtracaps() {
		return extracaps;
	}

	public void setExtracaps(String extracaps) {
		this.extracaps = extracaps;
	}

	public ApplicationDetails executablePath(String executablePath) {
		this.executablePath = executablePath;
		return this;
	}

	/**
	 * * executable path for windows exe
	 * 
	 * @return executablePath
	 **/
	@ApiModelProperty(value = "")

	public String getExecutablePath() {
		return executablePath;
	}

	public void setExecutablePath(String executablePath) {
		this.executablePath = executablePath;
	}

	public ApplicationDetails uwpClassId(String uwpClassId) {
		this.uwpClassId = uwpClassId;
		return this;
	}

	/**
	 * * uwp app class id
	 * 
	 * @return uwpClassId
	 **/
	@ApiModelProperty(value = "")

	public String getUwpClassId() {
		return uwpClassId;
	}

	public void setUwpClassId(String uwpClassId) {
		this.uwpClassId = uwpClassId;
	}

	public ApplicationDetails winappArgs(String winappArgs) {
		this.winappArgs = winappArgs;
		return this;
	}

	/**
	 * * arguments for the application
	 * 
	 * @return winappArgs
	 **/
	@ApiModelProperty(value = "")

	public String getWinappArgs() {
		return winappArgs;
	}

	public void setWinappArgs(String winappArgs) {
		this.winappArgs = winappArgs;
	}

	public ApplicationDetails winappWorkingDir(String winappWorkingDir) {
		this.winappWorkingDir = winappWorkingDir;
		return this;
	}

	/**
	 * * Working directory for the application
	 * 
	 * @return winappWorkingDir
	 **/
	@ApiModelProperty(value = "")

	public String getWinappWorkingDir() {
		return winappWorkingDir;
	}

	public void setWinappWorkingDir(String winappWorkingDir) {
		this.winappWorkingDir = winappWorkingDir;
	}

	@JsonProperty("deviceId")
	private String deviceId = null;

	/**
	 * The JSON key keeps the lower-case i of iOSBundleId, while the accessors are named
	 * getIOSBundleId and setIOSBundleId; the field annotation ties the JSON to that exact key.
	 */
	@JsonProperty("iOSBundleId")
	private String iOSBundleId = null;

	@JsonProperty("orgId")
	private String orgId = null;

	@JsonProperty("applicationName")
	private String applicationName = null;

	@ApiModelProperty(value = "")
	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	@ApiModelProperty(value = "")
	public String getIOSBundleId() {
		return iOSBundleId;
	}

	public void setIOSBundleId(String iOSBundleId) {
		this.iOSBundleId = iOSBundleId;
	}

	@ApiModelProperty(value = "")
	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	@ApiModelProperty(value = "")
	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	/**
	 * Equal only to another object of exactly this class, so a subclass instance never matches,
	 * whose fifteen properties sessionid through winappWorkingDir are each equal; Objects.equals
	 * treats two nulls as equal, so two fresh instances compare equal.
	 */
	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		// The getClass check above guarantees that o is an ApplicationDetails at this point.
		ApplicationDetails applicationDetails = (ApplicationDetails) o;
		return Objects.equals(this.sessionid, applicationDetails.sessionid)
				&& Objects.equals(this.type, applicationDetails.type)
				&& Objects.equals(this.VERSION, applicationDetails.VERSION)
				&& Objects.equals(this.deviceName, applicationDetails.deviceName)
				&& Objects.equals(this.platformName, applicationDetails.platformName)
				&& Objects.equals(this.appPackage, applicationDetails.appPackage)
				&& Objects.equals(this.appActivity, applicationDetails.appActivity)
				&& Objects.equals(this.appiumURL, applicationDetails.appiumURL)
				&& Objects.equals(this.appconfigurationid, applicationDetails.appconfigurationid)
				&& Objects.equals(this.deviceType, applicationDetails.deviceType)
				&& Objects.equals(this.extracaps, applicationDetails.extracaps)
				&& Objects.equals(this.executablePath, applicationDetails.executablePath)
				&& Objects.equals(this.uwpClassId, applicationDetails.uwpClassId)
				&& Objects.equals(this.winappArgs, applicationDetails.winappArgs)
				&& Objects.equals(this.winappWorkingDir, applicationDetails.winappWorkingDir);
	}

	/**
	 * Hashes the same fifteen properties that equals compares, so equal objects get equal hash
	 * codes; changing one of them while the object is a HashMap key or HashSet member changes its
	 * hash.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(sessionid, type, VERSION, deviceName, platformName, appPackage, appActivity, appiumURL,
				appconfigurationid, deviceType, extracaps, executablePath, uwpClassId, winappArgs, winappWorkingDir);
	}

	/**
	 * Builds one line per property in the form "    name: value", with null shown as the text
	 * null, between a "class ApplicationDetails {" line and a closing "}".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class ApplicationDetails {\n");

		sb.append("    sessionid: ").append(toIndentedString(sessionid)).append("\n");
		sb.append("    type: ").append(toIndentedString(type)).append("\n");
		sb.append("    VERSION: ").append(toIndentedString(VERSION)).append("\n");
		sb.append("    deviceName: ").append(toIndentedString(deviceName)).append("\n");
		sb.append("    platformName: ").append(toIndentedString(platformName)).append("\n");
		sb.append("    appPackage: ").append(toIndentedString(appPackage)).append("\n");
		sb.append("    appActivity: ").append(toIndentedString(appActivity)).append("\n");
		sb.append("    appiumURL: ").append(toIndentedString(appiumURL)).append("\n");
		sb.append("    appconfigurationid: ").append(toIndentedString(appconfigurationid)).append("\n");
		sb.append("    deviceType: ").append(toIndentedString(deviceType)).append("\n");
		sb.append("    extracaps: ").append(toIndentedString(extracaps)).append("\n");
		sb.append("    executablePath: ").append(toIndentedString(executablePath)).append("\n");
		sb.append("    uwpClassId: ").append(toIndentedString(uwpClassId)).append("\n");
		sb.append("    winappArgs: ").append(toIndentedString(winappArgs)).append("\n");
		sb.append("    winappWorkingDir: ").append(toIndentedString(winappWorkingDir)).append("\n");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Convert the given object to string with each line indented by 4 spaces (except
	 * the first line).
	 */
	private String toIndentedString(java.lang.Object o) {
		if (o == null) {
			return "null";
		}
		// Indents the continuation lines of a multi-line value by four spaces so they sit under
		// the property, e.g. "a\nb" becomes "a\n    b".
		return o.toString().replace("\n", "\n    ");
	}
}
