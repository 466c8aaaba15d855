package com.hcl.onetest.results.log.attachment;

import lombok.Value;

/**
 * Reference to a shared attachment: an anchor and a key under that anchor.
 */
@Value
public class AttachmentReference {
    String anchor;
    String key;
}
