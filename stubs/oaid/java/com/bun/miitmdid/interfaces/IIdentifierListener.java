/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid), which the registry here does not serve:
 * how MdidSdkHelper.InitSdk hands the device ids over.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
