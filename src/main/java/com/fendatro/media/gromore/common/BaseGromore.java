package com.fendatro.media.gromore.common;

/**
 * Common base for Gromore loaders, used by the settings config callback.
 */
public abstract class BaseGromore {
}
