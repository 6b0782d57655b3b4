/*
 * Wraps an UnsupportedEncodingException in an unchecked exception. The constructor rejects a null
 * cause with IllegalArgumentException, and getEncodingCause returns the stored cause.
 */
package com.cyvalio.sdk.core.download;

import java.io.UnsupportedEncodingException;

public class EncodingException extends RuntimeException{

	private final UnsupportedEncodingException cause;

	public EncodingException(UnsupportedEncodingException cause) {
		if(cause==null) throw new IllegalArgumentException();
		this.cause = cause;
	}


	public UnsupportedEncodingException getEncodingCause() {
		return cause;
	}
}
