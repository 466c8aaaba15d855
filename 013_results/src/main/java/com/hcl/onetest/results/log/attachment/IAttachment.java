package com.hcl.onetest.results.log.attachment;

import java.io.IOException;
import java.io.InputStream;

/**
 * An attachment whose content is available.
 */
public interface IAttachment extends IAbstractAttachment {

    /**
     * @return the stream of the content
     */
    InputStream getInputStream() throws IOException;

    /**
     * Same as {@link #getInputStream()}.
     */
    default InputStream openInputStream() throws IOException {
        return getInputStream();
    }

    /**
     * @return the size of the content in bytes
     */
    long getSize();

    /**
     * Release the resources of the attachment once it has been consumed.
     */
    void dispose();
}
