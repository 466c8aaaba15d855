/*
 * Groups a test origin string with three lists of SubstituterDetails, named substituterTab,
 * substituterP1 and substituterP2, as the object nested in ApplicationDetails. Each list has a
 * chaining method that replaces it, an add method that creates it on first use and appends, a
 * getter and a setter, and Jackson fills the fields by their JsonProperty names. equals, hashCode
 * and toString read all four fields, and list comparison is order-sensitive, so the same items in
 * another order make two objects unequal.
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
public class Substituters   {
  
  @JsonProperty("testOrigin")
  private String testOrigin = null;

  /**
   * Null until set or until the first addSubstituterTabItem; Valid cascades bean validation into
   * each SubstituterDetails element. substituterP1 and substituterP2 below follow the same rules.
   */
  @JsonProperty("substituterTab")
  @Valid
  private List<SubstituterDetails> substituterTab = null;

  @JsonProperty("substituterP1")
  @Valid
  private List<SubstituterDetails> substituterP1 = null;

  @JsonProperty("substituterP2")
  @Valid
  private List<SubstituterDetails> substituterP2 = null;

  public Substituters testOrigin(String testOrigin) {
    this.testOrigin = testOrigin;
    return this;
  }

  /**
   * Get testOrigin
   * @return testOrigin
  **/
  @Schema(description = "")
  
    public String getTestOrigin() {
    return testOrigin;
  }

  public void setTestOrigin(String testOrigin) {
    this.testOrigin = testOrigin;
  }

  /**
   * Keeps the caller's list itself, so later changes the caller makes to that list show here.
   */
  public Substituters substituterTab(List<SubstituterDetails> substituterTab) {
    this.substituterTab = substituterTab;
    return this;
  }

  /**
   * Creates an ArrayList on first use so a first add needs no earlier setter call; on a list
   * created here a null item is accepted and stored, since ArrayList allows null.
   */
  public Substituters addSubstituterTabItem(SubstituterDetails substituterTabItem) {
    if (this.substituterTab == null) {
      this.substituterTab = new ArrayList<SubstituterDetails>();
    }
    this.substituterTab.add(substituterTabItem);
    return this;
  }

  /**
   * Get substituterTab
   * @return substituterTab
  **/
  @Schema(description = "")
  
    @Valid
    public List<SubstituterDetails> getSubstituterTab() {
    return substituterTab;
  }

  public void setSubstituterTab(List<SubstituterDetails> substituterTab) {
    this.substituterTab = substituterTab;
  }

  public Substituters substituterP1(List<SubstituterDetails> substituterP1) {
    this.substituterP1 = substituterP1;
    return this;
  }

  /**
   * Same steps as addSubstituterTabItem but on the P1 list; the three lists are separate, so
   * adding here leaves the other two untouched.
   */
  public Substituters addSubstituterP1Item(SubstituterDetails substituterP1Item) {
    if (this.substituterP1 == null) {
      this.substituterP1 = new ArrayList<SubstituterDetails>();
    }
    this.substituterP1.add(substituterP1Item);
    return this;
  }

  /**
   * Get substituterP1
   * @return substituterP1
  **/
  @Schema(description = "")
  
    @Valid
    public List<SubstituterDetails> getSubstituterP1() {
    return substituterP1;
  }

  public void setSubstituterP1(List<SubstituterDetails> substituterP1) {
    this.substituterP1 = substituterP1;
  }

  public Substituters substituterP2(List<SubstituterDetails> substituterP2) {
    this.substituterP2 = substituterP2;
    return this;
  }

  public Substituters addSubstituterP2Item(SubstituterDetails substituterP2Item) {
    if (this.substituterP2 == null) {
      this.substituterP2 = new ArrayList<SubstituterDetails>();
    }
    this.substituterP2.add(substituterP2Item);
    return this;
  }

  /**
   * Get substituterP2
   * @return substituterP2
  **/
  @Schema(description = "")
  
    @Valid
    public List<SubstituterDetails> getSubstituterP2() {
    return substituterP2;
  }

  public void setSubstituterP2(List<SubstituterDetails> substituterP2) {
    this.substituterP2 = substituterP2;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Substituters substituters = (Substituters) o;
    // Lists compare element by element through SubstituterDetails.equals, in order; a null list
    // and an empty list are not equal, since Objects.equals(null, []) is false.
    return Objects.equals(this.testOrigin, substituters.testOrigin) &&
        Objects.equals(this.substituterTab, substituters.substituterTab) &&
        Objects.equals(this.substituterP1, substituters.substituterP1) &&
        Objects.equals(this.substituterP2, substituters.substituterP2);
  }

  @Override
  public int hashCode() {
    // Uses the same four fields as equals, so equal objects get equal hash codes; a null field
    // contributes 0.
    return Objects.hash(testOrigin, substituterTab, substituterP1, substituterP2);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class Substituters {\n");
    
    sb.append("    testOrigin: ").append(toIndentedString(testOrigin)).append("\n");
    // Each list prints through its own toString, for example [a, b]; any line breaks in that text
    // get the extra indent from toIndentedString.
    sb.append("    substituterTab: ").append(toIndentedString(substituterTab)).append("\n");
    sb.append("    substituterP1: ").append(toIndentedString(substituterP1)).append("\n");
    sb.append("    substituterP2: ").append(toIndentedString(substituterP2)).append("\n");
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
    return o.toString().replace("\n", "\n    ");
  }
}
