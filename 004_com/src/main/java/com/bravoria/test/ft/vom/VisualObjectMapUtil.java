/*
 * Keeps visual object maps in step with freshly captured object hierarchies, captures and marks up
 * screenshots of visual top-level windows, and finds the map, image and verification-point files
 * that belong to a script's datastore. Matching pairs nodes by their "#crc" property value. For
 * each vom ID, the screen rectangles live in a VOMRectangles object stored under the "#rectangle"
 * property of each mapped test object, so the merge and update methods work by changing that
 * shared property on the stored tree. File lookups all start from getImageDir, and vom, image and
 * verification-point files are tied together by a shared base name. Every member is static, so the
 * class keeps no state between calls.
 */
package com.bravoria.test.ft.vom;

import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.ITopWindow;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.MappedTestObject;
import com.bravoria.test.ft.object.map.MappedTestObjectProperty;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.sys.RemoteProxyReference;
import com.bravoria.test.ft.sys.TestContextClient;
import com.bravoria.test.ft.sys.graphical.LeadImage;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.vom.vp.VomVpTestData;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestData;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

public class VisualObjectMapUtil {

	/**
	 * Property key that setDerived sets to true on a node and on each of its ancestors.
	 */
	public final static String DERIVED = "#derived";
	public final static String ANNOTATION_COMMENT = "#annotation";
    public static final String CROSS_DOMAIN_PROPERTY =  "#cross";
    
	/**
	 * Name of the map file that holds the top-level visual objects; getTopLevelVOM resolves it
	 * inside the image directory.
	 */
	private static String TOP_LEVEL_OBJECT_MAP_FILE = "rational_ft_topObjects.rftvmap";
	private static FtDebug debug = new FtDebug("vom");
	public static String VOM_NEXT_TOP_LEVEL_ID = "vom_next_top_level_id";
	/**
	 * Separates a vom base name from an image index in image file names, so "base_2.jpg" belongs
	 * to the vom named "base".
	 */
	private static String VOM_IMAGE_INDEX_SEPERATOR = "_";
	/**
	 * Option name read by shouldShowVPDialog.
	 */
	public static String SHOULD_SHOW_VP_DIALOG_OPTION = "rt.vom_vp_show_dialog";

	/**
	 * Merges the rectangles from a captured hierarchy into the stored one and records in result
	 * whether a new snapshot is needed. Nodes pair up only when their CRCs match, and within a
	 * level each actual child pairs with the first base child whose CRC matches. A null tree on
	 * either side does nothing and leaves the result untouched.
	 */
	public static void matchAndMerge(IMappedTestObject baseOM,
			IMappedTestObject actualOM, VOMMatchResult result) {

		if ((baseOM == null) || (actualOM == null)) {
			return;
		}

		if (compareCRC(baseOM, actualOM) == true) {

			// The matched root's rectangle is merged, but its return value is ignored here. Only
			// child mismatches, new children and a root CRC mismatch raise the snapshot flag.
			verifyAndMergeRectangle(baseOM, actualOM, result.getVomID());

			IMappedTestObject[] baseChildren = baseOM.getChildren();
			IMappedTestObject[] actualChildren = actualOM.getChildren();
			if (actualChildren == null) {
				return;
			}
			for (int i = 0; i < actualChildren.length; i++) {

				boolean isNewHierarchy = true;
				if (baseChildren != null) {
					int baseChildrenCount = baseChildren.length;
					for (int j = 0; j < baseChildrenCount; j++) {
						if (compareCRC(baseChildren[j], actualChildren[i])) {
							isNewHierarchy = false;
							boolean isMatch = verifyAndMergeRectangle(
									baseChildren[j], actualChildren[i], result
											.getVomID());
							matchAndMerge(baseChildren[j], actualChildren[i],
									result);

							// Once the recursive call or an earlier sibling has raised the flag,
							// this line can't lower it again, so any single mismatch anywhere in
							// the tree decides the result.
							if (result.isSnapshotNeeded() == false)
								result.setNeedSnapshot(isMatch == false);
							break;
						}
					}
				}
				// No base child shares this CRC. The captured subtree is adopted under baseOM as
				// new content and reported to the result, and its default rectangle is moved under
				// this vom ID.
				if (isNewHierarchy) {
					actualChildren[i].setParent(baseOM);
					result.addNewElements(actualChildren[i]);
					setDescendantRectanglePropery(actualChildren[i], result.getVomID());
					result.setNeedSnapshot(true);
				}
				

			}

		} else {
			// Different CRCs at the root mean the trees aren't comparable, so no merge takes place
			// and a snapshot is requested.
			result.setNeedSnapshot(true);

		}
		return;

	}

