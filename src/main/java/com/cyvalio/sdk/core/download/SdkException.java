/*
 * Checked base exception that pairs an int error code with the usual message and cause. Each
 * constructor sets the final errorCode, which getErrorCode reads back. Subclasses such as
 * LimitExceededException pass in a fixed code of their own.
 */
package com.cyvalio.sdk.core.download;

/**
 * 带错误码的SDK异常
 */
public class SdkException extends Exception{

	private static final long serialVersionUID = 3731842424390998726L;
	
	private final int errorCode;
	
	public SdkException(int code){
		this.errorCode = code;
	}
	public int getErrorCode(){
		return errorCode;
	}
	public SdkException(int code, String msg){
		super(msg);
		this.errorCode = code;
	}
	public SdkException(int code, Throwable throwable){
		super(throwable);
		this.errorCode = code;
	}
	 public SdkException(int code, String s, Throwable throwable){
	    	super(s, throwable);
	    	this.errorCode = code;
	 }
}
