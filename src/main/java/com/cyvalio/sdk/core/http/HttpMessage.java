package com.cyvalio.sdk.core.http;

import java.util.Iterator;

/**
 * 
 * 
 * HTTP 消息抽象接口
 *
 */
public interface HttpMessage {

  /**
   * 若消息中不存在指定的 HTTP 头字段，则本方法返回空字符串（即本方法绝对不会返回 null）。
   * @param fieldName HTTP 头字段名
   * @return HTTP 头字段值
   */
  String getFieldValue(String fieldName);

  /**
   * Tells an absent field apart from one set to an empty string, which getFieldValue cannot do.
   */
  boolean hasFieldValue(String fieldName);

  Iterator<String> iterateHttpFields();

  /**
   * 获取 HTTP 内容。
   * @return HTTP 内容的字节数组。
   */
  byte[] getContent();
}
