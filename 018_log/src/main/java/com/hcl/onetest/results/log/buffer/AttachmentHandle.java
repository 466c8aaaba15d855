package com.hcl.onetest.results.log.buffer;

/**
 * Allows a {@link BufferAttachment} to have the flush state of the activity or log entry with which an attachment is
 * associated.
 */
public class AttachmentHandle extends Flushable {

	private final IActivityChildHandle anchor;
	private final int attachmentIndex;

	@Override
	public boolean isFlushed() {
		// Reports the anchor's flush state, so the attachment counts as flushed exactly when its
		// activity or log entry is.
		return anchor.isFlushed();
	}

	public AttachmentHandle(IActivityChildHandle anchor, int attachmentIndex) {
		this.anchor = anchor;
		// The index is fixed here and never changes; only the anchor's flush state moves.
		this.attachmentIndex = attachmentIndex;
	}

	public IActivityChildHandle getAnchor() {
		return anchor;
	}

	public int getAttachmentIndex() {
		return attachmentIndex;
	}
}
