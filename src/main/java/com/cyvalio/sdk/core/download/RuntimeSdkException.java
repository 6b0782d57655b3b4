/*
 * Unchecked exception whose constructors pass a message, a cause or both straight to
 * RuntimeException. Unlike SdkException, it carries no error code.
 */
package com.cyvalio.sdk.core.download;

public class RuntimeSdkException extends RuntimeException{

	private static final long serialVersionUID = -6468967874576651628L;

	public RuntimeSdkException(String msg){
		super(msg);
	}
	public RuntimeSdkException(Throwable throwable){
		super(throwable);
	}
	
	public RuntimeSdkException(String s, Throwable throwable){
		super(s, throwable);
	}
}
