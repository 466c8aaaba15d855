/*
 * Sends a JSON string by HTTP POST to a fixed loopback address on port 7878 and does not report
 * the outcome to the caller.
 */
package com.hcl.onetest.ui.recording.models;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestTemplate;

public class RestUtils {
    public static void postAction(String actionDetailsJSON) {
        try {
            String urlStr = "http://127.0.0.1:7878/moeb/service/com.ibm.rational.test.rtw.webgui.service.IWebGuiRecorderService/?action=recordWebEvents";

            RestTemplate restTemplate = new RestTemplate();
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            
            // The string is posted as given, labelled application/json, and is not checked to be
            // valid JSON.
            HttpEntity<String> entity = new HttpEntity<>(actionDetailsJSON,headers);
            // Void.class discards any response body; error statuses and connection failures throw
            // and are only printed by the catch.
            restTemplate.postForEntity( urlStr, entity, Void.class);
        } catch (Exception exc){
            exc.printStackTrace();
        }
    }
}
