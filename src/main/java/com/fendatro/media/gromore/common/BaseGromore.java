package com.fendatro.media.gromore.common;

/**
 * Common base for Gromore loaders, used by the settings config callback.
 */
public abstract class BaseGromore {

    /**
     * Loads again with what the subclass already holds, once the settings config has loaded.
     */
    public abstract void loadAdWithCallback();

    /**
     * The base holds nothing to release; subclasses call it last.
     */
    public void onDestroy() {
    }
}