	/**
	 * Replaces this vom ID's rectangles in the stored tree with the ones from the captured tree.
	 * Unlike matchAndMerge, it never touches the snapshot flag.
	 */
	public static void matchAndUpdate(IMappedTestObject baseOM,
			IMappedTestObject actualOM, VOMMatchResult result) {

		if ((baseOM == null) || (actualOM == null)) {
			return;
		}
		// The whole base subtree loses its rectangle for this vom ID first. Stored nodes with no
		// CRC match in the capture therefore end up with no rectangle for it, rather than keeping
		// a stale one.
		recurseRemoveRectangle(baseOM, result.getVomID());

		if (compareCRC(baseOM, actualOM) == true) {

			verifyAndUpdateRectangle(baseOM, actualOM, result.getVomID());
			IMappedTestObject[] baseChildren = baseOM.getChildren();
			IMappedTestObject[] actualChildren = actualOM.getChildren();
			if (actualChildren == null) {
				return;
			}
			for (int i = 0; i < actualChildren.length; i++) {

				boolean isNewHierarchy = true;
				if (baseChildren != null) {
					int baseChildrenCount = baseChildren.length;
					for (int j = 0; j < baseChildrenCount; j++) {
						if (compareCRC(baseChildren[j], actualChildren[i])) {
							isNewHierarchy = false;
							// The recursive call below starts by removing this child's rectangle
							// again and then re-adds it from the same source, so the child's final
							// rectangle comes from that call.
							verifyAndUpdateRectangle(baseChildren[j],
									actualChildren[i], result.getVomID());
							matchAndUpdate(baseChildren[j], actualChildren[i],
									result);

							break;
						}
					}
				}
				if (isNewHierarchy) {
					actualChildren[i].setParent(baseOM);
					result.addNewElements(actualChildren[i]);
					setDescendantRectanglePropery(actualChildren[i], result.getVomID());
				}
				

			}

		}
		return;

	}

	/**
	 * Copies the source's default rectangle into the destination under vomID, creating the
	 * destination's VOMRectangles if it has none. A source without rectangles leaves the
	 * destination unchanged.
	 */
	private static void verifyAndUpdateRectangle(IMappedTestObject destination,
			IMappedTestObject source, int vomID) {

		VOMRectangles vomDRects = getRectangle(destination);
		VOMRectangles vomSRects = getRectangle(source);

		if (vomSRects != null) {
			if (vomDRects == null) {
				VOMRectangles vomRect = new VOMRectangles(vomID, vomSRects
						.getDefaultVomRectangle());
				setRectangle(destination, vomRect);
			} else {
				vomDRects.addRectangle(vomID, vomSRects
						.getDefaultVomRectangle());

			}

		}

	}

	/**
	 * Depth-first walk that removes the vomID rectangle from the given node and from every
	 * descendant. Null nodes and nodes without children end the walk.
	 */
	private static void recurseRemoveRectangle(IMappedTestObject testObj,
			int vomId) {
		if (testObj != null) {
			removeRectangle(testObj, vomId);
			IMappedTestObject[] children = testObj.getChildren();
			if ((children != null) && (children.length > 0)) {
				int childrenCount = children.length;
				for (int i = 0; i < childrenCount; i++) {
					recurseRemoveRectangle(children[i], vomId);
				}

			}

		}

	}

	private static void removeRectangle(IMappedTestObject mto, int vomId) {
		if (mto != null) {
			VOMRectangles rects = getRectangle(mto);
			if (rects != null) {
				rects.removeRectangle(vomId);

			}
		}
	}

	/**
	 * Acts only on the given node, and no children are visited. When the node carries a
	 * VOMRectangles, its default rectangle is re-keyed to vomID.
	 */
	public static void setDescendantRectanglePropery(IMappedTestObject mto, int vomID) {
		if (mto != null) {
			Object obj = mto.getProperty("#rectangle");
			if (obj != null && obj instanceof VOMRectangles) {

				((VOMRectangles) obj).convertDefaultToVomId(vomID);
		
			}

		}
	}

	/**
	 * Returns true when the destination needs no new snapshot, meaning neither side has rectangles
	 * or only the destination has them. It returns false when the destination had none and
	 * receives a copy of the source's default. When both sides have rectangles, the result comes
	 * from compareAndMergeDefaultVomRect.
	 */
	private static boolean verifyAndMergeRectangle(IMappedTestObject destination,
			IMappedTestObject source, int vomID) {

		boolean retVal = false;
		VOMRectangles vomDRects = getRectangle(destination);
		VOMRectangles vomSRects = getRectangle(source);

		if ((vomDRects == null) && (vomSRects == null)) {
			retVal = true;
			return retVal;
		}
		if (vomSRects != null) {
			if (vomDRects == null) {
				VOMRectangles vomRect = new VOMRectangles(vomID, vomSRects
						.getDefaultVomRectangle());
				setRectangle(destination, vomRect);
				retVal = false;
			} else {
				retVal = vomDRects.compareAndMergeDefaultVomRect(vomSRects,
						vomID);

			}

		} else {
			retVal = true;
		}
		return retVal;

	}

	/**
	 * Returns the stored VOMRectangles, or null when the property is missing or holds another
	 * type. A null obj isn't checked and fails on the property lookup.
	 */
	public static VOMRectangles getRectangle(IMappedTestObject obj) {
		Object temp = obj.getProperty("#rectangle");
		if ((temp != null) && (temp instanceof VOMRectangles)) {

			return (VOMRectangles) temp;
		}
		return null;
	}

