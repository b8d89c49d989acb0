package com.privenex.filemanager.webstorage.objects;

/**
 * Failure of a web storage request. The message, when there is one, is the service's result code
 * as decimal text (for example "6002"); callers test it with isDigit and map it through WSError.
 */
public class WebStorageException extends Exception {

	private static final long serialVersionUID = 1L;

	public WebStorageException() {
		super();
	}

	public WebStorageException(String message) {
		super(message);
	}

	/**
	 * Wraps an interrupt or a broken reply; the message then is not a result code.
	 */
	public WebStorageException(Throwable cause) {
		super(cause);
	}
}
