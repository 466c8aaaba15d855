/*
 * Holds the rectangle and confidence as raw strings; setValue always sets both together, and both
 * are null until it is called.
 */
package com.bravoria.test.ft.ocr;

public class VopTagInfo {

		private String rectangle;
		private String confidence;

		public VopTagInfo() {
			super();
		}

		public void setValue(String rect, String con) {
			rectangle = rect;
			confidence = con;
		}


		public String getRectangle(){
			return rectangle;
		}

		public String getConfidence(){
			return confidence;
		}



}
