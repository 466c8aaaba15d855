/*
 * Models one screenshot record with an action id, a rectangle string, a tag name and an image
 * string, and converts it to and from pretty-printed JSON with the Jackson 1.x codehaus mapper.
 * Static helpers separately fetch a session's screenshot from a local service on port 7878,
 * optionally crop off a visible navigation bar using device properties and orientation obtained
 * through CommonApiUtils, re-encode it as PNG, and turn the bytes into a base64 data URI.
 * getScreenshotImageInByte lets I/O and HTTP errors propagate, while the other methods log
 * failures and return null or the unchanged input.
 */
package com.hcl.onetest.ui.recording.models;

import com.hcl.onetest.ui.recording.utils.CommonApiUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.ObjectWriter;
import org.codehaus.jackson.map.type.MapType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.client.RestTemplate;

public class Screenshot {
    /**
     * These codehaus annotations are the ones the codehaus ObjectMapper below reads; fasterxml
     * annotations would be ignored by that mapper.
     */
    @JsonProperty("actionId")
    private long actionId;
    
    @JsonProperty("snapshotRect")
    private String snapshotRect;
    
    @JsonProperty("tagName")
    private String tagName;
    
    @JsonProperty("snapshot")
	private String snapshot;

    private static final Logger log = LoggerFactory.getLogger(Screenshot.class);

    /**
     * This is the only constructor, and it takes arguments. Deserializing through toJava creates
     * instances through it, binding each parameter by its JSON key.
     */
    @JsonCreator
    public Screenshot(@JsonProperty("actionId") long actionId, @JsonProperty("snapshotRect") String snapshotRect,
            @JsonProperty("tagName") String tagName, @JsonProperty("snapshot") String snapshot) {
        this.actionId = actionId;
        this.snapshotRect = snapshotRect;
        this.tagName = tagName;
        this.snapshot = snapshot;
    }

    @JsonProperty("actionId")
    public long getActionId() {
        return actionId;
    }

    @JsonProperty("actionId")
    public void setActionId(long actionId) {
        this.actionId = actionId;
    }

    @JsonProperty("snapshotRect")
    public String getSnapshotRect() {
        return snapshotRect;
    }

    @JsonProperty("snapshotRect")
    public void setSnapshotRect(String snapshotRect) {
        this.snapshotRect = snapshotRect;
    }
    
    @JsonProperty("tagName")
    public String getTagName() {
        return tagName;
    }

    @JsonProperty("tagName")
    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
    
    @JsonProperty("snapshot")
    public String getSnapshot() {
        return snapshot;
    }

    @JsonProperty("snapshot")
    public void setSnapshot(String snapshot) {
        this.snapshot = snapshot;
    }

    @Override
    public String toString() {
        // Joins the values with commas, and the snapshot string is printed in full, which can be
        // long for an encoded image.
        return getActionId() + ", " + getSnapshotRect() + ", " + getTagName() + ", " + getSnapshot();
    }

    //Save Screenshot class values in json string
    public String toJsonStr() 
    {
      ObjectMapper Obj = new ObjectMapper();
      
      try {
        //Create pretty print json string
        ObjectWriter ow = Obj.writer().withDefaultPrettyPrinter();
        // Serializes through the annotated getters, giving keys actionId, snapshotRect, tagName
        // and snapshot with indentation.
        String jsonStr = ow.writeValueAsString(this);
        
        return jsonStr;
      } catch (IOException e) {
        e.printStackTrace();
        log.error(String.format("%s %s", "toJsonStr():", e.getMessage()));
      }
      
      // Reached only after a serialization error, so callers must handle a null result.
      return null;
    }

    public static Screenshot toJava(String jsonStr) {
        ObjectMapper Obj = new ObjectMapper();
        try {
            InputStream inputStr = IOUtils.toInputStream(jsonStr, "UTF-8");

            //Convert json back to Screenshot java class
            return Obj.readValue(inputStr, Screenshot.class);
        } catch (IOException e) {
            e.printStackTrace();
            log.error(String.format("%s %s", "toJava():", e.getMessage()));
        }
        // Returned when the input is malformed or cannot be mapped onto the constructor.
        return null;
    }
    
