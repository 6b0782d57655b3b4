/*
 * Unchecked exception with only the default constructor, so it has no message, cause or fields.
 */
package com.cyvalio.sdk.core.download;

public class SilentRuntimeException extends RuntimeException{

	private static final long serialVersionUID = -785314021592982715L;
}
