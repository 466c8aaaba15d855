/*
 * Holds attachments waiting to be sent, with a running total of their sizes, both guarded by one
 * lock. Callers register abstract attachments, and each one later hands a concrete attachment to
 * addAttachment. That call appends it in FIFO order, grows the total and wakes any thread waiting
 * on the lock. poll removes the oldest attachment and shrinks the total by its size.
 */
package com.hcl.onetest.results.log.queue;

import com.hcl.onetest.results.log.attachment.IAbstractAttachment;
import com.hcl.onetest.results.log.attachment.IAttachment;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

import org.checkerframework.checker.lock.qual.GuardedBy;

/**
 * This is a queue of pending attachments
 * When producing a chunk of data, we poll items off this queue and then dispose them when they are complete.
 *
 */
public class AttachmentQueue implements IAttachmentQueue {

    /**
     * This lock protects the attachment data.
     */
    protected final Object attachmentsLock = new Object();

    /**
     * Ordered oldest first; poll takes from the head.
     */
    protected @GuardedBy("attachmentsLock") Queue<IAttachment> pendingAttachments = new ArrayDeque<>();
    /**
     * Sum of getSize() over the attachments currently in pendingAttachments, kept in step by
     * addAttachment and poll.
     */
    protected @GuardedBy("attachmentsLock") long pendingAttachmentsSize;

    @Override
    public void addAttachments(List<? extends IAbstractAttachment> attachments) {
        if (attachments.isEmpty()) {
            return;
        }

        synchronized (attachmentsLock) {
            // Nothing is queued here: each attachment only gets addAttachment as its consumer, so
            // it reaches the queue when it calls that consumer.
            attachments.forEach(a -> a.setConsumer(this::addAttachment));
        }
    }

    protected void addAttachment(IAttachment attachment) {
        synchronized (attachmentsLock) {
            pendingAttachments.add(attachment);
            pendingAttachmentsSize += attachment.getSize();
            // Wakes threads waiting on the lock, such as a send loop, so they can recheck the
            // grown total.
            attachmentsLock.notifyAll();
        }
    }

    public long getPendingAttachmentsSize() {
        synchronized (attachmentsLock) {
            return pendingAttachmentsSize;
        }
    }

    public IAttachment poll() {
        synchronized (attachmentsLock) {
            IAttachment attachment = pendingAttachments.poll();
            if (attachment != null) {
                // Only subtracted when something was removed; an empty queue returns null and
                // leaves the total unchanged.
                pendingAttachmentsSize -= attachment.getSize();
            }
            return attachment;
        }
    }
}
