/*
 * Holds one compile-time flag, DEBUG, fixed to true.
 */
package com.albedex.bluetooth.utils;

public class Settings {
    public static final boolean DEBUG = true;
}
