/*
 * Keeps a Vector of Application entries ordered by name, ignoring case, by inserting each one at
 * its place instead of sorting afterwards. add renames an entry whose exact name is already taken,
 * while merge replaces that entry in place. Name lookups match case exactly, so "Alpha" and
 * "alpha" can both be present. getApplications hands out the live vector, so a caller that inserts
 * into it directly can break the order that add and merge rely on.
 */
package com.bravoria.test.ft.config;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.util.Vector;

public class ApplicationList {
  private Vector<Application>  myApplications = new Vector<Application>();
  private FtDebug debug = new FtDebug("rational_ft");

  public int length() {
    return myApplications.size();
  }

  public Vector<Application> getApplications() {
    return myApplications;
  }

  public Vector<Application> getApplicationsSorted() {
    // clone gives a shallow copy: sorting reorders the copy only, but both vectors share the same
    // Application objects.
    Vector<Application> sorted = (Vector<Application>) myApplications.clone();
    sort(sorted);
    return sorted;
  }

  /**
   * Stable bubble sort by lowercased name: after pass index, the last index+1 slots hold the
   * largest names. For example ["b", "A"] compares "b" with "a", swaps, and gives ["A", "b"].
   */
  private void sort(Vector<Application> vector) {
    int size = vector.size();
    for (int index = 0; index < size; index++) {
      for (int swapIndex = 1; swapIndex < (size - index); swapIndex++) {
        Application app1 = vector.elementAt(swapIndex - 1);
        Application app2 = vector.elementAt(swapIndex);
        if (app1.getName().toLowerCase().compareTo(app2.getName().toLowerCase()) > 0) {
          vector.setElementAt(app2, swapIndex - 1);
          vector.setElementAt(app1, swapIndex);
        }
      }
    }
  }

  public Application getApplication(String name) {
    Vector<Application> applications = getApplications();
    int length = applications.size();
    for (int i = 0; i < length; i++) {
      Application application = applications.elementAt(i);
      // Returns the first exact, case-sensitive match; a null name throws NullPointerException
      // here.
      if (name.equals(application.getName())) {
        return application;
      }
    }
    return null;
  }

  public int getIndexOfApplication(String name) {
    Vector<Application> applications = getApplications();
    int length = applications.size();
    for (int i = 0; i < length; i++) {
      Application application = applications.elementAt(i);
      if (name.equals(application.getName())) {
        return i;
      }
    }
    return -1;
  }

  public Application getApplication(int index) {
    if (index >= 0 && index < myApplications.size()) {
      return myApplications.elementAt(index);
    } else {
      return null;
    }
  }

  public boolean isValid(Application application) {
    boolean rtnVal = false;
    // An application is valid when its file and command still classify as the kind it records;
    // HTML entries get a second chance through looksLikeURL on the expanded path.
    if( Application.validateApp(application.getFile(), application.getCommand()).equals(application.getKind()) ) {
      rtnVal = true;
    } else if( application.getKind().equals(Application.APP_KIND_HTML) && Application.looksLikeURL(application.getExpandedPath()) ) {
      rtnVal = true;
    }
 
    return rtnVal;
  }

  public boolean isDuplicate(Application application) {
    if (getApplication(application.getName()) != null) {
      return true;	
    }
    return false;
  }

  public void add(String[] list) {
    File[] flist = new File[list.length];
    for (int i = 0; i < list.length; i++) {
      flist[i] = new File(list[i]);
    };
    add(flist);
  }

  public void add(File[] list) {
    for (int i = 0; i < list.length; i++) {
      File f = list[i];
      if (f != null) {
        // Null, missing and directory entries are skipped, as are files that Application cannot
        // classify.
        if (f.exists() && f.isDirectory() == false) {
          Application app = new Application(f);
          // Comparing by reference works because kind starts as the APP_KIND_NONE constant itself
          // and setKind never stores "none".
          if (app.getKind() != Application.APP_KIND_NONE) {
            add(app);
          }
        }
      }
    }
  }

  /**
   * Returns the index of the last app added, or -1 when applist is empty; earlier indexes may have
   * shifted since.
   */
  public int add(ApplicationList applist) {
    int n = applist.myApplications.size();
    int index = -1;
    for (int i = 0; i < n; i++) {
      index = add(applist.getApplication(i));	  
    }
    return index;
  }