	public static void setRectangle(IMappedTestObject obj, VOMRectangles vomRect) {
		if ((obj == null) || (vomRect == null)) {
			return;
		} else {
			obj.setProperty("#rectangle", vomRect, 0);
		}
	}

	/**
	 * Walks up through getParent until it reaches null, so the whole ancestor chain gets marked.
	 */
	private static void setDerived(IMappedTestObject temp) {
		if (temp != null) {
			temp.setProperty(DERIVED, true, 0);
			setDerived(temp.getParent());
		}

	}

	/**
	 * Two missing CRCs count as a match, a single missing CRC never does, and otherwise the
	 * strings must be equal.
	 */
	private static boolean compareCRC(IMappedTestObject base,
			IMappedTestObject actual) {
		String baseCRC = getCRCForMTO(base);
		String actualCRC = getCRCForMTO(actual);
		if ((baseCRC == null) && (actualCRC == null))
			return true;

		else
			if ((baseCRC != null) && (actualCRC != null)) {
			if (baseCRC.equals(actualCRC)) {
				return true;
			}
		}
		return false;
	}

	public static String getCRCForMTO(IMappedTestObject mto) {
		if (mto != null) {

			// The "#crc" value is cast straight to String, so the property is expected to hold
			// only strings.
			Object obj = mto.getProperty("#crc");
			if (obj != null) {
				return (String) obj;
			}
		}

		return null;
	}

	public static String getMappedTopLevelUniqueName(IMappedTestObject testObj) {
		if (testObj != null) {

			Object obj = testObj
					.getProperty("#uniqueid");
			if ((obj != null) && (obj instanceof String))
				return (String) obj;
		}
		return null;
	}

	/**
	 * Builds projectPath / visual resources dir / visual app dir from FileManager's datastore
	 * locations and passes it to FileManager.ensureDir before returning the path. Every other file
	 * lookup in this class starts from here.
	 */
	public static String getImageDir(String projectPath) {
		String imgCache = FileManager
				.getFileDataStoreLocation(FileManager.VISUAL_APP);

		String resourcesDir = FileManager
				.getFileDataStoreLocation(FileManager.VISUAL);
		File resourceDir = new File(projectPath, resourcesDir);

		// make the file object
		File imgDir = new File(resourceDir, imgCache);
		FileManager.ensureDir(imgDir);
		return imgDir.getPath();
	}

	/**
	 * Result is the image directory followed by a "vp" child, where the per-CRC ".rftvdata" files
	 * are looked up.
	 */
	public static String getVOMVpDir(String projectPath) {
		StringBuffer vomVpDir = new StringBuffer(getImageDir(projectPath));
		vomVpDir.append(File.separator);
		vomVpDir.append("vp");
		return vomVpDir.toString();
	}

	public static String getTopLevelVOM(String projectPath) {
		StringBuffer topLevelVOM = new StringBuffer(getImageDir(projectPath));
		topLevelVOM.append(File.separator);
		topLevelVOM.append(TOP_LEVEL_OBJECT_MAP_FILE);
		return topLevelVOM.toString();
	}

	/**
	 * Scoring settings for scoreNode. Both failure penalties start at the same large constant, and
	 * the largest acceptable bad score is read from the
	 * "rt.object_map_merge_recognition_threshold" option each time an instance is created.
	 */
	private static class ScoreOptions {
		private final int SCORE_FOR_WRONG_CLASS = 1000000;

		private final int SCORE_NON_FUZZY_FAILURE = 1000000;

		private int scoreForWrongClass;

		private int scoreNonFuzzyFailure;

		private int maxScoreToConsider;

		private boolean addState;

		ScoreOptions() {
			scoreForWrongClass = SCORE_FOR_WRONG_CLASS;
			scoreNonFuzzyFailure = SCORE_NON_FUZZY_FAILURE;
			maxScoreToConsider = OptionManager
					.getInteger("rt.object_map_merge_recognition_threshold");
			addState = true;
		}

		int getScoreForWrongClass() {
			return scoreForWrongClass;
		}

		int getScoreNonFuzzyFailure() {
			return scoreNonFuzzyFailure;
		}

		int getMaxScoreToConsider() {
			return maxScoreToConsider;
		}

		void setScoreForWrongClass(int score) {
			scoreForWrongClass = score;
		}

		void setScoreNonFuzzyFailure(int score) {
			scoreNonFuzzyFailure = score;
		}

		void setMaxScoreToConsider(int score) {
			maxScoreToConsider = score;
		}

		boolean getAddState() {
			return addState;
		}

		void setAddState(boolean state) {
			addState = state;
		}
	}

