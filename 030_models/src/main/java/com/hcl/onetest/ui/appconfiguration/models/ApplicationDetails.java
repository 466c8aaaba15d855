/*
 * Carries the details of one application as a JSON data object: id, type, creator, name, version,
 * description and icon, a platform name, fields named for package, activity, bundle id, Windows
 * launch data, web URL and resource path, two version counters, two flags and a nested
 * Substituters object. Jackson maps each field by its JsonProperty name, and eleven of the String
 * fields are read through ApplicationDetailsDeserializer instead of the default String handling.
 * Each field has a chaining method that sets it and returns this, a getter and a void setter.
 * equals, hashCode and toString all cover the same 23 fields, so a new field must be added to all
 * three.
 */
package com.hcl.onetest.ui.appconfiguration.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.hcl.onetest.ui.appconfiguration.converter.ApplicationDetailsDeserializer;

import io.swagger.v3.oas.annotations.media.Schema;

import java.math.BigDecimal;
import java.util.Objects;

import javax.validation.Valid;

import org.springframework.validation.annotation.Validated;

@Validated
public class ApplicationDetails   {
  
  /**
   * Read through ApplicationDetailsDeserializer during JSON parsing; the same annotation sits on
   * ten more String fields, while appIcon, platformName, iOSbundleID, windowsAppType, winExeInfo
   * and winArgs use Jackson's default String handling.
   */
  @JsonDeserialize(using = ApplicationDetailsDeserializer.class)
  @JsonProperty("appid")
  private String appid = null;

  @JsonDeserialize(using = ApplicationDetailsDeserializer.class)
  @JsonProperty("appType")
  private String appType = null;

  /**
   * BigDecimal rather than int or double, so a JSON number is held without int's range limit or
   * double's rounding; it is not passed through the custom deserializer.
   */
  @JsonProperty("creationDate")
  private BigDecimal creationDate = null;

  @JsonDeserialize(using = ApplicationDetailsDeserializer.class)
  @JsonProperty("creatorName")
  private String creatorName = null;

  @JsonDeserialize(using = ApplicationDetailsDeserializer.class)
  @JsonProperty("appname")
  private String appname = null;

  @JsonDeserialize(using = ApplicationDetailsDeserializer.class)
  @JsonProperty("appversion")
  private String appversion = null;

  @JsonDeserialize(using = ApplicationDetailsDeserializer.class)
  @JsonProperty("appDescription")
  private String appDescription = null;

  /**
   * One of the six String fields without the custom deserializer, so its JSON value is bound by
   * Jackson's default String handling.
   */
  @JsonProperty("appIcon")
  private String appIcon = null;

  @JsonProperty("platformName")
  private String platformName = null;

  @JsonDeserialize(using = ApplicationDetailsDeserializer.class)
  @JsonProperty("appPackage")
  private String appPackage = null;

  @JsonDeserialize(using = ApplicationDetailsDeserializer.class)
  @JsonProperty("appActivity")
  private String appActivity = null;

  @JsonProperty("iOSbundleID")
  private String iOSbundleID = null;

  /**
   * This and winExeInfo and winArgs use default String binding, while winWorkDir just below goes
   * through the custom deserializer, so the Windows-named fields are not parsed alike.
   */
  @JsonProperty("windowsAppType")
  private String windowsAppType = null;

  @JsonProperty("winExeInfo")
  private String winExeInfo = null;

  @JsonProperty("winArgs")
  private String winArgs = null;

  @JsonDeserialize(using = ApplicationDetailsDeserializer.class)
  @JsonProperty("winWorkDir")
  private String winWorkDir = null;

  /**
   * Like winWorkDir and wsResPath, read through the custom deserializer rather than default String
   * binding.
   */
  @JsonDeserialize(using = ApplicationDetailsDeserializer.class)
  @JsonProperty("webURL")
  private String webURL = null;

  @JsonDeserialize(using = ApplicationDetailsDeserializer.class)
  @JsonProperty("wsResPath")
  private String wsResPath = null;

  /**
   * Boxed Integer, so a missing value stays null rather than becoming 0; code that unboxes it, for
   * example in arithmetic or a comparison with an int, throws NullPointerException when it is
   * null.
   */
  @JsonProperty("internalVersion")
  private Integer internalVersion = null;

  /**
   * Same nullable Integer rules as internalVersion; nothing here ties the two values together, so
   * no ordering between them is enforced.
   */
  @JsonProperty("highestVersion")
  private Integer highestVersion = null;

  /**
   * Boxed Boolean whose getter is isIsTransient; null means unset, and using it directly in an if
   * condition unboxes it and throws NullPointerException when null.
   */
  @JsonProperty("isTransient")
  private Boolean isTransient = null;

  /**
   * Nullable Boolean read through isHasDesigns, with the same null rule as isTransient.
   */
  @JsonProperty("hasDesigns")
  private Boolean hasDesigns = null;

