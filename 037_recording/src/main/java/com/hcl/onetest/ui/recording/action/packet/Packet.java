/*
 * Turns one recorded user action into two JSON packets and posts them over HTTP: first the prior
 * screenshot, then the action itself. Callers fill it through chained setters that each return
 * this, then run it, usually on an executor thread. sendPacket builds the screenshot payload and
 * calls buildActionObject for the action payload. It wraps each payload with a numeric packet type
 * through UIPacketJSONUtils and sends it with postAction. A failed post is logged and does not
 * stop the other one.
 */
package com.hcl.onetest.ui.recording.action.packet;

import com.hcl.onetest.ui.hierarchy.handlers.Hierarchy;
import com.hcl.onetest.ui.recording.action.ActionName;
import com.hcl.onetest.ui.recording.models.Screenshot;
import com.hcl.onetest.ui.recording.models.UIAction;
import com.hcl.onetest.ui.recording.utils.UIPacketJSONUtils;
import com.hcl.onetest.ui.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestTemplate;

public class Packet implements Runnable 
{

    private static final Logger log = LoggerFactory.getLogger(Packet.class);

    Hierarchy hierarchy;   
    String screenshot;
    String controlXPath;
    String role;
    String coordinates;
    Map<String,Object> params;
    String appConfigurationId;
    RestTemplate restTemplate;
    UIPacketJSONUtils uiPacketJSONUtils;
    String appType;
    long timeInMillis;
    /**
     * actionName must be set before sending, because buildActionObject calls getRecordEventName on
     * it without a null check.
     */
    ActionName actionName; 
    String windowId;
    String title;
    String deviceName;
    String version;
    String deviceId;

    /**
     * The ordinal, not the name, is what goes into the packet, so NONE is 0, UIACTION is 1 and
     * SCREENSHOT is 2; reordering these constants changes the numbers sent.
     */
    enum PacketType
    {
        NONE,
        UIACTION,
        SCREENSHOT
    }

    public Packet setHierarchy( Hierarchy hierarchy )
    {
        this.hierarchy = hierarchy;
        return this;
    }

    public Packet setAppConfigurationId( String appConfigurationId )
    {
        this.appConfigurationId = appConfigurationId;
        return this;
    }
    
    public Packet setParams( Map<String,Object> params)
    {
        this.params = params;
        return this;
    }

    public Packet setCoordinates( String coordinates )
    {
        this.coordinates = coordinates;
        return this;
    }

    public Packet setActionName( ActionName actionName )
    {
        this.actionName = actionName;
        return this;
    }
    
  
    public Packet setAppType( String appType )
    {
        this.appType = appType;
        return this;
    }

    /**
     * Only the two collaborators come in here; every piece of packet data arrives later through
     * the setters.
     */
    public Packet( UIPacketJSONUtils uiPacketJSONUtils, RestTemplate restTemplate )
    {
       this.uiPacketJSONUtils = uiPacketJSONUtils;
       this.restTemplate = restTemplate;
    }
    
    public Packet setTimeInMillis( long timeInMillis  )
    {
        this.timeInMillis = timeInMillis;
        return this;
    }

    /**
     * Lets an executor run the whole send on its own thread.
     */
    @Override
    public void run() 
    {
        sendPacket();
    }

    public Packet setScreenshot( String screenshot )
    {
        this.screenshot = screenshot;
        return this;
    }

    public Packet setControlPath( String controlPath )
    {
        this.controlXPath = controlPath;
        return this;
    }

    public Packet setRole( String role )
    {
        this.role = role;
        return this;
    }

    public Packet setWindowId( String windowId )
    {
        this.windowId = windowId;
        return this;
    }

    public Packet setTitle( String title )
    {
        this.title=title;
        return this;
    }

    public Packet setdeviceName( String deviceName )
    {
        this.deviceName=deviceName;
        return this;
    }

    public Packet setVersion ( String version )
    {
        this.version=version;
        return this;
    }

    public Packet setdeviceId ( String deviceId )
    {
        this.deviceId=deviceId;
        return this;
    }

    public void sendPacket()
    {
        Screenshot screenshotJsonObj = uiPacketJSONUtils.getScreenshotJsonObject( screenshot, timeInMillis );
        // The screenshot object is serialized first and then wrapped with packet type 2 and the
        // app type.
        String screenshotPacketStr = uiPacketJSONUtils.getUIPacketJson(JsonUtils.toJsonStr( screenshotJsonObj ), PacketType.SCREENSHOT.ordinal(), appType );

        // Each post has its own try, so a failed screenshot post still lets the action packet go
        // out.
        try
        {
            postAction( screenshotPacketStr	);
        }
        catch(Exception e)
        {
            log.error("Snapshot post Error: {}", e.getMessage());
        }

        UIAction actionObj = buildActionObject();
        // Same wrapping as the screenshot, but with packet type 1.
        String actionPacketStr = uiPacketJSONUtils.getUIPacketJson(JsonUtils.toJsonStr( actionObj ), PacketType.UIACTION.ordinal(), appType );
        try
        {
            postAction( actionPacketStr );
        }
        catch(Exception e)
        {
            log.error("UIAction post Error: {}", e.getMessage());
        }
    }

   public UIAction buildActionObject()
   {
	   String eventName = actionName.getRecordEventName();
	   List<Hierarchy> hierarchies = new ArrayList<>();
	   
	   // Without an xpath the path becomes empty and the role is replaced by the event name; these
	   // overwrite the fields themselves, so a second call sees "" rather than null.
	   if(controlXPath == null) 
	   {
		   controlXPath = "";
		   role = eventName;
	   }
	   
       UIAction actionObj = new UIAction( timeInMillis, 
               "ontap", 
               role, 
               controlXPath, 
               coordinates, 
               null, 
               null, 
               null, 
               null, 
               null, 
               null, 
               "http://" + appConfigurationId, 
               title, 
               "http", 
               windowId,
               timeInMillis, 
               false, 
               deviceName, 
               version, 
               deviceId );
       
	   actionObj.setEventName(eventName);       

       // controlhandleid is not sent along with the action parameters.
       if( params != null && params.containsKey("controlhandleid") )
       {
           // The key is removed from the map given to setParams, not from a copy, so the caller's
           // map loses it too.
           params.remove("controlhandleid");
       }
       
       actionObj.setParameters( params );
       // The list was created empty above, so this always adds the hierarchy as its single
       // element, null if setHierarchy was never called.
       if(hierarchies.isEmpty()) {
    	   hierarchies.add(hierarchy);
       }
       actionObj.setHierarchy(hierarchies);
       return actionObj;
   }

    /**
     * Sends the JSON with a JSON content type to a fixed loopback endpoint on port 7878 and
     * ignores the response body. Exceptions from RestTemplate are not caught here; they reach
     * sendPacket, which logs them.
     */
    public void postAction( String actionDetailsJSON )
    {
        String urlStr =  "http://127.0.0.1:7878/moeb/service/com.ibm.rational.test.rtw.webgui.service.IWebGuiRecorderService/?action=recordWebEvents";

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        HttpEntity<String> entity = new HttpEntity<String>( actionDetailsJSON, headers);
        restTemplate.postForEntity( urlStr, entity, Void.class );
    }
}
