/*
 * Builds a tree of search conditions and tests mapped test objects against it. Leaves are property
 * conditions that check whether a named property exists, is null, equals a stored value, or is
 * less or greater than it, optionally negated. Containers combine their children with AND or OR
 * and stop early once the result is known. OmFindFilter holds the root, passes match to it and can
 * rebuild a tree node by node. addChild and insertChildAt keep each child's parent link pointing
 * at its container.
 */
package com.bravoria.test.ft.ui.map;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.util.Vector;

public class OmFindFilter
{

  protected static final FtDebug debug = new FtDebug("ui");
  /**
   * Localized labels returned by OmFindFilterContainer.toString, looked up once when the class
   * loads.
   */
  private static String FILTER_AND = Message.fmt("map.ui.find.create.and");
  private static String FILTER_OR = Message.fmt("map.ui.find.create.or");
  /**
   * Root of the condition tree; while it is null the filter matches nothing.
   */
  private OmFindFilter.IOmFindFilterNode rootNode = null;

  public OmFindFilter()
  {
  }

  /**
   * Builds new nodes for the other filter's tree, but property values themselves are shared rather
   * than copied; a null argument leaves an empty filter.
   */
  public OmFindFilter(OmFindFilter copy)
  {
    if (copy != null)
      rootNode = copy(copy.rootNode);
  }

  /**
   * Recursively rebuilds a subtree: containers get their AND/OR flag and a copy of each child in
   * order. Any other node is cast to OmFindFilterProperty, so a third node type would throw
   * ClassCastException here.
   */
  public OmFindFilter.IOmFindFilterNode copy(OmFindFilter.IOmFindFilterNode filter)
  {
    OmFindFilter.IOmFindFilterNode result;
    if (filter == null)
    {
      result = null;
    } else {
      OmFindFilter.IOmFindFilterNode target;
      if (filter instanceof OmFindFilter.OmFindFilterContainer) {
        OmFindFilter.OmFindFilterContainer theOne = (OmFindFilter.OmFindFilterContainer)filter;
        OmFindFilter.OmFindFilterContainer theNew = new OmFindFilter.OmFindFilterContainer();
        theNew.setAndRelationship(theOne.isAndRelationship());
        int max = theOne.getChildCount();
        for (int j = 0; j < max; ++j) {
          // addChild sets each copied child's parent to the new container, so the parent links of
          // the copy stay inside the copy; the returned top node keeps a null parent.
          theNew.addChild(copy(theOne.getChildAt(j)));
        }
        target = theNew;
      } else {
        OmFindFilter.OmFindFilterProperty theOne = (OmFindFilter.OmFindFilterProperty)filter;

        OmFindFilter.OmFindFilterProperty theNew = new OmFindFilter.OmFindFilterProperty();
        theNew.setProperty(theOne.getProperty());
        theNew.setValue(theOne.getValue());
        theNew.setValueDefined(theOne.isValueDefined());
        theNew.setRelationship(theOne.getRelationship());
        theNew.setNotValue(theOne.isNotValue());

        target = theNew;
      }
      result = target;
    }
    return result;
  }

  public OmFindFilter(OmFindFilter.IOmFindFilterNode root) {
    rootNode = root;
  }

  public OmFindFilter.IOmFindFilterNode getRoot() {
    return rootNode;
  }

  public void setRoot(OmFindFilter.IOmFindFilterNode root) {
    rootNode = root;
  }

  /**
   * Returns false when no root has been set, otherwise the root's verdict.
   */
  public boolean match(IMappedTestObject obj)
  {
    boolean result = false;
    if (rootNode != null)
      result = rootNode.match(obj);
    return result;
  }

