/*
 * Empty class that declares no fields, constructors or methods.
 */
package com.fendatro.media;

public class WzRewardItem {
}
