/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid), which the registry here does not serve:
 * the device ids the identifier service hands over.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();

    boolean isSupported();
}
