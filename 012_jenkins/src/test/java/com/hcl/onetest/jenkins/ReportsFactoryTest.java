package com.hcl.onetest.jenkins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class ReportsFactoryTest {

    @Test
    void reportIdMapsToItsReport() {
        for (Reports report : Reports.values()) {
            assertEquals(report, ReportsFactory.getReport("REPORT#" + report.name()));
        }
        assertNull(ReportsFactory.getReport("REPORT#stats"));
    }
}
