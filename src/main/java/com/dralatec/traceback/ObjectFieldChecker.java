package com.dralatec.traceback;

/**
 * Tells whether an object is the one sought by a field search.
 */
public interface ObjectFieldChecker {
    boolean isSought(Object value);
}
