/*
 * Adds a status code and status message to the header-and-body message; both are stored as given,
 * the code starting at 0 and the message at null until set.
 */
package com.cyvalio.sdk.core.http;

/**
 * 
 * 
 * 一般性 HTTP 响应消息实现。
 *
 */
public class DefaultHttpResponse extends BasicHttpMessage implements
    MutableHttpResponse {

  private String httpStatusMessage;

  private short httpStatus;

  @Override
  public short getHttpStatus() {
    return httpStatus;
  }

  @Override
  public String getHttpStatusMessage() {
    return httpStatusMessage;
  }

  @Override
  public void setHttpStatus(short value) {
    httpStatus = value;
  }

  @Override
  public void setHttpStatusMessage(String value) {
    httpStatusMessage = value;
  }
}
