// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.ui;

import com.bravoria.test.ft.script.Image;
import javax.swing.ImageIcon;

public class UiUtil {
  public UiUtil() {}
  public static Object setDefaultLookAndFeel() { return null; }
  public static java.awt.Image createImage(Object a0) { return null; }
  public static ImageIcon createImageIcon(Object a0) { return null; }
  public static byte[] getImageBytes(Object a0) { return null; }
  public static Object setFontAll(Object a0, Object a1, Object a2) { return null; }
  public static java.awt.Image createDialogImage() { return null; }
}
