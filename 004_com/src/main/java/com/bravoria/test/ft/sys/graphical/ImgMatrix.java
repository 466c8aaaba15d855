/*
 * Copies an AbstractImage's pixels into a width by height by 4 byte array. It then precomputes,
 * for red, green and blue, each channel's mean and the root of its summed squared deviations.
 * correlate compares two such matrices channel by channel, and average folds the three scores into
 * one; alpha at index 0 is stored but not used.
 */
package com.bravoria.test.ft.sys.graphical;

public class ImgMatrix {
	
	private int width;
	private int height;

	private byte[][][] matrix;
	
	private double[]   mean;
	private double[]   sumdeltasquare;
	
	private String     name;
	
	public ImgMatrix(AbstractImage img, String name) {
		this.width    = img.getWidth();
		this.height   = img.getHeight();
		this.name     = name;
		fillMatrix(img);
		computeMeanAndStdDev();
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
	
	public byte [][][] getMatrix() {
		return matrix;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	private void fillMatrix(AbstractImage img) {
		// Each pixel slot holds four bytes, so getRGBAG fills only alpha, red, green and blue and
		// derives no extra channels.
		this.matrix = new byte[width][height][4];
		for(int x=0; x<this.width; x++)
			for(int y=0; y<this.height; y++) {
				img.getRGBAG(x, y, matrix[x][y]);
			}
	}

	private void computeMeanAndStdDev() {
		this.mean = new double[4];
		this.sumdeltasquare = new double[4];
		for(int k=1; k<4; k++) {
			this.mean[k] = 0.0;
			this.sumdeltasquare[k] = 0.0;
		}
		for(int x=0; x<this.width; x++) {
			byte[][] column = this.matrix[x];
			for(int y=0; y<this.height; y++) {
				byte[] pixel = column[y];
				for(int k=1; k<4; k++) {
			    	this.mean[k] += pixel[k];
				}
			}
		}
		int nbpixel = this.width*this.height;
		for(int k=1; k<4; k++)
			this.mean[k] /= nbpixel;
		for(int x=0; x<this.width; x++) {
			byte[][] column = this.matrix[x];
			for(int y=0; y<this.height; y++) {
				byte[] pixel = column[y];
				for(int k=1; k<4; k++) {
					double channel = (double) pixel[k];
			    	double val = channel - this.mean[k];
					this.sumdeltasquare[k] += (val*val);
				}
			}
		}
		// From here the array holds the root of the summed squares, not a per-pixel deviation;
		// zero means every pixel of that channel is equal.
		for(int k=1; k<4; k++)
			this.sumdeltasquare[k] = (float)Math.sqrt(this.sumdeltasquare[k]);
	}

	private boolean isUniqueColor() {
		if (this.sumdeltasquare[1] == 0.0 && this.sumdeltasquare[2] == 0.0 && this.sumdeltasquare[3] == 0.0)
			return true;
		return false;
	}

	public enum CorrelationKind { NCC, ZNCC, ZSSD };
	/**
	 * For ZNCC, two uniform images score 1 minus the mean difference over 128, so means 10 and -54
	 * give 0.5. If only one image is uniform, that factor is scaled by 1 minus atan of the other's
	 * deviation root over pi/2. Otherwise zero-mean normalised cross-correlation gives -1..1 per
	 * channel. ref is indexed by this width and height.
	 */
	public float[] correlate(ImgMatrix ref, CorrelationKind kind) {
		double[] ret = new double[4];

		double[] refmean          = ref.mean;
		double[] refsumdeltasquare = ref.sumdeltasquare;
		byte[][][] refmatrix       = ref.matrix;
		switch(kind) {
		case ZNCC:
			boolean isUniqueColor = isUniqueColor();
			boolean isRefUniqueColor = ref.isUniqueColor();
			if (isUniqueColor && isRefUniqueColor) {
				for(int k=1; k<4; k++) {
					ret[k] = (1.0 - Math.abs(mean[k] - refmean[k]) / 128.0);
				}
			} else if (isUniqueColor) {
				for(int k=1; k<4; k++) {
					ret[k] = (1.0 - Math.atan(refsumdeltasquare[k]) / (Math.PI/2.0)) * (1.0 - Math.abs(mean[k] - refmean[k]) / 128.0);
				}
			} else if (isRefUniqueColor) {
				for(int k=1; k<4; k++) {
					ret[k] = (1.0 - Math.atan(sumdeltasquare[k]) / (Math.PI/2.0)) * (1.0 - Math.abs(mean[k] - refmean[k]) / 128.0);
				}
			} else {
				for(int x=0; x<this.width; x++) {
					byte[][] column    = this.matrix[x];
					byte[][] refcolumn = refmatrix[x];
					for(int y=0; y<this.height; y++) {
						byte[] pixel = column[y];
						byte[] refpixel = refcolumn[y];
						for(int k=1; k<4; k++) {
					    	ret[k] += ((pixel[k] - this.mean[k])*(refpixel[k] - refmean[k]));
						}
					}
				}
				for(int k=1; k<4; k++) {
					// A channel with zero deviation in either image makes this 0/0 and yields NaN,
					// which average skips.
					ret[k] /= (refsumdeltasquare[k] * this.sumdeltasquare[k]);
				}
			}
			break;
		case NCC:
			//TODO
			break;
		case ZSSD:
			//TODO
			break;
		
		}
		float[] fret = new float[4];
		for(int k=1; k<4; k++) {
			fret[k] = (float)ret[k];
		}
		return fret;
	}
	
	/**
	 * Averages the non-NaN scores of channels 1 to 3 and rounds to six decimals, so 0.12345678
	 * gives 0.123457. allowInverseVideo takes the absolute value so an inverted image still
	 * matches, and all-NaN input returns NaN.
	 */
	public float average(float[] correlate, boolean allowInverseVideo) {
		int count = 0;
		float averageScore = 0.0f;
		for(int k=1; k<=3; k++) {
			if (Float.isNaN(correlate[k]) == false) {
				averageScore += correlate[k];
				count++;
			}
		}
		if (count > 0) {
			averageScore /= count;
			float ret = (Math.round(averageScore*1000000.f) / 1000000.f);
			return (allowInverseVideo) ? Math.abs(ret) : ret;
		}
		return Float.NaN;
	}
}
