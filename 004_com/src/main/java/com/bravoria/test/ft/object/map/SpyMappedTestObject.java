package com.bravoria.test.ft.object.map;

/**
 * The shared instance of a mapped test object that a running script finds test objects with; it
 * also carries the name the script knows the object by (for the log).
 */
public class SpyMappedTestObject extends MappedTestObject {
  private String nameInScript;
  private boolean descriptionObject;

  public SpyMappedTestObject() {}

  public SpyMappedTestObject(IMappedTestObject source) {
    super(source);
    setId(source.getId());
  }

  public Object setNameInScript(Object name) {
    String old = nameInScript;
    nameInScript = name == null ? null : name.toString();
    return old;
  }

  public String getNameInScript() { return nameInScript; }

  /** Whether the object was made from a description in the script rather than taken from a map. */
  public boolean isDescriptionObject() { return descriptionObject; }

  public void setDescriptionObject(boolean descriptionObject) { this.descriptionObject = descriptionObject; }
}