	/**
	 * Lower is better, and callers treat exactly 0 as a match. Only the left object's properties
	 * are compared, skipping artificial ones and those with weight 0 or less, so properties found
	 * only on the right never count. Each property adds (100 - score) * weight to the bad score
	 * and score * weight to the good score.
	 */
	public static int scoreNode(IMappedTestObject left, IMappedTestObject right) {
		ScoreOptions scoreOptions = new ScoreOptions();
		// Same mapped test object always scores zero.
		if (left == right)
			return 0;

		// A different class name or domain name rules the pair out before any property is
		// compared.
		if ((!left.getClassName().equals(right.getClassName()))
				|| !left.getDomainName().equals(right.getDomainName())) {
			return scoreOptions.getScoreForWrongClass();
		}

		int goodScore = 0;
		int badScore = 0;
		int maxBadScore = scoreOptions.getMaxScoreToConsider();
		Enumeration<MappedTestObjectProperty> properties = left
				.getPropertyEnumeration();
		while (properties.hasMoreElements()) {
			MappedTestObjectProperty property = properties
					.nextElement();
			int weight = property.getWeight();
			if (left.isArtificialProperty(property.getKey()) || weight <= 0)
				continue;

			Object l = property.getValue();
			Object r = right.getProperty(property.getKey());
			int score = RegisteredConverters.doCompare(l, r);
			badScore += (100 - score) * weight;
			// Passing the threshold ends the loop early and turns the bad score into the failure
			// penalty.
			if (badScore > maxBadScore) {
				badScore = scoreOptions.getScoreNonFuzzyFailure();
				break;
			}

			goodScore += score * weight;
		}

		// With threshold 1000, a property with weight 10 and score 100 and another with weight 5
		// and score 80 give bad 100 and good 1400, so the result is 100. When no property is
		// compared, both scores stay at 0 and the failure penalty comes back, not 0.
		return badScore < goodScore && badScore <= maxBadScore ? badScore
				: scoreOptions.getScoreNonFuzzyFailure();
	}

	/**
	 * Screenshots the visual top-level parent of the controlling object and writes it to
	 * imageName, optionally saving an unmarked copy to topParentImageName and framing the control
	 * in red. Every exception is logged and swallowed, so callers get no error signal and may find
	 * no file written.
	 */
	public static void getImageForVisualization(String imageName,
			String topParentImageName,
			RegisteredObjectReference refControllingObject,
			boolean highlightRect) {

		try {
			TestObject to = (TestObject) refControllingObject.invoke(
					"getVisualTopParent", null, null);
			if (to != null) {
				TestObjectReference tor = to.getObjectReference();
				Object obj = tor.getTarget();
				if ((obj != null) && (obj instanceof RemoteProxyReference)) {
					RegisteredObjectReference rof = new RegisteredObjectReference(
							(RemoteProxyReference) obj);

					try {
						// Making the window visible and active is attempted only for top windows.
						// Failures are logged and the capture still goes ahead.
						if (to instanceof ITopWindow) {
							rof.invoke("ensureObjectIsVisible", null, null);
							if (FtDebug.DEBUG)
								debug.debug("Object is made visible");
							rof.invoke("activate", null, null);
						}
					} catch (Exception e) {
						debug.stackTrace("Error in activating", e,
								0);

					}
					Rectangle rect = (Rectangle) rof.invoke(
							"getClippedScreenRectangle", null, null);
					// An empty or missing clipped rectangle means nothing is captured or written.
					if ((rect != null) && (rect.width > 0) && (rect.height > 0)) {
						if (FtDebug.DEBUG)
							debug.debug("Obtaining the image for the rectangle "
									+ rect);
							
						BufferedImage topParentImage = LeadImage.capture(rect,
								imageName);
						// This copy is written before the frame is drawn, so it holds no
						// highlight.
						if (topParentImageName != null)
							LeadImage.Write(topParentImage, topParentImageName);
						if (highlightRect) {
							try {
								Rectangle controlRect = (Rectangle) refControllingObject
										.invoke("getClippedScreenRectangle",
												null, null);
								Rectangle topLevelRect = (Rectangle) rof
										.invoke("getScreenRectangle", null, null);
								if (topLevelRect != null) {
									// The control's screen rectangle is moved into the captured
									// image's coordinates using the top level's unclipped screen
									// origin.
									controlRect.translate(-1
											* topLevelRect.x, -1
											* topLevelRect.y);

								}
								if ((controlRect != null)
										&& (!controlRect.isEmpty())) {
                                    // Draw a thick red frame around the control
                                    Graphics2D g2d = topParentImage.createGraphics();
                                    g2d.setColor(Color.RED);
                                    int lWidth = 5;
                                    // The frame is five nested 3D rectangles centred on the
                                    // control's edge. For a control at (10,20) of size 100x50, the
                                    // passes run from (8,18) 105x55 in to (12,22) 97x47.
                                    int left = controlRect.x-lWidth/2;
                                    int top = controlRect.y-lWidth/2;
                                    int width = controlRect.width+lWidth;
                                    int height = controlRect.height+lWidth;
                                    for (int i=0; i<lWidth; i++) {
                                        g2d.draw3DRect(left, top, width, height, true);
                                        left++;
                                        top++;
                                        width-=2;
                                        height-=2;
                                    }                                    
                                    g2d.dispose();									
								}

							} catch (Throwable e) {
								debug.stackTrace("Error in computing the rectangle",e, 0);
								
							}
						}
						LeadImage.Write(topParentImage, imageName);
					}
				}

			}
		} catch (Exception e) {
			debug.stackTrace("Exception in getting message",e,0);
		}
	}

