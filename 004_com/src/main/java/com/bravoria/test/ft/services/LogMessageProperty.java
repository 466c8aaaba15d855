package com.bravoria.test.ft.services;

/**
 * One name/value property of a log message; a custom property holds a map of values, and a masked
 * one is hidden from the log reader.
 */
public class LogMessageProperty {
  private String name;
  private Object value;
  private boolean custom = false;
  private boolean mask = false;

  public LogMessageProperty() {}

  public LogMessageProperty(String name, Object value) {
    this.name = name;
    this.value = value;
  }

  public String getName() { return name; }

  public Object getValue() { return value; }

  public boolean isCustom() { return custom; }

  public void setCustom(boolean custom) { this.custom = custom; }

  public boolean isMask() { return mask; }

  public void setMask(boolean mask) { this.mask = mask; }
}
