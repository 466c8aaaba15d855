package com.hcl.onetest.ui.recording.utils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hcl.onetest.ui.recording.models.ScreenOrientation;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Screenshots of a session from the device service, as PNG bytes or as a data URL.
 */
@Component("screenshotUtils")
public class ScreenshotUtils {

  private static final Logger log = LoggerFactory.getLogger(ScreenshotUtils.class);

  @Autowired private RestTemplate restTemplate;

  @Autowired private CommonApiUtils commonApiUtils;

  /**
   * GET .../{session}/screenshot[?windowhandle=H]: the screenshot as PNG, with the navigation bar
   * cut off when cropit is set and the device shows one. Null when the service sent no image;
   * HTTP errors of the service are thrown.
   */
  public byte[] getScreenshotImageInByte(String sessionId, String windowHandle, boolean cropit) throws IOException {
    UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(
        StringConstants.DEVICE_API_BASE_URL + sessionId + StringConstants.DEVICE_API_SCREENSHOT);
    if (windowHandle != null) {
      builder.queryParam("windowhandle", windowHandle);
    }
    URI uri = builder.encode().build().toUri();
    byte[] screenshot = restTemplate.getForObject(uri, byte[].class);
    if (screenshot == null) {
      log.error("Error in fetching screenshot");
      return null;
    }
    BufferedImage image = ImageIO.read(new ByteArrayInputStream(screenshot));
    if (image == null) {
      throw new IOException("The screenshot is no image");
    }
    if (cropit) {
      image = cropScreenshot(sessionId, image);
    }
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    ImageIO.write(image, "png", baos);
    return baos.toByteArray();
  }

  /**
   * The image as "data:image/png;base64,...", or null for no image.
   */
  public String getScreenshotImageStringFromByte(byte[] imageInByte) {
    if (imageInByte == null) {
      return null;
    }
    return "data:image/png;base64," + Base64.getEncoder().encodeToString(imageInByte);
  }

  /**
   * Cuts the visible navigation bar off: its height at the bottom in portrait, its width at the
   * right otherwise. The image stays as it is when the bar is hidden or its bounds are unknown.
   */
  private BufferedImage cropScreenshot(String sessionId, BufferedImage image) {
    Map<String, String> navBarProps = extractNavigationBarBoundsProp(sessionId);
    if (navBarProps == null || !"true".equals(navBarProps.get("visible"))) {
      return image;
    }
    try {
      int w = image.getWidth();
      int h = image.getHeight();
      if (commonApiUtils.getOrientation(sessionId) == ScreenOrientation.PORTRAIT) {
        h = h - Integer.parseInt(navBarProps.get("height"));
      } else {
        w = w - Integer.parseInt(navBarProps.get("width"));
      }
      return image.getSubimage(0, 0, w, h);
    } catch (RuntimeException e) {
      log.error("cropScreenshot(): {}", e.getMessage());
      return image;
    }
  }

  private Map<String, String> extractNavigationBarBoundsProp(String sessionId) {
    String propValuesString = commonApiUtils.getDeviceProperty(sessionId, StringConstants.PROP_NAVIGATION_BAR_BOUNDS);
    if (propValuesString == null) {
      return null;
    }
    try {
      return new ObjectMapper().readValue(propValuesString, new TypeReference<Map<String, String>>() {});
    } catch (IOException e) {
      log.error("extractNavigationBarBoundsProp(): {}", e.getMessage());
      return null;
    }
  }
}
