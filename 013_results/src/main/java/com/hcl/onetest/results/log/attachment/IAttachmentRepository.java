package com.hcl.onetest.results.log.attachment;

import java.io.IOException;

/**
 * Objects implementing this interface are responsible for storing and retrieving attachments.
 */
public interface IAttachmentRepository {

  /**
   * Register a predetermined attachment used by data adaptors (as opposed to a dynamically allocated atachment id).
   *
   * @param attachmentRef Attachment reference with a predetermined name
   * @param contentType  Content type of the content
   * @return attachmentId The attachment id
   */
  String registerAttachment(AttachmentHandle attachmentRef, String contentType);

    /**
     * Creates a new attachment.
     *
     * @param attachmentRef       Attachment reference with a predetermined name
     * @return builder SequentialContentBuilder object for the new attachment
     */
    ISequentialContentBuilder newSequentialBuilder(AttachmentHandle attachmentRef) throws IOException;


    /**
     * This method is called to get the content of a previously written attachment.
     *
     * @param attachmentRef       Attachment reference with a predetermined name
     * @return builder SequentialContentBuilder object referred by attachmentRef
     * @throws IOException
     */
    ISequentialContentBuilder getSequentialBuilder( AttachmentHandle attachmentRef) throws IOException;


    /**
     * This is the void implementation of the Attachment repository, which does nothing.
     */
    public static final IAttachmentRepository VOID = new IAttachmentRepository()  {

      // Every registration gets the same id "void", so ids from this repository never tell
      // attachments apart.
      public String registerAttachment(AttachmentHandle attachmentRef, String contentType)
      {
        return "void";
      }

        // Reading back returns the no-op builder; nothing written through the void repository is
        // ever retained.
        public ISequentialContentBuilder getSequentialBuilder(AttachmentHandle attachmentRef) throws IOException
        {
          return ISequentialContentBuilder.VOID;
        }


        // Callers get a usable builder rather than null, so write paths need no null checks when
        // attachments are disabled.
        public ISequentialContentBuilder newSequentialBuilder(AttachmentHandle attachmentRef) throws IOException
        {
          return ISequentialContentBuilder.VOID;
        }

    };
}
