/*
 * Extends the read-only response with setters for its status code and message.
 */
package com.cyvalio.sdk.core.http;

/**
 * 
 * 
 * 可修改的 HTTP 响应消息抽象接口
 *
 *
 */
public interface MutableHttpResponse extends WritableHttpMessage, HttpResponse {

  void setHttpStatus(short httpStatus);

  void setHttpStatusMessage(String httpStatusMessage);
}
