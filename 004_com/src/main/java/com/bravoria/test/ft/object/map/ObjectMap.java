package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.ObjectNotInMapException;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.sys.XmlPersist;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.value.managers.IManageValueClass;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Objects;
import java.util.Vector;

/**
 * An object map: the mapped test objects of a shared (.rftmap) or private (.rftxmap) map by map
 * id, its top-level objects and its map-wide properties. Maps are persisted field by field through
 * the value managers ObjectMapValue and MappedTestObjectValue (see {@link XmlPersist}).
 */
public class ObjectMap {
  public static FtDebug debug = new FtDebug("map");
  /** The property a merge leaves on each object of the merged-in map: the id it was merged to. */
  static final String MERGED_ID = "##mergedId";

  private ObjectMapSet mtoSet;
  private long nextElementID;
  private long safeElementID;
  private ObjectMapTopLevelIdSet topLevelIDs;
  private HashtableEx namedTopLevelIDs;
  private ObjectMapPropertySet mapProperties;
  /** Makes the ids of this session unique across maps; the counter makes them unique in the map. */
  private final String idPrefix = Long.toString(System.currentTimeMillis(), 36) + "."
      + Integer.toString((int) (Math.random() * 36 * 36 * 36), 36);
  private File file;
  private Hashtable<String, String> userRemovedIds;
  private Hashtable<String, String> userModifiedIds;
  private Hashtable<String, SpyMappedTestObject> sharedInstances;

  public ObjectMap() {
    this(new ObjectMapSet(64), 1, 1, new ObjectMapTopLevelIdSet(), new HashtableEx(), new ObjectMapPropertySet());
  }

  public ObjectMap(ObjectMapSet mtoSet, long nextElementID, long safeElementID, ObjectMapTopLevelIdSet topLevelIDs,
      HashtableEx namedTopLevelIDs, ObjectMapPropertySet mapProperties) {
    this.mtoSet = mtoSet != null ? mtoSet : new ObjectMapSet(64);
    this.nextElementID = nextElementID;
    this.safeElementID = safeElementID;
    this.topLevelIDs = topLevelIDs != null ? topLevelIDs : new ObjectMapTopLevelIdSet();
    this.namedTopLevelIDs = namedTopLevelIDs != null ? namedTopLevelIDs : new HashtableEx();
    this.mapProperties = mapProperties != null ? mapProperties : new ObjectMapPropertySet();
  }

  // ------------------------------------------------------------------ contents

  public int size() { return mtoSet.size(); }

  public boolean containsId(Object id) { return id != null && mtoSet.containsKey(id.toString()); }

  public IMappedTestObject find(Object id) { return id == null ? null : (IMappedTestObject) mtoSet.get(id.toString()); }

  /** The objects parents first (each top-level object followed by its subtree), then the rest. */
  public Enumeration elements() {
    Vector<IMappedTestObject> result = new Vector<IMappedTestObject>(mtoSet.size());
    for (IMappedTestObject top : getTopLevelObjects())
      addTree(top, result);
    for (Object o : mtoSet.values())
      if (!result.contains(o))
        result.add((IMappedTestObject) o);
    return result.elements();
  }

  private void addTree(IMappedTestObject mto, Vector<IMappedTestObject> result) {
    if (result.contains(mto) || !containsId(mto.getId()))
      return;
    result.add(mto);
    for (IMappedTestObject child : list(mto.getChildren()))
      addTree(child, result);
    for (IMappedTestObject owned : list(mto.getOwned()))
      addTree(owned, result);
  }

  /** The registered top-level objects, then any other object without parent or owner. */
  public IMappedTestObject[] getTopLevelObjects() {
    Vector<IMappedTestObject> result = new Vector<IMappedTestObject>();
    for (String id : topLevelIDs) {
      IMappedTestObject mto = find(id);
      if (mto != null && !result.contains(mto))
        result.add(mto);
    }
    for (Object o : mtoSet.values()) {
      IMappedTestObject mto = (IMappedTestObject) o;
      if (mto.getParent() == null && mto.getOwner() == null && !result.contains(mto))
        result.add(mto);
    }
    return result.toArray(new IMappedTestObject[result.size()]);
  }

