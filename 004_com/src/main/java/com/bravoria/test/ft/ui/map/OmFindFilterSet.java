/*
 * Keeps an ordered list of named find filters, one of which can be active. Names and filters live
 * in two parallel vectors that add and delete keep at the same indices. currentFilter indexes
 * both, and -1 means no filter is active. Lookups by name scan for the first equal entry.
 */
package com.bravoria.test.ft.ui.map;

import java.util.Vector;

public class OmFindFilterSet
{
  private int currentFilter = -1;
  private Vector<String> names = new Vector(20);
  private Vector<OmFindFilter> filters = new Vector(20);

  public OmFindFilter getActiveFilter()
  {
    OmFindFilter result = null;
    if (currentFilter >= 0)
      result = filters.elementAt(currentFilter);
    return result;
  }

  public String getActiveName() {
    String result = null;
    if (currentFilter >= 0)
      result = names.elementAt(currentFilter);
    return result;
  }

  public int getActiveIndex() {
    return currentFilter;
  }

  public void setActiveFilter(String name) {
    int ix = getIndex(name);
    if (ix >= 0)
      currentFilter = ix;
  }

  /**
   * Any index below size is accepted with no lower bound, so a negative index leaves no filter
   * active.
   */
  public void setActiveFilter(int ix) {
    if (ix < names.size())
      currentFilter = ix;
  }

  /**
   * An existing name keeps its position and only its filter is replaced; the entry becomes active
   * when setCurrent is set or when nothing was active yet.
   */
  public void add(String name, OmFindFilter filter, boolean setCurrent)
  {
    int ix = getIndex(name);
    if (ix < 0) {
      names.addElement(name);
      filters.addElement(filter);
      ix = names.size() - 1;
    } else {
      filters.removeElementAt(ix);
      filters.insertElementAt(filter, ix);
    }

    if ((setCurrent) || (currentFilter == -1))
      currentFilter = ix;
  }

  public void add(OmFindFilterSetElement element, boolean setCurrent){
	  add(element.getName(), element.getFilter(), setCurrent);
  }
  
  public boolean delete(String name) {
    return delete(getIndex(name));
  }

  /**
   * name must be non-null; returns the index of the first equal entry, or -1.
   */
  public int getIndex(String name) {
    int max = names.size();
    int result = -1;
    for (int j = 0; j < max; ++j)
      if (name.equals(names.elementAt(j))) {
        result = j;
        break;
      }
    return result;
  }

  /**
   * Shifts the active index so it stays on the same filter: with the third entry active, deleting
   * the first makes index 1 active. Deleting the active entry activates the first one, and
   * emptying the set gives -1.
   */
  public boolean delete(int index)
  {
    boolean ok = false;
    int max = names.size();
    if ((index >= 0) && (index < max)) {
      names.removeElementAt(index);
      filters.removeElementAt(index);
      ok = true;

      if (size() == 0) {
        currentFilter = -1;
      } else if (index == currentFilter) {
        currentFilter = 0;
      } else if (index < currentFilter) {
        --currentFilter;
      }
    }
    return ok;
  }

  public String[] getNames() {
    int k = size();
    String[] result = new String[k];
    for (int i = 0; i < k; ++i) {
      result[i] = names.elementAt(i);
    }
    return result;
  }

  public int size() {
    return names.size();
  }

  public String getName(int ix) {
    return names.elementAt(ix);
  }
  public OmFindFilter getFilter(int ix) {
    return filters.elementAt(ix);
  }
  public OmFindFilterSetElement getElement(int ix){
	  return new OmFindFilterSetElement(getName(ix), getFilter(ix));
  }
  
  public static class OmFindFilterSetElement{
	  private String name = null;
	  private OmFindFilter filter = null;
	  
	  public OmFindFilterSetElement(String n, OmFindFilter f){
		  name = n;
		  filter = f;
	  }
	  public String getName(){
		  return name;
	  }
	  public OmFindFilter getFilter(){
		  return filter;
	  }
  }
}
