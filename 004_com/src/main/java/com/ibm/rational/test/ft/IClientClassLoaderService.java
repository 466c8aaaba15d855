package com.ibm.rational.test.ft;

import java.util.Set;

/** Gives the class loaders of the plug-ins that contribute value managers. */
public interface IClientClassLoaderService {
	Set<ClassLoader> getClassLoaderInstances();
}
