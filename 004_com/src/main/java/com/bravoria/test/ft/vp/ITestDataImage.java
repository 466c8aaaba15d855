// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.vp;


public interface ITestDataImage extends com.bravoria.test.ft.vp.ITestData {
}
