package com.fendatro.advert.common;

/**
 * Receives the price of one loaded ad in a price comparison; -1 marks a failed load.
 */
public interface IComparePriceCallback {
    void onComparePrice(float price);
}
