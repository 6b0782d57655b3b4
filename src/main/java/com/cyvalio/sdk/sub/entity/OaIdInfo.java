/*
 * Plain holder for a support flag and three identifier strings.
 */
package com.cyvalio.sdk.sub.entity;

public class OaIdInfo {
    public boolean isSupport;
    public String oaId;
    public String vaId;
    public String aaId;
}
