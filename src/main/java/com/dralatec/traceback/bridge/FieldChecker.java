package com.dralatec.traceback.bridge;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Tells whether a field may be searched: not static, not of a primitive type.
 */
public final class FieldChecker {
    public final boolean isSearchable(Field field) {
        return !Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive();
    }
}
