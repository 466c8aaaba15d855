/*
 * Adapts a BufferedImage to AbstractImage by reading each pixel's ARGB value and storing it as
 * signed bytes shifted by -128. Colour channels are premultiplied by alpha when the pixel is not
 * fully opaque.
 */
package com.bravoria.test.ft.sys.graphical;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class ImageComparisonImage extends AbstractImage {

	private BufferedImage buffImg;

	/**
	 * The argument must be a BufferedImage, since it is cast without a check.
	 */
	public ImageComparisonImage(Image img) {
		super(((BufferedImage)img).getWidth(), ((BufferedImage)img).getHeight());
		this.buffImg = (BufferedImage)img;
	}

	public void getRGBA(int x, int y, byte[] ret) {
		Color color = new Color(buffImg.getRGB(x, y), true);
		int red   = color.getRed();
		int green = color.getGreen();
		int blue  = color.getBlue();
		int alpha = color.getAlpha();
		ret[ALPHA] =(byte)(color.getAlpha() - 128);
		// Example: red 200 at alpha 128 becomes round(100.39) = 100, stored as -28.
		if (alpha == 255) {
			ret[RED  ] = (byte) (red   - 128);
			ret[GREEN] = (byte) (green - 128);
			ret[BLUE ] = (byte) (blue  - 128);
		} else {
			// premultiply the channels by alpha
			ret[RED  ] =(byte)(Math.round(((double)red   * alpha / 255))-128);
			ret[GREEN] =(byte)(Math.round(((double)green * alpha / 255))-128);
			ret[BLUE ] =(byte)(Math.round(((double)blue  * alpha / 255))-128);
		}
	}
}
