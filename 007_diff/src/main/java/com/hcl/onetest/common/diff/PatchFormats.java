/*
 * Pairs each exposed patch format with one creator and one applier, fixed when the enum loads.
 * Callers pick a constant and call creator() or applier() to get the matching implementations.
 */
package com.hcl.onetest.common.diff;

import com.hcl.onetest.common.diff.impl.bsdiff.BSDiffPatchApplier;
import com.hcl.onetest.common.diff.impl.bsdiff.BSDiffPatchCreator;
import com.hcl.onetest.common.diff.impl.gdiff.GDiffPatchApplier;
import com.hcl.onetest.common.diff.impl.gdiff.GDiffPatchCreator;
import com.hcl.onetest.common.diff.impl.unified.UnifiedDiffPatchApplier;
import com.hcl.onetest.common.diff.impl.unified.UnifiedDiffPatchCreator;
import com.hcl.onetest.common.diff.impl.vcdiff.VCDiffPatchApplier;
import com.hcl.onetest.common.diff.impl.vcdiff.VCDiffPatchCreator;

/** Specific implementations of patch algorithms we choose to expose. */
public enum PatchFormats {
  /**
   * Some formats reuse shared objects from instance(), while the GDiff creator and both
   * unified-diff objects are built here once per constant.
   */
  BSDIFF(BSDiffPatchCreator.instance(), BSDiffPatchApplier.instance()),
  GDIFF(new GDiffPatchCreator(), GDiffPatchApplier.instance()),
  VCDIFF(VCDiffPatchCreator.instance(), VCDiffPatchApplier.instance()),
  UNIFIED_DIFF(new UnifiedDiffPatchCreator(), new UnifiedDiffPatchApplier());

  private final PatchCreator creator;
  private final PatchApplier applier;

  private PatchFormats(PatchCreator c, PatchApplier a) {
    this.applier = a;
    this.creator = c;
  }

  public PatchCreator creator() {
    return creator;
  }

  public PatchApplier applier() {
    return applier;
  }
}
