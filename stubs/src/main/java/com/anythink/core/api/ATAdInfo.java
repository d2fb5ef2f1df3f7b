// Stand-in for the TopOn (AnyThink) ad SDK's info on a shown ad (not the real SDK): only the members this SDK calls.
package com.anythink.core.api;

public class ATAdInfo {

    private final double ecpm;

    public ATAdInfo(double ecpm) {
        this.ecpm = ecpm;
    }

    public double getEcpm() {
        return ecpm;
    }
}
