// SKELETON (generated from the callers; members to be written)
package com.bravoria.test.ft.services;


public interface IDownloadFiles {
  default boolean download(Object a0) { return false; }
}