	/**
	 * Plain capture: no separate top-parent copy and no highlight frame.
	 */
	public static void getImageForVisualization(String imageName,
			RegisteredObjectReference refControllingObject) {

		getImageForVisualization(imageName, null, refControllingObject, false);

	}

	/**
	 * Checks whether a visual object map exists in the given datastore that
	 * fully matches the given mapped test object. This method will not throw
	 * any exceptions.
	 * 
	 * @param datastore - The datastore path of the script
	 * @param mto - The mapped test object to look up
	 * @return true if VOM is enabled and a full match is found, otherwise false
	 */
    public static boolean hasVOM(String datastore, IMappedTestObject mto) {
        if((datastore!=null)&&isVOMEnabled()){
            try{
               // Anything other than FOUND_ALL, including a partial match, gives false.
               VOMFindResult result = VOMFinder.getVomFinder(datastore).findMatch(mto);
               if(result.getMatchFlag()==VOMFindResult.FOUND_ALL)
                   return true;
               return false;
            }catch(Exception e) {
                return false;
            }
        }
        return false;
    }		

	/**
	 * Returns the first stored top-level object whose score against testObj's top visual parent is
	 * exactly 0, or null if none matches. Throws VisualObjectNotFoundException when testObj has no
	 * top visual parent.
	 */
	public static IMappedTestObject getMatchingTopObject(IMappedTestObject testObj,
			ObjectMap topLevelVOM) {
		if ((topLevelVOM == null) || (testObj == null))
			return null;

		IMappedTestObject topParent = VisualDomain.getTopVisualParent(testObj);
		if (topParent == null) {
			throw new VisualObjectNotFoundException(testObj.getDescriptiveName());
		}

		IMappedTestObject[] topObj = topLevelVOM.getTopLevelObjects();
		if ((topObj != null) && (topObj.length > 0)) {
			int len = topObj.length;
			for (int i = 0; i < len; i++) {

				int score = scoreNode(topObj[i], topParent);
				if (score == 0)
					return topObj[i];
			}
		}
		return null;
	}

	/**
	 * Looks up the rectangle stored for one vom ID. Returns null when the object or its
	 * VOMRectangles is missing; what comes back for an unknown ID depends on getRectangleForVomID.
	 */
	public static Rectangle getRectangle(IMappedTestObject testObj, int vomID) {
		if (testObj != null) {
			Object objVomRects = testObj
					.getProperty("#rectangle");
			if ((objVomRects != null) && (objVomRects instanceof VOMRectangles)) {
				return ((VOMRectangles) objVomRects).getRectangleForVomID(vomID);
			}

		}
		return null;
	}

	/**
	 * Builds a copied chain from testObj up toward topVisualParent. Each copy has its children and
	 * VOM-specific properties removed, so the originals keep theirs.
	 */
	public static IMappedTestObject constructHierarchy(IMappedTestObject testObj,
			IMappedTestObject topVisualParent) {
		if (testObj != null) {

			IMappedTestObject tempMto = new MappedTestObject(testObj);
			tempMto.removeProperty("##children");
			removeVOMSpecificProperty(tempMto);

			IMappedTestObject temp = null;
			// Recursion stops at topVisualParent or at a node without a parent. A copy is attached
			// as parent only when it doesn't equal topVisualParent.
			if ((testObj.getParent() != null)
					&& (!(testObj).equals(topVisualParent)))
				temp = constructHierarchy(testObj.getParent(), topVisualParent);
			if ((temp != null) && (!(temp.equals(topVisualParent)))) {
				tempMto.setParent(temp);
				return tempMto;
			}
			return tempMto;

		}

		return null;
	}

	/**
	 * Strips the rectangle, CRC, data-drive and unique-id keys, so a copy keeps only its
	 * recognition properties.
	 */
	private static void removeVOMSpecificProperty(IMappedTestObject mto) {
		if (mto == null)
			return;
		mto.removeProperty("#rectangle");
		mto.removeProperty("#crc");
		mto.removeProperty("#datadrive");
		mto.removeProperty("#uniqueid");

	}

	public static IMappedTestObject getOwnerIfSet(IMappedTestObject testObj) {
		if (testObj == null)
			return null;
		IMappedTestObject topParent = testObj.getTopParent();
		if (topParent != null) {
			return topParent.getOwner();
		}
		return null;
	}

	/**
	 * Unlike constructHierarchy, this copies every ancestor up to the root with no stopping point,
	 * again dropping children and VOM-specific properties from each copy.
	 */
	public static IMappedTestObject constructOwnerHierarchy(
			IMappedTestObject ownerTestObj) {
		if (ownerTestObj != null) {
			MappedTestObject temp = new MappedTestObject(ownerTestObj);
			temp.removeProperty("##children");
			removeVOMSpecificProperty(temp);
			temp.setParent(constructOwnerHierarchy(ownerTestObj.getParent()));
			return temp;

		}
		return null;
	}
	