	/**
	 * Finds where to add this applicatiion into the sorted list.
	 * 
	 * @param app
	 * @return the index value of where to add
	 */
	public int add(Application app) {
		// Scans in order, inserting before the first entry whose lowercased name sorts after this
		// one. With ["alpha", "Gamma"], adding "beta" lands at 1. Adding "alpha" again renames it
		// "alpha2", recurses, and inserts it at 1. The rename changes the caller's object and
		// clears its new name.
		String appName = app.getName();
		if (appName == null) {
			throw new InvalidApplicationException(Message.fmt("applicationlist.add.no_name"));
		}
		String lowerAppName = appName.toLowerCase();
		
		int size = myApplications.size();
		for (int j = 0; j < size; j++) {
			String appNameInList = getApplication(j).getName();
			if (appNameInList == null) {
				// This should never happen
				debug.error("appName in applicationList is null");
			} else {
				if (appNameInList.equals(appName)) {
					String newName = createUniqueName(appName);
					app.setName(newName);
					return add(app);
				} else if (appNameInList.toLowerCase().compareTo(lowerAppName) > 0) {
					myApplications.insertElementAt(app, j);
					return j;
				}
			}
		}
		// No later name was found, so the app goes at the end, and size is its index.
		myApplications.addElement(app);
		return size;
	}

  public int merge(ApplicationList applist) {
    int n = applist.myApplications.size();
    int index = -1;
    for (int i = 0; i < n; i++) {
      index = merge(applist.getApplication(i));
    }
    return index;
  }
  
	/**
	 * Finds where to insert or replace the incoming app into the sorted list.
	 * 
	 * @param app
	 * @return
	 */
	public int merge(Application app) {
		String appName = app.getName();
		if (appName == null) {
			throw new InvalidApplicationException(Message.fmt("applicationlist.add.no_name"));
		}
		String lowerAppName = appName.toLowerCase();
		
		int size = myApplications.size();
		for (int j = 0; j < size; j++) {
			String appNameInList = getApplication(j).getName();
			if (appNameInList == null) {
				// This should never happen
				debug.error("appName in applicationList is null");
			} else {
				// Same exact name: the old entry is dropped and the incoming one takes its slot,
				// so the position is unchanged.
				if (appNameInList.equals(appName)) {
					remove(j);
					myApplications.insertElementAt(app, j);
					return j;
				} else if (appNameInList.toLowerCase().compareTo(lowerAppName) > 0) {
					myApplications.insertElementAt(app, j);
					return j;
				}
			}
		}
		myApplications.addElement(app);
		return size;
  }

  /**
   * Appends a counter starting at 2 with no separator: if "app" and "app2" are taken, the result
   * is "app3".
   */
  private String createUniqueName(String name) {
    String newName = name;
    int i = 2;
    while (getApplication(newName) != null) {
      newName = name + Integer.toString(i++);
    }
    return newName;
  }

  public void remove(int index) {
    myApplications.removeElementAt(index);
  }

  /**
   * Indexes refer to positions before any removal. After each removal, later indexes above it are
   * decremented in the caller's array. With [1, 3] on five entries, 1 is removed, 3 becomes 2, and
   * removing 2 takes the original fourth entry.
   */
  public void remove(int[] index) {
    for (int i = 0; i < index.length; i++) {
      myApplications.removeElementAt(index[i]);
      for (int j = i + 1; j < index.length; j++) {
        if (index[j] > index[i]) {
          index[j]--;
        }
      }
    }
  }

  // Sorted list of application names
  public String[] getFileListSorted() {
    // Collects names, not paths, and sorts them the same case-insensitive way as the vector sort.
    int n = myApplications.size();
    String[] pathlist = new String[n];
    for (int i = 0; i < n; i++) {
      Application app = myApplications.elementAt(i);
      pathlist[i] = app.getName();
    }
    sort(pathlist);
    return pathlist;
  }

  private void sort(String[] names) {
    for (int index = 0; index < names.length; index++) {
      for (int swapIndex = 1; swapIndex < (names.length - index); swapIndex++) {
        if (names[swapIndex - 1].toLowerCase().compareTo(names[swapIndex].toLowerCase()) > 0) {
          String temp = names[swapIndex - 1];
          names[swapIndex - 1] = names[swapIndex];
          names[swapIndex] = temp;
        }
      }
    }
  }
  
  private static final String newline = System.getProperty("line.separator");

  /**
   * Each application is written on its own line with a two-space indent, and null entries show as
   * "<null>".
   */
  public String toString() {
    StringBuffer buf = new StringBuffer("ApplicationList");
    buf.append(newline);
    Vector<Application> applications = getApplications();
    if (applications != null) {
      for (int i = 0; i < applications.size(); i++) {
        Application application = applications.elementAt(i);
        if (application == null) {
          buf.append("  <null>");
        } else {
          buf.append("  ");
          buf.append(application.toString());
        }
        buf.append(newline);
      }
    } else {
      buf.append("  <null>");
    }
    return buf.toString();
  }
}
