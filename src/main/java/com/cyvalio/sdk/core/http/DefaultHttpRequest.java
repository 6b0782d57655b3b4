/*
 * Adds a resource descriptor to the header-and-body message, starting as "*" until set; the setter
 * rejects null, so the getter never returns null.
 */
package com.cyvalio.sdk.core.http;

/**
 * 
 * 
 * 一般性 HTTP 请求消息（包括了请求行与请求头字段）
 *
 */
public class DefaultHttpRequest extends BasicHttpMessage implements MutableHttpRequest {

  private String resourceDescriptor = "*";

  @Override
  public String getResourceDescriptor() {
    return resourceDescriptor;
  }

  @Override
  public void setResourceDescriptor(String resourceDescriptor) {
    if (resourceDescriptor == null) {
      throw new IllegalArgumentException("http resource descriptor must not be null");
    }
    this.resourceDescriptor = resourceDescriptor;
  }
}