  /**
   * Nested object; the Valid on its getter lets bean validation descend into it and its
   * SubstituterDetails lists.
   */
  @JsonProperty("substituters")
  private Substituters substituters = null;

  /**
   * Sets the field and returns this same instance, so several fields can be filled in one chained
   * expression such as new ApplicationDetails().appid(a).appname(b); passing null clears the
   * field. Every other chaining method in this class works the same way.
   */
  public ApplicationDetails appid(String appid) {
    this.appid = appid;
    return this;
  }

  /**
   * Get appid
   * @return appid
  **/
  @Schema(description = "")
  
    public String getAppid() {
    return appid;
  }

  /**
   * Does the same assignment as appid(String) but returns nothing, matching the JavaBean setter
   * shape; every other setter here follows this pattern.
   */
  public void setAppid(String appid) {
    this.appid = appid;
  }

  public ApplicationDetails appType(String appType) {
    this.appType = appType;
    return this;
  }

  /**
   * Get appType
   * @return appType
  **/
  @Schema(description = "")
  
    public String getAppType() {
    return appType;
  }

  public void setAppType(String appType) {
    this.appType = appType;
  }

  public ApplicationDetails creationDate(BigDecimal creationDate) {
    this.creationDate = creationDate;
    return this;
  }

  /**
   * Get creationDate
   * @return creationDate
  **/
  @Schema(description = "")
  
    @Valid
    public BigDecimal getCreationDate() {
    // Returns the stored BigDecimal itself; BigDecimal is immutable, so callers cannot change this
    // object's value through it.
    return creationDate;
  }

  public void setCreationDate(BigDecimal creationDate) {
    this.creationDate = creationDate;
  }

  public ApplicationDetails creatorName(String creatorName) {
    this.creatorName = creatorName;
    return this;
  }

  /**
   * Get creatorName
   * @return creatorName
  **/
  @Schema(description = "")
  
    public String getCreatorName() {
    return creatorName;
  }

  public void setCreatorName(String creatorName) {
    this.creatorName = creatorName;
  }

  public ApplicationDetails appname(String appname) {
    this.appname = appname;
    return this;
  }

  /**
   * Get appname
   * @return appname
  **/
  @Schema(description = "")
  
    public String getAppname() {
    return appname;
  }

  public void setAppname(String appname) {
    this.appname = appname;
  }

  public ApplicationDetails appversion(String appversion) {
    this.appversion = appversion;
    return this;
  }

  /**
   * Get appversion
   * @return appversion
  **/
  @Schema(description = "")
  
    public String getAppversion() {
    return appversion;
  }

  public void setAppversion(String appversion) {
    this.appversion = appversion;
  }

  public ApplicationDetails appDescription(String appDescription) {
    this.appDescription = appDescription;
    return this;
  }

  /**
   * Get appDescription
   * @return appDescription
  **/
  @Schema(description = "")
  
    public String getAppDescription() {
    return appDescription;
  }

  public void setAppDescription(String appDescription) {
    this.appDescription = appDescription;
  }

  public ApplicationDetails appIcon(String appIcon) {
    this.appIcon = appIcon;
    return this;
  }

  /**
   * Get appIcon
   * @return appIcon
  **/
  @Schema(description = "")
  
    public String getAppIcon() {
    return appIcon;
  }

  public void setAppIcon(String appIcon) {
    this.appIcon = appIcon;
  }

  public ApplicationDetails platformName(String platformName) {
    this.platformName = platformName;
    return this;
  }

  /**
   * Get platformName
   * @return platformName
  **/
  @Schema(description = "")
  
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
   * Get appPackage
   * @return appPackage
  **/
  @Schema(description = "")
  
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
  @Schema(description = "")
  
    public String getAppActivity() {
    return appActivity;
  }

  public void setAppActivity(String appActivity) {
    this.appActivity = appActivity;
  }

  public ApplicationDetails iOSbundleID(String iOSbundleID) {
    this.iOSbundleID = iOSbundleID;
    return this;
  }

  /**
   * Get iOSbundleID
   * @return iOSbundleID
  **/
  @Schema(description = "")
  
    public String getIOSbundleID() {
    return iOSbundleID;
  }

  public void setIOSbundleID(String iOSbundleID) {
    this.iOSbundleID = iOSbundleID;
  }

  public ApplicationDetails windowsAppType(String windowsAppType) {
    this.windowsAppType = windowsAppType;
    return this;
  }

  /**
   * Get windowsAppType
   * @return windowsAppType
  **/
  @Schema(description = "")
  
    public String getWindowsAppType() {
    return windowsAppType;
  }

  public void setWindowsAppType(String windowsAppType) {
    this.windowsAppType = windowsAppType;
  }

