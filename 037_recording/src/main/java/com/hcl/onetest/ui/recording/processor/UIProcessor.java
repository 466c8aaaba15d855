/*
 * Default recording processor. It runs tasks on the injected TaskExecutor, performs device actions
 * through CommonApiUtils, queues packets only for recordable details, and permits flushing only
 * for mouse presses. Its own getUIControlAtPoint returns null; AndroidUIProcessor overrides it and
 * reuses processKeyPress for key actions. Recorded controls are turned into SelectedControl
 * objects from their properties.
 */
package com.hcl.onetest.ui.recording.processor;

import com.hcl.onetest.ui.recording.action.IKeyPressAction;
import com.hcl.onetest.ui.recording.action.IMousePressAction;
import com.hcl.onetest.ui.recording.models.ActionDetails;
import com.hcl.onetest.ui.recording.models.SelectedControl;
import com.hcl.onetest.ui.recording.models.controls.IUIControl;
import com.hcl.onetest.ui.recording.models.controls.UIControl;
import com.hcl.onetest.ui.recording.processor.model.RecordingDetails;
import com.hcl.onetest.ui.recording.services.ISession;
import com.hcl.onetest.ui.recording.utils.CommonApiUtils;
import com.hcl.onetest.ui.recording.utils.UIProperty;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.task.TaskExecutor;
import org.springframework.stereotype.Component;

@Component("uiProcessor")
public class UIProcessor extends Processor {

	@Autowired
	TaskExecutor taskExecutor;
    @Autowired
    private CommonApiUtils commonApiUtils;

	@Override
	protected void submitTask(Runnable task) {
		taskExecutor.execute(task);
	}

	@Override
	protected void performAction(String sessionId, ActionDetails actionParams) {
		commonApiUtils.performAction(sessionId, actionParams);
	}

	@Override
	public void sendPacket(ISession session, RecordingDetails recordingDetails, long timeInMillis) {

		// Non-recordable details are dropped without queuing.
		if (recordingDetails.isRecordable()) {
			queueProcessor.executeSendPacket(session, recordingDetails, timeInMillis);
		}
	}

	@Override
	public boolean doesflushApply() {
		return action instanceof IMousePressAction;
	}
	
	/**
	 * If the prior object is editable, the typed text is written into its "content" property and
	 * that same object is returned. Otherwise null is returned, so the key press resolves to no
	 * control.
	 */
	protected IUIControl processKeyPress(ISession session) {
		IKeyPressAction actionImpl = (IKeyPressAction) action;
		IUIControl controlAtPoint = session.getPriorUiObject();
        boolean isEditable = UIProperty.getPropertyBoolean(session.getPriorUiObject(), "editable");

        if (controlAtPoint != null && isEditable) {
            controlAtPoint.setProperty("content", actionImpl.getText());
        } else {
            controlAtPoint = null;
        }
		return controlAtPoint;
	}

	@Override
	public IUIControl getUIControlAtPoint(ISession session,Map<String,String> extraInfo) {
		return null;
	}

	@Override
	public SelectedControl getControlInfoForVC(RecordingDetails recordedDetails) {
		// Every control built here is marked as a recorded step.
		SelectedControl selCntrl = initSelectedCntrol((UIControl)recordedDetails.getControl());
		selCntrl.setSteprecorded(true);
		return selCntrl;
	}

	/**
	 * Copies class, id, xpath, content, coordinates and role from the control's properties.
	 * Highlight is always set to true.
	 */
	public SelectedControl initSelectedCntrol(IUIControl recordedUICntrl)
	{
	    SelectedControl selCntrl = new SelectedControl();
	    selCntrl.setPropertyClass((String)recordedUICntrl.getProperty("class"));
	    selCntrl.setId((String)recordedUICntrl.getProperty("id"));
	    selCntrl.setXpath((String)recordedUICntrl.getProperty("xpath"));
	    selCntrl.setInputtext((String)recordedUICntrl.getProperty("content"));
	    selCntrl.setCoordinates((String)recordedUICntrl.getProperty("Coordinates$array$"));
	    selCntrl.setHighlight(true);
	    selCntrl.setRole((String)recordedUICntrl.getProperty("role"));
	    return selCntrl;
	}

	protected boolean isKeyPress() {
		return action instanceof IKeyPressAction;
	}
}
