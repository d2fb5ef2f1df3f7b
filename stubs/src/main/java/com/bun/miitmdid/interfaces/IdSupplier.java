/*
 * Stand-in for the MSA/MIIT OAID SDK (com.bun.miitmdid), which no Maven registry serves: only the members the
 * game SDK calls (MDIDHelper). The ids a device would supply.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    String getOAID();

    String getVAID();

    String getAAID();
}
