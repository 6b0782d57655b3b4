package com.cyvalio.sdk.core.http;

/**
 * 
 * 
 * 可修改的 HTTP 消息抽象接口
 *
 */
public interface WritableHttpMessage extends HttpMessage {

  /**
   * 若已经存在了指定名称的 HTTP 头字段，则覆盖；反之，则新增。
   * @param fieldName HTTP 头字段名
   * @param value HTTP 头字段值
   */
  void put(String fieldName, String value);

  /**
   * Replaces the whole body rather than appending to it.
   */
  void setContent(byte[] value);
}
