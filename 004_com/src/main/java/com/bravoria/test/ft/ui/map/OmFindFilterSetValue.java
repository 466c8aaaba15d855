/*
 * Value managers that save and load find filter sets, their named elements, filters, AND/OR
 * containers and property conditions. Each persistOut writes its fields under fixed keys and hands
 * nested objects back to the persist layer, so a set writes its elements, an element its filter, a
 * filter its root node and a container its children. Each type has two readers: one takes items by
 * position and depends on the write order, the other takes them by key. compare always reports 0
 * and createValue always returns null in all five managers.
 */
package com.bravoria.test.ft.ui.map;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class OmFindFilterSetValue
  implements IManageValueClass
{
  private static final String CLASSNAME = "com.bravoria.test.ft.ui.jfc.OmFindFilterSet";
  private static final String CANONICALNAME = ".ui.OmFindFilterSet";
  private static final String ELEMENT = "FilterSetElement";

  /**
   * A null set writes nothing; each element is written under the same key, in list order.
   */
  public void persistOut(Object target, IPersistOut persist, IAuxiliaryDataManager adm)
  {
    OmFindFilterSet model = (OmFindFilterSet)target;
    int max = model != null ? model.size() : 0;
    for (int i = 0; i < max; ++i) {
      persist.write("FilterSetElement", model.getElement(i));
    }
  }

  /**
   * Every stored item is read as an element and added with setCurrent false, so the first one
   * becomes active, and a later duplicate name replaces the earlier filter at its first position.
   */
  public Object persistIn(IPersistIn persist, IAuxiliaryDataManager adm)
  {
    OmFindFilterSet model = new OmFindFilterSet();
    int max = persist.getItemCount();
    for (int i = 0; i < max; ++i)
      model.add((OmFindFilterSet.OmFindFilterSetElement)persist.read(i), false);
    return model;
  }

  /**
   * Same as the positional reader; item names are not checked, so every item must be an element.
   */
  public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager adm)
  {
    OmFindFilterSet model = new OmFindFilterSet();
    int max = persist.getItemCount();
    for (int i = 0; i < max; ++i) {
      model.add((OmFindFilterSet.OmFindFilterSetElement)persist.read(i), false);
    }
    return model;
  }

  public int compare(Object lVal, Object rVal, ICompareValueClass compare)
  {
    return 0;
  }

  public Object createValue(Object parent)
  {
    return null;
  }

  public String getCanonicalName()
  {
    return ".ui.OmFindFilterSet";
  }

  public String getClassName()
  {
    return "com.bravoria.test.ft.ui.jfc.OmFindFilterSet";
  }

  public static class OmFindFilterSetElementValue implements IManageValueClass
  {
    private static final String CLASSNAME = "com.bravoria.test.ft.ui.jfc.OmFindFilterSet$OmFindFilterSetElement";
    private static final String CANONICALNAME = ".ui.OmFindFilterSetElement";
    private static final String NAME = "FilterName";
    private static final String FILTER = "Filter";

    /**
     * Writes the name before the filter; the positional reader takes them back in that order.
     */
    public void persistOut(Object target, IPersistOut persist, IAuxiliaryDataManager adm)
    {
      OmFindFilterSet.OmFindFilterSetElement element = (OmFindFilterSet.OmFindFilterSetElement)target;

      persist.write("FilterName", element.getName());
      persist.write("Filter", element.getFilter());
    }

    public Object persistIn(IPersistIn persist, IAuxiliaryDataManager adm)
    {
      String name = (String)persist.read(0);
      OmFindFilter filter = (OmFindFilter)persist.read(1);
      OmFindFilterSet.OmFindFilterSetElement model = new OmFindFilterSet.OmFindFilterSetElement(name, filter);
      return model;
    }

    public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager adm)
    {
      // Reads by key, so the two fields may be stored in any order.
      String name = (String)persist.read("FilterName");
      OmFindFilter filter = (OmFindFilter)persist.read("Filter");
      OmFindFilterSet.OmFindFilterSetElement model = new OmFindFilterSet.OmFindFilterSetElement(name, filter);
      return model;
    }

    public int compare(Object lVal, Object rVal, ICompareValueClass compare)
    {
      return 0;
    }

    public Object createValue(Object parent)
    {
      return null;
    }

    public String getCanonicalName()
    {
      return ".ui.OmFindFilterSetElement";
    }

    public String getClassName()
    {
      return "com.bravoria.test.ft.ui.jfc.OmFindFilterSet$OmFindFilterSetElement";
    }
  }

  public static class OmFindFilterValue implements IManageValueClass
  {
    private static final String CLASSNAME = "com.bravoria.test.ft.ui.jfc.OmFindFilter";
    private static final String CANONICALNAME = ".ui.OmFindFilter";
    private static final String ROOT = "FilterRoot";

    public void persistOut(Object target, IPersistOut persist, IAuxiliaryDataManager adm)
    {
      // A null target throws at getRoot.
      OmFindFilter filter = (OmFindFilter)target;
      persist.write("FilterRoot", filter.getRoot());
    }

    public Object persistIn(IPersistIn persist, IAuxiliaryDataManager adm)
    {
      // The only item is taken as the root node.
      OmFindFilter model = new OmFindFilter((OmFindFilter.IOmFindFilterNode)persist.read(0));
      return model;
    }

    public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager adm)
    {
      OmFindFilter model = new OmFindFilter((OmFindFilter.IOmFindFilterNode)persist.read("FilterRoot"));
      return model;
    }

    public int compare(Object lVal, Object rVal, ICompareValueClass compare)
    {
      return 0;
    }

    public Object createValue(Object parent)
    {
      return null;
    }

    public String getCanonicalName()
    {
      return ".ui.OmFindFilter";
    }

    public String getClassName()
    {
      return "com.bravoria.test.ft.ui.jfc.OmFindFilter";
    }
  }

  public static class OmFindFilterContainerValue implements IManageValueClass
  {
    private static final String CLASSNAME = "com.bravoria.test.ft.ui.jfc.OmFindFilter$OmFindFilterContainer";
    private static final String CANONICALNAME = ".ui.OmFindFilterContainer";
    private static final String ISAND = "IsAnd";
    private static final String CHILD = "FilterContainerChild";

    /**
     * Writes IsAnd first and then each child in order, so a positional read finds the flag at item
     * 0 and the children from item 1.
     */
    public void persistOut(Object target, IPersistOut persist, IAuxiliaryDataManager adm)
    {
      OmFindFilter.OmFindFilterContainer frame = (OmFindFilter.OmFindFilterContainer)target;
      OmFindFilter.IOmFindFilterNode[] children = frame.getChildren();
      persist.write("IsAnd", frame.isAndRelationship());
      int max = children != null ? children.length : 0;
      for (int i = 0; i < max; ++i)
        persist.write("FilterContainerChild", children[i]);
    }

    public Object persistIn(IPersistIn persist, IAuxiliaryDataManager adm)
    {
      OmFindFilter.OmFindFilterContainer model = new OmFindFilter.OmFindFilterContainer();

      model.setAndRelationship(persist.readBoolean(0));
      int max = persist.getItemCount();
      for (int i = 1; i < max; ++i) {
        // addChild points each restored child's parent at the new container, since parent links
        // are not stored.
        model.addChild((OmFindFilter.IOmFindFilterNode)persist.read(i));
      }
      return model;
    }

    public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager adm)
    {
      OmFindFilter.OmFindFilterContainer model = new OmFindFilter.OmFindFilterContainer();

      // Matches items by key: the IsAnd item sets the flag wherever it appears, and every other
      // item is added as a child in stored order.
      int max = persist.getItemCount();
      for (int i = 0; i < max; ++i) {
        String val = persist.getName(i);
        if (val.equals("IsAnd"))
          model.setAndRelationship(persist.readBoolean(i));
        else {
          model.addChild((OmFindFilter.IOmFindFilterNode)persist.read(i));
        }
      }
      return model;
    }

    public int compare(Object lVal, Object rVal, ICompareValueClass compare)
    {
      return 0;
    }

    public Object createValue(Object parent)
    {
      return null;
    }

    public String getCanonicalName()
    {
      return ".ui.OmFindFilterContainer";
    }

    public String getClassName()
    {
      return "com.bravoria.test.ft.ui.jfc.OmFindFilter$OmFindFilterContainer";
    }
  }

  public static class OmFindFilterPropertyValue implements IManageValueClass
  {
    private static final String CLASSNAME = "com.bravoria.test.ft.ui.jfc.OmFindFilter$OmFindFilterProperty";
    private static final String CANONICALNAME = ".ui.OmFindFilterProperty";
    private static final String PROP = "MapProperty";
    private static final String VALUE = "Value";
    private static final String VALUEDEFINED = "ValueDefined";
    private static final String REL = "Relationship";
    private static final String NOTREL = "NotRelationship";

    /**
     * Writes five fields in a fixed order; the positional reader takes property, value, defined
     * flag, relationship and negation from items 0 to 4.
     */
    public void persistOut(Object target, IPersistOut persist, IAuxiliaryDataManager adm)
    {
      OmFindFilter.OmFindFilterProperty prop = (OmFindFilter.OmFindFilterProperty)target;
      persist.write("MapProperty", prop.getProperty());
      persist.write("Value", prop.getValue(), true);
      persist.write("ValueDefined", prop.isValueDefined());
      persist.write("Relationship", prop.getRelationship());
      persist.write("NotRelationship", prop.isNotValue());
    }

    public Object persistIn(IPersistIn persist, IAuxiliaryDataManager adm)
    {
      OmFindFilter.OmFindFilterProperty model = new OmFindFilter.OmFindFilterProperty();

      model.setProperty((String)persist.read(0));
      // The positional reader does no "#state" conversion, so an Integer value stays an Integer
      // here.
      model.setValue(persist.read(1));
      model.setValueDefined(persist.readBoolean(2));
      model.setRelationship(persist.readInt(3));
      model.setNotValue(persist.readBoolean(4));
      return model;
    }

    public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager adm)
    {
      OmFindFilter.OmFindFilterProperty model = new OmFindFilter.OmFindFilterProperty();

      model.setProperty((String)persist.read("MapProperty"));

      model.setValue(persist.read("Value"));

      // Only the named reader turns an Integer value for the "#state" property into a Boolean: 0
      // becomes FALSE and any other number, such as 1, becomes TRUE. The property read here must
      // be non-null, since equals is called on it.
      if ((model.getProperty().equals("#state")) && ((model.getValue() instanceof Integer)))
      {
        model.setValue((((Integer)model.getValue()).intValue() == 0) ? Boolean.FALSE : Boolean.TRUE);
      }

      model.setValueDefined(persist.readBoolean("ValueDefined"));
      model.setRelationship(persist.readInt("Relationship"));
      model.setNotValue(persist.readBoolean("NotRelationship"));
      return model;
    }

    public int compare(Object lVal, Object rVal, ICompareValueClass compare)
    {
      return 0;
    }

    public Object createValue(Object parent)
    {
      return null;
    }

    public String getCanonicalName()
    {
      return ".ui.OmFindFilterProperty";
    }

    public String getClassName()
    {
      return "com.bravoria.test.ft.ui.jfc.OmFindFilter$OmFindFilterProperty";
    }
  }
}
