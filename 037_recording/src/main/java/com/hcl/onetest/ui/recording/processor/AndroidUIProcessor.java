/*
 * Works out which UI control an Android recording action targets. For a mouse press it takes the
 * hierarchy node under the press point, builds a control for that node's class through
 * UIControlFactory and initializes it with the node. When the soft keypad is showing and the press
 * lies below the keyboard's top edge, it first tries to make the focused input field the session's
 * prior object, and may return a UIKeyBoard bound to the session's keyboard hierarchy instead. Key
 * presses are delegated to the inherited processKeyPress. The action must already be set through
 * init, because every branch reads it.
 */
package com.hcl.onetest.ui.recording.processor;

import com.hcl.onetest.ui.hierarchy.handlers.Hierarchy;
import com.hcl.onetest.ui.recording.action.IKeyPressAction;
import com.hcl.onetest.ui.recording.action.IMousePressAction;
import com.hcl.onetest.ui.recording.models.controls.IUIControl;
import com.hcl.onetest.ui.recording.models.controls.UIControl;
import com.hcl.onetest.ui.recording.models.controls.UIControlFactory;
import com.hcl.onetest.ui.recording.models.controls.UIKeyBoard;
import com.hcl.onetest.ui.recording.models.controls.UINullControl;
import com.hcl.onetest.ui.recording.services.ISession;
import com.hcl.onetest.ui.recording.services.Session;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component("androidUiProcessor")
public class AndroidUIProcessor extends UIProcessor {

	@Override
	public IUIControl getUIControlAtPoint(ISession session,Map<String,String> extraInfo) {
		Hierarchy cntlrAtPoint = null;
		IUIControl controlAtPoint = null;
		// The action is the field set by Processor.init. An action that is neither a mouse press
		// nor a key press leaves the result null.
		if (action instanceof IMousePressAction) {
			Hierarchy pageHieararchy = session.getHierarchy();
			// This branch runs only when the keypad is displayed and the press Y is strictly
			// greater than the keyboard's top coordinate.
			if (session.isKeypadDisplayed(false) && clickHappenedWithinKeyboardBounds(session)) {
				// The press is treated as an ordinary page tap only when the prior object has no
				// "editable" property and no focused element could become the prior object.
				// Because of short-circuiting, updateSessionWithInputFieldInfo runs, and changes
				// the session, only when "editable" is null.
				if (session.getPriorUiObject().getProperty("editable") == null
						&& !updateSessionWithInputFieldInfo(session, pageHieararchy)) {
					cntlrAtPoint = pageHieararchy.getChildContainsPoint(action.getPoint().getX(),
							action.getPoint().getY(),extraInfo);
					controlAtPoint = UIControlFactory.getInstance().getUIObject(
							(String) cntlrAtPoint.getPropertyValue("class"), session.getSessionType());
				} else {
					cntlrAtPoint = ((Session) session).getKeyboardHierarchy();
					controlAtPoint = new UIKeyBoard();
				}
				// A UINullControl from the factory is never initialized and is returned as is.
				if (!(controlAtPoint instanceof UINullControl)) {
					((UIControl) controlAtPoint).initObject(cntlrAtPoint);
				}

			} else {
				cntlrAtPoint = pageHieararchy.getChildContainsPoint(action.getPoint().getX(), action.getPoint().getY(),extraInfo);
				controlAtPoint = UIControlFactory.getInstance().getUIObject(
						(String) cntlrAtPoint.getPropertyValue("class"), session.getSessionType());
			}
			if (!(controlAtPoint instanceof UINullControl)) {
				((UIControl) controlAtPoint).initObject(cntlrAtPoint);
			}
		}  else if (action instanceof IKeyPressAction) {
			controlAtPoint = processKeyPress(session);
		}
		
		return controlAtPoint;
	}

	/**
	 * Looks up the focused element and turns it into a control through the factory. If both steps
	 * succeed, the control becomes the session's prior UI object, and a fresh screenshot and
	 * hierarchy are stored as prior, in that order; the method then returns true. It returns false
	 * when no element is focused or the factory yields a UINullControl, and in those cases the
	 * session is left untouched.
	 */
	private boolean updateSessionWithInputFieldInfo(ISession session, Hierarchy pageHieararchy) {
		boolean isFocusedElementFound=false;
		Hierarchy hierarchy = pageHieararchy.findFocusedElement();
		    if(hierarchy!=null) {
			    isFocusedElementFound=true;
		    	IUIControl ctrl = UIControlFactory.getInstance().getUIObject(
			                (String) hierarchy.getPropertyValue("class"), session.getSessionType());
		    	if (ctrl instanceof UINullControl) {
		    		return false;
		    	}
		    	((UIControl)ctrl).initObject(hierarchy);
			    session.setPriorUiObject((UIControl) ctrl);
			    session.setPriorScreenshot(session.getScreenshot(false));
			    ((Session)session).setPriorHierarchy(session.getHierarchy());
		    }else {
		    	    return isFocusedElementFound;
		    }
	        return isFocusedElementFound;
	}
	

}
