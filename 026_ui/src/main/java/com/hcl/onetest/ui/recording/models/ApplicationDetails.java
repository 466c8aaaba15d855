/*
 * Holds the settings of one application under test as eighteen nullable String properties, each
 * mapped to a JSON key by @JsonProperty. Every property has a getter, a plain setter and a fluent
 * method named after it that assigns the value and returns this, so an instance can be built in
 * one chain. Values are stored exactly as given, with no conversion. equals, hashCode and toString
 * all cover the full set of eighteen properties in their declared order.
 */
package com.hcl.onetest.ui.recording.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import org.springframework.validation.annotation.Validated;

@Validated
public class ApplicationDetails   {
  /**
   * Every field starts as null. A property that is never set stays null, equals matches it as
   * null, and toString prints the word null for it.
   */
  @JsonProperty("sessionid")
  private String sessionid = null;

  @JsonProperty("type")
  private String type = null;

  /**
   * Bound to the JSON key VERSION with this exact capital spelling, unlike the camel-case keys of
   * the other fields.
   */
  @JsonProperty("VERSION")
  private String VERSION = null;

  @JsonProperty("deviceName")
  private String deviceName = null;

  @JsonProperty("deviceId")
  private String deviceId = null;

  @JsonProperty("platformName")
  private String platformName = null;

  @JsonProperty("appPackage")
  private String appPackage = null;

  @JsonProperty("appActivity")
  private String appActivity = null;

  /**
   * The getter and setter spell this property IOSBundleId with a capital I, while the field, the
   * fluent method and the JSON key keep iOSBundleId.
   */
  @JsonProperty("iOSBundleId")
  private String iOSBundleId = null;

  @JsonProperty("orgId")
  private String orgId = null;

  @JsonProperty("appiumURL")
  private String appiumURL = null;

  @JsonProperty("appconfigurationid")
  private String appconfigurationid = null;

  @JsonProperty("deviceType")
  private String deviceType = null;

  /**
   * Kept as one String; nothing in this class splits, parses or checks what it contains.
   */
  @JsonProperty("extracaps")
  private String extracaps = null;

  @JsonProperty("executablePath")
  private String executablePath = null;

  @JsonProperty("uwpClassId")
  private String uwpClassId = null;

  @JsonProperty("winappArgs")
  private String winappArgs = null;

  @JsonProperty("winappWorkingDir")
  private String winappWorkingDir = null;

  /**
   * Every property uses this fluent form: it assigns the field and returns this same object, not a
   * copy. So new ApplicationDetails().sessionid("s1").type("t") gives one instance holding both
   * values.
   */
  public ApplicationDetails sessionid(String sessionid) {
    this.sessionid = sessionid;
    return this;
  }

  /**
   * Get sessionid
   * @return sessionid
   **/
  @ApiModelProperty(value = "")
  
    public String getSessionid() {
    return sessionid;
  }

  /**
   * Bean-style counterpart of sessionid(String): it makes the same assignment but returns nothing,
   * so it cannot be chained.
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
   * The fluent method keeps the field's capital spelling, so a chain calls VERSION("1") while the
   * accessors are getVERSION and setVERSION.
   */
  public ApplicationDetails VERSION(String VERSION) {
    this.VERSION = VERSION;
    return this;
  }

  /**
   * Get VERSION
   * @return VERSION
   **/
  @ApiModelProperty(value = "")
  
    public String getVERSION() {
    return VERSION;
  }

  public void setVERSION(String VERSION) {
    this.VERSION = VERSION;
  }

  /**
   * deviceName and deviceId are stored separately, and setting one never fills or clears the
   * other. equals treats instances that differ in either as different.
   */
  public ApplicationDetails deviceName(String deviceName) {
    this.deviceName = deviceName;
    return this;
  }

  /**
   * Get deviceName
   * @return deviceName
   **/
  @ApiModelProperty(value = "")
  
    public String getDeviceName() {
    return deviceName;
  }

  public void setDeviceName(String deviceName) {
    this.deviceName = deviceName;
  }

  public ApplicationDetails deviceId(String deviceId) {
    this.deviceId = deviceId;
    return this;
  }

  /**
   * Get deviceId
   * @return deviceId
   **/
  @ApiModelProperty(value = "")
  public String getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public ApplicationDetails platformName(String platformName) {
    this.platformName = platformName;
    return this;
  }

  /**
   * Get platformName
   * @return platformName
   **/
  @ApiModelProperty(value = "")
  
    public String getPlatformName() {
    return platformName;
  }

  public void setPlatformName(String platformName) {
    this.platformName = platformName;
  }

  /**
   * appPackage, appActivity and iOSBundleId are independent fields, so an instance can hold all
   * three at once; nothing here picks one over another.
   */
  public ApplicationDetails appPackage(String appPackage) {
    this.appPackage = appPackage;
    return this;
  }

  /**
   * Get appPackage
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
   * @return appActivity
   **/
  @ApiModelProperty(value = "")
  
    public String getAppActivity() {
    return appActivity;
  }

  public void setAppActivity(String appActivity) {
    this.appActivity = appActivity;
  }

  public ApplicationDetails iOSBundleId(String iOSBundleId) {
    this.iOSBundleId = iOSBundleId;
    return this;
  }

  /**
   * Get iOSBundleId
   * @return iOSBundleId
   **/
  @ApiModelProperty(value = "")
  
    public String getIOSBundleId() {
    return iOSBundleId;
  }

  public void setIOSBundleId(String iOSBundleId) {
    this.iOSBundleId = iOSBundleId;
  }

  public ApplicationDetails orgId(String orgId) {
    this.orgId = orgId;
    return this;
  }

  /**
   * Get orgId
   * @return orgId
   **/
  @ApiModelProperty(value = "")
  
