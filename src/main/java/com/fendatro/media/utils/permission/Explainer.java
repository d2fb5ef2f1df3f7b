/*
 * Declares an empty public class with no fields or methods.
 */
package com.fendatro.media.utils.permission;

public class Explainer {
}
