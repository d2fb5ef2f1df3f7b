/*
 * Stand-in for the MSA/MIIT OAID SDK (com.bun.miitmdid), which no Maven registry serves: only the members the
 * game SDK calls (MDIDHelper). Told whether the device supports the ids, with their supplier.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
