/*
 * Converts one JVM to and from six persisted fields: name, path, run command, run options, version
 * and enabled flag, written in that order. The positional persistIn depends on that order, reading
 * indices 0 to 3 unconditionally and 4 and 5 only if present. The named persistIn looks up each
 * field by key. Version and enabled are written as values and read back through text before being
 * parsed.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

/**
 * Manages value type with portal for com.bravoria.test.ft.util.JVM
 * class.<P>
 * 
 */
public class JVMValue implements IManageValueClass {

  private static final String CLASSNAME = "com.bravoria.test.ft.util.JVM";

  private static final String CANONICALNAME = ".JVM";

  /**
   * Keys for named persistence; positional reading ignores them and relies on the write order in
   * persistOut.
   */
  private static final String NAME = "Name";

  private static final String PATH = "Path";

  private static final String RUNCOMMAND = "RunCommand";

  private static final String RUNOPTIONS = "RunOptions";

  private static final String VERSION = "version";

  private static final String ENABLED = "enabled";

  /*
   * @see IManageValueClass#persistOut(Object, IPersistOut)
   */
  public void persistOut(Object theObject, IPersistOut persist,
      IAuxiliaryDataManager auxData) {

    JVM jvm = (JVM) theObject;

    persist.write(NAME, jvm.getName());
    persist.write(PATH, jvm.getPath());
    persist.write(RUNCOMMAND, jvm.getRunCommand());
    persist.write(RUNOPTIONS, jvm.getRunOptions());
    // Written as their own value types, not strings; both persistIn methods turn them back into
    // text first.
    persist.write(VERSION, jvm.getVersion());
    persist.write(ENABLED, jvm.getEnabled());
  }

  /*
   * @see IManageValueClass#persistIn(IPersistIn)
   */
  public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {

    // Items 0 to 3 must exist; a record needs at least four items.
    String name = (String) persist.read(0);

    JVM jvm = new JVM(name);
    jvm.setPath((String) persist.read(1));
    jvm.setRunCommand((String) persist.read(2));
    jvm.setRunOptions((String) persist.read(3));
    // Four items leaves version and enabled as the JVM constructor set them. Five items adds the
    // version; six adds both.
    if (persist.getItemCount() > 4) {
      jvm.setJavaVersion(text(persist.read(4)));
    }
    if (persist.getItemCount() > 5) {
      // Boolean.valueOf yields true only for "true" in any case; null or other text gives false.
      jvm.setEnabled(Boolean.valueOf(text(persist.read(5))));
    }

    return jvm;
  }

  /** The version and enabled state are written as Integer and Boolean; read back as their text. */
  private static String text(Object value) {
    // Null stays null, so a missing version reaches setJavaVersion as null.
    return value == null ? null : value.toString();
  }

  /*
   * @see IManageValueClass#persistIn(IPersistInNamed)
   */
  public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {

    String name = (String) persist.read(NAME);

    JVM jvm = new JVM(name);
    jvm.setPath((String) persist.read(PATH));
    jvm.setRunCommand((String) persist.read(RUNCOMMAND));
    jvm.setRunOptions((String) persist.read(RUNOPTIONS));
    jvm.setJavaVersion(text(persist.read(VERSION)));
    // If the read returns null, text passes null and Boolean.valueOf turns it into false.
    jvm.setEnabled(Boolean.valueOf(text(persist.read(ENABLED))));

    return jvm;
  }

  /*
   * @see IManageValueClass#compare(Object, Object, ICompareValueClass)
   */
  public int compare(Object left, Object right, ICompareValueClass nested) {
    return 0;
  }

  /*
   * @see IManageValueClass#createValue(Object)
   */
  public Object createValue(Object sourceToCopy) {
    return null;
  }

  /*
   * @see IManageValueClass#getCanonicalName()
   */
  public String getCanonicalName() {
    return CANONICALNAME;
  }

  /*
   * @see IManageValueClass#getClassName()
   */
  public String getClassName() {
    return CLASSNAME;
  }

}
