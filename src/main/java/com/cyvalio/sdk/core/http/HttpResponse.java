/*
 * Read-only view of a message's status code and status text.
 */
package com.cyvalio.sdk.core.http;

/**
 * 
 * 
 * HTTP 响应消息抽象接口
 *
 */
public interface HttpResponse extends HttpMessage {

  short getHttpStatus();

  String getHttpStatusMessage();
}
