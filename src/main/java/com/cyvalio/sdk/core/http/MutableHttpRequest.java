package com.cyvalio.sdk.core.http;

/**
 * 
 * 
 * 可修改的 HTTP 请求抽象接口
 *
 */
public interface MutableHttpRequest extends WritableHttpMessage, HttpRequest {

  /**
   * @param value 在服务器上的资源定位标识符，不能为 null。
   */
  void setResourceDescriptor(String value);
}
