/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid), not rebuilt: what hands out the device's ids.
 */
package com.bun.miitmdid.supplier;

public interface IdSupplier {

    String getOAID();
}