  public ApplicationDetails winExeInfo(String winExeInfo) {
    this.winExeInfo = winExeInfo;
    return this;
  }

  /**
   * Get winExeInfo
   * @return winExeInfo
  **/
  @Schema(description = "")
  
    public String getWinExeInfo() {
    return winExeInfo;
  }

  public void setWinExeInfo(String winExeInfo) {
    this.winExeInfo = winExeInfo;
  }

  public ApplicationDetails winArgs(String winArgs) {
    this.winArgs = winArgs;
    return this;
  }

  /**
   * Get winArgs
   * @return winArgs
  **/
  @Schema(description = "")
  
    public String getWinArgs() {
    return winArgs;
  }

  public void setWinArgs(String winArgs) {
    this.winArgs = winArgs;
  }

  public ApplicationDetails winWorkDir(String winWorkDir) {
    this.winWorkDir = winWorkDir;
    return this;
  }

  /**
   * Get winWorkDir
   * @return winWorkDir
  **/
  @Schema(description = "")
  
    public String getWinWorkDir() {
    return winWorkDir;
  }

  public void setWinWorkDir(String winWorkDir) {
    this.winWorkDir = winWorkDir;
  }

  public ApplicationDetails webURL(String webURL) {
    this.webURL = webURL;
    return this;
  }

  /**
   * Get webURL
   * @return webURL
  **/
  @Schema(description = "")
  
    public String getWebURL() {
    return webURL;
  }

  public void setWebURL(String webURL) {
    this.webURL = webURL;
  }

  public ApplicationDetails wsResPath(String wsResPath) {
    this.wsResPath = wsResPath;
    return this;
  }

  /**
   * Get wsResPath
   * @return wsResPath
  **/
  @Schema(description = "")
  
    public String getWsResPath() {
    return wsResPath;
  }

  public void setWsResPath(String wsResPath) {
    this.wsResPath = wsResPath;
  }

  public ApplicationDetails internalVersion(Integer internalVersion) {
    this.internalVersion = internalVersion;
    return this;
  }

  /**
   * Get internalVersion
   * @return internalVersion
  **/
  @Schema(description = "")
  
    public Integer getInternalVersion() {
    return internalVersion;
  }

  public void setInternalVersion(Integer internalVersion) {
    this.internalVersion = internalVersion;
  }

  public ApplicationDetails highestVersion(Integer highestVersion) {
    this.highestVersion = highestVersion;
    return this;
  }

  /**
   * Get highestVersion
   * @return highestVersion
  **/
  @Schema(description = "")
  
    public Integer getHighestVersion() {
    return highestVersion;
  }

  public void setHighestVersion(Integer highestVersion) {
    this.highestVersion = highestVersion;
  }

  public ApplicationDetails isTransient(Boolean isTransient) {
    this.isTransient = isTransient;
    return this;
  }

  /**
   * Get isTransient
   * @return isTransient
  **/
  @Schema(description = "")
  
    public Boolean isIsTransient() {
    // Uses the is prefix with a Boolean return type and returns the boxed value as stored, so
    // callers get null when the flag was never set.
    return isTransient;
  }

  public void setIsTransient(Boolean isTransient) {
    this.isTransient = isTransient;
  }

  public ApplicationDetails hasDesigns(Boolean hasDesigns) {
    this.hasDesigns = hasDesigns;
    return this;
  }

  /**
   * Get hasDesigns
   * @return hasDesigns
  **/
  @Schema(description = "")
  
    public Boolean isHasDesigns() {
    return hasDesigns;
  }

  public void setHasDesigns(Boolean hasDesigns) {
    this.hasDesigns = hasDesigns;
  }

  /**
   * Keeps the caller's Substituters object itself, so later add calls on that object also change
   * what this instance holds and what its equals and hashCode see.
   */
  public ApplicationDetails substituters(Substituters substituters) {
    this.substituters = substituters;
    return this;
  }

  /**
   * Get substituters
   * @return substituters
  **/
  @Schema(description = "")
  
    @Valid
    public Substituters getSubstituters() {
    return substituters;
  }

  public void setSubstituters(Substituters substituters) {
    this.substituters = substituters;
  }