  public static class OmFindFilterProperty
    implements OmFindFilter.IOmFindFilterNode
  {
    /**
     * Relationship codes; matchValue, toString and relText switch on these values, and relImages
     * relies on EXISTS, ISNULL and EQUAL being 0 to 2.
     */
    public static final int EXISTS = 0;
    public static final int ISNULL = 1;
    public static final int EQUAL = 2;
    public static final int LESSTHAN = 3;
    public static final int GREATERTHAN = 4;
    private OmFindFilter.IOmFindFilterNode parent = null;
    private String property = null;
    private Object value = null;
    /**
     * Copied and persisted with the node but not read when matching.
     */
    private boolean valueSet = false;
    private int relationship = EXISTS;
    private boolean notValue = false;

    public OmFindFilter.IOmFindFilterNode getParent()
    {
      return parent;
    }

    public void setParent(OmFindFilter.IOmFindFilterNode parent) {
      this.parent = parent;
    }

    public String getProperty() {
      return property;
    }

    public void setProperty(String property) {
      this.property = property;
    }

    public boolean isNotValue() {
      return notValue;
    }

    public void setNotValue(boolean notValue) {
      this.notValue = notValue;
    }

    public int getRelationship() {
      return relationship;
    }

    public void setRelationship(int rel) {
      relationship = rel;
    }

    public Object getValue() {
      return value;
    }

    public void setValue(Object v) {
      value = v;
    }

    public boolean isValueDefined() {
      return valueSet;
    }

    public void setValueDefined(boolean set) {
      valueSet = set;
    }

    /**
     * For every relationship except EXISTS, a missing property fails before negation is applied,
     * so NOT never turns a missing property into a match: EQUAL with notValue set and no such
     * property still returns false. Only EXISTS lets NOT match objects that lack the property.
     */
    public boolean match(IMappedTestObject obj)
    {
      if (getRelationship() != EXISTS)
        if (!obj.hasProperty(property))
          return false;

      boolean result = matchValue(obj);
      if (isNotValue())
        result = !result;
      return result;
    }

    private boolean matchValue(IMappedTestObject obj)
    {
      if (FtDebug.DEBUG)
        OmFindFilter.debug.debug("OM: compare: " + value + " : " + obj.getProperty(property));
      switch (getRelationship()) {
      case EXISTS:
        return obj.hasProperty(property);
      case ISNULL:
        return obj.getProperty(property) == null;
      case EQUAL:
        // Equality is passed to RegisteredConverters and accepted only when doCompare returns
        // exactly 100; the stored value goes first and the object's property second.
        return RegisteredConverters.doCompare(value, obj.getProperty(property)) == 100;
      case LESSTHAN:
        // The object's property is the left operand, so LESSTHAN means the property is below the
        // stored value.
        return compare(obj.getProperty(property), value) < 0;
      case GREATERTHAN:
        return compare(obj.getProperty(property), value) > 0;
      }
      return false;
    }

    /**
     * Orders two values only when both are non-null Numbers; anything else gives 0, so LESSTHAN
     * and GREATERTHAN are false for strings or nulls. The first operand picks the arithmetic: if
     * it is a Double or Float both are compared as doubles, otherwise both are cut to longs, so 3
     * against 3.5 gives 0.
     */
    private int compare(Object o0, Object o1)
    {
      if (FtDebug.DEBUG)
        OmFindFilter.debug.debug("OM: compare: " + o0 + " : " + o1);
      int result = 0;

      if ((o0 != null) && (o1 != null) && ((o0 instanceof Number)) && ((o1 instanceof Number))) {
        if (((o0 instanceof Double)) || ((o0 instanceof Float))) {
          double d0 = ((Number)o0).doubleValue();
          double d1 = ((Number)o1).doubleValue();
          result = d0 < d1 ? -1 : d0 > d1 ? 1 : 0;
        } else {
          long l0 = ((Number)o0).longValue();
          long l1 = ((Number)o1).longValue();
          result = l0 < l1 ? -1 : l0 > l1 ? 1 : 0;
        }
      }
      return result;
    }

    /**
     * Renders text such as "width NOT LessThan 10"; EXISTS and ISNULL leave out the value, so
     * "#state" with ISNULL shows as "Admin::state IsNull".
     */
    public String toString()
    {
      int r = getRelationship();
      boolean hasOperator = (r != EXISTS) && (r != ISNULL);
      String name = getPropertyText(property);

      return name + (isNotValue() ? " NOT " : " ") + OmFindFilter.OmFindFilterProperty.relText(r) + (hasOperator ? new StringBuilder().append(" ").append(valueText()).toString() : "");
    }

    /**
     * Shows names starting with one or two '#' under an "Admin::" prefix, so both "#state" and
     * "##state" become "Admin::state". The name must be non-empty, and a bare "#" throws
     * StringIndexOutOfBoundsException on the second charAt.
     */
    public static String getPropertyText(String name)
    {
      if (name.charAt(0) == '#') {
        if (name.charAt(1) == '#')
          return "Admin::" + name.substring(2);
        return "Admin::" + name.substring(1);
      }
      return name;
    }

    public static String relText(int r) {
      String result = null;
      switch (r) {
      case EXISTS:
        result = "Exists";
        break;
      case ISNULL:
        result = "IsNull";
        break;
      case EQUAL:
        result = "Equal";
        break;
      case LESSTHAN:
        result = "LessThan";
        break;
      case GREATERTHAN:
        result = "GreaterThan";
        break;
      default:
        // Unknown codes come back as "???" followed by the number, for example "???7", instead of
        // null.
        result = "???" + r;
      }
      return result;
    }

    /**
     * Lists labels for codes 0 to 2 only, so LessThan and GreaterThan are not included.
     */
    public static String[] relImages() {
      String[] result = new String[3];
      for (int j = 0; j < 3; ++j) {
        result[j] = relText(j);
      }
      return result;
    }

    /**
     * Falls back to the text "null" when no value is set.
     */
    public String valueText() {
      String result = "null";
      if (value != null) {
        result = value.toString();
      }
      return result;
    }
  }