  public Object registerTopLevelObject(Object id) {
    if (id != null && !topLevelIDs.contains(id.toString()))
      topLevelIDs.add(id.toString());
    return id;
  }

  public Object addElement(Object mto) { return addElement(mto, Boolean.FALSE); }

  /**
   * Adds an object; it gets a new id when asked to, when it has none, or when its id is taken by
   * another object. Returns the id it is kept under.
   */
  public Object addElement(Object element, Object newId) {
    IMappedTestObject mto = (IMappedTestObject) element;
    String id = mto.getId();
    if (Boolean.TRUE.equals(newId) || id == null || (mtoSet.containsKey(id) && mtoSet.get(id) != mto)) {
      id = newId();
      ((MappedTestObject) mto).setId(id);
    }
    if (mto instanceof MappedTestObject)
      ((MappedTestObject) mto).setMapProperties(mapProperties);
    mtoSet.put(id, mto);
    clearPropertyCache();
    return id;
  }

  private String newId() {
    String id;
    do {
      id = idPrefix + "." + nextElementID++;
    } while (mtoSet.containsKey(id));
    return id;
  }

  /** Puts an object under an id (replacing the object kept there). */
  public Object setMtoSetElement(Object id, Object mto) {
    ((MappedTestObject) mto).setId(id);
    return mtoSet.put(id.toString(), mto);
  }

  /** Removes an object, with its children and owned objects when asked. */
  public Object remove(Object id, Object removeChildren, Object removeOwned) {
    IMappedTestObject mto = find(id);
    if (mto == null)
      return null;
    if (Boolean.TRUE.equals(removeChildren))
      for (IMappedTestObject child : list(mto.getChildren()))
        remove(child.getId(), removeChildren, removeOwned);
    if (Boolean.TRUE.equals(removeOwned))
      for (IMappedTestObject owned : list(mto.getOwned()))
        remove(owned.getId(), removeChildren, removeOwned);
    // the object removed is the one kept under the id, which may not be the one linked to mto
    mtoSet.remove(id.toString());
    topLevelIDs.remove(id.toString());
    if (mto.getParent() != null && mto.getParent().getId() != null && find(mto.getParent().getId()) != null)
      mto.setParent(null);
    if (mto.getOwner() != null)
      mto.setOwner(null);
    clearPropertyCache();
    return mto;
  }

  public Object getMapProperties() { return mapProperties; }

  public Object clearPropertyCache() {
    sharedInstances = null;
    return null;
  }

  /** Copies the properties of one object to another (the class, domain and descriptive data too). */
  public Object updateThisToThatProperties(Object thisMto, Object thatMto) {
    IMappedTestObject from = (IMappedTestObject) thisMto;
    IMappedTestObject to = (IMappedTestObject) thatMto;
    if (from == to)
      return to;
    Enumeration<MappedTestObjectProperty> e = from.getPropertyEnumeration();
    while (e.hasMoreElements()) {
      MappedTestObjectProperty p = e.nextElement();
      if (from.isPersistentProperty(p.getKey()))
        to.setProperty(p.getKey(), p.getValue(), Integer.valueOf(p.getWeight()));
    }
    clearPropertyCache();
    return to;
  }

  /** The id a merge merged the object to, or null when it was not merged. */
  public String getMergedToMto(Object mto) {
    Object id = ((IMappedTestObject) mto).getProperty(MERGED_ID);
    return id == null ? null : id.toString();
  }

