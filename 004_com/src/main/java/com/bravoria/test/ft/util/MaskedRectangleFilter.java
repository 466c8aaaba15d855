/*
 * Blacks out the pixels inside a set of rectangles while keeping each pixel's alpha; main applies
 * it to a sample image loaded through a MediaTracker.
 */
package com.bravoria.test.ft.util;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.RGBImageFilter;

public class MaskedRectangleFilter extends RGBImageFilter {
	/**
	 * Rectangles to mask; filterRGB checks each pixel against every one of them.
	 */
	Rectangle[] rect = null;
	public MaskedRectangleFilter() {
		// the filter's operation depends on the pixel's location,
		// so IndexColorModels cannot be filtered directly.
		canFilterIndexColorModel = false;
	}
	public MaskedRectangleFilter(Rectangle[] rect) {
		this();
		this.rect = rect;
	}
	
	/**
	 * Edges are inclusive on both ends, so Rectangle(50,150,50,10) covers x 50 through 100 and y
	 * 150 through 160, which is 51 by 11 pixels.
	 */
	private boolean isInsideRectangle(int x, int y, Rectangle r) {
		if (( x >= r.x             ) &&
			( x <= r.x + r.width ) &&
			( y >= r.y             ) &&
			( y <= r.y + r.height)) {
			return true;
		}
		return false;
	}
	
	/**
	 * The first rectangle that contains the point decides the result: for example, 0x80FF8040
	 * inside a rectangle becomes 0x80000000, black at the same alpha, while pixels outside every
	 * rectangle pass through unchanged.
	 */
	public int filterRGB(int x, int y, int rgb) {
		for (int i = 0; i < rect.length; i++ ) {
			if (isInsideRectangle(x,y,rect[i])) {
				// Turn off all but the Alpha bits.
				return rgb & 0xFF000000;
			}
		}
		return rgb;
	}
	public static void main(String[] args){
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		java.awt.Image img  = toolkit.getImage("d:\\temp\\junk3.gif");
		// MediaTracker needs a component to track against; a bare Panel serves, and waitForID
		// blocks until image 0 has loaded or failed.
		MediaTracker mediaTracker = new MediaTracker(new Panel());
		mediaTracker.addImage(img, 0);
		try {
			mediaTracker.waitForID(0);
			if (mediaTracker.isErrorAny()) {
				System.out.println("Error loading image: d:\\temp\\junk3.gif");
			}
		} catch (InterruptedException ie) {
			System.err.println(ie);
			img=null;
		}			
		Rectangle[] rect = new Rectangle[2];
		rect[0] = new Rectangle(50,150,50,10);
		rect[1] = new Rectangle(50,50,50,20);
		ImageFilter filter = new MaskedRectangleFilter(rect);
		// The filtered source sends every pixel of the loaded image through filterRGB when the new
		// image is produced.
		FilteredImageSource filteredSrc = new FilteredImageSource(img.getSource(),filter);
 		img = Toolkit.getDefaultToolkit().createImage(filteredSrc);		
	
	}
	
}
