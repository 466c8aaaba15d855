/*
 * Keeps an ordered Vector of EclipseShell entries, built from directories that pass
 * EclipseShell.looksLikeEclipseShell, and applies enable, disable and status queries to entries
 * chosen by index arrays. appendEclipseShell adds a shell unless an equal one is listed and hands
 * it this list through setName. addEclipseShell, used when reading persisted lists, rejects
 * duplicates by name or expanded path and does not call setName. Selection indices are Vector
 * positions, and these shift after remove.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.util.Vector;

public class EclipseShellList {

	public EclipseShellList() {
		super();
	}

	public int length() {
		return myEclipseShells.size();
	}

	public Vector<EclipseShell> getEclipseShells() {
		return myEclipseShells;
	}

	public void setDirs(String[] list) {
		for (int i = 0; i < list.length; i++) {
			// Entries are not null-checked, and new File(null) throws NullPointerException;
			// directories that are not shells are skipped silently.
			File f = new File(list[i]);
			if (EclipseShell.looksLikeEclipseShell(f)) {
				EclipseShell es = new EclipseShell();
				es.setDir(f);
				appendEclipseShell(es);
			}
		}
	}

	public void setDirs(File[] list) {
		for (int i = 0; i < list.length; i++) {
			if (EclipseShell.looksLikeEclipseShell(list[i])) {
				EclipseShell es = new EclipseShell();
				es.setDir(list[i]);
				appendEclipseShell(es);
			}
		}
	}

	public int append(EclipseShellList eslist) {

		// Returns only the last appendEclipseShell result, or -1 for an empty source.
		int n = eslist.myEclipseShells.size();
		int dupIndex = -1;
		for (int i = 0; i < n; i++) {
			EclipseShell es = eslist.myEclipseShells.elementAt(i);
			dupIndex = appendEclipseShell(es);
		}
		return dupIndex;
	}

	/**
	 * Appends the shell unless an equal one is already listed.
	 * 
	 * @return the index of the equal shell, or the index of the newly added one
	 */
	public int appendEclipseShell(EclipseShell es) {
		// Scans all entries without stopping, so the last equal index wins. Example: with 2 shells
		// and none equal, the shell is added at index 2 and 2 is returned.
		int m = myEclipseShells.size();
		int dupIndex = m;
		for (int j = 0; j < m; j++) {
			if (myEclipseShells.elementAt(j).equals(es))
				dupIndex = j;
		}
		if (dupIndex == m) {
			myEclipseShells.addElement(es);
			es.setName(this);
		}
		return dupIndex;
	}

	public void addEclipseShell(EclipseShell es) {
		String name = es.getName();
		String path = es.getExpandedPath();
		EclipseShell existingEclipseShell1 = getEclipseShell(name);
		// The path lookup is skipped when the expanded path is null, since getEclipseShellByPath
		// calls equalsIgnoreCase on its argument.
		EclipseShell existingEclipseShell2 = path == null ? null : getEclipseShellByPath(path);

		// A name match is only logged, and only when FtDebug.DEBUG is set. A path match is dropped
		// silently. Otherwise the shell is added only if its expanded path is non-null and names a
		// directory that passes the shell check.
		if (existingEclipseShell1 != null) {
			if (FtDebug.DEBUG) {
				String msg = Message.fmt("eslist.dupname",
						existingEclipseShell1.getName());
				debug.error(msg);
			}
		} else if (existingEclipseShell2 == null) {
			String s = es.getExpandedPath();
			if (s != null) {
				File f = new File(s);
				if (EclipseShell.looksLikeEclipseShell(f)) {
					myEclipseShells.addElement(es);
				}
			}
		}
	}

	public void remove(int index) {
		myEclipseShells.removeElementAt(index);
	}

	public void remove(int[] index) {
		// Indices are positions before the call; each removal lowers the later indices above it,
		// and the caller's array is modified in place.
		for (int i = 0; i < index.length; i++) {
			myEclipseShells.removeElementAt(index[i]);
			// later indices above the removed one have shifted down by one
			for (int j = i + 1; j < index.length; j++)
				if (index[j] > index[i])
					index[j]--;
		}
	}

	/**
	 * Finds a shell by its name, ignoring case.
	 * 
	 * @param name
	 *            java.lang.String
	 * @return EclipseShell
	 */
	public EclipseShell getEclipseShell(String name) {
		Vector<EclipseShell> shells = getEclipseShells();
		int length = shells.size();
		for (int i = 0; i < length; i++) {
			EclipseShell es = shells.elementAt(i);
			if (name.equalsIgnoreCase(es.getName()))
				return es;
		}
		return null;
	}

	/**
	 * Finds a shell by its expanded path, ignoring case.
	 * 
	 * @param path
	 *            java.lang.String
	 * @return EclipseShell
	 */
	public EclipseShell getEclipseShellByPath(String path) {
		Vector<EclipseShell> shells = getEclipseShells();
		int length = shells.size();
		for (int i = 0; i < length; i++) {
			EclipseShell es = shells.elementAt(i);
			String expanded_path = es.getExpandedPath();
			if (path.equalsIgnoreCase(expanded_path))
				return es;
		}
		return null;
	}

	public EclipseShell getEclipseShell(int i) {
		if (i >= 0 && i < myEclipseShells.size()) {
			return myEclipseShells.elementAt(i);
		} else {
			return null;
		}
	}

	public void enable() {
		int n = myEclipseShells.size();
		for (int i = 0; i < n; i++) {
			EclipseShell es = myEclipseShells.elementAt(i);
			es.enable();
		}
	}

	public void enable(int[] sel) {
		int n = myEclipseShells.size();
		for (int i = 0; i < n; i++) {
			if (isIn(i, sel)) {
				EclipseShell es = myEclipseShells.elementAt(i);
				es.enable();
			}
		}
	}

	/**
	 * Disables every entry, with no filter by kind.
	 */
	public void disable() {
		int n = myEclipseShells.size();
		for (int i = 0; i < n; i++) {
			EclipseShell es = myEclipseShells.elementAt(i);
			es.disable();
		}
	}

	public void disable(int[] sel) {
		int n = myEclipseShells.size();
		for (int i = 0; i < n; i++) {
			if (isIn(i, sel)) {
				EclipseShell es = myEclipseShells.elementAt(i);
				es.disable();
			}
		}
	}
	
	public boolean anyNeedEnabling(int[] sel) {
		int n = myEclipseShells.size();
		for (int i = 0; i < n; i++) {
			if (isIn(i, sel)) {
				EclipseShell es = myEclipseShells.elementAt(i);
				if (!es.isEnabled())
					return true;
			}
		}
		return false;
	}
	
	/**
	 * True when any selected shell reports isgefEnabled as false, checked separately from
	 * isEnabled.
	 */
	public boolean isGefEnablingNeeded(int[] sel) {
		int n = myEclipseShells.size();
		for (int i = 0; i < n; i++) {
			if (isIn(i, sel)) {
				EclipseShell es = myEclipseShells.elementAt(i);
				if (!es.isgefEnabled())
					return true;
			}
		}
		return false;
	}
	
	public boolean anyEnabled(int[] sel) {
		int n = myEclipseShells.size();
		for (int i = 0; i < n; i++) {
			if (isIn(i, sel)) {
				EclipseShell es = myEclipseShells.elementAt(i);
				if (es.isEnabled())
					return true;
			}
		}
		return false;
	}

	/**
	 * Builds one label per index: enabled shells get their name plus the enabled message, and
	 * others get just the name.
	 */
	public String[] getDirList() {
		int n = myEclipseShells.size();
		String[] dirlist = new String[n];
		for (int i = 0; i < n; i++) {
			EclipseShell es = myEclipseShells.elementAt(i);
			if (es.isEnabled()) {
				dirlist[i] = es.getName() + " " + Message.fmt("enabler.enabled");
			} else {
				dirlist[i] = es.getName();
			}
		}
		return dirlist;
	}

	/**
	 * Linear search; an empty selection matches nothing.
	 */
	private boolean isIn(int n, int[] sel) {
		for (int i = 0; i < sel.length; i++) {
			if (sel[i] == n)
				return true;
		}
		return false;
	}

	private static final String newline = System.getProperty("line.separator");

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer("EclipseShellList");
		buf.append(newline);
		Vector<EclipseShell> shells = getEclipseShells();
		// Each entry gets its own indented line, and null elements are shown as <null>.
		if( shells != null )	{
			for( int i = 0 ; i < shells.size() ; i++ )
			{
				EclipseShell b = shells.elementAt(i);
				if( b == null )
				  buf.append("  <null>");
				else 
				  { buf.append("  " ); buf.append( b.toString( ) ); }
				buf.append(newline);
			}
		}
		else {
			buf.append("  <null>");
			buf.append(newline);
		}
		return buf.toString();
	}

	/**
	 * Per-instance FtDebug, used only by addEclipseShell to report duplicate names.
	 */
	private FtDebug debug = new FtDebug("rational_ft");
	private Vector<EclipseShell> myEclipseShells = new Vector<EclipseShell>();
}