  /** The instance a running script finds the object with (by id or by mapped test object). */
  public SpyMappedTestObject getSharedInstance(Object idOrMto) {
    String id = idOrMto instanceof IMappedTestObject ? ((IMappedTestObject) idOrMto).getId() : (String) idOrMto;
    IMappedTestObject mto = find(id);
    if (mto == null)
      throw new ObjectNotInMapException(Message.fmt("objectmap.merge.not_found", id, file != null ? file.getPath() : ""));
    if (sharedInstances == null)
      sharedInstances = new Hashtable<String, SpyMappedTestObject>();
    SpyMappedTestObject spy = sharedInstances.get(id);
    if (spy == null) {
      spy = new SpyMappedTestObject(mto);
      sharedInstances.put(id, spy);
      if (mto.getParent() != null && containsId(mto.getParent().getId()))
        spy.setParent(getSharedInstance(mto.getParent().getId()));
      if (mto.getOwner() != null && containsId(mto.getOwner().getId()))
        spy.setOwner(getSharedInstance(mto.getOwner().getId()));
    }
    return spy;
  }

  // ------------------------------------------------------------------ user state (source control)

  public Object setUserRemoved(Object id) {
    if (userRemovedIds == null)
      userRemovedIds = new Hashtable<String, String>();
    return userRemovedIds.put(id.toString(), id.toString());
  }

  public Object setUserModified(Object id) {
    if (userModifiedIds == null)
      userModifiedIds = new Hashtable<String, String>();
    return userModifiedIds.put(id.toString(), id.toString());
  }

  public Hashtable getUserRemovedIds() { return userRemovedIds; }

  public Hashtable getUserModifiedIds() { return userModifiedIds; }

  private static boolean has(Hashtable ids, String id) { return ids != null && ids.containsKey(id); }

  // ------------------------------------------------------------------ merge

  /** How alike two objects must be to be merged (see VisualObjectMapUtil's scoring). */
  public static class ScoreOptions {
    private static final int SCORE_FOR_WRONG_CLASS = 1000000;
    private static final int SCORE_NON_FUZZY_FAILURE = 1000000;
    private int scoreForWrongClass = SCORE_FOR_WRONG_CLASS;
    private int scoreNonFuzzyFailure = SCORE_NON_FUZZY_FAILURE;
    private int maxScoreToConsider;

    public ScoreOptions() {
      int threshold;
      try {
        threshold = OptionManager.getInteger("rt.object_map_merge_recognition_threshold");
      } catch (RuntimeException e) {
        threshold = 0;
      }
      maxScoreToConsider = threshold;
    }

    public int getScoreForWrongClass() { return scoreForWrongClass; }
    public int getScoreNonFuzzyFailure() { return scoreNonFuzzyFailure; }
    public int getMaxScoreToConsider() { return maxScoreToConsider; }
    public void setMaxScoreToConsider(int score) { maxScoreToConsider = score; }
  }

  public Object merge(Object source) {
    return merge(source, new ObjectMapSet(1024), new ScoreOptions());
  }

