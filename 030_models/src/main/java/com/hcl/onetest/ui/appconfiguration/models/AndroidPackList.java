/*
 * Holds an emulator id and a list of package name strings as a JSON data object, with Jackson
 * mapping each field by the property name on it. Fields are set either by fluent methods that
 * return the same instance, so calls can be chained, or by plain void setters, and both simply
 * overwrite the field. equals, hashCode and toString all read the same two fields, so a new field
 * has to be added to all three to keep them consistent.
 */
package com.hcl.onetest.ui.appconfiguration.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.validation.Valid;

import org.springframework.validation.annotation.Validated;

@Validated
public class AndroidPackList   {
  
  @JsonProperty("emulatorId")
  private String emulatorId = null;

  /**
   * Stays null until packList, setPackList or the first addPackListItem sets it; Valid asks bean
   * validation to cascade into the list.
   */
  @JsonProperty("packList")
  @Valid
  private List<String> packList = null;

  public AndroidPackList emulatorId(String emulatorId) {
    this.emulatorId = emulatorId;
    return this;
  }

  /**
   * Get emulatorId
   * @return emulatorId
  **/
  @Schema(description = "")
  
    public String getEmulatorId() {
    return emulatorId;
  }

  public void setEmulatorId(String emulatorId) {
    this.emulatorId = emulatorId;
  }

  /**
   * Keeps the caller's list object itself rather than a copy, so later changes the caller makes to
   * that list show through this instance.
   */
  public AndroidPackList packList(List<String> packList) {
    this.packList = packList;
    return this;
  }

  /**
   * Creates a mutable ArrayList on first use, so items can be appended without any earlier setter
   * call; if a list was handed in through packList or setPackList, the item goes into that same
   * list, and List.add throws if that list is unmodifiable.
   */
  public AndroidPackList addPackListItem(String packListItem) {
    if (this.packList == null) {
      this.packList = new ArrayList<String>();
    }
    this.packList.add(packListItem);
    return this;
  }

  /**
   * Get packList
   * @return packList
  **/
  @Schema(description = "")
  
    public List<String> getPackList() {
    return packList;
  }

  public void setPackList(List<String> packList) {
    this.packList = packList;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Requiring the exact same class, not instanceof, means a subclass instance never equals an
    // AndroidPackList.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AndroidPackList androidPackList = (AndroidPackList) o;
    return Objects.equals(this.emulatorId, androidPackList.emulatorId) &&
        Objects.equals(this.packList, androidPackList.packList);
  }

  @Override
  public int hashCode() {
    return Objects.hash(emulatorId, packList);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class AndroidPackList {\n");
    
    sb.append("    emulatorId: ").append(toIndentedString(emulatorId)).append("\n");
    sb.append("    packList: ").append(toIndentedString(packList)).append("\n");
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
    // Pushes every line after the first 4 spaces right, so nested multi-line output lines up under
    // its field label; for example "a\nb" becomes "a\n    b".
    return o.toString().replace("\n", "\n    ");
  }
}
