/*
 * SdkException with error code 1009 that also records a numeric limit. Constructors that take no
 * limit store Integer.MAX_VALUE, which getLimit then returns.
 */
package com.cyvalio.sdk.core.download;

public class LimitExceededException extends SdkException {

	private static final long serialVersionUID = 6908339749836826785L;

	private final int limit;
	
	public LimitExceededException(){
		this(Integer.MAX_VALUE);
	}
	
	public int getLimit(){
		return limit;
	}
	
	public LimitExceededException(int limit){
		super(1009);
		this.limit = limit;
	}
	public LimitExceededException(String message, int limit){
		super(1009, message);
		this.limit = limit;
	}
	public LimitExceededException(String message){
		this(message, Integer.MAX_VALUE);
	}
}
