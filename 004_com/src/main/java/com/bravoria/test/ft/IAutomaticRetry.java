package com.bravoria.test.ft;

/** Marks a failure after which the action is tried again automatically. */
public interface IAutomaticRetry {
}