	/**
	 * Merges a single-path copy of mto's tree into toMap. mto must be non-null and have a top
	 * parent. The temporary map registers the top parent and, when that parent has an owner, the
	 * owner's top parent as well.
	 */
	public static void addToObjectMap( ObjectMap toMap, IMappedTestObject mto)
	{
		ObjectMap localTemp = new ObjectMap();
		IMappedTestObject topParent = mto.getTopParent();
		localTemp.addElement( topParent );
		localTemp.registerTopLevelObject(topParent.getId());
		IMappedTestObject temp = topParent.getOwner();
		if( temp != null )
		{
			topParent = temp.getTopParent();
			localTemp.addElement( topParent );
			localTemp.registerTopLevelObject(topParent.getId());
		}
		// Descent starts from the owner's top parent whenever there is one. Each level adds only
		// the first child, or the first owned object when getChildren is null, and the walk stops
		// when both are null.
		IMappedTestObject[] tempChildObj = topParent.getChildren();
		if( tempChildObj == null )
			tempChildObj = topParent.getOwned();
		while(tempChildObj!=null){
		  localTemp.addElement(tempChildObj[0]);
		  IMappedTestObject[] tempChildren = tempChildObj[0].getChildren();
		  if( tempChildren == null )
		  	tempChildren = tempChildObj[0].getOwned();
		  tempChildObj = tempChildren;
		}
		toMap.merge( localTemp );
	}
	
	public static String getAnnotationComment( IMappedTestObject mto ) {
		if( mto != null ) {
			Object obj = mto.getProperty( ANNOTATION_COMMENT );
			if( obj != null && obj instanceof String ) {
				return (String)obj;
			}
		}
		return null;
	}
	
	/**
	 * Passing a null comment removes the annotation instead of storing null.
	 */
	public static void setAnnotationComment( IMappedTestObject mto, String comment ) {
		if( mto != null ) {
			if( comment != null )
				mto.setProperty( ANNOTATION_COMMENT, comment, 0 );
			else
				mto.removeProperty( ANNOTATION_COMMENT );
		}
	}

	/**
	 * Returns the vom files in the image directory that belong to the script's object map. Returns
	 * null when the map name, the image directory, the top-level vom file or the script map file
	 * is missing. The image directory is resolved before those checks run.
	 */
	public static ArrayList<File> getRelatedVomForScript(ScriptDefinition scriptDef) {
		
		String mapName = scriptDef.getMapName();
		String datastore = scriptDef.getDatastore();
		String imgDirPath = getImageDir(datastore);
		File imgDir = new File(imgDirPath);
		if(mapName==null)
			return null;
		if(!imgDir.exists())
			return null;
		File topVomFile = new File(getTopLevelVOM(datastore));
		if(!topVomFile.exists())
			return null;
		ObjectMap topVom = ObjectMap.load(topVomFile);
		IMappedTestObject[] topObject = topVom.getTopLevelObjects();
		File scriptMapFile = new File(datastore,mapName);
		if(!scriptMapFile.exists())
			return null;
		ObjectMap scriptMap =  ObjectMap.load(scriptMapFile);
		IMappedTestObject[] topScriptObject = scriptMap.getTopLevelObjects();
		ArrayList<String> selectedObject = new ArrayList<String>();//list of object that are selected
		// For each of the script's top objects, every visual top parent picks the first top-level
		// vom entry that scores 0. That entry's CRC becomes the base name of the vom file, and
		// duplicate CRCs can be added more than once.
		for(int i=0;i<topScriptObject.length;i++){
			IMappedTestObject[] temp = VisualDomain.getTopVisualParentForTopObjects(topScriptObject[i]);
			if(temp!=null && temp.length >0){
				for(int k=0;k<temp.length;k++){
					for(int j=0;j<topObject.length;j++){
						if(VisualObjectMapUtil.scoreNode(temp[k],topObject[j])==0){
							selectedObject.add(VisualObjectMapUtil.getCRCForMTO(topObject[j]));
							break;
						}
					}	
				}
			}
			
		}
		ArrayList<File> vomFiles = new ArrayList<File>();
		if(selectedObject.size()>0){
			for(int i=0;i<selectedObject.size();i++){
				// A CRC "abc" becomes "abc." plus the vom-map suffix, and only files that exist in
				// the image directory are kept.
				String tempFileName = selectedObject.get(i)+"."+FileManager.getFileSuffix(FileManager.VOM_MAP);
				File tempFile = new File(imgDir,tempFileName);
				if(tempFile.exists())
				    vomFiles.add(tempFile);
			}
		}
		topVom.cleanup();
		scriptMap.cleanup();
		return vomFiles;
	}
	
