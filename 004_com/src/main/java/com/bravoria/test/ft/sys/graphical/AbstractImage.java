package com.bravoria.test.ft.sys.graphical;

public abstract class AbstractImage {

	public static final int ALPHA        = 0;
	public static final int RED          = 1;
	public static final int GREEN        = 2;
	public static final int BLUE         = 3;
	public static final int GREY         = 4; // plain average of red, green and blue
	public static final int LUMINANCE    = 5; // weighted luminance (0.299, 0.587, 0.114)
	public static final int CHROM_BLUE   = 6; // Cb brightness difference from blue
	public static final int CHROM_RED    = 7; // Cr brightness difference from red
	/**
	 * Channels 1..3 are the colour channels used for statistics; PIXEL_INFO_SIZE is the base ARGB
	 * byte count.
	 */
	public static final int PIXEL_INFO_FIRST = 1;
	public static final int PIXEL_INFO_LAST  = 3;
	public static final int PIXEL_INFO_SIZE	 = 4;

	protected int width = -1;
	protected int height = -1;

	public AbstractImage(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
	
	public static String pixelImage(int kind) {
	    switch(kind) {
		    case ALPHA:
			      return "Alpha";
		    case RED:
			      return "Red";
		    case GREEN:
			      return "Green";
		    case BLUE:
			      return "Blue";
		    case GREY:
			      return "Grey";
		    case LUMINANCE:
			      return "Luminance";
		    case CHROM_BLUE:
			      return "Chrominance blue";
	    	case CHROM_RED:
			      return "Chrominance red";
	    }
		return "???";
	}
	
	/**
	 * Rejects points outside 0..width-1, 0..height-1, and everything while a size is still -1.
	 */
	protected boolean access(int x, int y) {
		if (width == -1 || height == -1) {
			return false;
		} else if ((x >= 0) && (x < width)) {
			if ((y >= 0) && (y < height)) {
				return true;
			}
		}
		return false;
	}
	
	public static void fillChannels(byte[] rgba, byte[] ret) {
		// rgba[] holds 0..255 values shifted by -128 so they fit in signed bytes
		ret[0] = rgba[0];
		ret[1] = rgba[1];
		ret[2] = rgba[2];
		ret[3] = rgba[3];
		if (ret.length > 4) {
			// Works on shifted values, so results stay shifted: grey of -128,0,127 is 0.
			ret[GREY] = (byte) ((ret[RED] + ret[GREEN] + ret[BLUE]) / 3);
			if (ret.length > 5) {
				float lum  =   0.299F * ret[RED]  +  0.587F * ret[GREEN]  +  0.114F * ret[BLUE];
				ret[LUMINANCE] =   (byte) (int) lum;
				if (ret.length > 6) {
					// Adds 128 to shifted inputs, so the chroma values are offset differently from
					// the other channels.
					ret[CHROM_BLUE] = (byte) (128. + (ret[BLUE] - lum) / 1.772 );
					if (ret.length > 7) {
						ret[CHROM_RED]  = (byte) (128. + (ret[RED]  - lum) / 1.402 );
					}
				}
			}
		}
	}
	
	/**
	 * Leaves ret untouched for points outside the image; derived channels are filled only when ret
	 * has room beyond ARGB.
	 */
	public void getRGBAG(int x, int y, byte[] ret) {
		if (access(x, y)) {
			getRGBA(x, y, ret);
			if (ret.length > PIXEL_INFO_SIZE) {
				fillChannels(ret, ret);
			}
		}
	}
	
	//	fills the already allocated ret with alpha, red, green and blue,
	//	each 0..255 value shifted by -128; only called for points passing access(x,y)
	public abstract void getRGBA(int x, int y, byte[] ret);
}
