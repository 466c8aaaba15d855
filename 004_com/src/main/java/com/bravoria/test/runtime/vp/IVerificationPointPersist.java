// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.runtime.vp;


public interface IVerificationPointPersist {
}