    /**
     * Collects vom files first, then their images, then each vom's verification-point data.
     * Returns null when no related voms are found or when the combined list is empty.
     */
    public static File[] getFilesForExport( ScriptDefinition scriptDef ) {
        ArrayList<File> vom = getRelatedVomForScript(scriptDef);
        if (vom == null)
            return null;
        ArrayList<File> exportList = new ArrayList<File>();
        exportList.addAll(vom);
        ArrayList<File> vomImages = getImageListFromVom(scriptDef
                .getDatastore(), vom);
        if (vomImages != null && vomImages.size() > 0)
            exportList.addAll(vomImages);
        if (vom != null && vom.size() > 0) {
            int vomCount = vom.size();
            for (int i = 0; i < vomCount; i++) {
                ArrayList<File> temp = getVpListForVom(scriptDef.getDatastore(),
                        vom.get(i));
                if (temp != null && temp.size() > 0)
                    exportList.addAll(temp);
            }
        }
        if (exportList.size() > 0)
            return exportList.toArray(new File[0]);
        return null;
    }
	
    /**
     * Returns the image sharing each vom's base name plus indexed images found in the directory.
     * Returns null when datastore or vom is null.
     */
    public static ArrayList<File> getImageListFromVom(
            String datastore,
            ArrayList<File> vom) {
        if ((datastore != null) && (vom != null)) {
            String imgDirPath = VisualObjectMapUtil.getImageDir(datastore);
            File imgDir = new File(imgDirPath);
            final ArrayList<File> imgList = new ArrayList<File>();
            final HashMap<String,String> tempMap = new HashMap<String,String>();
            int vomCount = vom.size();
            if (vomCount > 0) {
                for (int i = 0; i < vomCount; i++) {
                    String vomName = vom.get(i).getName();
                    vomName = FileManager.stripFileSuffix(vomName) + "."
                            + FileManager.getFileSuffix(FileManager.VOM_IMAGE);
                    File imgFile = new File(imgDir, vomName);
                    if (imgFile.exists()) {
                        imgList.add(imgFile);
                        tempMap.put(imgFile.getName(),"");
                    }
                }

            }
            // The filter collects the indexed images into imgList as a side effect
            imgDir.listFiles(new FilenameFilter() {

                // Accepts names that end in "jpg", have the separator after the first character,
                // and whose stripped name isn't a key in tempMap. The image list is filled here,
                // inside the filter, and the array returned by listFiles is ignored.
                public boolean accept(File dir, String name) {
                    if(name.endsWith("jpg") &&
                            name.indexOf(VOM_IMAGE_INDEX_SEPERATOR)>0
                            && tempMap.get(FileManager.stripFileSuffix(name))==null){
                            imgList.add(new File(dir,name));
                            return true;
                    }
                    return false;
                }
            });
            return imgList;
        }
        return null;
    }

    /**
     * Pre-order walk of the tree. A node's data file is named from its CRC plus ".rftvdata" and is
     * added only if it exists, so parents come before their children in vpList.
     */
    private static void populateVpList(IMappedTestObject mto,
            ArrayList<File> vpList, String vpDir) {
        if (mto != null) {
            String crcCode = VisualObjectMapUtil.getCRCForMTO(mto);
            if (crcCode != null) {
                File vpFile = new File(vpDir, crcCode + ".rftvdata");
                if (vpFile.exists())
                    vpList.add(vpFile);
            }
            IMappedTestObject[] children = mto.getChildren();
            if (children != null && children.length > 0) {
                int childCount = children.length;
                for (int i = 0; i < childCount; i++) {
                    populateVpList(children[i], vpList, vpDir);
                }
            }
        }
    }

    public static ArrayList<File> getVpListForVom(
            String datastore,
            File vomFile) {
        if (vomFile != null && vomFile.exists()) {
            ArrayList<File> vpList = new ArrayList<File>();
            ObjectMap om = ObjectMap.load(vomFile);
            // Only the first top-level object of the vom file is walked.
            IMappedTestObject topObj = om.getTopLevelObjects()[0];
            populateVpList(topObj, vpList, VisualObjectMapUtil.getVOMVpDir(datastore));
            return vpList;
        }
        return null;
    }	
	
    public static String getDatastore() {
        return rational_ft_impl.getDatastore();
    }
    
    /**
     * Manual run: creates a test context client, loads one script definition from a fixed file
     * path and prints the names of its export files.
     */
    public static void main(String[] args) {
        TestContextClient.create(null);
        ScriptDefinition scriptDef = ScriptDefinition.load(new File(
                "C:\\EclipseWorkspace\\RFT\\Project2\\resources\\Script1.rftdef"));
        File[] f = VisualObjectMapUtil.getFilesForExport(scriptDef);
        for (int i = 0; i < f.length; i++) {
            System.out.println(f[i].getName());
        }
    }
    
