package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;

/** Value manager of ObjectMap: the id counters, top-level ids, map properties and the objects (parents first). */
public class ObjectMapValue implements IManageValueClass {
  private static final String CLASSNAME = "com.bravoria.test.ft.object.map.ObjectMap";
  private static final String CANONICALNAME = ".ObjectMap";

  private static final String NEXT_ID = "NextId";
  private static final String SAFE_ID = "SafeId";
  private static final String TOP_LEVEL_IDS = "TopLevelIds";
  private static final String NAMED_TOP_LEVEL_IDS = "NamedTopLevelIds";
  private static final String MAP_PROPERTIES = "MapProperties";
  private static final String OBJECTS = "MTOs";

  public ObjectMapValue() {}

  public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
    ObjectMap map = (ObjectMap) theObject;
    persist.write(NEXT_ID, Long.valueOf(map.getNextElementID()));
    persist.write(SAFE_ID, Long.valueOf(map.getSafeElementID()));
    persist.write(TOP_LEVEL_IDS, new Vector<String>(map.getTopLevelIDs()));
    persist.write(NAMED_TOP_LEVEL_IDS, copy(map.getNamedTopLevelIDs()));
    persist.write(MAP_PROPERTIES, copy((Map) map.getMapProperties()));
    Vector<Object> objects = new Vector<Object>(map.size());
    Enumeration e = map.elements();
    while (e.hasMoreElements())
      objects.add(e.nextElement());
    persist.write(OBJECTS, objects);
  }

  private static HashtableEx copy(Map values) {
    HashtableEx result = new HashtableEx();
    result.putAll(values);
    return result;
  }

  public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
    return build(persist.read(0), persist.read(1), persist.read(2), persist.read(3), persist.read(4), persist.read(5));
  }

  public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
    return build(persist.read(NEXT_ID), persist.read(SAFE_ID), persist.read(TOP_LEVEL_IDS),
        persist.read(NAMED_TOP_LEVEL_IDS), persist.read(MAP_PROPERTIES), persist.read(OBJECTS));
  }

  private static ObjectMap build(Object nextId, Object safeId, Object topLevel, Object named, Object properties, Object objects) {
    ObjectMapSet set = new ObjectMapSet(64);
    if (objects instanceof Vector)
      for (Object o : (Vector<?>) objects)
        if (o instanceof MappedTestObject)
          set.put(((MappedTestObject) o).getId(), o);
    // the parent and owner links were written as ids; linking in file order keeps the children's order
    for (Object o : objects instanceof Vector ? (Vector<?>) objects : set.values()) {
      if (!(o instanceof MappedTestObject))
        continue;
      MappedTestObject mto = (MappedTestObject) o;
      Object parentId = mto.removeProperty(MappedTestObjectValue.PARENT_ID);
      Object ownerId = mto.removeProperty(MappedTestObjectValue.OWNER_ID);
      if (parentId != null && set.get(parentId) != null)
        mto.setParent((IMappedTestObject) set.get(parentId));
      if (ownerId != null && set.get(ownerId) != null)
        mto.setOwner((IMappedTestObject) set.get(ownerId));
    }
    ObjectMapTopLevelIdSet top = new ObjectMapTopLevelIdSet();
    if (topLevel instanceof Vector)
      for (Object id : (Vector<?>) topLevel)
        top.add(String.valueOf(id));
    HashtableEx namedIds = new HashtableEx();
    if (named instanceof Map)
      namedIds.putAll((Map) named);
    ObjectMapPropertySet mapProperties = new ObjectMapPropertySet();
    if (properties instanceof Map)
      mapProperties.putAll((Map) properties);
    long next = nextId instanceof Number ? ((Number) nextId).longValue() : set.size() + 1;
    long safe = safeId instanceof Number ? ((Number) safeId).longValue() : next;
    ObjectMap map = new ObjectMap(set, next, safe, top, namedIds, mapProperties);
    for (Object o : set.values())
      ((MappedTestObject) o).setMapProperties(mapProperties);
    return map;
  }

  /** 100 when both maps hold objects with the same ids, properties and links. */
  public int compare(Object left, Object right, ICompareValueClass nested) {
    ObjectMap l = (ObjectMap) left;
    ObjectMap r = (ObjectMap) right;
    if (l.size() != r.size())
      return 0;
    MappedTestObjectValue mtoValue = new MappedTestObjectValue();
    Enumeration e = l.elements();
    while (e.hasMoreElements()) {
      IMappedTestObject mto = (IMappedTestObject) e.nextElement();
      IMappedTestObject other = r.find(mto.getId());
      if (other == null || mtoValue.compare(mto, other, nested) != 100)
        return 0;
    }
    return 100;
  }

  public Object createValue(Object sourceToCopy) {
    return new ObjectMap();
  }

  public String getCanonicalName() { return CANONICALNAME; }

  public String getClassName() { return CLASSNAME; }
}
