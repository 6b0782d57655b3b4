/*
 * Checked exception that pairs a Java-WebSocket connection with the IOException raised on it. Both
 * are stored as given and can be read back through the getters.
 */
package com.cyvalio.sdk.core.download;

import java.io.IOException;

/**
 * 包装WebSocket连接及其IO异常
 * 
 */
public class WebSocketException extends Exception{
	private final org.java_websocket.WebSocket socket;
	private final IOException ioException;
	public WebSocketException(org.java_websocket.WebSocket socket, IOException e) {
		// The no-argument super call leaves this exception with no message or cause, so the
		// IOException is reachable only through getIoException.
		super();
		this.socket = socket;
		this.ioException = e;
	}
	public org.java_websocket.WebSocket getSocket() {
		return socket;
	}
	public IOException getIoException() {
		return ioException;
	}
}
