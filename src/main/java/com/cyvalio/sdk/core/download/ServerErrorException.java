/*
 * SdkException whose constructors all pass error code 1002, the same code InvalidRequestException
 * uses. Callers must therefore check the exception type to tell the two apart.
 */
package com.cyvalio.sdk.core.download;

public class ServerErrorException extends SdkException{

	private static final long serialVersionUID = -1426533877490484964L;

	public ServerErrorException(){
		super(1002);
	}
	
	public ServerErrorException(String message, Throwable cause){
		super(1002, message, cause);
	}
	
	public ServerErrorException(String message){
		super(1002, message);
	}
	
	public ServerErrorException(Throwable cause){
		super(1002, cause);
	}

}
