/*
 * Checked SdkException whose four constructors all pass error code 1002. An optional message and
 * cause are passed through to SdkException.
 */
package com.cyvalio.sdk.core.download;

public class InvalidRequestException extends SdkException{

	private static final long serialVersionUID = -9016496369828887591L;


	public InvalidRequestException() {
		super(1002);
	}
	
	public InvalidRequestException(String message){
		super(1002, message);
	}
	
	public InvalidRequestException(Throwable cause){
		super(1002, cause);
	}
	
	public InvalidRequestException(String message, Throwable cause){
		super(1002, message, cause);
	}
}
