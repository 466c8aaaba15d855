package com.hcl.onetest.ui.appconfiguration.models;

import org.springframework.validation.annotation.Validated;

/**
 * Answer of GET /androidDevices (AndroidDevicesApi), which has no implementation yet; no code reads or writes its
 * fields, so none are declared.
 */
@Validated
public class AndroidDeviceList   {
}