  /**
   * Merges another map into this one. Each object of the other map, parents first, is merged to
   * the object of this map with its id when it is the same kind of object (class and domain) under
   * the same parent, else to an object of this map under that parent whose recognition properties
   * score within the threshold; its properties are taken over when the other map's user changed it
   * and this map's user did not, otherwise this map's properties stay. An object with no match is
   * added; when its id is already used here by a different object (a conflict) it gets a new id.
   * Objects the other map's user removed are removed here, and objects this map's user removed are
   * not brought back. Each object of the other map is left with the id it was merged to
   * ({@link #getMergedToMto}), which the caller uses to update the script definitions.
   */
  public Object merge(Object sourceMap, Object mergedSet, Object options) {
    ObjectMap source = (ObjectMap) sourceMap;
    ObjectMapSet merged = (ObjectMapSet) mergedSet;
    ScoreOptions scoreOptions = (ScoreOptions) options;
    Hashtable removedThere = source.getUserRemovedIds();
    if (removedThere != null)
      for (Object id : removedThere.keySet())
        if (!has(userModifiedIds, (String) id))
          remove(id, Boolean.TRUE, Boolean.TRUE);

    Enumeration e = source.elements();
    while (e.hasMoreElements()) {
      IMappedTestObject mto = (IMappedTestObject) e.nextElement();
      String id = mto.getId();
      if (has(removedThere, id) || has(userRemovedIds, id))
        continue;
      IMappedTestObject parent = mergedParent(mto.getParent(), merged);
      IMappedTestObject owner = mergedParent(mto.getOwner(), merged);
      IMappedTestObject match = find(id);
      if (match != null && (!sameKind(match, mto) || match.getParent() != parent)) {
        match = null;
      } else if (match != null) {
        if (has(source.getUserModifiedIds(), id) && !has(userModifiedIds, id))
          updateThisToThatProperties(mto, match);
      }
      if (match == null)
        match = bestMatch(mto, parent, merged, scoreOptions);
      if (match == null) {
        MappedTestObject copy = new MappedTestObject(mto);
        copy.setId(id);
        addElement(copy, Boolean.FALSE);
        if (parent != null)
          copy.setParent(parent);
        if (owner != null)
          copy.setOwner(owner);
        if (parent == null && owner == null)
          registerTopLevelObject(copy.getId());
        match = copy;
        if (FtDebug.DEBUG)
          debug.debug("Map: merge: added " + id + " as " + copy.getId());
      }
      merged.put(id, match);
      mto.setProperty(MERGED_ID, match.getId(), Integer.valueOf(0));
    }
    clearPropertyCache();
    return merged;
  }

  private IMappedTestObject mergedParent(IMappedTestObject parent, ObjectMapSet merged) {
    return parent == null ? null : (IMappedTestObject) merged.get(parent.getId());
  }

  private static boolean sameKind(IMappedTestObject left, IMappedTestObject right) {
    return Objects.equals(left.getClassName(), right.getClassName()) && Objects.equals(left.getDomainName(), right.getDomainName());
  }

  /** The children or owned objects of a mapped test object, empty rather than null when there are none. */
  private static IMappedTestObject[] list(IMappedTestObject[] objects) {
    return objects != null ? objects : new IMappedTestObject[0];
  }

  /** The unmerged object under the parent whose recognition properties score best within the threshold. */
  private IMappedTestObject bestMatch(IMappedTestObject mto, IMappedTestObject parent, ObjectMapSet merged, ScoreOptions options) {
    IMappedTestObject[] candidates = parent != null ? list(parent.getChildren()) : getTopLevelObjects();
    IMappedTestObject best = null;
    int bestScore = Integer.MAX_VALUE;
    for (IMappedTestObject candidate : candidates) {
      if (merged.containsValue(candidate) || !sameKind(candidate, mto))
        continue;
      int score = score(mto, candidate, options);
      if (score < bestScore) {
        best = candidate;
        bestScore = score;
      }
    }
    return bestScore <= options.getMaxScoreToConsider() ? best : null;
  }

  /**
   * The cost of the differences of the weighted recognition properties of either object (0 =
   * alike): each property costs (100 - its score) * its weight.
   */
  private static int score(IMappedTestObject left, IMappedTestObject right, ScoreOptions options) {
    int bad = 0;
    int good = 0;
    IMappedTestObject[] sides = { left, right };
    for (int side = 0; side < 2; side++) {
      Enumeration<MappedTestObjectProperty> e = sides[side].getPropertyEnumeration();
      while (e.hasMoreElements()) {
        MappedTestObjectProperty p = e.nextElement();
        if (sides[side].isArtificialProperty(p.getKey()) || p.getWeight() <= 0
            || (side == 1 && left.hasProperty(p.getKey())))
          continue;
        int score = RegisteredConverters.doCompare(p.getValue(), sides[1 - side].getProperty(p.getKey()));
        bad += (100 - score) * p.getWeight();
        good += score * p.getWeight();
      }
    }
    return bad == 0 || bad < good ? bad : options.getScoreNonFuzzyFailure();
  }

  // ------------------------------------------------------------------ files

