package com.bravoria.test.ft.script.impl;

/**
 * A test object name of a script definition: the name, the map id it stands for, its role and
 * whether the object was deleted from the map. Elements are equal when their map ids are (the
 * script definition looks names up by a probe element carrying only the id).
 */
public class ScriptDefinitionNameMapElement {
  private String name;
  private String id;
  private String role;
  private boolean deleted;

  public ScriptDefinitionNameMapElement() {}

  public ScriptDefinitionNameMapElement(Object name, Object id, Object role, Object deleted) {
    this.name = (String) name;
    this.id = (String) id;
    this.role = (String) role;
    this.deleted = Boolean.TRUE.equals(deleted);
  }

  public String getId() { return id; }
  public String getRole() { return role; }
  public boolean isDeleted() { return deleted; }
  public String getName() { return name; }

  public Object setName(Object name) {
    String old = this.name;
    this.name = (String) name;
    return old;
  }

  public Object setId(Object id) {
    String old = this.id;
    this.id = (String) id;
    return old;
  }

  public Object setDeleted(Object deleted) {
    boolean old = this.deleted;
    this.deleted = Boolean.TRUE.equals(deleted);
    return Boolean.valueOf(old);
  }

  public boolean equals(Object other) {
    return other instanceof ScriptDefinitionNameMapElement
        && (id == null ? ((ScriptDefinitionNameMapElement) other).id == null : id.equals(((ScriptDefinitionNameMapElement) other).id));
  }

  public int hashCode() {
    return id == null ? 0 : id.hashCode();
  }

  public String toString() {
    return name + "=" + id + (deleted ? " (deleted)" : "");
  }
}
