package com.hcl.onetest.ui.appconfiguration.converter;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

/**
 * Reads the text fields of ApplicationDetails: any scalar JSON value (string, number, boolean) is
 * taken as its text.
 */
public class ApplicationDetailsDeserializer extends JsonDeserializer<String> {

  @Override
  public String deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
    return p.getValueAsString();
  }
}
