/*
 * Identifies an attachment by the activity child handle it hangs off and its index there, and
 * counts as flushed exactly when that anchor handle is flushed.
 */
package com.hcl.onetest.results.data.client.buffer;

import com.hcl.onetest.results.log.buffer.Flushable;
import com.hcl.onetest.results.log.buffer.IActivityChildHandle;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class AttachmentHandle extends Flushable {

    private final IActivityChildHandle anchor;
    private final int attachmentIndex;

    public boolean isFlushed() {
        return anchor.isFlushed();
    }
}
