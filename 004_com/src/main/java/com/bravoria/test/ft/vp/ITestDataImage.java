package com.bravoria.test.ft.vp;

/** Test data that is an image (a whole screen, a test object or a region of it). */
public interface ITestDataImage extends com.bravoria.test.ft.vp.ITestData {
}
