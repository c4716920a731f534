/*
 * Stand-in for the Xiaomi game SDK (sign-in and billing service), which no registry serves:
 * only the members that the GHome channel calls.
 */
package com.xiaomi.gamecenter.sdk.entry;

public enum ScreenOrientation {
    horizontal, vertical
}
