package com.bravoria.test.ft.value.managers;

/** Replaces a nested old value (left) with a new one (right); the right value when it can't. */
public interface IReplaceValueClass {
  Object replace(Object left, Object right);
}
