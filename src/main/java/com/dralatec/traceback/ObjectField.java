package com.dralatec.traceback;

import java.lang.reflect.Field;

/**
 * A field found on an object.
 */
public final class ObjectField<T> {
    private final Object owner;
    private final Field field;

    public ObjectField(Object owner, Field field) {
        this.owner = owner;
        this.field = field;
    }

    /**
     * @return the field's value on its owner, or null when it can't be read
     */
    @SuppressWarnings("unchecked")
    public final T getValue() {
        try {
            return (T) field.get(owner);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    public final Field getField() {
        return field;
    }
}
