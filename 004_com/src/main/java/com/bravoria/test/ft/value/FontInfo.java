package com.bravoria.test.ft.value;

/**
 * A font as the IDE reports it (see IRational_ide.getDialogFont): its name, point size and style
 * (the java.awt.Font style bits: PLAIN, BOLD, ITALIC).
 */
public class FontInfo {
	private final String name;
	private final int size;
	private final int style;

	public FontInfo(String name, int size, int style) {
		this.name = name;
		this.size = size;
		this.style = style;
	}

	public String getName() {
		return name;
	}

	public int getSize() {
		return size;
	}

	public int getStyle() {
		return style;
	}

	public boolean equals(Object o) {
		if (!(o instanceof FontInfo))
			return false;
		FontInfo f = (FontInfo) o;
		return size == f.size && style == f.style && (name == null ? f.name == null : name.equals(f.name));
	}

	public int hashCode() {
		return (name != null ? name.hashCode() : 0) * 31 + size * 7 + style;
	}

	public String toString() {
		return "{" + name + ", " + size + ", " + style + "}";
	}
}
