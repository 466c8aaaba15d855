/*
 * Collects the data of a recorded action from the session and recording details, and builds a
 * Packet from it. It hands the packet to a single-thread executor, so that the HTTP posts happen
 * off the caller's thread. Packets are sent one at a time, in the order they are submitted. Spring
 * injects the screenshot, JSON and REST helpers after construction, and they are first used in
 * executeSendPacket.
 */
package com.hcl.onetest.ui.recording.action.packet;

import com.hcl.onetest.ui.recording.models.controls.IUIControl;
import com.hcl.onetest.ui.recording.models.controls.UIControl;
import com.hcl.onetest.ui.recording.processor.model.RecordingDetails;
import com.hcl.onetest.ui.recording.services.ISession;
import com.hcl.onetest.ui.recording.services.Session;
import com.hcl.onetest.ui.recording.services.WinAppSession;
import com.hcl.onetest.ui.recording.utils.ScreenshotUtils;
import com.hcl.onetest.ui.recording.utils.UIPacketJSONUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@Component("packetQueueProcessor")
public class PacketQueueProcessor 
{

    @Autowired
    @Qualifier("screenshotUtils")
    ScreenshotUtils screenshotUtils;

    @Autowired
    @Qualifier("uiPacketJSONUtils")
    UIPacketJSONUtils uiPacketJSONUtils;

    @Autowired
    RestTemplate restTemplate;

    /**
     * Unbounded queue, used by the executor to hold packets waiting to be sent.
     */
    private BlockingQueue<Runnable> packetQueue;
    ThreadPoolExecutor executor = null;

    public PacketQueueProcessor()
    {
        packetQueue = new LinkedBlockingQueue<Runnable>();
        // With one core and one maximum thread, packets never overlap and leave in submission
        // order; the zero keep-alive does not apply, because the single core thread does not time
        // out.
        executor = new ThreadPoolExecutor( 1, 1, 0, TimeUnit.MILLISECONDS, packetQueue);
    }
    
    /**
     * All values are read on the calling thread before queuing. The casts require a Session and a
     * UIControl, and the prior hierarchy must be non-null because its title is read.
     */
    public void executeSendPacket(ISession session, RecordingDetails recDetails, long timeInMillis)
    {       
        String screenshotStr = screenshotUtils.getScreenshotImageStringFromByte( ((Session)session).getPriorScreenshot() );        
        IUIControl uiControl = recDetails.getControl();
                
	Packet packet = new Packet( uiPacketJSONUtils, restTemplate )
            .setAppType(getAppType(session))
            .setTimeInMillis( timeInMillis )
            .setScreenshot( screenshotStr )
            .setActionName( recDetails.getActionName() )
            .setControlPath(  (String) ((UIControl)uiControl).getProperty("xpath") )
            .setRole( ((UIControl)uiControl).getRole() )
            .setCoordinates( (String) ((UIControl)uiControl).getProperty("Coordinates$array$") )
            .setParams( recDetails.getActionParams() )
	    .setHierarchy( session.getPriorHierarchy() )
                .setWindowId( ((Session)session).getWindowTypeId() )
                .setTitle((String)session.getPriorHierarchy().getPropertyValue("title") )
                .setdeviceName(session.getApplication().getDeviceName())
                .setVersion(session.getApplication().getVERSION())
                .setdeviceId(session.getApplication().getDeviceId());
	    packet.setAppConfigurationId(session.getApplication().getAppconfigurationid());

        // Returns right away; the screenshot and action posts happen later, on the executor
        // thread.
        executor.execute(packet);
     }	
	
     /**
      * Yields "-1" for a WinAppSession and "0" for any other session; Packet passes this string on
      * as the app type of both packets.
      */
     private String getAppType(ISession session) 
     {
		return (session instanceof WinAppSession ? "-1" : "0");
     }
}
