// Stands in for the native imaging library of the product: screen capture with java.awt.Robot,
// image files with javax.imageio (the format follows the file extension, PNG by default), and
// a pixel-exact comparison of two image files.
package com.bravoria.test.ft.sys.graphical;

import java.awt.AWTException;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class LeadImage {
	/**
	 * Captures a screen rectangle; the image is also written to fileName when one is given. Null
	 * when the screen can't be captured (no display, empty rectangle).
	 */
	public static BufferedImage capture(Rectangle rect, String fileName) {
		if (rect == null || rect.isEmpty() || GraphicsEnvironment.isHeadless())
			return null;
		BufferedImage image;
		try {
			image = new Robot().createScreenCapture(rect);
		} catch (AWTException | SecurityException e) {
			return null;
		}
		if (fileName != null && fileName.length() > 0)
			Write(image, fileName);
		return image;
	}

	/** Writes an image to a file; false when it can't be written. */
	public static boolean Write(BufferedImage image, String fileName) {
		if (image == null || fileName == null)
			return false;
		String format = "png";
		int dot = fileName.lastIndexOf('.');
		if (dot >= 0 && dot > fileName.lastIndexOf(File.separatorChar))
			format = fileName.substring(dot + 1).toLowerCase();
		if (format.equals("jpg"))
			format = "jpeg";
		try {
			BufferedImage out = image;
			if (format.equals("jpeg") || format.equals("bmp")) {
				// these formats have no alpha channel
				out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
				out.getGraphics().drawImage(image, 0, 0, null);
			}
			return ImageIO.write(out, format, new File(fileName));
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Whether two image files show the same pixels (within region when one is given). With
	 * translate, the smaller image may lie anywhere inside the larger one (a region of a screen
	 * captured at another place); otherwise both have the same size and the same pixels. False
	 * when a file can't be read.
	 */
	public static boolean compare(String baseFileName, String actualFileName, Rectangle region, boolean translate) {
		BufferedImage base = read(baseFileName);
		BufferedImage actual = read(actualFileName);
		if (base == null || actual == null)
			return false;
		if (region != null) {
			base = crop(base, region);
			actual = crop(actual, region);
			if (base == null || actual == null)
				return false;
		}
		if (!translate)
			return base.getWidth() == actual.getWidth() && base.getHeight() == actual.getHeight()
					&& samePixels(base, actual, 0, 0);
		BufferedImage small = base, large = actual;
		if (small.getWidth() > large.getWidth() || small.getHeight() > large.getHeight()) {
			small = actual;
			large = base;
		}
		if (small.getWidth() > large.getWidth() || small.getHeight() > large.getHeight())
			return false;
		for (int y = 0; y + small.getHeight() <= large.getHeight(); y++)
			for (int x = 0; x + small.getWidth() <= large.getWidth(); x++)
				if (samePixels(small, large, x, y))
					return true;
		return false;
	}

	private static BufferedImage read(String fileName) {
		try {
			return fileName == null ? null : ImageIO.read(new File(fileName));
		} catch (IOException e) {
			return null;
		}
	}

	private static BufferedImage crop(BufferedImage image, Rectangle region) {
		Rectangle r = region.intersection(new Rectangle(image.getWidth(), image.getHeight()));
		return r.isEmpty() ? null : image.getSubimage(r.x, r.y, r.width, r.height);
	}

	/** Whether small equals the part of large at (x, y); colours compare without alpha. */
	private static boolean samePixels(BufferedImage small, BufferedImage large, int x, int y) {
		for (int j = 0; j < small.getHeight(); j++)
			for (int i = 0; i < small.getWidth(); i++)
				if ((small.getRGB(i, j) & 0xFFFFFF) != (large.getRGB(x + i, y + j) & 0xFFFFFF))
					return false;
		return true;
	}
}
