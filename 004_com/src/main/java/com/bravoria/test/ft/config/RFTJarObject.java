/*
 * Represents one labelled group of archive entries for display. getChildren wraps each child name
 * in an inner RFTJarFile that refers back to its group. RFTJarFile turns that into a relative
 * path, mapping the configuration group to one folder and every other group to the customization
 * folder.
 */
package com.bravoria.test.ft.config;

import com.bravoria.test.ft.util.Message;

import java.io.File;

public class RFTJarObject {
    private String name;
    private Object[] children;

    public RFTJarObject(String name, Object[] children) {
      this.name = name;
      this.children = children;
    }

    /**
     * Builds new wrappers on each call, but they still compare equal across calls because
     * RFTJarFile.equals goes by full path. Every child must be a String.
     */
    public Object[] getChildren() {
      if(children==null)
        return null;

      Object obj[] = new Object[children.length];
      for(int i=0; i < children.length; i++) {
        obj[i] = new RFTJarFile((String)children[i], this);
      }
      return obj;
    }

    public boolean hasChildren() {
      // A null children array, which getChildren allows, means there are no children.
      if(children != null && children.length > 0)
        return true;
      else
        return false;
    }


    public String toString() {
      return name;
    }

    /**
     * Lower-cased; getFullPath compares it to the label ignoring case.
     */
    public String getName() {
      return name.toLowerCase();
    }

    public int hashCode() {
      return toString().hashCode();
    }


    public class RFTJarFile {
      private String name;
      private RFTJarObject parent;

      private final static String CONFIGURATION_FOLDER = "configuration";
      private final static String CUSTOMIZATION_FOLDER = "customization";

      public RFTJarFile(String name, RFTJarObject parent) {
        this.name = name;
        this.parent = parent;
      }

      public RFTJarObject getParent() {
        return parent;
      }

      public String toString() {
        return name;
      }

      public String getName() {
        return name;
      }

      /**
       * A group whose name matches the configuration label maps to "configuration". Any other
       * group, proxy packages included, maps to "customization", so child "a.xml" gives
       * "customization" + separator + "a.xml".
       */
      public String getFullPath() {
        String relPath = null;

        if(parent.getName().equalsIgnoreCase(Message.fmt("wsw.exportimport.configuration"))) {
          relPath = CONFIGURATION_FOLDER + File.separator + name;
        }
        else {
          relPath = CUSTOMIZATION_FOLDER + File.separator + name;
        }
        return relPath;
      }

      /**
       * Matches equals: both folder names are 13 characters long, so equal full paths mean equal
       * names and equal hashes.
       */
      public int hashCode() {
        return getName().hashCode();
      }

      public boolean equals(Object target) {
        if(this == target)
          return true;

        if(!(target instanceof RFTJarFile))
          return false;

        RFTJarFile targetFile = (RFTJarFile)target;

        return targetFile.getFullPath().equals(getFullPath());

      }
    }
  }
