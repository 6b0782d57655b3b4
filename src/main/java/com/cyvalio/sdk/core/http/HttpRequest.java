package com.cyvalio.sdk.core.http;

/**
 * 
 * 
 * HTTP 请求抽象接口
 *
 */
public interface HttpRequest extends HttpMessage {

  /**
   * @return 在服务器上的资源定位标识符。
   */
  String getResourceDescriptor();
}
