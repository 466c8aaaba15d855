package com.bravoria.test.ft.object.map;

/** One property of a mapped test object: its name, value and recognition weight (0-100). */
public class MappedTestObjectProperty {
  private String key;
  private Object value;
  private int weight;

  public MappedTestObjectProperty() {}

  public MappedTestObjectProperty(String key, Object value, int weight) {
    this.key = key;
    this.value = value;
    this.weight = weight;
  }

  public Object getValue() { return value; }
  public int getWeight() { return weight; }
  public String getKey() { return key; }
  public void setValue(Object value) { this.value = value; }
  public void setWeight(int weight) { this.weight = weight; }

  public String toString() {
    return key + "=" + value + " (" + weight + ")";
  }
}
