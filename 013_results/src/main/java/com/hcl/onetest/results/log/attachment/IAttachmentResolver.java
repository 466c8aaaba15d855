package com.hcl.onetest.results.log.attachment;

import java.net.URL;

/**
* The {@link IAttachmentResolver} is responsible for resolving attachments on the client-side.
* Given an attachment reference, it must resolve where to look for it.
*/
public interface IAttachmentResolver {

  /**
   * Resolve the URL that can be used to query an attachment
   *
   * @param attachmentRef a reference to a attachment
   * @return URL of a shared attachment
   */
  URL resolve(AttachmentReference attachmentRef);


}
