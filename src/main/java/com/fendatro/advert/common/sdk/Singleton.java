package com.fendatro.advert.common.sdk;

/**
 * Holds one instance, built by of() on the first create().
 */
public abstract class Singleton<T> {

    private T instance;

    public abstract T of();

    public synchronized T create() {
        if (instance == null) {
            instance = of();
        }
        return instance;
    }
}
