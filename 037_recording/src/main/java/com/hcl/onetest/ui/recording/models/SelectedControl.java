/*
 * Holds the details of one selected control as a mutable JSON data holder. Jackson maps each field
 * to the JSON key named in its annotation. Callers fill it either through the chaining methods,
 * which set a field and return the same object, or through the plain setters. Every field starts
 * null, so an unset value and a value sent as null look the same. equals, hashCode and toString
 * all walk the same thirteen fields, so a field added here must be added to all three.
 */
package com.hcl.onetest.ui.recording.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.validation.Valid;

import org.springframework.validation.annotation.Validated;

/**
 * SelectedControl
 */
@Validated


public class SelectedControl   {
  /**
   * The JSON key is "class", but the field cannot take that name because class is a Java keyword,
   * so the annotation carries the mapping.
   */
  @JsonProperty("class")
  private String propertyClass = null;

  @JsonProperty("content")
  private String content = null;

  @JsonProperty("coordinates")
  private String coordinates = null;

  @JsonProperty("xpath")
  private String xpath = null;

  @JsonProperty("id")
  private String id = null;

  @JsonProperty("category")
  private String category = null;

  /**
   * The three flags are boxed Boolean so that a missing key stays null rather than false; code
   * that unboxes them must check for null first.
   */
  @JsonProperty("highlight")
  private Boolean highlight = null;

  @JsonProperty("displaystep")
  private Boolean displaystep = null;

  @JsonProperty("steprecorded")
  private Boolean steprecorded = null;

  @JsonProperty("action")
  private String action = null;

  @JsonProperty("role")
  private String role = null;

  @JsonProperty("inputtext")
  private String inputtext = null;

  @JsonProperty("recordedsteps")
  @Valid
  private List<RecordedStepsDetails> recordedsteps = null;

  /**
   * Sets the value and returns this object so that calls can be chained, for example new
   * SelectedControl().propertyClass("x").id("7").
   */
  public SelectedControl propertyClass(String propertyClass) {
    this.propertyClass = propertyClass;
    return this;
  }

   /**
   * Get propertyClass
   * @return propertyClass
  **/
  @ApiModelProperty(value = "")
  
    public String getPropertyClass() {
    return propertyClass;
  }

  public void setPropertyClass(String propertyClass) {
    this.propertyClass = propertyClass;
  }

  public SelectedControl content(String content) {
    this.content = content;
    return this;
  }

   /**
   * Get content
   * @return content
  **/
  @ApiModelProperty(value = "")
  
    public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public SelectedControl coordinates(String coordinates) {
    this.coordinates = coordinates;
    return this;
  }

   /**
   * Get coordinates
   * @return coordinates
  **/
  @ApiModelProperty(value = "")
  
    public String getCoordinates() {
    return coordinates;
  }

  public void setCoordinates(String coordinates) {
    this.coordinates = coordinates;
  }

  public SelectedControl xpath(String xpath) {
    this.xpath = xpath;
    return this;
  }

   /**
   * Get xpath
   * @return xpath
  **/
  @ApiModelProperty(value = "")
  
    public String getXpath() {
    return xpath;
  }

  public void setXpath(String xpath) {
    this.xpath = xpath;
  }

  public SelectedControl id(String id) {
    this.id = id;
    return this;
  }

   /**
   * Get id
   * @return id
  **/
  @ApiModelProperty(value = "")
  
    public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public SelectedControl category(String category) {
    this.category = category;
    return this;
  }

   /**
   * Get category
   * @return category
  **/
  @ApiModelProperty(value = "")
  