  public static class OmFindFilterContainer
    implements OmFindFilter.IOmFindFilterNode
  {
    /**
     * true combines children with AND, false with OR; new containers start as AND.
     */
    private boolean theRelationship = true;
    /**
     * Created on first insertion with room for 20; getChildCount and getChildren treat null as no
     * children.
     */
    private Vector<OmFindFilter.IOmFindFilterNode> children = null;
    private OmFindFilter.IOmFindFilterNode parent = null;

    public OmFindFilter.IOmFindFilterNode getParent()
    {
      return parent;
    }

    public void setParent(OmFindFilter.IOmFindFilterNode parent) {
      this.parent = parent;
    }

    public boolean isAndRelationship() {
      return theRelationship;
    }

    public void setAndRelationship(boolean isAnd) {
      theRelationship = isAnd;
    }

    public OmFindFilter.IOmFindFilterNode[] getChildren() {
      int max = children != null ? children.size() : 0;
      OmFindFilter.IOmFindFilterNode[] result = new OmFindFilter.IOmFindFilterNode[max];
      for (int i = 0; i < max; ++i)
        result[i] = children.elementAt(i);
      return result;
    }

    /**
     * Throws if no child was ever added, since children is still null; copy and match only call it
     * below getChildCount.
     */
    public OmFindFilter.IOmFindFilterNode getChildAt(int ix) {
      return children.elementAt(ix);
    }

    public int getChildCount() {
      return children != null ? children.size() : 0;
    }

    /**
     * Appends the node and points its parent at this container; the node is not removed from any
     * earlier container.
     */
    public void addChild(OmFindFilter.IOmFindFilterNode node)
    {
      if (children == null)
        children = new Vector(20);
      children.addElement(node);
      node.setParent(this);
    }

    public void insertChildAt(OmFindFilter.IOmFindFilterNode node, int location) {
      if (children == null)
        children = new Vector(20);
      children.insertElementAt(node, location);
      node.setParent(this);
    }

    /**
     * Clears the removed child's parent before dropping it; an index outside the list throws from
     * getChildAt.
     */
    public void removeChildAt(int index) {
      if (children != null) {
        OmFindFilter.IOmFindFilterNode child = getChildAt(index);
        if (child != null) {
          child.setParent(null);
        }
        children.removeElementAt(index);
      }
    }

    /**
     * Returns -1 for a node not in the list, but throws NullPointerException if no child was ever
     * added.
     */
    public int indexOfChild(OmFindFilter.IOmFindFilterNode child) {
      return children.indexOf(child);
    }

    /**
     * Stops at the first child that decides the result: a false child ends an AND, a true child
     * ends an OR. With no children an AND container matches everything and an OR container matches
     * nothing.
     */
    public boolean match(IMappedTestObject obj)
    {
      int max = getChildCount();
      boolean isAnd = isAndRelationship();
      for (int i = 0; i < max; ++i) {
        boolean result = getChildAt(i).match(obj);
        if ((isAnd) && (!result))
          return false;
        if ((!isAnd) && (result)) {
          return true;
        }
      }
      return isAnd;
    }

    public String toString()
    {
      return isAndRelationship() ? OmFindFilter.FILTER_AND : OmFindFilter.FILTER_OR;
    }
  }

  /**
   * Common contract for tree nodes: containers set parent links, and match decides for one object.
   */
  public static abstract interface IOmFindFilterNode
  {
    public abstract OmFindFilter.IOmFindFilterNode getParent();

    public abstract void setParent(OmFindFilter.IOmFindFilterNode parent);

    public abstract boolean match(IMappedTestObject obj);
  }
}
