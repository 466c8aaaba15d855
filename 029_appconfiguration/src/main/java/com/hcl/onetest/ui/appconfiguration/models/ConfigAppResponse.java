package com.hcl.onetest.ui.appconfiguration.models;

import org.springframework.validation.annotation.Validated;

/**
 * Answer of the application routes (ApplicationApi), which have no implementation yet; no code reads or writes its
 * fields, so none are declared.
 */
@Validated
public class ConfigAppResponse   {
}