    private static BufferedImage cropScreenshot(String sessionId, BufferedImage image) {
    	try {
    		Map<String, String> navBarProps = extractNavigationBarBoundsProp(sessionId);
    		// With no bounds data, or a visible value other than exactly "true", the image is
    		// returned unchanged; a missing visible key throws inside the try and also leaves the
    		// image uncropped.
    		if(navBarProps == null || !navBarProps.get("visible").toString().equals("true"))
    			return image;
    		int w = image.getWidth();
    		int h = image.getHeight();
    		// Any orientation other than PORTRAIT, including null, takes the width branch.
    		ScreenOrientation scrrenOrientation = CommonApiUtils.getOrientation(sessionId);
    		// For a 1080x1920 portrait image with height "126", h becomes 1794 and the crop keeps
    		// 1080x1794 from the top; in landscape the width value is cut from the right edge
    		// instead.
    		if(scrrenOrientation == ScreenOrientation.PORTRAIT)
    			h = h - Integer.parseInt(navBarProps.get("height").toString());
    		else
    			w = w - Integer.parseInt(navBarProps.get("width").toString());
    		// getSubimage keeps the top-left corner and shares pixels with the source; a
    		// non-positive width or height throws, is caught, and the original image is returned.
    		image = image.getSubimage(0,0,w,h);
        } catch (Exception e) {
            e.printStackTrace();
            log.error(String.format("%s %s", "cropScreenshot():", e.getMessage()));
        }
    	return image;
    }
    
    private static Map<String, String> extractNavigationBarBoundsProp(String sessionId) {
    	Map<String, String> navBarProps = null;
    	// The property text is parsed as a JSON object of string values; cropScreenshot reads its
    	// visible, width and height entries.
    	String propValuesString = CommonApiUtils.getDeviceProperty(sessionId, "navigationbarbounds");
		if( propValuesString != null) {
			try {
				ObjectMapper mapper = new ObjectMapper();
				MapType type = mapper.getTypeFactory().constructMapType(Map.class, String.class, String.class);
				navBarProps = mapper.readValue(propValuesString, type);
			} catch (Exception exc) {
				exc.printStackTrace();
				log.error(exc.getMessage());
			}
		} else
			log.error("extractNavigationBarBoundsProp(): Error retrieving property value for: " + "navigationbarbounds");
		// Null when the property is absent or its text does not parse as a string map.
		return navBarProps;
    }
    
    public static byte[] getScreenshotImageInByte(String sessionID, boolean cropit) throws IOException {
		byte[] imageInByte = null;
		RestTemplate restTemplate = new RestTemplate();
		String apiUrl = "http://127.0.0.1:7878/devices/session/" + sessionID + "/screenshot";

		// RestTemplate errors such as failed connections or error statuses propagate uncaught to
		// the caller.
		byte[] screenshot = (restTemplate.getForObject(apiUrl, byte[].class));

		if (screenshot != null) {
			ByteArrayInputStream bais = new ByteArrayInputStream(screenshot);
			// ImageIO.read returns null for bytes no installed reader recognises, and
			// ImageIO.write then throws IllegalArgumentException.
			BufferedImage originalImage = ImageIO.read(bais);
			if(cropit)
				originalImage = cropScreenshot(sessionID, originalImage);
			

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Always re-encodes as PNG, whatever format the service returned, which matches the
			// data URI prefix added later.
			ImageIO.write(originalImage, "png", baos);
			baos.flush();
			imageInByte = baos.toByteArray();
			baos.close();
		} else {
			log.error("Error in fetching screenshot");
		}
		// Null only when the service returned no body.
		return imageInByte;
	}

    public static String getScreenshotImageStringFromByte(byte[] imageInByte) {
    	try {
    		// A null array makes the encoder throw, which is caught and yields null.
    		String str = Base64.getEncoder().encodeToString(imageInByte);
			str = "data:image/png;base64," + str;
			// substring(0, 100) needs 100 characters; the 22-character prefix leaves 78 for
			// base64, so input under 58 bytes throws here and the method returns null.
			log.info(str.substring(0, 100));
			return str;
    	} catch (Exception e) {
            e.printStackTrace();
            log.error(String.format("%s %s", "getScreenshotImageStringFromByte():", e.getMessage()));
        }
        return null;
    }
}
