package com.hcl.onetest.results.log.buffer;

import com.hcl.onetest.results.log.write.ITransferableActivity;
import com.hcl.onetest.results.log.write.impl.IdUtils;

/**
 * The handle that identifies an activity to be transferred. It only resolves once the handle it is derived from has
 * been flushed, because it requires the ID used for that.
 *
 */
public class TransferableActivity extends Flushable implements ITransferableActivity {
    private final IBufferPrivateActivityHandle transfered;

    public TransferableActivity(final IBufferPrivateActivityHandle transfered) {
        this.transfered = transfered;
    }

    @Override
    public boolean isFlushed() {
        // The token embeds the activity's ID, so it is available only once that ID resolves.
        return transfered.isFlushed();
    }

    @Override
    public String getToken() {
        requireFlush();
        // The token includes the next child index as read now, so it reflects children assigned
        // before this call.
        return IdUtils.toTransferToken(transfered.getId(), transfered.getNextLocalId());
    }
}