    /**
     * Given a vom image file, returns the script's top objects whose visual top parents score 0
     * against a top-level object of the matching vom. Returns null for null input, a null
     * datastore or a missing vom file. The HashSet drops duplicates, so the array order isn't
     * defined.
     */
    public static IMappedTestObject[] getMTOFromImage( IScriptDefinition scriptDef, String vomImageFile ){
        
        if( scriptDef != null && vomImageFile != null ) {
            String datastore = scriptDef.getDatastore();
            if( datastore == null )
                return null;
            String imgDir = getImageDir( datastore );
            String vomFileName = getVomFromImageName( vomImageFile );
            if( vomFileName != null ) {
                File vomFile = new File( imgDir, vomFileName );
                if( vomFile.exists() ) {
                    ObjectMap vomOm = ObjectMap.load( vomFile );
                    IMappedTestObject[] topObject = vomOm.getTopLevelObjects();
            
                    File objectMapFile = new File(datastore+File.separator+scriptDef.getMapName());
                    ObjectMap scriptOm = ObjectMap.load(objectMapFile);
                    IMappedTestObject[] topScriptObject = scriptOm.getTopLevelObjects();
                    HashSet<IMappedTestObject> selectedObject = new HashSet<IMappedTestObject>();//list of object that are selected
                    for(int i=0;i<topScriptObject.length;i++){
                        IMappedTestObject[] temp = VisualDomain.getTopVisualParentForTopObjects(topScriptObject[i]);
                        if(temp!=null && temp.length >0){
                            for(int k=0;k<temp.length;k++){
                                for(int j=0;j<topObject.length;j++){
                                    if(VisualObjectMapUtil.scoreNode(temp[k],topObject[j])==0){
                                        selectedObject.add(topScriptObject[i]);
                                        break;
                                    }
                                }	
                            }
                        }
                    }
                    return selectedObject.toArray(new IMappedTestObject[0]);
                }
            }
        }
        return null ;
    }

   
    /**
     * An indexed image name maps to the vom named by the part before the first separator, and
     * an unindexed name maps to its own base name, each with the vom suffix added.
     */
    private static String getVomFromImageName(String imgFileName) {
        if(imgFileName == null)
            return null;
        imgFileName = FileManager.stripFileSuffix(imgFileName);
        // "abc_2.jpg" strips to "abc_2", the separator sits at index 3 and the result is "abc"
        // plus the suffix. A name that starts with the separator counts as unindexed.
        int index = imgFileName.indexOf(VOM_IMAGE_INDEX_SEPERATOR);
        if( index > 0 ) {
            return appendVisualObjectMapSuffix(imgFileName.substring(0,index));
        } else {
            String ext = FileManager.getFileSuffix(FileManager.VOM_MAP);
            StringBuffer sb = new StringBuffer( imgFileName );
            sb.append( "." );
            sb.append( ext );
            return sb.toString();
        }
    }
    
    /**
     * Returns the first entry, in vector order, whose type is valid for mto's role and whose data
     * is a TestData, or null if there is none. The returned object is the one stored in the entry,
     * and its description and data type are overwritten on it.
     */
    public static ITestData getDataVP( IMappedTestObject mto, Vector<VomVpTestData> testDatas ) {
    	if(mto!=null && testDatas!=null){
    		if(testDatas!=null && testDatas instanceof Vector && testDatas.size()>0){
    			int count = testDatas.size();
    			for(int i=0;i<count;i++){
    				VomVpTestData vomTD = testDatas.get(i);
    				if(vomTD.getTestDataType()!=null && 
    						VisualObjectMapFilters.isValidDefaultTestData(mto.getRole(),vomTD.getTestDataType())){
    					Object objTD = vomTD.getData() ;
    					if(objTD!=null && objTD instanceof TestData)
    					{
    							((TestData)objTD).setDescription(vomTD.getLocalizedString());
    							((TestData)objTD).setDataType(vomTD.getTestDataType());
    							return (TestData)objTD;
    					}
    				}
    			}
    		}
    	}
    	return null;
    }
    
    public static boolean shouldShowVPDialog() {
    	    return OptionManager.getBoolean(SHOULD_SHOW_VP_DIALOG_OPTION);
    }
    
    /**
     * Both "rt.vom_enable" and "rt.visual_script_enable" must be true.
     */
    public static boolean isVOMEnabled() {
        if (OptionManager.getBoolean("rt.vom_enable") && OptionManager.getBoolean("rt.visual_script_enable")) {
          return true;
        }
      
        return false;
      }

    
    
    /**
     * An ID is treated as new when imgDir has no vom file named after it.
     */
    public static boolean isNewTopLevelId( String topLevelId, String imgDir ) {
    	    File vomFile = new File(imgDir,VisualObjectMapUtil.appendVisualObjectMapSuffix(topLevelId));
    	    if(!vomFile.exists())
    	    	    return true;
    	    return false;
    }

    /**
     * Turns "id" into "id." plus the vom-map suffix, and passes null through as null.
     */
    public static String appendVisualObjectMapSuffix( String fileName ) {
    	    if(fileName!=null){
    	    	    StringBuffer sb = new StringBuffer( fileName );
    	    	    sb.append( "." );
    	    	    sb.append( FileManager.getFileSuffix(FileManager.VOM_MAP) );
    	    	    return sb.toString();
    	    }
    	    return null;
    }
    
}
