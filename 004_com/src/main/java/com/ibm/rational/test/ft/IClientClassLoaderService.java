// SKELETON (generated from the callers; members to be written)
package com.ibm.rational.test.ft;


public interface IClientClassLoaderService {
}