    public String getOrgId() {
    return orgId;
  }

  public void setOrgId(String orgId) {
    this.orgId = orgId;
  }

  /**
   * Stored as plain text; no URL parsing or format check happens here, so any string is kept
   * exactly as passed.
   */
  public ApplicationDetails appiumURL(String appiumURL) {
    this.appiumURL = appiumURL;
    return this;
  }

  /**
   * Get appiumURL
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
   * @return appconfigurationid
   **/
  @ApiModelProperty(value = "")
  
    public String getAppconfigurationid() {
    return appconfigurationid;
  }

  public void setAppconfigurationid(String appconfigurationid) {
    this.appconfigurationid = appconfigurationid;
  }

  /**
   * deviceType is kept apart from type and platformName, and nothing in this class keeps those
   * three values consistent with each other.
   */
  public ApplicationDetails deviceType(String deviceType) {
    this.deviceType = deviceType;
    return this;
  }

  /**
   * Get deviceType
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
   * Get extracaps
   * @return extracaps
   **/
  @ApiModelProperty(value = "")
  
    public String getExtracaps() {
    return extracaps;
  }

  public void setExtracaps(String extracaps) {
    this.extracaps = extracaps;
  }

  /**
   * executablePath, uwpClassId, winappArgs and winappWorkingDir are plain strings too; no path or
   * directory is checked for existence here.
   */
  public ApplicationDetails executablePath(String executablePath) {
    this.executablePath = executablePath;
    return this;
  }

  /**
   * Get executablePath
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
   * Get uwpClassId
   * @return uwpClassId
   **/
  @ApiModelProperty(value = "")
  
    public String getUwpClassId() {
    return uwpClassId;
  }

  public void setUwpClassId(String uwpClassId) {
    this.uwpClassId = uwpClassId;
  }

  /**
   * Like every fluent method here, it overwrites any earlier value, so the last call in a chain
   * wins: winappArgs("a").winappArgs("b") leaves b.
   */
  public ApplicationDetails winappArgs(String winappArgs) {
    this.winappArgs = winappArgs;
    return this;
  }

  /**
   * Get winappArgs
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
   * Get winappWorkingDir
   * @return winappWorkingDir
   **/
  @ApiModelProperty(value = "")
  
    public String getWinappWorkingDir() {
    return winappWorkingDir;
  }

  public void setWinappWorkingDir(String winappWorkingDir) {
    this.winappWorkingDir = winappWorkingDir;
  }

  /**
   * Compares all eighteen properties with Objects.equals, so two nulls match, and it needs the
   * exact same class, so a subclass instance is never equal. Two instances that differ only in
   * winappWorkingDir are unequal.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ApplicationDetails applicationDetails = (ApplicationDetails) o;
    return Objects.equals(this.sessionid, applicationDetails.sessionid) &&
        Objects.equals(this.type, applicationDetails.type) &&
        Objects.equals(this.VERSION, applicationDetails.VERSION) &&
        Objects.equals(this.deviceName, applicationDetails.deviceName) &&
        Objects.equals(this.deviceId, applicationDetails.deviceId) &&
        Objects.equals(this.platformName, applicationDetails.platformName) &&
        Objects.equals(this.appPackage, applicationDetails.appPackage) &&
        Objects.equals(this.appActivity, applicationDetails.appActivity) &&
        Objects.equals(this.iOSBundleId, applicationDetails.iOSBundleId) &&
        Objects.equals(this.orgId, applicationDetails.orgId) &&
        Objects.equals(this.appiumURL, applicationDetails.appiumURL) &&
        Objects.equals(this.appconfigurationid, applicationDetails.appconfigurationid) &&
        Objects.equals(this.deviceType, applicationDetails.deviceType) &&
        Objects.equals(this.extracaps, applicationDetails.extracaps) &&
        Objects.equals(this.executablePath, applicationDetails.executablePath) &&
        Objects.equals(this.uwpClassId, applicationDetails.uwpClassId) &&
        Objects.equals(this.winappArgs, applicationDetails.winappArgs) &&
        Objects.equals(this.winappWorkingDir, applicationDetails.winappWorkingDir);
  }

  /**
   * Hashes the same eighteen properties in declared order, so equal instances always get equal
   * codes. Changing any property while the object sits in a HashSet, or serves as a HashMap key,
   * changes its hash, and it can no longer be found there.
   */
  @Override
  public int hashCode() {
    return Objects.hash(sessionid, type, VERSION, deviceName, deviceId, platformName, appPackage, appActivity, iOSBundleId, orgId, appiumURL, appconfigurationid, deviceType, extracaps, executablePath, uwpClassId, winappArgs, winappWorkingDir);
  }

  /**
   * Builds one line per property inside a class ApplicationDetails { } block, in declared order.
   * For example, a sessionid of s1 appears as four spaces followed by sessionid: s1.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ApplicationDetails {\n");
    
    sb.append("    sessionid: ").append(toIndentedString(sessionid)).append("\n");
    sb.append("    type: ").append(toIndentedString(type)).append("\n");
    sb.append("    VERSION: ").append(toIndentedString(VERSION)).append("\n");
    sb.append("    deviceName: ").append(toIndentedString(deviceName)).append("\n");
    sb.append("    deviceId: ").append(toIndentedString(deviceId)).append("\n");
    sb.append("    platformName: ").append(toIndentedString(platformName)).append("\n");
    sb.append("    appPackage: ").append(toIndentedString(appPackage)).append("\n");
    sb.append("    appActivity: ").append(toIndentedString(appActivity)).append("\n");
    sb.append("    iOSBundleId: ").append(toIndentedString(iOSBundleId)).append("\n");
    sb.append("    orgId: ").append(toIndentedString(orgId)).append("\n");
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
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
