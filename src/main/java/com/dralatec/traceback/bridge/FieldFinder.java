package com.dralatec.traceback.bridge;

import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Searches an object's fields, and theirs, for a value.
 */
public final class FieldFinder {
    private static final FieldFinder instance = new FieldFinder();

    public static FieldFinder getInstance() {
        return instance;
    }

    /**
     * Searches the fields of target's class, and its superclasses' when asked, that fieldChecker
     * lets through and, when names is not empty, whose names are in it, to at most depth levels
     * of fields below target.
     *
     * @return the first field whose value checker accepts, or null
     */
    public final <T> ObjectField<T> find(Object target, ObjectFieldChecker checker, FieldChecker fieldChecker,
            List<String> names, int depth, boolean includeSuperclasses) {
        if (target == null || depth <= 0) {
            return null;
        }
        for (Class<?> type = target.getClass(); type != null;
                type = includeSuperclasses ? type.getSuperclass() : null) {
            for (Field field : type.getDeclaredFields()) {
                if (!fieldChecker.isSearchable(field)
                        || (names != null && !names.isEmpty() && !names.contains(field.getName()))) {
                    continue;
                }
                Object value;
                try {
                    field.setAccessible(true);
                    value = field.get(target);
                } catch (RuntimeException | IllegalAccessException e) {
                    continue;
                }
                if (checker.isSought(value)) {
                    return new ObjectField<T>(target, field);
                }
                ObjectField<T> found = find(value, checker, fieldChecker, names, depth - 1, includeSuperclasses);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
