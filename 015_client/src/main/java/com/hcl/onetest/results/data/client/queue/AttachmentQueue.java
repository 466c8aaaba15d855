/*
 * Collects attachments handed over by producers and lets a consumer take them one at a time in
 * arrival order, keeping a running byte total of what is still queued. addAttachments only
 * registers a callback on each attachment, and an attachment enters the queue when it invokes that
 * callback. Every access to the queue and the total happens under attachmentsLock, and each
 * addition calls notifyAll so threads waiting on that lock re-check the total.
 */
package com.hcl.onetest.results.data.client.queue;

import com.hcl.onetest.results.log.attachment.IAbstractAttachment;
import com.hcl.onetest.results.log.attachment.IAttachment;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

import org.checkerframework.checker.lock.qual.GuardedBy;

public class AttachmentQueue implements IAttachmentQueue {
	
	protected final Object attachmentsLock = new Object();
	protected @GuardedBy("attachmentsLock") Queue<IAttachment> pendingAttachments = new ArrayDeque<>();
	/**
	 * Sum of getSize() over the queued attachments: it grows on add and shrinks on poll, so it
	 * stays consistent only while an attachment reports the same size both times.
	 */
	protected @GuardedBy("attachmentsLock") long pendingAttachmentsSize;
	
	@Override
	public void addAttachments(List<? extends IAbstractAttachment> attachments) {
		if (attachments.isEmpty())
			return;
		
		synchronized (this.attachmentsLock) {
			// Holding the lock here is fine even if setConsumer calls back at once on this thread,
			// because Java monitors are reentrant.
			attachments.forEach(a -> a.setConsumer(this::addAttachment));
		}
	}
	
	protected void addAttachment(IAttachment a) {
		synchronized (this.attachmentsLock) {
			this.pendingAttachments.add(a);
			this.pendingAttachmentsSize = this.pendingAttachmentsSize + a.getSize();
			this.attachmentsLock.notifyAll();
		}
	}
	
	public long getPendingAttachmentsSize() {
		synchronized (this.attachmentsLock) {
			return this.pendingAttachmentsSize;
		}
	}
	
	public IAttachment poll() {
		synchronized (this.attachmentsLock) {
			IAttachment ret = this.pendingAttachments.poll();
			// An empty queue yields null and leaves the total unchanged.
			if (ret == null)
				return null;
			this.pendingAttachmentsSize -= ret.getSize();
			return ret;
		}
	}
	
}
