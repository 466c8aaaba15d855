package com.hcl.onetest.results.log.attachment;

import java.net.URI;

/**
* The {@link IAttachmentResolver} is responsible for resolving attachments on the client-side.
* Given an attachment reference, it must resolve where to look for it.
*/
public interface IAttachmentResolver {

  /**
   * Resolve the URI that can be used to query an attachment
   *
   * @param attachmentRef a reference to a attachment
   * @return URI of a shared attachment
   */
  URI resolve(AttachmentReference attachmentRef);


}
