package com.hcl.onetest.results.log.attachment;

/**
 * Exception which can be thrown when more than one attachment is being registered
 * or written into under the same attachment name.
 *
 */
public class AttachmentAlreadyExistException extends RuntimeException
{
	/**
	 * Fixed serial version so serialized instances stay compatible across builds of this class.
	 */
	private static final long serialVersionUID = -7189444156912280664L;

	/**
     * @param message A message
     */
    public AttachmentAlreadyExistException(final String message)
    {
        super(message);
    }

    /**
     * @param cause The cause of this exception.
     */
    public AttachmentAlreadyExistException(final Throwable cause)
    {
        super(cause);
    }

    /**
     * No-argument form leaves both message and cause null.
     */
    public AttachmentAlreadyExistException()
    {
    	super();
    }

}