  /**
   * Two instances are equal only when all 23 fields match; hashCode below lists the same fields,
   * which keeps equal objects on equal hash codes.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Exact class match rather than instanceof, so a subclass instance never equals an
    // ApplicationDetails.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ApplicationDetails applicationDetails = (ApplicationDetails) o;
    // Compares fields in declaration order with short-circuit &&, so the first differing field
    // ends the check; Objects.equals treats two nulls as equal, so two freshly built instances
    // with no fields set are equal.
    return Objects.equals(this.appid, applicationDetails.appid) &&
        Objects.equals(this.appType, applicationDetails.appType) &&
        Objects.equals(this.creationDate, applicationDetails.creationDate) &&
        Objects.equals(this.creatorName, applicationDetails.creatorName) &&
        Objects.equals(this.appname, applicationDetails.appname) &&
        Objects.equals(this.appversion, applicationDetails.appversion) &&
        Objects.equals(this.appDescription, applicationDetails.appDescription) &&
        Objects.equals(this.appIcon, applicationDetails.appIcon) &&
        Objects.equals(this.platformName, applicationDetails.platformName) &&
        Objects.equals(this.appPackage, applicationDetails.appPackage) &&
        Objects.equals(this.appActivity, applicationDetails.appActivity) &&
        Objects.equals(this.iOSbundleID, applicationDetails.iOSbundleID) &&
        Objects.equals(this.windowsAppType, applicationDetails.windowsAppType) &&
        Objects.equals(this.winExeInfo, applicationDetails.winExeInfo) &&
        Objects.equals(this.winArgs, applicationDetails.winArgs) &&
        Objects.equals(this.winWorkDir, applicationDetails.winWorkDir) &&
        Objects.equals(this.webURL, applicationDetails.webURL) &&
        Objects.equals(this.wsResPath, applicationDetails.wsResPath) &&
        Objects.equals(this.internalVersion, applicationDetails.internalVersion) &&
        Objects.equals(this.highestVersion, applicationDetails.highestVersion) &&
        Objects.equals(this.isTransient, applicationDetails.isTransient) &&
        Objects.equals(this.hasDesigns, applicationDetails.hasDesigns) &&
        Objects.equals(this.substituters, applicationDetails.substituters);
  }

  @Override
  public int hashCode() {
    // Objects.hash puts the 23 values into an array and combines them in order, with a null field
    // contributing 0; the list must match the fields used in equals.
    return Objects.hash(appid, appType, creationDate, creatorName, appname, appversion, appDescription, appIcon, platformName, appPackage, appActivity, iOSbundleID, windowsAppType, winExeInfo, winArgs, winWorkDir, webURL, wsResPath, internalVersion, highestVersion, isTransient, hasDesigns, substituters);
  }

  @Override
  public String toString() {
    // Builds one line per field in declaration order, with null fields printed as the text null.
    StringBuilder sb = new StringBuilder();
    sb.append("class ApplicationDetails {\n");
    
    sb.append("    appid: ").append(toIndentedString(appid)).append("\n");
    sb.append("    appType: ").append(toIndentedString(appType)).append("\n");
    // BigDecimal prints through its own toString, which can use exponent notation, for example
    // 1E+3 for a value of 1000 held with scale -3.
    sb.append("    creationDate: ").append(toIndentedString(creationDate)).append("\n");
    sb.append("    creatorName: ").append(toIndentedString(creatorName)).append("\n");
    sb.append("    appname: ").append(toIndentedString(appname)).append("\n");
    sb.append("    appversion: ").append(toIndentedString(appversion)).append("\n");
    sb.append("    appDescription: ").append(toIndentedString(appDescription)).append("\n");
    sb.append("    appIcon: ").append(toIndentedString(appIcon)).append("\n");
    sb.append("    platformName: ").append(toIndentedString(platformName)).append("\n");
    sb.append("    appPackage: ").append(toIndentedString(appPackage)).append("\n");
    sb.append("    appActivity: ").append(toIndentedString(appActivity)).append("\n");
    sb.append("    iOSbundleID: ").append(toIndentedString(iOSbundleID)).append("\n");
    sb.append("    windowsAppType: ").append(toIndentedString(windowsAppType)).append("\n");
    sb.append("    winExeInfo: ").append(toIndentedString(winExeInfo)).append("\n");
    sb.append("    winArgs: ").append(toIndentedString(winArgs)).append("\n");
    sb.append("    winWorkDir: ").append(toIndentedString(winWorkDir)).append("\n");
    sb.append("    webURL: ").append(toIndentedString(webURL)).append("\n");
    sb.append("    wsResPath: ").append(toIndentedString(wsResPath)).append("\n");
    sb.append("    internalVersion: ").append(toIndentedString(internalVersion)).append("\n");
    sb.append("    highestVersion: ").append(toIndentedString(highestVersion)).append("\n");
    sb.append("    isTransient: ").append(toIndentedString(isTransient)).append("\n");
    sb.append("    hasDesigns: ").append(toIndentedString(hasDesigns)).append("\n");
    // The nested Substituters output spans several lines, so toIndentedString shifts its later
    // lines to sit under this label.
    sb.append("    substituters: ").append(toIndentedString(substituters)).append("\n");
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
    // Example: for a value whose toString is "class Substituters {\n    testOrigin: x\n}", each
    // newline gains 4 spaces, so the inner line ends up indented 8 and the closing brace 4.
    return o.toString().replace("\n", "\n    ");
  }
}