  public File getFile() { return file; }

  /** The file of a datastore map: private maps (.rftxmap) live in the resources folder. */
  public static File getFile(Object datastore, Object mapName, Object isPrivate) {
    int type = Boolean.TRUE.equals(isPrivate) ? FileManager.PRIVATE_MAP : FileManager.SHARED_MAP;
    String name = mapName.toString();
    int nameType = FileManager.getFileType(FileManager.getFileSuffix(name));
    if (nameType == FileManager.SHARED_MAP || nameType == FileManager.PRIVATE_MAP)
      name = FileManager.stripFileSuffix(name);
    String location = FileManager.getFileDataStoreLocation(type);
    if (location.length() > 0 && FileManager.toUnixFileName(name).startsWith(location + "/"))
      name = name.substring(location.length() + 1);
    return FileManager.getFile(datastore.toString(), name, type);
  }

  /** The datastore-relative name of a script's private map ("resources/a/Script1.rftxmap"). */
  public static String getPrivateMapName(Object script) {
    return FileManager.getDataStoreRelativeName(FileManager.getBaseName(script.toString()), FileManager.PRIVATE_MAP);
  }

  /** A map named relative to the datastore, or by path. */
  public static File locateFile(Object datastore, Object mapName) {
    String name = mapName.toString();
    File result = new File(datastore.toString(), name);
    if (!result.exists()) {
      result = new File(name);
      if (!result.exists())
        throw new ObjectMapNotFoundException(Message.fmt("objectmap.merge.not_found", name, datastore));
    }
    return result;
  }

  public static ObjectMap load(Object mapFile) {
    File f = (File) mapFile;
    if (FtDebug.DEBUG)
      debug.debug("Map: load: " + f);
    if (!f.exists())
      throw new ObjectMapNotFoundException(Message.fmt("objectmap.merge.not_found", f.getPath(), ""));
    Object value = new XmlPersist(getValueManagers()).persistIn(f.getPath(), null);
    if (!(value instanceof ObjectMap))
      throw new RationalTestException(Message.fmt("objectmap.load_failure", f.getPath()));
    ObjectMap map = (ObjectMap) value;
    map.file = f;
    ObjectMapPersistentState.staticLoad(f, map);
    return map;
  }

  public static Object store(Object objectMap, Object mapFile) {
    ObjectMap map = (ObjectMap) objectMap;
    File f = (File) mapFile;
    if (FtDebug.DEBUG)
      debug.debug("Map: store: " + f);
    FileManager.ensurePath(f);
    map.safeElementID = map.nextElementID;
    new XmlPersist(getValueManagers()).persistOut(map, f.getPath(), null);
    map.file = f;
    return f;
  }

  static IManageValueClass[] getValueManagers() {
    return new IManageValueClass[] { new ObjectMapValue(), new MappedTestObjectValue(), new MappedTestObjectValue.PropertyValue() };
  }

  /** Copies a map file to a new one (the copy gets no user state). */
  public static Object copyMapFile(Object from, Object to) {
    ObjectMap map = load(from);
    map.userModifiedIds = null;
    map.userRemovedIds = null;
    return store(map, to);
  }

  public static Object deleteObjectMapState(Object datastore, Object mapName) {
    ObjectMapPersistentState.staticDelete(datastore.toString(), mapName.toString());
    return null;
  }

  /** Drops what the map holds for running scripts. */
  public Object freeObjectMap() {
    clearPropertyCache();
    return null;
  }

  public Object cleanup() {
    freeObjectMap();
    return null;
  }

  // ------------------------------------------------------------------ for the value manager

  ObjectMapSet getMtoSet() { return mtoSet; }
  long getNextElementID() { return nextElementID; }
  long getSafeElementID() { return safeElementID; }
  ObjectMapTopLevelIdSet getTopLevelIDs() { return topLevelIDs; }
  HashtableEx getNamedTopLevelIDs() { return namedTopLevelIDs; }
}
