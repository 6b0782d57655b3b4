/*
 * Stores header fields and a raw body, keeping fields in a map with case-insensitive keys, so
 * "Content-Type" and "content-type" name one field, and fields iterate in sorted order.
 */
package com.cyvalio.sdk.core.http;

import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * 
 * 
 * 一般性 HTTP 消息实现类
 *
 */
public class BasicHttpMessage implements WritableHttpMessage {

  private TreeMap<String, String> headers =
      new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

  private byte[] content;

  @Override
  public byte[] getContent() {
    return content;
  }

  @Override
  public String getFieldValue(String fieldName) {
    String rv = headers.get(fieldName);
    // A missing field and a field put with a null value both read as an empty string;
    // hasFieldValue tells them apart.
    if (rv == null) {
      rv = "";
    }
    return rv;
  }

  @Override
  public boolean hasFieldValue(String fieldName) {
    return headers.containsKey(fieldName);
  }

  @Override
  public Iterator<String> iterateHttpFields() {
    return Collections.unmodifiableSet(headers.keySet()).iterator();
  }

  @Override
  public void put(String fieldName, String value) {
    headers.put(fieldName, value);
  }

  @Override
  public void setContent(byte[] value) {
    this.content = value;
  }
}