    public String getCategory() {
    return category;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public SelectedControl highlight(Boolean highlight) {
    this.highlight = highlight;
    return this;
  }

   /**
   * Get highlight
   * @return highlight
  **/
  @ApiModelProperty(value = "")
  
    public Boolean isHighlight() {
    // Returns the boxed value as stored, so it gives null when the key was absent rather than
    // false.
    return highlight;
  }

  public void setHighlight(Boolean highlight) {
    this.highlight = highlight;
  }

  public SelectedControl displaystep(Boolean displaystep) {
    this.displaystep = displaystep;
    return this;
  }

   /**
   * Get displaystep
   * @return displaystep
  **/
  @ApiModelProperty(value = "")
  
    public Boolean isDisplaystep() {
    return displaystep;
  }

  public void setDisplaystep(Boolean displaystep) {
    this.displaystep = displaystep;
  }

  public SelectedControl steprecorded(Boolean steprecorded) {
    this.steprecorded = steprecorded;
    return this;
  }

   /**
   * Get steprecorded
   * @return steprecorded
  **/
  @ApiModelProperty(value = "")
  
    public Boolean isSteprecorded() {
    return steprecorded;
  }

  public void setSteprecorded(Boolean steprecorded) {
    this.steprecorded = steprecorded;
  }

  public SelectedControl action(String action) {
    this.action = action;
    return this;
  }

   /**
   * Get action
   * @return action
  **/
  @ApiModelProperty(value = "")
  
    public String getAction() {
    return action;
  }

  public void setAction(String action) {
    this.action = action;
  }

  public SelectedControl role(String role) {
    this.role = role;
    return this;
  }

   /**
   * Get role
   * @return role
  **/
  @ApiModelProperty(value = "")
  
    public String getRole() {
    return role;
  }

  public void setRole(String role) {
    this.role = role;
  }

  public SelectedControl inputtext(String inputtext) {
    this.inputtext = inputtext;
    return this;
  }

   /**
   * Get inputtext
   * @return inputtext
  **/
  @ApiModelProperty(value = "")
  
    public String getInputtext() {
    return inputtext;
  }

  public void setInputtext(String inputtext) {
    this.inputtext = inputtext;
  }

  /**
   * Stores the given list reference itself, so later changes the caller makes to that list show up
   * here, and addRecordedstepsItem adds to the caller's list.
   */
  public SelectedControl recordedsteps(List<RecordedStepsDetails> recordedsteps) {
    this.recordedsteps = recordedsteps;
    return this;
  }

  public SelectedControl addRecordedstepsItem(RecordedStepsDetails recordedstepsItem) {
    // Creates the list lazily on the first add, so an object built without steps keeps a null
    // list. Duplicates and null items are appended as given.
    if (this.recordedsteps == null) {
      this.recordedsteps = new ArrayList<RecordedStepsDetails>();
    }
    this.recordedsteps.add(recordedstepsItem);
    return this;
  }

   /**
   * Get recordedsteps
   * @return recordedsteps
  **/
  @ApiModelProperty(value = "")
      @Valid
    public List<RecordedStepsDetails> getRecordedsteps() {
    return recordedsteps;
  }

  public void setRecordedsteps(List<RecordedStepsDetails> recordedsteps) {
    this.recordedsteps = recordedsteps;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    // A reference to the same object skips the field-by-field comparison.
    if (this == o) {
      return true;
    }
    // getClass is used rather than instanceof, so a subclass instance never equals a plain
    // SelectedControl, even when every field matches.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SelectedControl selectedControl = (SelectedControl) o;
    // Objects.equals treats two nulls as equal. The list is compared element by element, so step
    // equality rests on RecordedStepsDetails.equals.
    return Objects.equals(this.propertyClass, selectedControl.propertyClass) &&
        Objects.equals(this.content, selectedControl.content) &&
        Objects.equals(this.coordinates, selectedControl.coordinates) &&
        Objects.equals(this.xpath, selectedControl.xpath) &&
        Objects.equals(this.id, selectedControl.id) &&
        Objects.equals(this.category, selectedControl.category) &&
        Objects.equals(this.highlight, selectedControl.highlight) &&
        Objects.equals(this.displaystep, selectedControl.displaystep) &&
        Objects.equals(this.steprecorded, selectedControl.steprecorded) &&
        Objects.equals(this.action, selectedControl.action) &&
        Objects.equals(this.role, selectedControl.role) &&
        Objects.equals(this.inputtext, selectedControl.inputtext) &&
        Objects.equals(this.recordedsteps, selectedControl.recordedsteps);
  }

  @Override
  public int hashCode() {
    // Hashes exactly the fields that equals compares, which keeps equal objects on equal hash
    // codes. A null field adds a fixed value instead of throwing.
    return Objects.hash(propertyClass, content, coordinates, xpath, id, category, highlight, displaystep, steprecorded, action, role, inputtext, recordedsteps);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class SelectedControl {\n");
    
    sb.append("    propertyClass: ").append(toIndentedString(propertyClass)).append("\n");
    sb.append("    content: ").append(toIndentedString(content)).append("\n");
    sb.append("    coordinates: ").append(toIndentedString(coordinates)).append("\n");
    sb.append("    xpath: ").append(toIndentedString(xpath)).append("\n");
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    category: ").append(toIndentedString(category)).append("\n");
    sb.append("    highlight: ").append(toIndentedString(highlight)).append("\n");
    sb.append("    displaystep: ").append(toIndentedString(displaystep)).append("\n");
    sb.append("    steprecorded: ").append(toIndentedString(steprecorded)).append("\n");
    sb.append("    action: ").append(toIndentedString(action)).append("\n");
    sb.append("    role: ").append(toIndentedString(role)).append("\n");
    sb.append("    inputtext: ").append(toIndentedString(inputtext)).append("\n");
    // The list's own text can span several lines, and toIndentedString shifts each following line
    // right so it stays inside this block.
    sb.append("    recordedsteps: ").append(toIndentedString(recordedsteps)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // A null field prints as the word null instead of throwing.
    if (o == null) {
      return "null";
    }
    // Adds four spaces after every newline. A value that prints as the two lines "a" and "b" comes
    // back as "a", a newline, four spaces, then "b". The first line gets no indent because the
    // caller has already placed it after its label.
    return o.toString().replace("\n", "\n    ");
  }
}
