package com.hcl.onetest.results.log.buffer;

import com.hcl.onetest.results.log.write.ITransferableElement;

/**
 * The handle that identifies a child to be transferred. It only resolves once the handle it is derived from has been
 * flushed, because it requires the ID used for that.
 *
 */
public class TransferableElement extends Flushable implements ITransferableElement {
    private final PrivateElementHandle transfered;

    @Override
    public boolean isFlushed() {
        // The token embeds the element's ID, so it is available only once that ID resolves.
        return transfered.isFlushed();
    }

    @Override
    public String getToken() {
        requireFlush();
        // The token includes the next child index as read now, so it reflects children assigned
        // before this call.
        return transfered.getTransferToken();
    }

    public TransferableElement(final PrivateElementHandle transfered) {
        this.transfered = transfered;
    }
}
