package com.hcl.onetest.results.log.attachment;

import lombok.Value;

/**
 * Identifies an attachment of a repository: an anchor and an index under that anchor.
 */
@Value
public class AttachmentHandle {
    String anchor;
    Integer index;
}
