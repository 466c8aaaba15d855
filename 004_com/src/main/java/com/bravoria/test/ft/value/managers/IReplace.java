package com.bravoria.test.ft.value.managers;

/** A value manager that can replace an old value (left) with a new one (right), part by part. */
public interface IReplace {
  Object replace(Object left, Object right, IReplaceValueClass nested);
}
