package com.bravoria.test.ft.sys;


public class SpyMemoryStatistics {
  public SpyMemoryStatistics() {}
  public long numberBytesAllocated;
  public long numberOfActiveHeaps;
  public long numberUsedBlocks;
}
