package com.fendatro.sdk.model;

/**
 * The device check result that ClassInvokeUtils.env delivers as JSON; virtual 1 = emulator.
 */
public class Emulator {

    private int virtual;

    public int getVirtual() {
        return virtual;
    }
}
