/*
 * Stand-in for the key-value library com.dralatec.keeva, which can't be had here:
 * only what the library calls.
 */
package com.dralatec.keeva;

public final class KeevaConfig {
    public static boolean logDebug = false;
}
