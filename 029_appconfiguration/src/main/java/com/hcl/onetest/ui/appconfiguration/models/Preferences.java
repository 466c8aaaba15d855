package com.hcl.onetest.ui.appconfiguration.models;

import org.springframework.validation.annotation.Validated;

/**
 * Body of PUT /initializeEnv (InitializeEnvApi), which has no implementation yet; no code reads or writes its
 * fields, so none are declared.
 */
@Validated
public class Preferences   {
}
